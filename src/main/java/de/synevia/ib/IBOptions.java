/*
 * Holds the options panel of a form-building plugin. It registers its toolbars, buttons, component
 * tree and event table with the `target` object under named actions such as "actionNewComp". It
 * tracks a project base directory and offers the .gml files in its forms folder in a combo box. It
 * keeps a component tree of built-in components, imported jars and bean classes, whose jar and
 * class lists convert to and from ";"-separated strings. `initGui` must run once before the panel
 * is used, because `init` wires every widget to the current value of `target`.
 * `instantiateSelection` turns the selected tree item into a component of the active layout
 * document.
 */
package de.synevia.ib;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.runtime.ComponentWrapper;
import de.synevia.runtime.SwingFactory;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import alvatix.JEBatchHostFrame;

import norberia.ILayoutDoc;
import norberia.access.InvisibleBean;
import norberia.swing.BopComponent;
import norberia.swing.CompAttributes;

import synevia.beans.NCClassloader;

import plugins.IBPlugin;
import plugins.ibpin.DocumentInfo;

import util.ClassFile;

public class IBOptions extends NCPanel 
{	
	/**
	 * Widget fields are not created in this class; `init` uses them without null checks, so they
	 * must be assigned before it runs.
	 */
	JLabel 				classLabel;		
    JTabbedPane			cards;
    JTextArea 			eventDescr;
    JTable 				propEdit;
    NCButton 			addEventBtn;
    NCButton 			removeEventBtn;
    JTable 				actionList;
    NCTextField 		idFld;
    JTabbedPane 		customizers;
    NCButton 			createCompBtn;
    NCButton 			remjarBtn;
    NCButton 			loadjarBtn;
    NCTreeBean 			comps;
    NCCheckBox 			privateLayout;
    NCButton 			resetClassLoaderBtn;
    NCCheckBox 			genInstHook;
    NCCheckBox 			genInterHook;
    NCButton 			openSourceBtn;
    NCButton 			openFormBtn;
    JComboBox			form;
    PropertyFileSel 	baseTxt;
    NumberPanel 		numPanel;
    JLabel 		        headLabel;
    JWImagedBBar 		toolBar;
    /**
     * The grid listener in `init` casts this to IBPlugin, so any other type fails there with a
     * ClassCastException.
     */
    public Object 		target; // holds the target for tools and treesel
                                // (IBPlugin).    
    JWImagedBBar 		toolBarAlign;
    JWImagedBBar 		toolBarSize;
    /**
     * Created empty in `init` and installed as the model of `propEdit`; `getHash` and `setHash` go
     * through it.
     */
    IBPropTableModel 	propModel;
    ListItem 			prebuild;     
    /**
     * Created in `init`, refilled by `setJarPath` and `addJar`, and read back by `getJarPath`;
     * `initComps` places it as the second top-level tree node.
     */
    JARFileNode 		jars;
    /**
     * Assigned only in `initComps`, so `setClassComps`, `addClass` and the other bean-class
     * methods need `initComps` to have run first.
     */
    ListItem 			beanClasses;
	TableModel			actionModel;

	/**
	 * Starts empty, so the first real base directory compares as changed; `fillCombo` skips
	 * rebuilding while it matches the field text.
	 */
	String 	prevBase="";
	String 	baseName;
	/**
	 * Counts every entry of the last forms listing, including names that are not .gml files.
	 */
	int 	prevFrmSize = 0;
	
