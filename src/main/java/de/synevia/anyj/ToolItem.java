/*
 * List item for an external tool that holds a working directory, tool name, command line and
 * console flag, and is displayed by its tool name.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

public class ToolItem extends BasicListItem {
	String wDir;
	String tool;
	String cline;
	boolean useConsole=true;
	static Image im;
	
	public String getDisplayString() {
		return tool;
	}
	public String getWDir() {
		return wDir;
	}
	public boolean getUseConsole() {
		return useConsole;
	}

	public String getTool() {
		return tool;
	}
	public String getCline() {
		return cline;
	}
	public Image getImage() {
		// The icon is loaded on first use into the static field and shared by all items; a null
		// result is tried again on the next call.
		if (im==null) {
			im=NCApplication.GetImage("/images/menus/tools.gif");
		}
		return im;
	}
}
