/*
 * Supplies the shared state and defaults for menu services: category, menu name, usage count,
 * shortcuts, display flags and an enabled or checked state. Services sort by usage and then by
 * menu name, and they are equal and hash alike when menu name and category match. Shortcuts are
 * built lazily from the first letter of the menu name or category unless set explicitly.
 * Subclasses must supply canProcess; doProcess does nothing by default.
 */
package alvatix;

import Jxe.KeyboardEvent;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;

import java.awt.Image;
import java.awt.event.KeyEvent;

/**
 *
 * Basic implimentation providing the basic default values for deploying
 * and initializing services.
 */

public abstract class JEBasicService implements IJEService, Comparable
{
	protected String category;
	protected String menuName;
	protected int usage;
	protected KeyboardEvent kbs;
	protected KeyboardEvent categKbs;
	boolean showInList=false;
	boolean showInEditor=false;
	boolean oneKey=false;
	boolean enabled = true;
	String abbrev;
	public boolean isCheckable()
		{return false;}
	public void setAbbrev(String abbrev)
		{this.abbrev = abbrev;}

	public String getAbbrev()
		{return abbrev==null?"":abbrev;}

	/**
	 * Orders by usage ascending, then by menu name; any object that is not a JEBasicService sorts
	 * after this one.
	 */
	public int compareTo(Object o)
	{
		if(!(o instanceof JEBasicService))
			return -1; 
		JEBasicService other = (JEBasicService)o;
		int a = this.getUsage();
		int b = other.getUsage();
		if(a == b)
			return this.getMenuName().compareTo(other.getMenuName());
		return a == b ? 0 : ((a<b) ? -1 : 1);
	}

	/**
	 * Copies shortcut, abbreviation, one-key flag, display flags and usage; category, name,
	 * enabled and checked state are left as they are.
	 */
	public void copyAttributes(INCService serv)
	{
		setShortcut(serv.getShortcut());
		setAbbrev(serv.getAbbrev());
		setOneKey(serv.getOneKey());
		setShowInEditor(serv.getShowInEditor());
		setShowInList(serv.getShowInList());
		setUsage(serv.getUsage());
	}

	public void setShortcut(KeyboardEvent shortCut)
	{
		this.kbs = shortCut;
	}

	/**
	 * VK_A + c - VK_A reduces to c, so the key code is the upper-cased first letter of the menu
	 * name; "Format" gives 'F', which is KeyEvent.VK_F (70). An empty name falls back to VK_A. The
	 * result is cached in kbs.
	 */
	public KeyboardEvent getShortcut()
	{
		if(kbs == null)
		{
			if(menuName.toUpperCase().length() < 1)
				kbs = new KeyboardEvent(false, false, true, false, KeyEvent.VK_A);
			else
			kbs = new KeyboardEvent(false, false, true, false, (KeyEvent.VK_A + menuName.toUpperCase().charAt(0) - KeyEvent.VK_A));
		}
		return kbs;
	}
	
	/**
	 * Registers the empty menu image once, when the class loads, so getImage can look it up by
	 * name.
	 */
	static
	{
		NCApplication.PutImage("menu-empty", "menus/empty.gif");
	}
	
	public Image getImage()
	{
		return NCApplication.GetImage("menu-empty");
	}
	
	/**
	 * Stays null while the category is blank; otherwise it is built from the category's first
	 * letter in the same way as getShortcut.
	 */
	public KeyboardEvent getCategoryShortcut()
	{
		if((categKbs == null) && (this.getCategory().trim().length() > 0))
			categKbs = new KeyboardEvent(false, false, true, false, (KeyEvent.VK_A + category.toUpperCase().charAt(0) - KeyEvent.VK_A));
		return categKbs;
	}

	public JEBasicService(String category, String menuName, int usage)
	{
		this.category = category;
		this.menuName = menuName;
		this.usage = usage;
	}
	
	/**
	 * Built from the same two fields equals compares, so equal services hash alike.
	 */
	public int hashCode()
	{
		return getMenuName().hashCode()+ getCategory().hashCode();
	}
	/**
	 * Accepts any INCService, not just subclasses of this class, and matches on menu name and
	 * category only.
	 */
	public boolean equals(Object o)
	{
		if(!(o instanceof INCService))
			return false;
		return ((INCService)o).getMenuName().equals(this.getMenuName())
			&& ((INCService)o).getCategory().equals(this.getCategory());
	}
	public String getCategory()
	{
		return category;
	}

	public String getMenuName()
	{
		return menuName;
	}

	public int getUsage()
	{
		return usage;
	}

	public void setUsage(int i)
	{
		usage = i;
	}

	public String toString()
	{
		return this.getCategory()+" "+this.getMenuName();
	}

	public abstract boolean canProcess(Object selection, Object selector); // you MUST overwrite this!

	public void doProcess(Object selection, Object selector)
	{
	}

	public void setShowInList(boolean showInList)
	{
		this.showInList = showInList;
	}

	public boolean getShowInList()
	{
		return showInList;
	}

	public void setShowInEditor(boolean showInEditor)
	{
		this.showInEditor = showInEditor;
	}

	public boolean getShowInEditor()
	{
		return showInEditor;
	}

	public void setOneKey(boolean oneKey)
	{
		this.oneKey= oneKey;
	}

	public boolean getOneKey()
	{
		return oneKey;
	}

	/**
	 * Empty unless the one-key flag is set, in which case this builds the default shortcut if none
	 * is stored.
	 */
	public String getShortCutString()
	{
		return getOneKey()==true ? getShortcut().toString() : "";
	}
	
	public boolean isDynamic()
		{return false;}
		
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean getEnabled()
		{return enabled;}
		
	protected boolean isChecked = false;
	public boolean isChecked()
		{return isChecked;}
	public void setChecked(boolean b)
		{
		isChecked = b;
	}
		
}