	/**
	 * Each key is "ib-" plus an action suffix, so `init` can look up the icon for a button from
	 * the same string it uses to build the action name.
	 */
	static
	{ 				
	    NCApplication.PutImage ("ib-separator","menus/sepsmall.gif");
	    NCApplication.PutImage ("ib-alignmenu","ibmenuloc.gif");
	    NCApplication.PutImage ("ib-sizemenu","ibmenusize.gif");
	    
        NCApplication.PutImage ("ib-New","New.gif");
        NCApplication.PutImage ("ib-Open","Load.gif");
        NCApplication.PutImage ("ib-Save","menus/save.gif");
        NCApplication.PutImage ("ib-SaveQuiet","menus/save.gif");    
        NCApplication.PutImage ("ib-ToFront","ToFront.gif");
        NCApplication.PutImage ("ib-ToBack","ToBack.gif");   
        NCApplication.PutImage ("ib-Undo", "menus/undo.gif");
        NCApplication.PutImage ("ib-Redo", "menus/redo.gif");
        NCApplication.PutImage ("ib-ResizeWizard", "Resizer.gif");
        NCApplication.PutImage ("ib-Preview", "preview.gif");
        
        NCApplication.PutImage ("ib-ToGrid", "ibgrid.gif");
        NCApplication.PutImage ("ib-Copy","menus/copy.gif");
        NCApplication.PutImage ("ib-Paste", "menus/paste.gif");
        NCApplication.PutImage ("ib-Left", "ibaleft.gif");
        NCApplication.PutImage ("ib-HCenter", "ibhcenter.gif");
        NCApplication.PutImage ("ib-VCenter", "ibvcenter.gif");	            
        NCApplication.PutImage ("ib-Right", "ibaright.gif");
        NCApplication.PutImage ("ib-Top", "ibatop.gif");
        NCApplication.PutImage ("ib-Bot", "ibabot.gif");	    
        NCApplication.PutImage ("ib-SizeToLeft", "ibsleft.gif");
        NCApplication.PutImage ("ib-SizeToRight", "ibsright.gif");
        NCApplication.PutImage ("ib-SizeToTop", "ibstop.gif");
        NCApplication.PutImage ("ib-SizeToBottom", "ibsbot.gif");
	    NCApplication.PutImage ("ib-Delete","menus/cut.gif");
	    NCApplication.PutImage ("ib-ShowWins", "buttons/windowlist.gif");
	};
	 
    /**
     * Builds the widgets first, because `init` reads and wires them immediately.
     */
    public void initGui()
    {
    	new IBOptionsGUI().createGui(this);
		init();
    }
    
