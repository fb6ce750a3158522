package de.synevia.application.services;

import Jxe.EditCanvas;

import de.synevia.anyj.jwidgets.IDataItem;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.util.NCCollectionUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Hashtable;

import editapp.EditApp;
import editapp.JServiceMenuItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The service Registry manages the list of services that are currently available.
 * Use this object to get the services for a specific object (possibly NULL).<BR>
 *
*/
public abstract class NCServiceRegistry{
    
    public static int SHORTCUTDELAY=1000; //// time to wait till you trigger

    ///////////////////////////////////////////////////////////////////////////////
    //  the registered services
    //  
    protected ArrayList services=new ArrayList();
    
    protected ArrayList listeners = new ArrayList();

    /** A registry event listener should register with the registry
     *  to get change events.
     */
    public void addServiceRegistryListener(INCServiceRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeServiceRegistryListener(INCServiceRegistryListener listener) {
        listeners.remove(listener);
    }

    /** Generate a ChangeEvent to be passed on to the registry listeners.
     *  This ChangeEvent will be passed unmodified to the listeners.
     */
    public void fireChangeEvent(ChangeEvent ev) {
        // Listeners are notified newest first. Walking backwards lets a listener remove itself
        // during the call without another listener being skipped.
        for (int i=listeners.size()-1; i>=0; i--) {
            ((INCServiceRegistryListener)listeners.get(i)).servicesChanged(ev);
        }
    }

   ///////////////////////////////////////////////////////////////////////////////
    //  adds a service if a service with that tool String already exists the former
    //  is overwritten 
    //  
    ////////////////////////////////////////////////////////////
    public void addService(INCService ser){
        ///// see if it is replaced or not...
        int idx=services.indexOf(ser);
        // indexOf matches by equals, so "already there" means equal, not identical. The
        // replacement goes to the end of the list, not to the old position.
        Object oldser=null;
        if(idx>=0) oldser=services.get(idx);
        if(oldser!=null){ //// the service was already there
            INCService oSer=(INCService)oldser;
            ser.copyAttributes(oSer);
            services.remove(oldser);
        }
        services.add(ser);
    }
    
//================================================
    /** sets the list of services */
    public void setServices(ArrayList pServices){
        // Keeps the given list itself, so later adds and removals change the caller's list too.
        services=pServices;
    }
    
//================================================
    /** retrieves the complete Services available  */
    public ArrayList getServices(){
        // Returns the live list. Sorting or editing it changes the registry.
        return services;
    }
    
//================================================
    /**  Gets the Services for the selected object and the requestor */
    public ArrayList getServices(String category,Object selection,Object selector){
        ArrayList res=new ArrayList(10);
        for(int n=0;n<services.size();n++){
            INCService serv=(INCService)services.get(n);
            // Every service must have a non-null category, or this throws.
            if(serv.getCategory().equals(category)&&serv.canProcess(selection,selector))
                res.add(serv);
        }
        return res;
    }
    
    /**
     * The items toggle membership in the disabled set, which is changed in place. "-" entries are
     * dropped and a leading "=>" is stripped. For example, {"Files","-","=>Edit"} gives items
     * "Files" and "Edit".
     */
    public JPopupMenu buildCategoryPopup(String[] categs,Set disabled){

        // First pass only counts non-separator entries to size the array.
        int catCount=0;
        for (int n=0;n<categs.length;n++) {

             if("-".equals(categs[n])) continue;
             catCount++;
        }
        final String[] s=new String[catCount];
        catCount=0;
        for (int n=0;n<categs.length;n++) {

             if("-".equals(categs[n])) continue;
             String tmp=categs[n];
             if(tmp.startsWith("=>")) tmp=tmp.substring(2);
             s[catCount++]=tmp;
        }

        // Create popup menu and menuItems
        JPopupMenu result = new JPopupMenu();
        for (int n=0; n<s.length; n++) {
            // Wrap variable for access in anonymous classes
            final String finalSN = s[n];

            // An item starts checked unless its category is in disabled.
            final JCheckBoxMenuItem item =
                new JCheckBoxMenuItem(s[n], !disabled.contains(s[n])) {
                    // the empty category is shown as "Copy/Paste"
                    public String getText () {
                        return "".equals(finalSN) ? "Copy/Paste" : finalSN;
                    }
                };
            item.setAction(new AbstractAction() {
                    public void actionPerformed(ActionEvent ev) {
                        if (item.isSelected()) {
                            disabled.remove(finalSN);
                        } else {
                            disabled.add(finalSN);
                        }
                        // Listeners hear about every single toggle, with the action as the event
                        // source.
                        fireChangeEvent(new ChangeEvent(this));
                    }
                });
            result.add(item);
        }
        return result;
    }
//================================================
    /**  retrieves the actual categories out of the services available */
    public String[] getServiceCategories(){
        // The set drops duplicate categories. The result is sorted by string.
        HashSet map=new HashSet(20);
        for(int n=0;n<services.size();n++){
            map.add(((INCService)services.get(n)).getCategory());
        }
        Object[] res=map.toArray();
        NCCollectionUtilities.SortByString(res);
        String[] result=new String[res.length];
        for(int n=0;n<result.length;n++) result[n]=(String)res[n];
        return result;
    }
    
//================================================
    /** deletes the Service*/
    public void remService(INCService ser){
        services.remove(ser);
    }
    
//================================================
    /** deletes all Services with that Category  */
    public void remCategory(String s){
        // Walks backwards so removing an entry does not skip the one after it.
        for(int n=services.size()-1;n>=0;n--){
            if(((INCService)services.get(n)).getCategory().equals(s)) services.remove(n);
        }
    }
    
//================================================
    /** remove Service with the menuName or toolstringname given  */
    public void remServiceNamed(String ser){
        // Two passes: every service whose toString matches is removed, then every one whose menu
        // name matches.
        for(int n=services.size()-1;n>=0;n--){
            if(services.get(n).toString().equals(ser)) services.remove(n);
        }
        for(int n=services.size()-1;n>=0;n--){
            if(((INCService)services.get(n)).getMenuName().equals(ser)) {
                services.remove(n);
            }
        }
    }
    

//================================================
    /** retrieves the first syntax/menupoint Service that comes by
        with the given tool String*/
    public INCService getServiceNamed(String ser){
        // A toString match wins over a menu-name match, even when the latter comes earlier in the
        // list.
        for(int n=0;n<services.size();n++){
            if(services.get(n).toString().equals(ser)) return (INCService)services.get(n);
        }
//// if nothing found try to find by the string on the menu
        for(int n=0;n<services.size();n++){
            if(((INCService)services.get(n)).getMenuName().equals(ser)) return (INCService)services.get(n);
        }
        return null;
    }
    
//================================================
    /** This will buld a structured menu for all Services registered. The
        cats String-array is the layout for the different categories, one item per category. The first
        entry is the name of the first top level menu, a null entry starts the next top level menu whose
        name follows it. Special Strings are: "-" For menu separator,
        "=>cat" for adding the category as a submenu instead of putting its items into the current menu level.
        The resulting menu will not contain any disabled services. This differs from the getMenu behaviour
        where the selected/requestor specific menu will be produced. You could use this menu to get a full
        shortcut overview o just put it invisible instead of executing it.<br> see also getMenu. getMenu also
        contains details on "showInList" and "showInEditor", which are omitted here */
    public JMenuBar buildFullJMenuBar(String[] cats){
        /// first build cat to menu HashTable
        JMenuBar jwb=new JMenuBar();
        // Maps each category name to a submenu holding that category's items.
        Hashtable categories=new Hashtable();
        ArrayList servs=getServices();
        // Sorts the registry's own list in place, so all services must be mutually Comparable.
        Collections.sort(servs);
        for(int n=0;n<servs.size();n++){
            final INCService serv=(INCService)servs.get(n);
            JMenu submen=(JMenu)categories.get(serv.getCategory());
            if(submen==null){
                submen=new JMenu(serv.getCategory());
                categories.put(serv.getCategory(),submen);
            }
            final INCService finalServ=serv;
            JServiceMenuItem js=new JServiceMenuItem(serv,submen);
            submen.add(js);
            js.setIcon(js.im);
            final JMenu finalMen=submen;
            js.addMouseListener(new MouseAdapter(){
                    public void mouseEntered(MouseEvent e){
                        itemEntered(js);                      
                    }
                });
        }
        String actCat=null;
        JMenu curr=null;
        JMenu servCat=null;
        boolean expand=true;
        //// keept track of the top level mnemonics (e.g. files vs. edit) 
        HashSet topMnemonics=new HashSet(7);
        
        // Starts at -1 so the first entry is read as the first top-level menu name. For example,
        // {"File","open","-","save",null,"Edit","=>search"} gives the top menus File and Edit.
        for(int n=-1;n<cats.length;n++){
            ///// on begin and after a null entry a new top level menu starts
            if(n==-1||cats[n]==null){
                actCat=cats[n+1];
                curr=new JMenu(actCat);
                jwb.add(curr);
                // The shortcut table is reset for each top-level menu. The menu's first letter, in
                // both cases, is then put into it.
                JServiceMenuItem.ResetShortCutTab();
                
                if(actCat.length()>0){
                    JServiceMenuItem.PutToShortCutTab(new Character(Character.toLowerCase(actCat.charAt(0))));
                    JServiceMenuItem.PutToShortCutTab(new Character(Character.toUpperCase(actCat.charAt(0))));

                    // Takes the first character not already used as a top-level mnemonic, compared
                    // case-sensitively. For example, after "File" takes 'F', "Format" gets 'o'.
                    int mnemIdx=0;
                    while (topMnemonics.contains(new Character(actCat.charAt(mnemIdx)))) mnemIdx++;
                    curr.setMnemonic(actCat.charAt(mnemIdx));
                    topMnemonics.add(new Character(actCat.charAt(mnemIdx)));
                }
                // Together with the loop increment, this moves past the name to the first category
                // of the new menu.
                n++; ///// skips the menu name entry
                continue;
            }
            if(cats[n].equals("-")) {
                curr.addSeparator();
                continue;
            }
            String curCat=cats[n];
            if(curCat.startsWith("=>")) {
                curCat=curCat.substring(2);
                expand=false;
            } else expand=true;
            
            servCat=(JMenu)categories.get(curCat);
            if(servCat!=null){
                // "=>" categories are added as a whole submenu. Otherwise their items are moved up
                // into the current top menu.
                if(!expand){
                    curr.add(servCat);
                    servCat.setIcon(JServiceMenuItem.GetEmptyIcon());
                    Component[] subs=servCat.getMenuComponents();

                    for(int nn=0;subs!=null&&nn<subs.length;nn++){
                        if(!(subs[nn] instanceof JServiceMenuItem)) continue;
                        final JServiceMenuItem actServMen=(JServiceMenuItem)subs[nn];
                        actServMen.addMouseListener(new MouseAdapter(){
                                public void mouseEntered(MouseEvent e){
                                    lastSelectedService=actServMen.getService();
                                    itemEntered(actServMen);
                                }
                            });
                    }
                } else {
                    // The array is taken before the items are moved. Adding a Swing component to
                    // curr takes it out of the category submenu, so a category laid out twice
                    // keeps its items only in the last place.
                    Component[] subs=servCat.getMenuComponents();
                    for(int nn=0;subs!=null&&nn<subs.length;nn++){
                        if(!(subs[nn] instanceof JServiceMenuItem)) continue;
                        final JServiceMenuItem actServMen=(JServiceMenuItem)subs[nn];
                        actServMen.recalcMnemonic();
                        
                        actServMen.setPar(curr);
                        curr.add(actServMen);
                        final JMenu finalCurr=curr;
                        actServMen.addMouseListener(new MouseAdapter(){
                                public void mouseEntered(MouseEvent e){
                                    lastSelectedService=actServMen.getService();
                                    itemEntered(actServMen);
                                }
                            });
                    }
                }
            } else {
                // Unknown categories only produce a trace line and add nothing to the menu.
                Tracer.This.println("unknown category0:"+cats[n]);
            }
        }
        return jwb;
    }
    
//##################################
// helper methods
//##################################
    
//============================================
    /** same as the other one, but honours the
        showInList/showInEditor settings */
    protected HashSet getValidServicesFor(List selections,Object requestor,final HashMap serMap){
	
        // all=false, so the showInList/showInEditor settings apply.
        return getValidServicesFor(selections,requestor,serMap,false);
    }

    /**
     * Called for each String selection, with the index just after it in selections.
     */
    abstract protected void mutateString(String string,
                                         List selections,
                                         Object selector,
                                         int idx);

    
//============================================
    /** actually gets the valid services for the
        selected object and the Requestor */
    protected HashSet getValidServicesFor(List selections,Object requestor,final HashMap serMap,boolean all){
        // Returns each service that is valid for at least one selection. serMap gets the selection
        // and requestor the service will later run with.
        HashSet valid=new HashSet(20);
        //////////////////////////////////////////////
        /// look which services would be offered with that
        /// selections/Requestor and collect them
        INCService serv=null;
        
        int mutateCount=0;
        // The size is read on every pass, so entries that mutateString adds to selections are
        // processed too.
        for(int nn=0;nn<selections.size();nn++){
            Object selection=selections.get(nn);
            // IDataItem selections are unwrapped, and services are checked against the wrapped
            // data object.
            if(selection instanceof IDataItem) {
                selection=((IDataItem)selection).dataObject();
            }
            if(selection instanceof String) {
                mutateCount++;
                mutateString(selection.toString(),selections,requestor,nn+1);
            }
            
            for(int n=0;n<services.size();n++){
                try{
                    serv=(INCService)services.get(n);
                    if(isServiceValidForRequestor(selection,requestor,serv,all)){
                        final INCService tmp=(INCService)(valid.contains(services.get(n))?services.get(n):null);
                        if(tmp==null||tmp.getUsage()<serv.getUsage()){
                            valid.add(services.get(n));
                            serMap.put(serv,new Object[]{selection,requestor});
                        }
                    }
                }catch(Exception ex){ex.printStackTrace();}
            }
        }
        Tracer.This.println("-----: selection size:"+selections.size()+" mutateCount:"+mutateCount+" services.size():"+services.size());
        return valid;
    }
    
    protected boolean isServiceValidForRequestor(Object selection,
                                                 Object requestor,
                                                 INCService serv,
                                                 boolean all) {
        // JListPanel and EditCanvas requestors honour the per-service flags unless all is set.
        // canProcess always decides.
        return (!(requestor instanceof JListPanel)||serv.getShowInList()||all)
            &&(!(requestor instanceof EditCanvas)||serv.getShowInEditor()||all)
            &&serv.canProcess(selection,requestor);
    }

    protected Action createAction(INCService ser,Object sel, Object req){
        return new AbstractAction(){
		INCService service=ser;
		Object selection=sel;
		Object requestor=req;
		public void actionPerformed(ActionEvent arg){
                                    ser.doProcess(sel,req);
                }
            };
    }
    
    protected Object createActionListener(INCService ser,Object sel, Object req){
        return new ActionListener(){
		INCService service=ser;
		Object selection=sel;
		Object requestor=req;
		public void actionPerformed(ActionEvent arg){
                                    ser.doProcess(sel,req);
                }
            };
    }
//============================================
    /** retrieves the right menu for given object and requestor */
    public JPopupMenu getMenu(Object requestorObject,Object objectSomething){
        // Uses the subclass's default category layout.
        return getMenu(requestorObject,findSelectionFromObject(requestorObject,objectSomething),
		       getDefaultPopMenu());
    }
    
    /** retrieves the right menu for given object and requestor
	if there are no valid
        menu items a empty menu will be returned */
    public JPopupMenu getMenu(Object requestorObject, Object objectSomething,String[] cats){
        return getMenu(requestorObject,findSelectionFromObject(requestorObject,objectSomething),cats);
    }

    abstract protected List findSelectionFromObject(Object requestorObject,
						    Object objectSomething);

    abstract protected String[] getDefaultPopMenu();

    /** the last popup menu built */
    static public JPopupMenu lastOne;
    /** last selected service using the mouse. */
    protected INCService lastSelectedService;
    /**
     * Hook run when the mouse enters or the state of a service menu item changes.
     */
    abstract protected void itemEntered(JServiceMenuItem somethingMI);					    
    abstract protected void itemEntered(INCService somethingService);					    
    /** builds the popup menu for the selection and the requestor,
        laid out in the order given by cats */
    public JPopupMenu getMenu(Object requestorObject,List selection,String[] cats){
        // Maps each offered service to {selection, requestor}, which its menu action is built
        // from.
        HashMap serMap=new HashMap(20);
        JPopupMenu jwb=new JPopupMenu();
         // EditApp.MenuOpen is true only while this popup is showing. It is cleared both on hide
         // and on cancel.
         jwb.addPopupMenuListener(new PopupMenuListener(){
                 public void popupMenuWillBecomeVisible(PopupMenuEvent e){
                     EditApp.MenuOpen=true;
                 }
                 public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
                     EditApp.MenuOpen=false;
                 }
                 public void popupMenuCanceled(PopupMenuEvent e){
                     EditApp.MenuOpen=false;
                 }
             });
        HashMap categories=new HashMap();
        /// first look which services would be offered with that
        /// selections/requestorObject and collect them
        /// then build the menu for each category
        HashSet servset=getValidServicesFor(selection,requestorObject,serMap);
        // Copied from a HashSet, so the order of items inside a category is not fixed.
        ArrayList servs=new ArrayList();
        servs.addAll(servset);
        
        /// now group them by category
        for(int n=0;n<servs.size();n++){
            final INCService serv=(INCService)servs.get(n);
            JMenu submen=(JMenu)categories.get(serv.getCategory());
            if(submen==null){
                submen=new JMenu(serv.getCategory());
                final JMenu finalMen=submen;
                submen.setIcon(JServiceMenuItem.GetEmptyIcon());
                categories.put(serv.getCategory(),submen);
            }
            final INCService finalServ=serv;
            JServiceMenuItem js=new JServiceMenuItem(serv,submen);
            submen.add(js);
            js.setIcon(js.im);
            js.addMouseListener(new MouseAdapter(){
                    public void mouseEntered(MouseEvent e){
                        itemEntered(finalServ);
                    }
                });
        }

        /// now build the menu in the order given by cats (e.g. files edit run help) 
        String actCat=null;
        JMenu curr=null;
        JMenu servCat=null;
        // Starting as true drops a leading separator. Later, runs of "-" collapse into one
        // separator. A trailing separator is still kept.
        boolean prevWasSeparator=true;
        /** "=>" at the beginning of a category means that
            this category is shown as a submenu instead of being expanded */
        boolean expand=true;
        /** now add the Menu entries to the JPopupMenu by the order
            given in cats.*/
        for(int n1=0;n1<cats.length;n1++){
            actCat=cats[n1];
            expand=true;
            if(cats[n1].equals("-")){
                if (prevWasSeparator) {
                } else {
                    jwb.addSeparator();
                    prevWasSeparator=true;
                }
                continue;
            }
            String curCat=cats[n1];
            if(curCat.startsWith("=>")) {
                curCat=curCat.substring(2);
                expand=false;
            }
            servCat=(JMenu)categories.get(curCat);
            if(servCat!=null){
                if(expand){
                    Component[] subs=servCat.getMenuComponents();
                    for(int nn=0;subs!=null&&nn<subs.length;nn++){
                        if(!(subs[nn] instanceof JServiceMenuItem)) continue;
                        final JServiceMenuItem actServMen=(JServiceMenuItem)subs[nn];

                        // The mnemonic is cleared before recalcMnemonic, so one left from an
                        // earlier menu does not carry over.
                        actServMen.setMnemonic(0);
                        actServMen.setEnabled(true);
                        // Never null here: every item comes from servset, and each service added
                        // to it was also put into serMap.
                        Object[] o=(Object[])serMap.get(actServMen.getService());
                        actServMen.setAction(createAction(actServMen.getService(),o[0],o[1]));
                        actServMen.recalcMnemonic();
                        jwb.add(actServMen);
                        actServMen.addChangeListener(new ChangeListener(){
                                public void stateChanged(ChangeEvent ev){
                                    lastSelectedService=actServMen.getService();
                                    itemEntered(actServMen);
                                }
                            });
                        prevWasSeparator=false;
                    }
                } else {
                    // A fresh submenu is made each time. The items are moved into it from the
                    // category menu.
                    JMenu sub=new JMenu(curCat);
                    sub.setIcon(JServiceMenuItem.GetEmptyIcon());
                    Component[] subs=servCat.getMenuComponents();
                    for(int nn=0;subs!=null&&nn<subs.length;nn++){
                        if(!(subs[nn] instanceof JServiceMenuItem)) continue;
                        final JServiceMenuItem actServMen=(JServiceMenuItem)subs[nn];
                        actServMen.setMnemonic(0);
                        actServMen.setEnabled(true);
                        Object[] o=(Object[])serMap.get(actServMen.getService());
                        actServMen.setAction(createAction(actServMen.getService(),o[0],o[1]));
                        actServMen.setPar(sub);
                        sub.add(actServMen);
                        actServMen.recalcMnemonic();
                        actServMen.addChangeListener(new ChangeListener(){
                                public void stateChanged(ChangeEvent ev){
                                    lastSelectedService=actServMen.getService();
                                    itemEntered(actServMen);
                                }
                            });
                        prevWasSeparator=false;
                    }
                    jwb.add(sub);
                }
            } else {
                Tracer.This.println("unknown category2:"+cats[n1]);
            }
        }
        // Static, so it holds the last popup built by any registry.
        lastOne=jwb;
        return jwb;
    }
}
