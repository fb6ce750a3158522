/*
 * Extends NCPanel only to carry three package-visible references, typed EditFrame, EditPanel and
 * JFrame, and adds no methods.
 */
package de.synevia.anyj.application;

import Jxe.EditPanel;

import de.synevia.anyj.jwidgets.NCPanel;

import javax.swing.JFrame;

class EP extends NCPanel {
  EditFrame ef;
  EditPanel ep;
  JFrame frame;
}
