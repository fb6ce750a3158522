/*
 * Base class for menu actions defined by scripts: subclasses decide whether a selection is
 * accepted and then process it, while the name and category label the menu entry.
 */
package de.synevia.anyj.scripting;

public abstract class AJExternalService {
	String menuName;
	protected String category = "Scripts";
	public AJExternalService(String name) {
		menuName = name;
	}
	public abstract boolean canProcessSelection(Object selection);
	public abstract void doProcess(Object selection);
	public String	getMenuName() {
		return menuName;
	}
	public String	getCategory () {
		return category;
	}
}
