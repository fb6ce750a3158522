package de.synevia.anyj.jwidgets;

import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import de.synevia.util.Tracer;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.util.Enumeration;

/**
 * helps building a menubar, a menu or a popup menu from menu resources.
 * A menu resource holds the title, an action prefix and the target, followed
 * by nested resources for submenus or pairs of item label and action command.
 * Actions are sent in the format prefix+"_"+command to the target.
 * An item map links these action names to new Object[]{menuItem,target};
 * validateItemMap asks the target for "isValid_"+action to enable or disable
 * the menu items.
 */
public class JMenuBuilder {
  /**
   * enable or disable menu items in the map.
   */
  public static void validateItemMap(JUnsafeTable items) {
    Object o[];
    String s,msg;
    // A copy is enumerated, because removing from the table while enumerating it skips entries.
    Enumeration e=((JUnsafeTable)items.clone()).keys();
    while (e.hasMoreElements()) {
      Object result=null;
      o=((Object[])items.get(msg=(String)e.nextElement()));
      // A target without a handler for the action disables the item.
      if (!NCApplication.RespondsToAction(o[1],msg)) {
        items.remove(msg);
        result=Boolean.FALSE;
      } else if (NCApplication.RespondsToAction(o[1],s="isValid_"+msg))
        result=NCApplication.PerformAction(o[1],s,null,null);
      else
          items.remove(msg);
      ((MenuItem)o[0]).setEnabled(result==null);
    }
  }
  /**
    builds and fills a menubar with actions of the targets
                given in the menu resources.
    @param ms menu resource
    @param itemMap map for key-value-pairs linking items
  */
  public static MenuBar buildMenuBarFrom(Object ms[][],JUnsafeTable itemMap) {
    return buildMenuBarFrom(ms,itemMap,null);
  }
  /**
    builds and fills a menubar with actions of the targets
                given in the menu resources.
    @param ms menu resource
    @param itemMap map for key-value-pairs linking items
    @param f font for the menubar and its menus, or null
  */
  public static MenuBar buildMenuBarFrom(Object ms[][],JUnsafeTable itemMap,Font f) {
    MenuBar mb=new MenuBar();
    if(f!=null) mb.setFont(f);
    // One shortcut set is shared by all menus of the bar.
    JSet definedShortcuts=new JSet();
    for (int n=0;n<ms.length;n++)
      mb.add(buildMenuFrom(ms[n],definedShortcuts,itemMap,f));
    return mb;
  }
  /**
    builds and fills a menu with actions of the target
                given in the menu resource.
    @param ms menu resource
    @param definedShortcuts a collection of keyboard shortcuts which were already used
    @param itemMap map for key-value-pairs linking items
  */
  public static Menu buildMenuFrom(Object ms[],JSet definedShortcuts,JUnsafeTable itemMap) {
    return buildMenuFrom(ms,definedShortcuts,itemMap,null);
  }
  /**
    builds and fills a menu with actions of the target
                given in the menu resource.
    @param ms menu resource
    @param definedShortcuts a collection of keyboard shortcuts which were already used
    @param itemMap map for key-value-pairs linking items
    @param f font for the menu and its items, or null
  */
  public static Menu buildMenuFrom(Object ms[],JSet definedShortcuts,JUnsafeTable itemMap,Font f){
    // Layout: [0] title, [1] prefix, [2] target, then nested arrays (submenus) or label/command
    // pairs. {"File","file",t,"Open","open"} gives item "Open" sending "file_open".
    Menu newMenu=new Menu(ms[0].toString());
    if(f!=null) newMenu.setFont(f);
    try {
      MenuItem mi;
      String item,prefix=ms[1].toString();
      Object target=ms[2];
      JMenuAdaptor jma=null;
      // With a null target no listener is attached and the items send nothing.
      if (target!=null) newMenu.addActionListener(jma=new JMenuAdaptor(target,prefix));
      for (int n=3;n<ms.length;)
      if (ms[n] instanceof Object[])
        newMenu.add(buildMenuFrom((Object[])ms[n++],definedShortcuts,itemMap,f));
      else {
        item=ms[n++].toString();
        newMenu.add(mi=new MenuItem(item));
	if(f!=null) mi.setFont(f);
        if (definedShortcuts!=null) {
          // search the first character not yet used as shortcut
          int i=0;
          while (i<item.length() && i!=(int)'c' && i!=(int)'v' &&
                 i!=(int)'C' && i!=(int)'V' &&
                 definedShortcuts.find(new Character(item.charAt(i)))!=null)
            i++;
          if (i<item.length()) {
            // shortcuts are not assigned
          }
        }
        // A label without a following command throws, and the catch returns null for the whole
        // menu.
        mi.setActionCommand(ms[n].toString());
        if (itemMap!=null) {
          Object[] tmp=new Object[2];
          tmp[0]=mi;
          tmp[1]=target;
          // The key matches the action JMenuAdaptor sends. A duplicate key replaces the earlier
          // entry.
          itemMap.put(prefix+"_"+ms[n],tmp);
        }
        n++;
      }
    } catch (Exception e) {
      // Any failure makes the whole menu null.
      e.printStackTrace(Tracer.This);
      return null;
    }
    return newMenu;
  }
  /**
    builds and fills a popup-menu with actions of the target
                given in the menu resource.
    @param ms menu resource
    @param itemMap map for key-value-pairs linking items to action responders,
                                 value contains new Object[]{mi,target}<p>
                                 ... if itemMap is null, only actions are attached
  */
  public static PopupMenu buildPopUpFrom(Object ms[],JUnsafeTable itemMap){
    return buildPopUpFrom(ms,itemMap,null);
  }
  /**
    builds and fills a popup-menu with actions of the target
                given in the menu resource.
    @param ms menu resource
    @param itemMap map for key-value-pairs linking items to action responders
    @param f font for the items, or null
  */
  public static PopupMenu buildPopUpFrom(Object ms[],JUnsafeTable itemMap,Font f){
    // Same resource layout as buildMenuFrom.
    PopupMenu newMenu=new PopupMenu(ms[0].toString());
    try {
      MenuItem mi;
      String prefix=ms[1].toString();
      Object target=ms[2];
      JMenuAdaptor jma=null;
      if (target!=null) newMenu.addActionListener(jma=new JMenuAdaptor(target,prefix));
      for (int n=3;n<ms.length;)
      if (ms[n] instanceof Object[]) {
        // Popup submenus get a null shortcut set, so the shortcut search is skipped.
        MenuItem mc=buildMenuFrom((Object[])ms[n++],null,itemMap,f);
        if(f!=null) mc.setFont(f);
        newMenu.add(mc);
      } else {
        newMenu.add(mi=new MenuItem(ms[n++].toString()));
        if(f!=null) mi.setFont(f);
        if (itemMap!=null) {
           Object[] tmp=new Object[2];
           tmp[0]=mi;
           tmp[1]=target;
           // Same key as in menus, prefix+"_"+command.
           itemMap.put(prefix+"_"+ms[n],tmp);
        }
          mi.setActionCommand(ms[n].toString());
        n++;
      }
    } catch (Exception e) {
      // Any failure makes the whole popup null.
      e.printStackTrace(Tracer.This);
      return null;
    }

    return newMenu;
  }
}
