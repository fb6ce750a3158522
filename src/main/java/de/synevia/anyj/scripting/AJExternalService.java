/*
 * Base class that scripts extend to add a menu entry; AnyJAPI.registerMenuHandler reads the
 * category and menu name and routes the entry's checks and actions to canProcessSelection and
 * doProcess.
 */
package de.synevia.anyj.scripting;

public abstract class AJExternalService {
    String menuName;
	protected String category="Scripts";

    public AJExternalService() {
        menuName="Unnamed";
    }

    public AJExternalService(String name) {
        menuName=name;
    }
	
	public void setMenuName(String l) {
		menuName=l;
	}
	
	public void setCategory(String l) {
		category=l;
	}

    public abstract boolean canProcessSelection(Object selection);

    public abstract void doProcess(Object selection);

    public String getMenuName() {
        return menuName;
    }

    public String getCategory() {
		return category;
    }
}
