/*
 * Keeps a pool of windows for reuse. dispose removes a window's children and adds it to a static
 * list. recycleWin takes back the first pooled window owned by the given frame, or returns null so
 * the caller can create one with New.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

public class NCMenuWindow extends Window {
static Vector recycled=new Vector(31);
public static NCMenuWindow recycleWin(Frame parent)
	{
	for (int n=0; n<recycled.size(); n++)
		if (((Window)recycled.elementAt(n)).getParent()==parent)
			{
			NCMenuWindow res=(NCMenuWindow)recycled.elementAt(n);
			recycled.removeElementAt(n);
			return res;
			}
	return null;
	}

public static NCMenuWindow New(Frame parent) {return new NCMenuWindow(parent);}

NCMenuWindow(Frame parent) {super(parent);}

public boolean isOpaque() {return true;}

public void setVisible (boolean visible) {
  super.setVisible(visible);
  }

public void dispose()
	{
	super.dispose();
	removeAll();
	recycled.addElement(this);
	}
}
