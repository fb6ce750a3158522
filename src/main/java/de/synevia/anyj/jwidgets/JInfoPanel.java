package de.synevia.anyj.jwidgets;

/**
 * list panel for warnings, errors and information messages.
 * Registers an icon for each message type.
 */
public class JInfoPanel extends JListPanel {
	/**
	 * The values 0, 1 and 2 are assigned in the static block below.
	 */
	public static int WARN,INFO,ERROR;
	static {
		NCApplication.PutImage("info-warn","warn8.gif");
		NCApplication.PutImage("info-info","info8.gif");
		NCApplication.PutImage("info-error","error8.gif");
		WARN=0;
		INFO=1;
		ERROR=2;
	}
	/**
	 * type is not used; the line is added like any other.
	 */
	public void addLine(String text,int type) {
		super.addLine(text);
	}
}
