/*
 * Declares how a connection between two points is painted for an association.
 */
package de.synevia.util.connections;

import de.synevia.modeller.ModellerAssociation;

import java.awt.Graphics;

public interface INConnection {
public void draw(ModellerAssociation assoc, Graphics g, int x, int y, int x1, int y1);
}