    public void init()
    {
		headLabel.setText("no selection");
		comps.binderDoubleClick().addTarget(target,"actionNewComp");
		remjarBtn.addTarget(target,"actionRemoveJar");
        loadjarBtn.addTarget(target,"actionAddJar");	    
	    createCompBtn.addTarget(target,"actionNewComp");	    	    	    
        classLabel.setText("no Selection");
        idFld.setText("");	    
	    	    
	    // Button names and tooltips are parallel arrays indexed together, so both arrays of a pair
	    // must keep the same length and order.
	    String popAlignButtons[] = { "ToGrid","Left","Right","Top","Bot","HCenter","VCenter" };
	    String popAlignTip[]	 = { "Align To Grid","Align Left","Align Right","Align Top","Align Bottom",
	                                 "Center Horizontally","Center Vertically" };
	                    
	    String popSizeButtons[] = { "SizeToLeft","SizeToRight","SizeToTop","SizeToBottom"};
	    String popSizeTip[]	= { "SizeToLeft","SizeToRight","SizeToTop","SizeToBottom" };                    	
	    
	    // Both "separator" entries become buttons with the same action name, "actionseparator",
	    // and the empty tooltips at the matching positions of `tip`.
	    String buttons[] = { "SaveQuiet","Delete","Copy","Paste","Undo","Redo","separator","ResizeWizard","Preview",
	                         "separator","ToFront","ToBack" };
	    String tip[]	= { "Save","Cut Selection","Copy Selection","Paste Clipboard", "Undo", "Redo","","Start Resize Wizard","Preview","", 
	    		"Selection To Front","Selection To Back" };                    	    	    	    	    	    
	    toolBar.init();

	    // The align and size bars are built as separate bars and then attached to the main toolbar
	    // as pop-up sub-bars further down.
	    toolBarAlign = new JWImagedBBar();
	    toolBarAlign.init();
		toolBarAlign.setTarget(target);
		for (int n=0; n<popAlignButtons.length; n++)
		{
    	    // For example, "Left" becomes action "actionLeft" with tooltip "Align Left" and image
    	    // "ib-Left".
    	    toolBarAlign.addButton("action"+popAlignButtons[n],popAlignTip[n], NCApplication.GetImage("ib-"+popAlignButtons[n]));
		};		
		toolBarAlign.setFont(JWImagedBBar.BBarFont);			    
			    	    
	    toolBarSize = new JWImagedBBar();
	    toolBarSize.init();
		toolBarSize.setTarget(target);
		for (int n=0; n<popSizeButtons.length; n++)
		{
    	    toolBarSize.addButton("action"+popSizeButtons[n],popSizeTip[n], NCApplication.GetImage("ib-"+popSizeButtons[n]));
		};	    
		toolBarSize.setFont(JWImagedBBar.BBarFont);
	    	    	    
		toolBar.setTarget(target);
		for (int n=0; n<buttons.length; n++)
		{
		    toolBar.addButton("action"+buttons[n],tip[n],NCApplication.GetImage("ib-"+buttons[n]));
		};	    
		toolBar.addBBar(toolBarAlign,"Location Alignment",NCApplication.GetImage("ib-alignmenu"));
		toolBar.addBBar(toolBarSize,"Size Alignment",NCApplication.GetImage("ib-sizemenu"));
		toolBar.setFont(JWImagedBBar.BBarFont);
		
		
	    // Disables the shared separator action name, which covers both separator entries.
	    toolBar.setEnabled("actionseparator",false);
	    
		openSourceBtn.addTarget(target,"actionOpenSource");
		openFormBtn.addTarget(target,"actionOpenFromProject");	
		
		// Runs the document-base logic once with an empty file name, so `baseName` and the form
		// combo are set before any document arrives.
		setDocumentInfo(new DocumentInfo("",""));
		
		// The Delete and Enter keys trigger the same two actions as the add and remove event
		// buttons below.
		actionList.addKeyListener(new KeyFilter(KeyEvent.VK_DELETE,target,"actionRemoveEvent"));
		actionList.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER,target,"actionActionDClick"));
		
		
		addEventBtn.addTarget(target,"actionActionDClick");
		removeEventBtn.addTarget(target,"actionRemoveEvent");
		
		// Grid changes bypass the named-action mechanism and call the plugin directly, passing
		// this panel along.
		numPanel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				((IBPlugin)target).actionGridChanged(e,IBOptions.this);
			};
		});	    					
		
		// The fresh `jars` node is not yet shown in the tree; it enters the visible list only when
		// `initComps` builds the top-level nodes.
		comps.removeAllItems();		
		jars = new JARFileNode("Imported Jars",(java.awt.Image)null);
			
		validateButtonStates();		
		
        comps.addTarget(this,"actionSelChanged");
        
        propModel = new IBPropTableModel(new Vector(3),new Vector(3),propEdit);        
        propEdit.setModel(propModel);

	    // The jar and class lists are restored after this call; `setClassComps` needs the
	    // `beanClasses` node, which only `initComps` creates.
	    IBPlugin.This.initAvailableComps();
          
        propEdit.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        actionList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		setJarPath(IBPlugin.This.jarFiles);
		setClassComps(IBPlugin.This.classComps);
		
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setBackground(JWColor.For("background"));
		
		// `JTable.getColumn` throws IllegalArgumentException if no column has this identifier, so
		// the property model must name its columns "Key" and "Value".
		propEdit.getColumn("Key").setCellRenderer(renderer);
		propEdit.getColumn("Value").setCellRenderer(renderer);
		
		// Keeps the add and remove event buttons in step with the event table selection.
		actionList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				actionListSelChanged(e);			
			};
		});
		comps.setTree(true);
		comps.listCanvas().doDrawLines = true;
    }
      
    
    public NCCheckBox getGenInterHook() { return genInterHook; }    
    public NCCheckBox getPrivateLayout() { return privateLayout; }  
    public NCCheckBox getGenInstHook() { return genInstHook; }    
    
    public void setClassLabelText (String txt) { classLabel.setText(txt); }
    public void setDescrLabelText (String txt) { eventDescr.setText(txt); }

    /**
     * Called after the event model changes. It forces a relayout and repaint, then recomputes the
     * button states without an event.
     */
    public void updateActionList() 
    { 
        actionList.revalidate();
        actionList.repaint();
        actionListSelChanged(null);
    };

    /**
     * Both event buttons are enabled only when the table has rows and one is selected; the event
     * argument is not used.
     */
    void actionListSelChanged(ListSelectionEvent e)
    {
    	if (actionList.getModel().getRowCount()>0 && actionList.getSelectedRow() >=0)
    	{
    		addEventBtn.setEnabled(true);
    		removeEventBtn.setEnabled(true);    		
    	}
    	else
    	{
    		addEventBtn.setEnabled(false);
    		removeEventBtn.setEnabled(false);
    	};    		
    };
    
    /**
     * The hash table is filled by the property model; 57 is only its initial capacity.
     */
    public Hashtable getHash() 
    { 
    	Hashtable res = new Hashtable(57);
    	propModel.getHash(res);
    	return res;
    };
    
    public void setHash(Dictionary hash) 
    { 
    	propModel.setHash(hash);
    };

	/**
	 * `packageAsPath` is ignored; the image is resolved as "images/<name>" relative to this class.
	 */
	public java.awt.Image getImageForBuilder(String imageName, String packageAsPath)    {
		return ApplicationHelper.Singleton().getImage(getClass(),
				"images/" + imageName);
    };
    
    /**
     * Keeps the model reference so `getActionModel` returns it, and installs it in the table.
     */
    public void setActionModel(TableModel newModel) { actionModel = newModel; this.actionList.setModel(actionModel);    }
    public TableModel getActionModel() { return actionModel; }

    public JWImagedBBar getToolBar() { return toolBar; }

    /**
     * Both names derive from `baseName`, for example "Main" gives "Main.java" and "Main.gml".
     */
    public String getSourceName() { return baseName+".java"; }
    public String getGMLName() { return baseName+".gml"; }
    /**
     * String concatenation turns an empty selection into the text "null" rather than a null
     * reference.
     */
    public String getSelectedGMLName() { return ""+form.getSelectedItem(); }    
    /**
     * Replaces the last four characters, expected to be ".gml", with ".java", so "Main.gml"
     * becomes "Main.java"; a null selection is returned as null.
     */
    public String getSelectedSourceName() { String s = (String)form.getSelectedItem(); if (s !=null) s = s.substring(0,s.length()-4)+".java"; return s; }
    
    public JTable getActionList() { return actionList; }
    public JTable getPropTable() { return propEdit; }
    
    /**
     * Only the file name of the document info is used.
     */
    public void setDocumentInfo (DocumentInfo inf) 
    {
    	setDocumentBase(inf.filename);
    };
       
    /**
     * Rebuilds the form list from <base>/forms, keeping the previously selected item where
     * possible. Only names ending in ".gml" or ".GML" are added. If the directory is missing or
     * empty, the combo shows one disabled placeholder. The early return when `prevBase` equals the
     * field text leaves the combo untouched.
     */
    public void fillCombo() 
    { 
    	Object item = form.getSelectedItem();
    	
    	try
    	{
	    	String base = getBaseDir();
	    	if (prevBase.equals(base))
	    		return;
	    	
    		// `File.list` returns null when the path is not a readable directory, which leads to
    		// the placeholder branch.
    		String[] forms = new File(getBaseDir()+File.separator+"forms").list();
    		if (forms!=null && forms.length>0)
    		{
    			form.setEnabled(true);
		        form.removeAllItems();
		        if (forms == null || forms.length == 0) 
		        	throw new Exception();
		        
        		for (int n=0; n<forms.length; n++) 
        		{
		            if (forms[n].endsWith(".gml") || forms[n].endsWith(".GML")) 
			            form.addItem(forms[n]);
		        };
		        prevFrmSize = forms.length;
    		}
    		else
    		{
                form.removeAllItems();
                form.addItem("no forms availeable");   
                form.setEnabled(false);
    		};
		}
		catch (Exception e)
		{
			e.printStackTrace();			    		
		};
		
		// For a non-editable combo, Swing leaves the selection unchanged if the old item is not in
		// the new list.
		if (item!=null)
			form.setSelectedItem(item);
    };
	        
    /**
     * Splits a form path into the project base and the form name. For example, if the directory
     * part is /p/proj/forms, stripping the trailing separator and cutting at the last one gives
     * `fDir` "forms" and `base` /p/proj, so `base` is the parent of the file's folder. `fillCombo`
     * runs before `prevBase` is updated, so it still sees the old value and rebuilds when the base
     * changed.
     */
    public void setDocumentBase(String filename)
    {
        String base 	= VFile.ExtractDir(filename);                
        baseName 		= VFile.NameWithoutExtension(filename);
        String fname 	= VFile.NameWithExtension(filename);
        String fDir 	= "";
        
        if (base.endsWith(File.separator))
        	base = base.substring(0,base.length()-1);
           
        if (base.indexOf(File.separatorChar)>=0)
        {
            fDir 	= base.substring(base.lastIndexOf(File.separator)+1);
            base 	= base.substring(0, base.lastIndexOf(File.separatorChar));						
        };
          	
        // Swing throws IllegalStateException when a document is changed from inside one of its own
        // listeners; in that case the text is left as it was.
        if (!prevBase.equals(base) && !baseTxt.getText().trim().equals(base))
        {
        	try
        	{
            	baseTxt.setText(base);
	        }
	        catch (IllegalStateException ex) {};  
        };
        
		 fillCombo();        	
        // Selects the document's own form; the combo is enabled even when it only holds the
        // placeholder.
        form.setSelectedItem(fname);
        form.setEnabled(true);  
        if (!prevBase.equals(base))
        {};
        prevBase = base;
    };

    public JTabbedPane getCards() 		{ return cards; }
    public JLabel getHeadLabel() 		{ return headLabel; }
    public JTextField getIdFld() 		{ return idFld; }
    public JTabbedPane getCustomizers() { return customizers; }
    
    public String getImageDir() { return getBaseDir()+File.separator+"images"; }
    
    public int getGrid()
    {
    	return numPanel.getValue();
    };
    
    /**
     * Returns the field text exactly as typed, without trimming, so trailing spaces become part of
     * every derived path.
     */
    public String getBaseDir()
    {
        return baseTxt.getText();
    }        

    /**
     * Registers the jar with the host application in four steps: as project files, through a scan
     * with popup, and on the compile path and execution path.
     */
    public void addJarToProject (String path) 
    {	
    	IBPlugin.This.app.addFilesToProject(new File(path),true,true,false ,true,true);
    	IBPlugin.This.app.scanJarWithPopup(path);
    	IBPlugin.This.app.addToCompilePath(path);
    	IBPlugin.This.app.addToExecPath(path);
    };
    
    /**
     * Rebuilds the jar node from a ";"-separated path string. The node is collapsed first so the
     * tree does not keep stale rows. Its contents are then truncated and one JARNode is added per
     * entry, with `contents()` called on each new node. An exception stops the loop, leaving the
     * entries added up to that point.
     */
    public void setJarPath(String s)
    {
        Vector v = NCStringUtilities.SplitSeparatedString(";" , s);
        
        comps.collapseNode(jars);
        jars.contents.setSize(0);
        
        JARNode node;
        try
        {
        	String path;
	        for (int n=0; n<v.size(); n++)
	        {
	        	path = v.elementAt(n).toString();
		        jars.contents.add(node = new JARNode(path,null));          
		        node.contents();
	        };
        }
        catch (Exception ex) { ex.printStackTrace(); };
    };
    
    /**
     * Duplicates are removed through a HashSet, which also drops the input order. For example,
     * "a;b;a" yields two nodes, a and b, in hash order.
     */
    public void setClassComps(String compString)
    {
        Vector v = NCStringUtilities.SplitSeparatedString(";" , compString);
        HashSet set = new HashSet(v.size()*2);
        set.addAll(v); v.setSize(0); v.addAll(set);
        
        IListItem[] li = new IListItem[v.size()];
        for (int n=0; n<v.size(); n++)
        {
        	String s = v.elementAt(n).toString();
        	li[n] = new ClassBeanNode(s,null);
        };
        
        comps.collapseNode(beanClasses);
        beanClasses.contents(li);    
    };
    
    /**
     * Each entry is followed by ";", so classes a and b give "a;b;", with a trailing separator.
     */
    public String getClassComps()
    {
        StringBuffer buff = new StringBuffer(200);
        IListItem[] con = beanClasses.contents();
        for (int n=0; n<con.length; n++)
        {
        	buff.append(((BasicListItem)con[n]).wrappedObject().toString());
        	buff.append(";");
        };
        return buff.toString();
    };
    
    /**
     * Same format as `getClassComps`, built from the wrapped objects of the jar node's children.
     */
    public String getJarPath()
    {
        StringBuffer buff = new StringBuffer(200);
        for (int n=0; n<jars.contents.size(); n++)
        {
        	buff.append(((BasicListItem)jars.contents.at(n)).wrappedObject());
        	buff.append(";");
        };
        return buff.toString();
    };
    
    /**
     * Builds the whole component tree. Built-in class names are wrapped in icon items and sorted
     * by display string; the three top-level nodes "Built in", the jar node and "Bean Classes" are
     * then placed in that order. `beanClasses` is replaced by a new node on each call, so entries
     * of the old node are not carried over.
     */
    public void initComps(String[] availableClasses)
    {
    	String[] arr = availableClasses;
    	JArray array = new JArray(arr.length);
    	for (int n=0; n<arr.length; n++)
    	{
    		array.add(new ListItem(arr[n],SwingFactory.This().getIcon(arr[n])));
    	};
    	
    	array.sortBy(new ISortFunc()
    	{
    		public boolean isGreaterOrEqual(Object greater,Object other)
    		{
    			ListItem a = (ListItem)greater;
    			ListItem b = (ListItem)other;
    			return a.getDisplayString().compareTo(b.getDisplayString())>=0;    			
    		};
    	  }
    	);   	
    	
    	Vector v = new Vector(3);
    	IListItem[] cont = new IListItem[array.size()];
    	for (int n=0; n<cont.length; n++)
    		cont[n] = (IListItem)array.at(n);
    		
        v.addElement (prebuild = new ListItem("Built in",(java.awt.Image)null,cont) 
        {
        	public java.awt.Image getImage() { return NCApplication.GetImage("lbox-arrow"); }
        	public java.awt.Image getOpenImage() { return NCApplication.GetImage("lbox-arrow-open"); }
        });         
        v.addElement(jars);
        v.addElement(beanClasses = new ListItem("Bean Classes") 
        {
        	public java.awt.Image getImage() { return NCApplication.GetImage("lbox-arrow"); }
        	public java.awt.Image getOpenImage() { return NCApplication.GetImage("lbox-arrow-open"); }        	
        });
        
		// The scroll offset and selection index are read before `setList` so the rebuilt tree
		// keeps the user's position.
		int sel = comps.getSelectionIndex();
		int off = comps.getOffset();
        comps.setList(v, off, sel);        
        validateButtonStates();
        comps.addTarget(this,"actionSelChanged");        
    };    

	/**
	 * Caches the class object looked up on the first `instantiateSelection` call.
	 */
	static Class listItemClass;

	
	/**
	 * Puts the selected tree item into the active document as a new, selected component. The class
	 * path is set from the compile class path, with environment variables expanded, before
	 * anything is instantiated. The method returns null on every path.
	 */
	public Object instantiateSelection (ILayoutDoc active, IBPlugin pin)
	{
	    NCClassloader.This().setClassPath(NCStringUtilities.SplitSeparatedString(java.io.File.pathSeparator, 
	            EditApp.App.getTemplateEngine().insertEnvVars(EditApp.App.getCompileClasspath(),null)));
	    
		IListItem selItem = comps.getSelectedItem();
		Object target = null;
		String beanName = null;
		
		if (selItem!=null)
		{
			active.deselect();
			
            Object o = null;
			String sel = comps.getSelectedObject().toString();
													
			// Matches the exact class only, so built-in leaves created by `initComps` qualify,
			// while subclasses such as ClassBeanNode or the anonymous top-level nodes do not.
			if (selItem.getClass() == (listItemClass == null ? (listItemClass = IBOptions.classForName("de.synevia.anyj.jwidgets.ListItem")) : listItemClass)) // only generate the static "Built in" items...
			{
				Tracer.This.println("instantiating:"+sel);
				
				o = active.instantiate(sel);
				CompAttributes att = new CompAttributes (sel);
				att.name = "";
				BopComponent bc = (BopComponent)active.addNewComponent(o, att);
				bc.selectBop(true);
				pin.actionSelChange(null,active.getRoot().getControllerBop());
			}
			else if (selItem instanceof BeanNode)
			{			 
				SwingFactory.Output = JEBatchHostFrame.This().createOutput("Bean Instantiation");
				// The prefix "JXEBean" has seven characters, so `substring(7)` later recovers the
				// plain name; for example "com.x.Foo" becomes "JXEBeancom.x.Foo" and then
				// "com.x.Foo" again.
				beanName = "JXEBean"+((BeanNode)selItem).wrappedObject().toString();									
				o = active.instantiate(beanName);
				
				if (o==null)
				{	
					SwingFactory.Output.printLine("Instantiation of the bean "+((BeanNode)selItem).wrappedObject().toString()+"failed:");
					// On failure the method returns after the deselect, without setting an undo
					// mark or selecting anything.
					return null;
				};									
				CompAttributes att=new CompAttributes ("JXEBean");				
				
				att.name = "";
				if (o instanceof Component) ((Component)o).setName("donttakeinnercomp");
					
				BopComponent bc = (BopComponent)active.addNewComponent(o, att);
				att.beanName = beanName.substring(7);
				// For wrapper objects, the property target becomes the wrapped bean, so the
				// property table edits the bean rather than its wrapper.
				if (o instanceof ComponentWrapper) 
				{
				    att.beanName = beanName.substring(7);
					bc.setPropertyTargetBop(((ComponentWrapper)o).getBean());
				// re-get the customizer from the base target.
				}
				if (o instanceof InvisibleBean) 
				{
				    att.beanName = beanName.substring(7);
					bc.setPropertyTargetBop(((InvisibleBean)o).getBean());
				// re-get the customizer from the base target.
				};				
				Tracer.This.println("beanName:"+att.beanName);
					
				bc.selectBop(true);	
				pin.actionSelChange(null,active.getRoot().getControllerBop());												
			};
			// The undo mark is set after either branch, and also when the item is neither a
			// built-in leaf nor a BeanNode.
			active.getUndoTracker().setMark();			
		};	
		return null;
	}; // instantiateSelection
    
	/**
	 * Registered as a named action on the tree; both arguments are ignored.
	 */
	public Object actionSelChanged(Object arg,Object sen)
	{
		validateButtonStates();
		return null;
	};    
	
	/**
	 * Only the case-sensitive ".class" suffix selects the class path; every other path, including
	 * ".CLASS", is treated as a jar.
	 */
	public void addBean(String path)
	{
		if (path.endsWith(".class"))
			addClass(path);
		else
			addJar(path);
	};
	
	/**
	 * There is no duplicate check. The collapse and expand pair refreshes the displayed children,
	 * and the jar is added to the project only if its node reports `analyzed` after `contents()`.
	 */
	public void addJar(String path)
	{
		JARNode ja = null;
        		
		jars.contents.add(ja=new JARNode(path, null));
        comps.collapseNode(jars);
        comps.expandNode(jars);
        ja.contents();
        comps.repaint();
        if (ja.analyzed) addJarToProject(path);
	};
	
	/**
	 * Skips a class whose display string is already present; the collapse and expand pair
	 * refreshes the shown children.
	 */
	public void addClassName (String clazz)
	{
	    ListItem bean = new ClassBeanNode(clazz,null);
	    
        if (!beanClasses.containsString(bean.getDisplayString()))
        {
        	beanClasses.addItem(bean);
            comps.collapseNode(beanClasses);
            comps.expandNode(beanClasses);
            comps.repaint();            	        
        };		
    };
	
	/**
	 * Casts every child to ClassBeanNode, which holds for entries added by `setClassComps`,
	 * `addClassName` and `addClass`.
	 */
	public Vector getBeanClasses()
	{
		Vector res = new Vector(20);
        IListItem[] it = beanClasses.contents();
        
        for (int n=0; n<it.length; n++)
        {
        	res.add(((ClassBeanNode)it[n]).wrappedObject());
        };
        
        return res;
	};
	
    /**
     * Adds a compiled class as a bean and puts its class path root on the compile class path. For
     * example, "/out/com/x/Foo.class" with package name "com.x.Foo" gives the relative path
     * "com/x/Foo.class" (15 characters). Cutting 15 plus the separator from the 20-character path
     * leaves "/out". Duplicates, checked by `toString`, change nothing.
     */
    public void addClass (String path)
    {
    	try
		{
	        String name = ClassFile.ScanPackage(path);
	        ListItem bean = new ClassBeanNode(name,null);
	        	        
	        if (!beanClasses.containsString(bean.toString()))
	        {
	            beanClasses.addItem(bean);
	            comps.collapseNode(beanClasses);
	            comps.expandNode(beanClasses);
	            comps.repaint();
	            name = name.replace('.',File.separatorChar);
	            name = name + ".class";        
	            
	            EditApp.App.addToCompileClasspath(path.substring(0,path.length()-name.length()-1));
	        };
		}
		catch (Exception ex) { ex.printStackTrace(); };
    };      
    
    public void validateButtonStates ()
    {    	
        IListItem item = comps.getSelectedItem();
        // The remove button is active only for a selected jar or bean-class node.
        remjarBtn.setEnabled(item != null && (item instanceof JARNode || item instanceof ClassBeanNode));
    };
        
    /**
     * A jar is removed both from the node's contents and directly from the flattened visible list.
     * Its row goes first, then every following row with greater depth, that is, its expanded
     * children, until a row at the same or smaller depth. A bean class is removed from its node,
     * which is then refreshed by collapsing and expanding.
     */
    public Object actionRemoveJar(Object arg, Object sen)					
    {
    	IListItem item = comps.getSelectedItem();
            
        if (item!=null)
        {
	        if (item instanceof JARNode)
	        {
	        	int i = jars.contents.indexOfByString(item.toString());            
	            if (i>=0)
	            {
	            	jars.contents.remAt(i);
	            	int ii = comps.indexOfByString(item.toString());
	            	if (ii>=0)
	            	{
		            	int initialIndex = comps.at(ii).getDepth();
		            	comps.getList().removeElementAt(ii);
		            	while (ii<comps.listSize() && initialIndex<comps.at(ii).getDepth())
		            		comps.getList().removeElementAt(ii);
	            	}; 		                
	            	comps.repaint();
	            };
	        }
	        else if (item instanceof ClassBeanNode)
	        {
	        	beanClasses.remItem(item);
                comps.collapseNode(beanClasses);
                comps.expandNode(beanClasses);
                comps.repaint();            	        	
	        };            
        };
        return null;
    };

	/**
	 * Matches by string and updates only the node contents; the collapse and expand pair then
	 * rebuilds the visible rows.
	 */
	public void removeJar(String path)
	{
        int i = jars.contents.indexOfByString(path);
        if (i>=0)
        {
        	jars.contents.remAt(i);

            comps.collapseNode(jars);
            comps.expandNode(jars);
            comps.repaint();
        };
	};
    
    public void actionList_mouseClicked(MouseEvent event)
    {
    	// A double click on a selected row notifies the targets of `addEventBtn`, which `init`
    	// sets to "actionActionDClick".
    	if (event.getClickCount()>1 && actionList.getSelectedRow()>=0)
    	{
    		addEventBtn.binder().notifyTargets("dclick");
    	};
    };
    
    public void resetClassLoaderBtn_actionPerformed(ActionEvent event)
    {
        // Only classes loaded after the reset see the change, as the message tells the user.
        NCClassloader.Reset();
        Confirm.ModalMsg("Beans invalidated", "Changes take effect on next instantiation (reopen forms).");
    };
       
    public void baseTxt_changedUpdate(DocumentEvent event)
    {
       	// Trimmed texts are compared, so whitespace-only edits do not refill the combo, but
       	// `prevBase` then stores the untrimmed text.
       	if (!prevBase.trim().equals(baseTxt.getText().trim()))
       		fillCombo(); 
    	prevBase = getBaseDir();
    };
    
    public void baseTxt_insertUpdate(DocumentEvent event)
    {
       	// Same logic as the changed-update handler, for inserted text.
       	if (!prevBase.trim().equals(baseTxt.getText().trim()))
       		fillCombo(); 
    	prevBase = getBaseDir();
    };
    
    public void baseTxt_removeUpdate(DocumentEvent event)
    {
       	// Same logic as the changed-update handler, for removed text.
       	if (!prevBase.trim().equals(baseTxt.getText().trim()))
       		fillCombo(); 
    	prevBase = getBaseDir();
    };
    
    public void openGMLBtn_actionPerformed(ActionEvent event)
    {
    
    };

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * caller's inline lookup needs no try block.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } 
    
} // IBOptions
