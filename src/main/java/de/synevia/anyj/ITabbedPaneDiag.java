/*
 * Lets a caller obtain the JTabbedPane that an implementing object exposes.
 */
package de.synevia.anyj;

import javax.swing.JTabbedPane;

public interface ITabbedPaneDiag
{
    public  JTabbedPane getMainTabbedPane ();
}
