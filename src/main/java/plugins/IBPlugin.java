/*
 * A GUI builder plugin for the editor application. It keeps one shared options panel, a list of
 * open form edit frames, and the current document and selection. Selecting a component introspects
 * its bean into a property table. Each table row gets a cell editor whose result is written back
 * through the bean's setter. The plugin also regenerates field declarations and handler stubs in
 * the form's controller source, and saves and loads forms through the document's persistence.
 * actionSelChange sets the shared selection fields (active, activeObject, activeComp, activeAttr,
 * activeHash), which the editors and actions read. actionRequested creates options lazily, and
 * most action methods assume both options and active are set.
 */
package plugins;

import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JUnsafeArray;

import BriteZo.VFile;

import Jxe.AttributedTextLine;
import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.ObjectValue;
import de.synevia.application.services.INCService;
import de.synevia.ib.IBOptions;
import de.synevia.ib.IBPropEditor;
import de.synevia.ib.IBResizeWiz;
import de.synevia.ib.customizer.IBBorderCustomizer;
import de.synevia.ib.customizer.IBImageCustomizer;
import de.synevia.ib.customizer.IBTabCustomizer;
import de.synevia.ib.customizer.LayoutCustomizer;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.runtime.BasicTypeMapper;
import de.synevia.runtime.ComponentWrapper;
import de.synevia.runtime.ITypeMapper;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingFactory;
import de.synevia.runtime.SwingInstantiator;
import de.synevia.runtime.XMLInstantiator;
import de.synevia.util.NCCollectionUtilities;
import de.synevia.util.NCMethodDescriptor;
import de.synevia.util.NCReflectionUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.Customizer;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

import norberia.FormInfo;
import norberia.IGUIPersistence;
import norberia.ILayoutDoc;
import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.access.InvisibleBean;
import norberia.swing.BopComponent;
import norberia.swing.BopTab;
import norberia.swing.BuilderInstantiator;
import norberia.swing.CompAttributes;
import norberia.swing.SwingEditFrame;
import norberia.swing.SwingPersistance;

import synevia.beans.NCClassloader;
import synevia.collections.NCComparator;
import synevia.tools.PropWriter;

import plugins.ibpin.BeanPropEditCellEditor;
import plugins.ibpin.ColorCustomizer;
import plugins.ibpin.DocumentInfo;
import plugins.ibpin.FontCustomizer;
import plugins.ibpin.ICustomizer;
import plugins.ibpin.IPropertyKnower;

/**
 * The plugin acts as a single instance: the constructor stores itself in This before registering
 * services, so Singleton() returns null until one has been constructed.
 */
public class IBPlugin extends JEBasicPlugin implements IPropertyKnower {
			
	/**
	 * Column indices into each property row built by getBeanPropertiesFor, and MAXPROPARR is the
	 * row length. That method writes slots 0 to 5 by literal index, so these values must stay as
	 * they are. VALUE starts as the text 'no value' and is replaced by the read value in
	 * setProperties, or by the converted value in applyProperty(String,String).
	 */
	static int DISPL=0, VALUE=1, DESCR=2, CLAZZ=3, READ=4, WRITE=5, 
							ENUM=6, EDITORCLASS=7, MAXPROPARR=8 ;
	
	public static String LastException;
	public static String[] beanInfoSearchPath={"javax.swing", "com.ibm.uicontrols"};
	
	/**
	 * Suffix for the title of each new frame. It is post-incremented, so the first frame is titled
	 * Untitled-0.
	 */
	int 							untitledCount 	= 0;
	/**
	 * Shared options panel, null until actionRequested creates it. Several callers check for null
	 * and call actionRequested first; the rest assume the panel exists.
	 */
	public static IBOptions		options;
	/**
	 * Every edit frame created by openNewSwingFrame, removed again by unregisterFrame; saveAll and
	 * findFrameTitled walk this list.
	 */
	JArray	 						frames		=new JArray();
	/**
	 * Customizers in registration order. actionSelChange and deselect push a property name list to
	 * each of them.
	 */
	JArray							customizers	=new JArray(10);
	/**
	 * Maps a property type's class name to the customizer that edits properties of that type.
	 */
	SmallMemTable				clazzToCustomizer	=new SmallMemTable(30);
	/**
	 * Maps the same class names to the selected bean's property names of that type.
	 * resetCustomizerPossibs clears these lists and setProperties refills them.
	 */
	SmallMemTable				clazzToCustomizerPossibs	=new SmallMemTable(30);
	
	/**
	 * Form document that currently has the selection, set by actionSelChange. Nearly every action
	 * dereferences it without a null check.
	 */
	public ILayoutDoc       active	= null;
	/**
	 * Maps a property display name to its property row for the current bean; setProperties
	 * rebuilds it and propsFor reads it.
	 */
	Hashtable		activeHash = new Hashtable();
	/**
	 * The bean whose properties are shown, i.e. the last object passed to setProperties.
	 */
	Object			activeObject=null;
	/**
	 * Selected layout component. After a selection change, activeObject is its property target.
	 */
	Object			activeComp=null;
	/**
	 * Attributes attached to the selected component; its name, modified attributes and events are
	 * written here.
	 */
	CompAttributes activeAttr=null;
	/**
	 * Parent of the options card panel, looked up on the first real call to enableGui and then
	 * reused.
	 */
	Container 	optParent;
	/**
	 * Maps each edit frame to its own resize wizard dialog. isInResize checks whether the active
	 * frame's dialog is showing.
	 */
	Hashtable		framesToDiag = new Hashtable();
	/**
	 * Maps each edit frame to its document info, which holds the form file and the controller
	 * source file.
	 */
	Hashtable		docInfos		=new Hashtable();
	/**
	 * Converts property values to and from their string form for the table and the editors.
	 */
	ITypeMapper		 mapper		 	= de.synevia.runtime.SwingFactory.This();
	
	/**
	 * Event method descriptors listed in the action table for the selected bean, sorted by display
	 * name in actionSelChange.
	 */
	JUnsafeArray 	actionModelLines=new JUnsafeArray(50);
	
	
	public static IBPlugin This;
	
	/**
	 * Directory of the last pick in actionAddJar, offered as the start of the next file dialog.
	 */
	String lastDir="";
	/**
	 * Persisted settings. They are held here while options is null: loadProperty fills them,
	 * actionRequested copies them into the panel, and storeProperty reads them back from the panel
	 * before writing.
	 */
	public  String	 	actProject="";
	public  String 	jarFiles="";
	public  String   classComps="";
	boolean	genInstHook=false;
	boolean	genInterHook=false;
	boolean	privLayout=false;
	/**
	 * Last state applied by enableGui, so a repeated call with the same value skips the component
	 * walk. It starts false, so an initial enableGui(false) does nothing.
	 */
	boolean	prev=false;
	/**
	 * Attribute copies filled by actionCopy. actionPaste copies each entry again, so one copy can
	 * be pasted many times.
	 */
	JArray clipboard=new JArray(20);
	
	public static IBPlugin Singleton(){
		return This;
	}
		
	/**
	 * Publishes this instance as This before the services are registered, because their handlers
	 * call back into it.
	 */
	public IBPlugin() {
		This=this;
		initServices();
	}
	
	public ITypeMapper getTypeMapper(){
		return mapper;
	}

	/**
	 * Subscribes actionApplication to application-wide events once the base plugin is set up.
	 */
	public void init(EditApp app) {
	  super.init(app);
		app.binderApplication().addTarget(this,"actionApplication");
	}
	
	
	/**
	 * Keys both tables by the customizer's target class name and starts its property list empty.
	 * setProperties later fills that list with the selected bean's properties of that type.
	 */
	public void registerCustomizer(ICustomizer cust){
		clazzToCustomizer.put(cust.getTargetClass().getName(), cust);
		clazzToCustomizerPossibs.put(cust.getTargetClass().getName(), new JArray(10));
		customizers.add(cust);
	}
	
	/**
	 * Empties each per-type list in place rather than replacing it, so getCustomizerProperties
	 * keeps returning the same list objects.
	 */
	public void resetCustomizerPossibs(){
		for (Enumeration en = clazzToCustomizerPossibs.elements(); en.hasMoreElements(); ){
			((JArray)en.nextElement()).setSize(0);
		}
	}
	
	/**
	 * Returns null when no customizer is registered under the class name.
	 */
	public ICustomizer getCustomizerFor(Class clazz){
		return (ICustomizer)clazzToCustomizer.get(clazz.getName());
	}
	
	/**
	 * Returns null for a class with no registered customizer; callers in actionSelChange pass only
	 * registered target classes.
	 */
	public JArray getCustomizerProperties(Class clazz){
		return (JArray)clazzToCustomizerPossibs.get(clazz.getName());
	}
	
	/**
	 * Only the 'saveAll' event acts, and only once the options panel exists; it saves every open
	 * form. Exceptions are printed and the event is still traced. Always returns null.
	 */
	public Object actionApplication(Object arg, Object s){
	  if (arg != null) {
			if ( "saveAll".equals(arg.toString()) && options != null) {
				try {
        saveAll();
        } catch (Exception e) {
        e.printStackTrace();
        }
	    } else if ("projectChanged".equals(arg.toString())){
	   
			}
		
		}
		Tracer.This.println ("IBPLUGIN appAction " + arg);
		return null;
	}

	/**
	 * Iterates over a clone because unregisterFrame removes entries from frames. Each window is
	 * disposed whatever unregisterFrame returns or throws.
	 */
	public void disposeFrames() {
		Enumeration en=frames.cloneAndEnumerate();
		while (en.hasMoreElements()){
			Window f=(Window)en.nextElement();
			try {
				unregisterFrame(f);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			f.dispose();
		}
	}
	
	/**
	 * These three getters read the options check boxes, so they need the panel to exist.
	 */
	public boolean getGenInternat(){
		return options.getGenInterHook().isSelected();
	}
	
	public boolean getGenInstantiation(){
		return options.getGenInstHook().isSelected();
	}

	public boolean getPrivateLayout(){
		return options.getPrivateLayout().isSelected();
	}
	
	public String getDescription() {
		return "This plugin is a GUI-Editor supporting Swing 1.1 and higher";
	}


	public String getGlobalMenuName() {
		return "GUI Builder";
	}

	
	public Object actionRemoveJar(Object arg, Object sen){
		return options.actionRemoveJar(arg, sen);
	}
	
	/**
	 * Lets the user pick a directory or a single class or jar file. For a directory, every entry
	 * whose name ends in .jar or .JAR is added as a jar, e.g. a folder holding a.jar and b.txt
	 * adds only a.jar. A single file is added as a bean.
	 */
	public Object actionAddJar(Object arg, Object sen){
		File f=AJDirSelector.SelectDirModal((Window)options.getFrame(), null, "Select a Class or Jar-File", null, lastDir,".jar;.JAR;.class;.CLASS;");
		if (f != null){
			if (f.isDirectory()){
				String s[]=f.list();
				lastDir=f.getAbsolutePath();
				// list() gives null when the directory cannot be read; the loop then adds nothing.
				for (int n=0; s!=null && n < s.length; n++){
					String name=f.getAbsolutePath()  + File.separator + s[n];
					if (name.endsWith(".jar") || name.endsWith(".JAR")) options.addJar(name);
				}
			    } else {
			    	options.addBean(f.getAbsolutePath());
			    	lastDir=f.getParent();
			    }
		  }
		  return null;
	 }
	
	/**
	 * Returns true at once when both the images and the forms subfolders exist. Otherwise it
	 * creates them, asking first when askUser is set. Any answer other than Create returns false,
	 * and so does an exception while creating.
	 */
	boolean createFormDirs(String dir, boolean askUser){
    if (new File(dir + File.separator + "images").exists()
            && new File(dir + File.separator + "forms").exists()) return true;
		// Defaults to Create, so without asking the folders are always attempted.
		String res= "Create";
		if (askUser) {
			res=
			Confirm.DoModal(new Frame(),
			                null,
			                "Create Resource Folders ?",
			                new String[] {"The GUI-Builder creates ",
			                              "  " + dir + File.separator + "images",
			                              "  " + dir + File.separator + "forms.",
			                              "",
			                              "to store forms and retrieve images"
			                },
			                new String[] {"Create", "Abort"});
		}
		// A dialog closed without a choice gives null and counts as refusal.
		if (res!=null && res.equals("Create")){
			try {
				new File(dir + File.separator + "images").mkdirs();
				new File(dir + File.separator + "forms").mkdirs();
		  } catch (Exception e){
		  	e.printStackTrace();
		  	ConfirmDiag.Msg(null, "Unable to create Dirs; aborting ...");
		  	return false;
		  }
		  return true;
		}
		return false;
	}
	
	/**
	 * Before the panel exists, class names are appended to classComps with a leading semicolon, so
	 * actionRequested can hand them over later. Afterwards they go straight to the panel.
	 */
	public void addBeanClass(String name){
		if (options == null) classComps+=";" + name;
		else options.addClassName(name);
	}
	
	  /**
	   * Creates the options panel on demand, so the list can be read at any time.
	   */
	  public Vector getBeanClasses(){
	  	if (options==null) actionRequested(null);
	    return options.getBeanClasses();
	  }

	
	/**
	 * Shows the GUI builder card. On the first call it creates the options panel: it switches the
	 * Beans API to design time, builds the action table model, registers the customizers, listens
	 * for property table selection and copies the held settings into the panel. Every call then
	 * points the document info at a placeholder form in the current project.
	 */
	public void actionRequested(Object arg) {
		String dir=app.getCurrentProjectDir();
		Tracer.This.println ("--------IBPLUGIN----------" + dir );
		if (options==null){
			// Design-time mode tells beans that they are being edited in a builder rather than
			// run.
			Beans.setDesignTime(true);
			Beans.setGuiAvailable(true);
		 	options=new IBOptions();
		 	
		 	// Read-only table over actionModelLines; each row is an event method descriptor of the
		 	// selected bean, and setValueAt ignores edits.
		 	TableModel actionModel=new TableModel(){
		 		Vector listeners=new Vector(5);
		 		
				public void setValueAt(Object aValue, int rowIndex, int columnIndex) {}
				public void removeTableModelListener(TableModelListener l) {
					listeners.removeElement(l);
				}
				
				public boolean isCellEditable(int rowIndex, int columnIndex){
					return false;
				}
				
				// Column 0 gives the method name, prefixed with '* ' when the selected component
				// already has a handler for it. Column 5 gives the description, and any other
				// column the listener interface name. A NullPointerException, for example when
				// activeAttr is null, is shown as that text instead of breaking the table.
				public Object getValueAt(int y, int x){
					try {
						NCMethodDescriptor tmp=(NCMethodDescriptor)actionModelLines.at(y);
						if (x==0)   return (activeAttr.getEvents().contains(tmp.getDisplayName()))?("* " + tmp.getDisplayName()):tmp.getDisplayName();
						if (x==5)   return tmp.getShortDescription();
						return NCStringUtilities.GetLastString(".",tmp.getEventSetDescriptor().getListenerType().getName());
					}
					catch (NullPointerException e){
						return "NullPointerException";
					}
				}
				
				public int getRowCount() {
					return actionModelLines.size();
				}
	
				public String getColumnName(int columnIndex) {
					// With a column count of two, column 1 falls into the 'Interface' branch, so
					// the table shows each method beside its listener interface.
					return columnIndex==0?"Method":(columnIndex==5)?"Description":"Interface";
				}
				
				public int getColumnCount() {
					return 2;
				}
	
				public Class getColumnClass(int columnIndex) { 
					return String.class;
				}
				
				public void addTableModelListener(TableModelListener l) {
					listeners.addElement(l);
				}
			};
	
			try {
			options.target=this;
			options.initGui();
			options.setDocumentInfo(  new DocumentInfo(actProject, ""));
			options.setActionModel(actionModel);
			// Introspecting a fresh Hashtable finds no writable properties, so the table ends up
			// empty and activeObject points at that placeholder.
			setProperties(new Hashtable(3));
			initCustomizers();
		
			// Puts customizers, labels, the id field and the action list into the no-selection
			// state.
			deselect();
			
			options.getPropTable().getSelectionModel().addListSelectionListener(new ListSelectionListener(){
	            public void valueChanged(ListSelectionEvent e) {
	            	propEditSelChanged(e);
	            }
	        });
			// Copies the settings read by loadProperty, or their empty defaults, into the new
			// panel.
			options.setJarPath(jarFiles);
			options.setClassComps(classComps);
			options.getGenInstHook().setSelected(genInstHook);
			options.getGenInterHook().setSelected(genInterHook);
			options.getPrivateLayout().setSelected(privLayout);
			app.addCustomPanel("MkGui", options, NCApplication.GetImage("/images/menus/open form.gif"));
			} catch (Throwable e){
				throw e;
			}
		}
		// Each call retargets the document info at a placeholder form, e.g. project dir /p gives
		// /p/forms/dummy.gml.
		actProject=dir + File.separator +  "forms"+ File.separator + "dummy.gml";
		options.setDocumentInfo(  new DocumentInfo(actProject, ""));
		app.showCard("MkGui");
	  }
	  
	/**
	 * Removes the first tab of the customizer pane, then adds six customizer tabs in a fixed
	 * order. Each customizer is added as a tab before initIn is called, then registered so that
	 * its target type maps to it.
	 */
	void initCustomizers(){
		options.getCustomizers().removeTabAt(0);
		
		ICustomizer cust=new IBImageCustomizer();
		options.getCustomizers().addTab("Image&Icon", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
		
		cust=new FontCustomizer();
		options.getCustomizers().addTab("Fonts", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
		
		cust=new ColorCustomizer();
		options.getCustomizers().addTab("Colors", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
		
		cust= new IBBorderCustomizer();
		options.getCustomizers().addTab("Border", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
		
		cust=new IBTabCustomizer();
		options.getCustomizers().addTab("TabbedPane", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
		
		cust=new LayoutCustomizer();
		options.getCustomizers().addTab("Layout", (Component)cust);
		cust.initIn(app, options.getCustomizers());
		registerCustomizer(cust);
	}
		
	/**
	 * Installs a fresh String cell editor on the property table whenever the table's row selection
	 * changes. The editor depends on the row's property: a bean property editor when the
	 * descriptor declares one; a combo box when the property has enumeration values or the
	 * document offers possible values for its type; otherwise a text field. Each editor's listener
	 * writes the edited value back through applyProperty.
	 */
	public void propEditSelChanged(ListSelectionEvent e) {
			final int i = options.getPropTable().getSelectedRow();
			// No selected row (index -1) leaves the previous editor installed.
			if (i < 0) return;
			// The first column holds the property display name, which keys activeHash.
			final String propName = "" + options.getPropTable().getModel().getValueAt(i, 0);
			final Class clazz=clazzFor(propName);
			// Possible values the document offers for this property type. When this is null and
			// there are no enumeration values, the text field branch is used.
			String[] pval = active.getPossibleValues(clazz);
			options.setDescrLabelText("" +  propsFor(propName)[DESCR]);
			if (propsFor(propName)[EDITORCLASS] != null){
					// The editor class comes from the property descriptor, and the cell starts
					// with the current value as text.
					final BeanPropEditCellEditor cellEdit=new BeanPropEditCellEditor((Class)propsFor(propName)[EDITORCLASS], initialValueFor(propName));
					options.getPropTable().setDefaultEditor(String.class, cellEdit);
					
					cellEdit.addCellEditorListener(new CellEditorListener(){
		                public void editingStopped(ChangeEvent ce) {
		                	Tracer.This.println ("TARGET:" + clazz);
		                	Tracer.This.println ("APPLYING:" + cellEdit.getCellEditorValue().getClass());
		                	// Property editor values are objects, so they go through the object
		                	// overload straight to the selected component's target bean. This
		                	// skips the string conversion and the bookkeeping of
		                	// applyProperty(String,String).
		                	applyProperty(getSelectedComponent().getPropertyTargetBop(), propName, cellEdit.getCellEditorValue());
		                }
		                public void editingCanceled(ChangeEvent ce) { }
		            });
				}
				else {
					// Enumeration values take precedence over the document's possible values. The
					// combo box then lists their display names in the table's iteration order.
					final Hashtable tab=(Hashtable)(propsFor(propName)[ENUM]);
					if (tab != null){
						pval=new String[tab.size()];
						Enumeration en=tab.keys();
						int n=0;
						while (en.hasMoreElements()){
							pval[n]=en.nextElement().toString();
							n++;
						}
					}
					if (pval != null){
							final JComboBox box=new JComboBox(pval);
							final DefaultCellEditor cellEdit=new IBPropEditor(box, tab);
							box.setSelectedItem(initialValueFor(propName));
							options.getPropTable().setDefaultEditor(String.class, cellEdit);
							
							// Choosing an item commits at once instead of waiting for focus to
							// leave the cell; a negative index means nothing is chosen.
							box.addItemListener(new ItemListener(){
							    public void itemStateChanged(ItemEvent ie){
	            					if (box.getSelectedIndex()	 < 0) return;
	            					cellEdit.stopCellEditing();
	      					}
							});
							
							cellEdit.addCellEditorListener(new CellEditorListener(){
					                public void editingStopped(ChangeEvent ce) {
					                	// A display name is mapped back to its value before
					                	// applying, e.g. if the map sends 'Left' to 2, the
					                	// property is set from '2'. A missing mapping yields the
					                	// text 'null', which is not applied.
					                	String string=box.getSelectedItem().toString();
					                	if (tab != null) string="" + tab.get(string);
					                	if (!"null".equals(string)) applyProperty(propName, string);
					                }
					                public void editingCanceled(ChangeEvent ce) { 
					                	// Cancelling reapplies the starting value, which
					                	// initialValueFor gives as a display name for enumerated
					                	// properties and which is mapped back in the same way.
					                	String string = initialValueFor(propName);
					                	if (tab != null) string="" + tab.get(string);
					                	if (!"null".equals(string)) applyProperty(propName, string);
					                 }
					            });
						}
						else{
							// Plain text editing: the text is applied only when editing stops, and
							// cancelling applies nothing.
							final JTextField txt=new JTextField(initialValueFor(propName));
							final DefaultCellEditor cellEdit=new DefaultCellEditor(txt);
							options.getPropTable().setDefaultEditor(String.class, cellEdit);
							cellEdit.addCellEditorListener(new CellEditorListener(){
							                public void editingStopped(ChangeEvent ce) {applyProperty(propName, txt.getText()); }
							                public void editingCanceled(ChangeEvent ce) { }
							            });
							
					}
				}
		}
		
	public Component getConfigPanel(){
		return null;
	}
	
	/**
	 * Reads the settings in the order storeProperty writes them: project, jar path, class
	 * components, the two hook flags and the private layout flag. The stored project string is
	 * read to keep the stream aligned but is replaced by the resolved '#actproject' name.
	 * Afterwards the class loader path is reset from the compile classpath with environment
	 * variables inserted.
	 */
	public void loadProperty(PropWriter pw) throws Exception {
    DataInputStream o = pw.getStream(this);

	actProject=o.readUTF();
	actProject=VFile.ResolveName("#actproject");
	jarFiles=o.readUTF();
	classComps=o.readUTF();
	genInstHook=o.readBoolean();
	genInterHook=o.readBoolean();
	try {
		// This flag is read on its own, so a failure here is only printed and the previous value
		// stays.
		privLayout=o.readBoolean();
    } catch (Exception ex) {
    	ex.printStackTrace();
    }
	// The values are pushed into the panel only when it already exists; otherwise actionRequested
	// does so when it creates the panel.
	if (options != null) if (options != null){
		options.setJarPath(jarFiles);
		options.setClassComps(classComps);
		options.getGenInstHook().setSelected(genInstHook);
	    options.getGenInterHook().setSelected(genInterHook);
		options.getPrivateLayout().setSelected(privLayout);
	}
	Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin reading:" + actProject);
	Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin reading:" + jarFiles);
	Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin reading:" + classComps);
	// The classpath is split on the platform path separator, e.g. 'a.jar:b.jar' gives two entries
	// on Unix.
	NCClassloader.This().setClassPath(
						                                               NCStringUtilities.SplitSeparatedString(File.pathSeparator,  EditApp.App.getTemplateEngine().insertEnvVars(EditApp.App.getCompileClasspath(), null)));
 
  }

  /**
   * Refreshes the held settings from the panel when it exists, then writes them in the order
   * loadProperty reads them. The project entry written is the placeholder dummy.gml path under the
   * base directory's forms folder.
   */
  public void storeProperty(PropWriter pw) throws Exception {

    DataOutputStream o = pw.createStream(this);
    if (options != null){
		actProject=options.getBaseDir() + File.separator +  "forms"+ File.separator + "dummy.gml";
		jarFiles=options.getJarPath();
		classComps=options.getClassComps();
		genInstHook=options.getGenInstHook().isSelected();
		genInterHook=options.getGenInterHook().isSelected();
		privLayout=options.getPrivateLayout().isSelected();
	}
	  Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin writing:" + actProject);
	  Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin writing:" + jarFiles);
	  Tracer.This.println ("-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+IBPlugin writing:" + classComps);
  	o.writeUTF(actProject);
  	o.writeUTF(jarFiles);
	o.writeUTF(classComps);
	o.writeBoolean(genInstHook);
	o.writeBoolean(genInterHook);
	o.writeBoolean(privLayout);
  }
 
  /**
   * Converts the string to the setter's parameter type and invokes the write method that
   * XMLInstantiator finds for the property name. Returns the value built for the setter. It
   * returns null during a resize, for 'beanname', or when the lookup or conversion throws; the
   * exception is printed. A value already built before a failing invoke is still returned.
   */
  public Object applyProperty(Object o, String name, String value){
		if (isInResize()) return null;
		if (name.equals("beanname")) return null;
  		Object toWrite=null;
  		try {
  			Method write=XMLInstantiator.getWriteMethod(o.getClass(), name);
  			Class[] cls=write.getParameterTypes();
  			Class clazz=cls[0];
  			if (clazz == int.class) toWrite=new Integer(value); 
  			// '0' is appended so that an empty string yields '0'; otherwise the first character is
  			// used, e.g. 'xy' gives 'x'.
  			if (clazz == char.class) toWrite=new Character((value + "0").charAt(0)); 
  			
  			if (clazz==short.class) toWrite=new Short(value); 
  			else if (clazz==float.class) toWrite=new Float(value); 
  			else if (clazz==double.class) toWrite=new Double(value); 
  			else if (clazz==boolean.class) toWrite=new Boolean(value); 
  			else if (clazz==String.class) toWrite=value;
  			else if (clazz==Icon.class)   {
  				toWrite=active.getImageWrapper(getImage(value)); 
  			} else if (getTypeMapper().isInstanceOf(clazz, Font.class)){
  				toWrite=Font.decode(value); 
  			} else {
  				Tracer.This.println ("TRYING TO APPLY:" + clazz.getName());
  				toWrite=getTypeMapper().extractFromString(value, clazz);
  			}
  			write.invoke(o, toWrite);
  		}
  		catch (Exception e){
  			e.printStackTrace();
  		}
  		return toWrite;
  	}
 	
  /**
   * Applies an edited value to the bean shown in the table and records it. It marks the form
   * changed, caches the converted value in the property row and updates the table hash. It also
   * stores the raw string in the component's modified attributes, which actionPaste reapplies
   * later.
   */
  public void applyProperty(String name, String value){
	if (isInResize()) return;
	if (name.equals("beanname")) return;
  		
  		String oldVal=null;
  		Object[] prps=propsFor(name);
  		if (prps != null && prps[VALUE] != null) oldVal=getTypeMapper().createString(propsFor(name)[VALUE]);
  		active.getUndoTracker().setIsChanged(true);
  		if (! name.equals("events") && oldVal != null) { }
  		Object toWrite=applyProperty(activeObject, name, value);
  		// A refused value leaves the bean unchanged, so the table is reread from the bean.
  		if (toWrite == null) { setProperties(activeObject); return; }
  		prps[VALUE]= toWrite;
  		
  		// A bean that is itself a Component is repainted directly; otherwise the layout component
  		// standing for it is repainted.
  		if (activeObject instanceof Component) ((Component)activeObject).repaint(); else ((Component)activeComp).repaint();
  		// The table shows the converted value's toString, while modifiedAttributes keeps the
  		// string as typed.
  		Hashtable h=options.getHash();
  		h.put(name, prps[VALUE].toString());
  		options.setHash(h);
  		activeAttr.modifiedAttributes. put(name, value);
  }
	
	public String getBaseDirPath(){
		return options.getBaseDir();
	}
	
	/**
	 * Returns the value cached in the property row, not a fresh read from the bean.
	 */
	public Object getPropertyValue(String name){
		return propsFor(name)[VALUE];
	}
	
	/**
	 * Calls the row's read method on the selected component's target bean. Failures are printed
	 * and give null.
	 */
	public Object getPropertyValueObject(String name){
		Object f=null;
		try {
			Method m=(Method)propsFor(name)[READ];
			f=m.invoke(((LayoutableComponent)activeComp).getPropertyTargetBop());
	  } catch (Exception e){
	  	e.printStackTrace();
	  }
		return f;
	}
	
	public LayoutableComponent getSelectedComponent(){
		return (LayoutableComponent)activeComp;
	}
	
	/**
	 * Stores constructionName under the property name in the selected component's modified
	 * attributes, then writes value to its target bean. This happens unless a resize is running.
	 */
	public void applyProperty(String name, Object value, Object constructionName){
		if (isInResize()) return;
		activeAttr.modifiedAttributes. put(name, constructionName);
		applyProperty(((LayoutableComponent)activeComp).getPropertyTargetBop(), name, value);
		((Component)activeComp).repaint();
	}

	public Object getImageWrapper(Image img){
			return active.getImageWrapper(img);
	}
	
	/**
	 * Looks in the configured image directory first and falls back to the images folder of
	 * '#actproject'. The fallback is used even when the file is missing there too. Toolkit loads
	 * images lazily, so a missing file is not reported here.
	 */
	public Image getImage(String fname){
		String dir=options.getImageDir();
		if (new File(dir + File.separator + fname).exists() == false) dir=VFile.ResolveName("#actproject") + File.separator + "images";
		return Toolkit.getDefaultToolkit().getImage(dir + File.separator + fname);
	}
	
  /**
   * Sets an already converted value through the write method found for the name; failures are
   * printed and otherwise ignored.
   */
  public void applyProperty(Object o, String name, Object value){
	if (isInResize()) return;
	if (name.equals("beanname")) return;
  		try {
  			Method write=XMLInstantiator.getWriteMethod(o.getClass(), name);
  			write.invoke(o, value);
  		} catch (Exception e){
  			e.printStackTrace();
  		} 
  }
  
	  /**
	   * Asks whether to save a changed form, and saves on 'Save'. After a successful save or
	   * 'Don't Save', it drops the frame from all three per-frame tables and clears the selection
	   * if the frame was active. It returns false on Cancel, on a closed dialog or on a failed
	   * save, and the frame stays registered. The changed check and the save act on active, not on
	   * f; a mismatch is only traced.
	   */
	  boolean unregisterFrame(Window f){
	    if (active != f) Tracer.This.println("ERROR ERROR ERROR ERROR ERROR: active != f");
    	String res="Don't Save";
    	if (active.getUndoTracker().getIsChanged()){
    		res=Confirm.DoModal(
		       (Window)options.getFrame(), null, "Save changes ?",
				new String[]{ "The form has been modified.", 
						"Do you really want to lose all changes", 
						"made since last save ?"},
						new String[]{"Save", "Don't Save", "Cancel"}/* buttons */ );
    	}
    	if ("Don't Save".equals(res) || "Save".equals(res)){
	    	if (res.equals("Don't Save")) {
    		} else {
    			try {
    				actionSaveQuiet(null, null);
    				// actionSaveQuiet prints its own errors, so a changed flag that is still set
    				// afterwards is how a failed save is detected. save clears the flag only after
    				// the file was written.
    				if (active.getUndoTracker().getIsChanged()) throw new Exception("The form could not be saved.");
	    }
	    catch (Exception ee){
	    	ee.printStackTrace();
	    	Confirm.UnModalMsg((Window)options.getFrame (), 
	    					   "Can't write",
							   new String[]{"Writing the file failed:" + ee.getMessage()});
	    	return false;
	    }
    		}
	    	framesToDiag.remove(f);
	    	docInfos.remove(f);
	    	frames.rem(f);
	    	if (active == f) deselect();
	    	return true;
    	}
    	return false;
    }

	/**
	 * Creates and wires an edit frame. It registers the frame and adds a close handler that
	 * unregisters it before disposing. The frame gets its own hidden resize wizard dialog and
	 * empty document info, and its selection and menu events are routed to actionSelChange and
	 * actionMenu. The frame is placed at the application's next window location at 640 by 400 but
	 * is not shown here.
	 */
	SwingEditFrame openNewSwingFrame() {
		SwingEditFrame newFrame = new SwingEditFrame("Untitled-" + untitledCount++);
	    frames.add(newFrame);
	    newFrame.pack();
	    
	    newFrame.addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e){
	    		// The frame is disposed only when unregisterFrame returns true.
	    		if (unregisterFrame((Window)e.getSource())) ((Window)e.getSource()).dispose();
	    	}
	    });
	    
	    newFrame.addComponentListener(new ComponentAdapter(){
	    	
	      public void componentResized(ComponentEvent e) {
	      	Dimension frameDiff = new Dimension();
	      	Rectangle win  = newFrame.getBounds(); 
	      	Rectangle pan = new Rectangle();
	      	newFrame.getRoot().getBoundsBop(pan);

	      	frameDiff.width  = win.width  - pan.width;
	      	frameDiff.height = win.height - pan.height;
	      }
	    });
	    
	    // Each frame gets its own resize wizard dialog, owned by the frame; the wizard panel's
	    // events go to actionResizerEvent.
	    JDialog resizeFrame=new JDialog(newFrame);
	    resizeFrame.setName("hidResizewizard");
	    IBResizeWiz rPanel=new IBResizeWiz();
	    resizeFrame.getContentPane().add("Center", rPanel);
	    resizeFrame.pack();
	   
	   resizeFrame.addWindowListener(new WindowAdapter(){
	    	public void windowClosing(WindowEvent e){
	    	}
	    });
	    
	    rPanel.binder().addTarget(this, "actionResizerEvent");
	    framesToDiag.put(newFrame, resizeFrame);
	    docInfos.put(newFrame,new DocumentInfo("", ""));
	    Point p=app.getNextWindowLocation();
		newFrame.addTarget(this,"actionSelChange");
		newFrame.binder().addTarget(this,"actionMenu");
		newFrame.setBounds(p.x, p.y, 640, 400);

	    return newFrame;
	}
	
	public void adjustLayoutAfterWinResize(SwingEditFrame frame){
		Dimension frameDiff = new Dimension();
	    Rectangle win  = frame.getBounds();

	    Rectangle pan = new Rectangle();
	    frame.getRoot().getBoundsBop(pan);

	    frameDiff.width  = win.width  - pan.width;
	    frameDiff.height = win.height - pan.height;
	}
	  
	 /**
	  * Document info of the active frame, or null when no frame is active.
	  */
	 DocumentInfo getInfo(){
	  	if (docInfos==null || active==null) return null;
	  	return (DocumentInfo)docInfos.get(active);
	  }

	 DocumentInfo getInfo(ILayoutDoc act){
		  	if (docInfos==null) return null;
		  	return (DocumentInfo)docInfos.get(act);
	 }
	  
	   /**
	    * A throwaway frame supplies the list of available component classes and is disposed right
	    * after.
	    */
	   public void initAvailableComps(){
		  SwingEditFrame f=new SwingEditFrame("dummy");
		  options.initComps( f.availableClasses());
		  f.dispose();
	  }

	/**
	 * Only when the state differs from the last call, enables or disables the toolbar actions and
	 * every component under the options card's parent.
	 */
	void enableGui(boolean b){
		if (b != prev) {
			enableToolbarActions(b);
			if (optParent==null) optParent=options.getCards().getParent();
			Vector v=new Vector();
			JWidgetsUtil.AllComponents(v, optParent);
			for (int n=0; n < v.size(); n++){
				((Component)v.elementAt(n)).setEnabled(b);
				((Component)v.elementAt(n)).repaint();
			}
		}
		prev=b;
	}
	
	  public void createNewPanel(){
		  createNewPanel(options.getBaseDir());
	  }
	  
	  /**
	   * Instantiates the panel template into baseDir. The returned name is the new form's base
	   * name, loaded from forms/<name>.gml; a null name loads nothing.
	   */
	  public void createNewPanel(String baseDir){
	  	String name= EditApp.App.getTemplateEngine().instantiateTemplateDir(VFile.ResolveName("#templates/custom/Gui/Panel"), baseDir);
	  	if (name != null){
		  	load(baseDir + File.separator + "forms" + File.separator + name + ".gml");
	 	}
	  }
	  
	   /**
	    * Brings every open edit frame to the front.
	    */
	   public Object actionShowWins(Object a, Object s){
			Enumeration en=frames.enumerate();
			while (en.hasMoreElements()){
				((Window)en.nextElement()).toFront();
			}
		    return null;
	   }
	  
	  /**
	   * The selected source name is relative to the base directory.
	   */
	  public Object actionOpenSource(Object a, Object s){
	  	  String fname=options.getSelectedSourceName();
	  	  String basedir=options.getBaseDir();
 		  fname=basedir + File.separator +  fname;
 		  app.openEditorOrShow(fname);
		  return null;
	  }
	  
	  /**
	   * The selected name is relative to the base directory's forms folder; only existing regular
	   * files are loaded.
	   */
	  public Object actionOpenFromProject(Object arg, Object sen){
	  	  String fname=options.getSelectedGMLName();
	  	  String basedir=options.getBaseDir();
 		  fname=basedir + File.separator +  "forms"+ File.separator + fname;
 		  if (new File(fname).exists() && !new File(fname).isDirectory()) load(fname);
		  return null;
	  }
	  
	  /**
	   * Reruns the selection logic for the active form, as if its root controller had reported a
	   * change.
	   */
	  public void updateSelectionInGUI(){
	  	actionSelChange (null, active.getRoot().getControllerBop());
	  }
	  
	  /**
	   * Copies the id field into the selected component's name, marking the form changed when they
	   * differ. It then points the document's controller file at the source named in the panel.
	   * Saves and selection changes call this first, so typed but uncommitted values are kept.
	   */
	  public void updateCurrentSelection(){
	  	if (activeAttr != null) {
						if (! options.getIdFld().getText().equals(activeAttr.name)) active.getUndoTracker().setIsChanged(true);
						activeAttr.name=options.getIdFld().getText();
	  		}
	 	DocumentInfo di=getInfo();
	 	if (di != null){
	 		String baseDir=options.getBaseDir();
	 		String fname=baseDir + File.separator + options.getSourceName();
	 		di.controllerFile=fname;
	 	}
	  }
	  
	  /**
	   * Walks all components of the active form, collecting their names, and asks for a new name
	   * when one is already taken. With checkOnlyThis null, every duplicate is queried in order.
	   * Otherwise that component is moved to the end, the loop stops after it, and only it can be
	   * renamed. Blank names are skipped. An empty or cancelled answer leaves the old name and
	   * does not record it.
	   */
	  void checkForDoubleNames(Object checkOnlyThis){
		  Vector v=new Vector(30);
		  JSet names=new JSet(30);
		  active.allComponents(v);
		  int i=-1;
		  if (checkOnlyThis != null) i=v.indexOf(checkOnlyThis);
		  if (i >= 0) { // move to back so that it is checked last
			  v.removeElementAt(i);
			  v.addElement(checkOnlyThis);
		  }
		  // Any non-null start value that is not a component lets the loop begin.
		  Object  o=Boolean.TRUE;
		  for (int n=0; n < v.size() && o !=  checkOnlyThis; n++){
		 	o=v.elementAt(n);
		  	CompAttributes att=(CompAttributes)((BopComponent)o).getAssocObject();
		  	if (att != null){
		  		String s=att.name;
		  		if (s.trim().length() > 0) {
				  	// Repeats until the answer is unused, so a duplicate answer prompts again;
				  	// e.g. two components named 'ok' prompt on the second one.
				  	while (names.contains(s) && s.length() > 0 
				  	&& (o  ==  checkOnlyThis || checkOnlyThis == null)){
						String res=
						Confirm.GetText((Window)options.getFrame(), 
									null, 
									"Double Name !", 
									new String[]{ "The name of this component has been already assigned to another component.", 
											 "Please choose another name. "},
									s);
						if (res != null) s=res; else s="";
					}
					if (s.length() > 0){
						// Keeps the id field in step when the renamed component is the selected
						// one.
						if (activeAttr == att) options.getIdFld().setText(s);
						att.name=s;
						names.add(s);
					}
		  		}
		  	}
		  }
	  }
	   
	  /**
	   * Receives a layout controller when a frame's selection changes. It walks up from the
	   * controller's view to the enclosing document frame and makes that frame active. If the
	   * first selected component changed, it rebuilds the property table, the customizer name
	   * lists and the sorted action list; an empty selection deselects instead. The head label and
	   * document info are then updated for the active frame.
	   */
	  public Object actionSelChange(Object a, Object s){
		  Component comp=(Component)((LayoutController)s).view;
		  while (!(comp instanceof ILayoutDoc)) comp=comp.getParent();
		  Dialog d=(Dialog)framesToDiag.get(comp);
		  // The rest of the GUI stays disabled while this frame's resize wizard is showing.
		  enableGui(! d.isShowing());
		  if (active != null) {
			// Commits the id field to the previous selection before switching.
			updateCurrentSelection ();
		  }
          ILayoutDoc prev=active;
	      active=(ILayoutDoc)comp;
   	  	  enableToolbarActions(active != null && ((Window)active).isShowing());
		  LayoutableComponent[] sel=active.selectedComponents();
		  if (activeAttr != null) activeAttr.name= options.getIdFld().getText();
		  if (sel != null && sel.length > 0){
		  	 // Nothing is rebuilt while the same component remains first in the selection.
		  	 if (activeComp !=  sel[0]){
				activeAttr= (CompAttributes)sel[0].getAssocObject();
				activeComp= sel[0];
				setProperties(sel[0].getPropertyTargetBop());
				for (int n=0; n < customizers.size(); n++){
					ICustomizer cust=(ICustomizer)customizers.at(n);
					// Customizers for other types get the bean's property names of their type, as
					// just collected by setProperties. A customizer whose type is the bean's own
					// class gets a one-entry placeholder list instead.
					if (cust.getTargetClass() !=  sel[0].getPropertyTargetBop().getClass()){
						JArray poss=getCustomizerProperties(cust.getTargetClass());
						String[] props=new String[poss.size()];
						for (int nn=0; nn < props.length; nn++) props[nn]=poss.at(nn).toString();
						cust.setPropertyNames(props, this);
					} else cust.setPropertyNames(new String[]{"dummy"}, this);
				}
				JUnsafeArray v=actionModelLines;
				v.setSize(0);
				getBeanActionsFor(sel[0].getPropertyTargetBop().getClass(), v);
				// Sorts by display name; the comparator answers whether a is greater than or equal
				// to b.
				NCCollectionUtilities.QuickSort(v, new NCComparator(){
					
					public boolean isBiggerOrEqual(Object aa, Object bb) {
						NCMethodDescriptor am= (NCMethodDescriptor)aa;
						NCMethodDescriptor bm= (NCMethodDescriptor)bb;
						return am.getDisplayName().compareTo(bm.getDisplayName()) >= 0;
					}
				});
				
				options.setClassLabelText(sel[0].getPropertyTargetBop().getClass().getName());
				options.getIdFld().setText(((CompAttributes)sel[0].getAssocObject()).name);
				options.updateActionList();
		  	 }
		  } else {
			deselect();
		  }

		  options.getHeadLabel().setText(VFile.NameWithExtension(getInfo().filename));
		  // The document info is pushed to the panel only when the active frame changed.
		  if (prev != active) options.setDocumentInfo(getInfo());
		  return null;
	  }
	  
	  /**
	   * Clears the selection state: customizers get null names, and the property table, labels, id
	   * field and action list are reset. The head label changes only when no form is active.
	   */
	  void deselect(){
		if (active==null) options.getHeadLabel().setText("no Selection");
		for (int n=0; n < customizers.size(); n++){
			ICustomizer cust=(ICustomizer)customizers.at(n);
			cust.setPropertyNames(null, this);
	  	}
        setProperties(new Hashtable(3));
		options.setClassLabelText("no Selection");
		options.getIdFld().setText("");
		activeComp=null;
		activeAttr=null;
		enableToolbarActions(active != null && ((Window)active).isShowing());
		actionModelLines.setSize(0);
		options.updateActionList();
	  }
	 
	  /**
	   * Toolbar entries are addressed as 'action' plus the name, e.g. 'actionSaveQuiet'. The
	   * separator entry is always disabled.
	   */
	  void enableToolbarActions(boolean b){
		String[] s={
				"SaveQuiet", 
				"Delete",
				"Copy",	
				"Paste",	
				"ToFront",
				"ToBack", 
				"ResizeWizard",
				"Preview",
				"Undo",
				"Redo"
		};
		
		for (int n=0; n < s.length; n++) options.getToolBar().setEnabled("action" + s[n], b);
		options.getToolBar().setEnabled("actionseparator", false);
	}
	  
	  /**
	   * Restores each component to its stored minimum bounds, or records its current bounds when
	   * the stored ones equal the zero rectangle. Components without attributes get a new one
	   * named 'none'. The window is then sized to the root's minimum bounds plus the frame border
	   * measured beforehand.
	   */
	  void recallSizeMin(Vector v){
		  	Dimension frameDiff = new Dimension();
		 	Rectangle win = ((Component)active).getBounds();
		  	Rectangle pan = new Rectangle();
		  	active.getRoot().getBoundsBop(pan);
		  	// The border is measured before anything moves, e.g. a 656x440 window around a 640x400
		  	// root gives 16x40, so a 500x300 minimum makes the window 516x340.
		  	frameDiff.width  = win.width - pan.width;
		  	frameDiff.height = win.height - pan.height;
		 	 for (int n=0; n < v.size(); n++){
			  		Object o=v.elementAt(n);
			  		CompAttributes att= (CompAttributes)((BopComponent)o).getAssocObject();
			  		if (att == null) {
			  			att=new CompAttributes("none");
			  			((BopComponent)o).setAssocObject(att);
			  		}
					Rectangle b=att.minBounds;
					if (! b.equals(SwingPersistance.zeroRect)) {
						((BopComponent)o).setBoundsBop(b.x, b.y, b.width, b.height);
					} else ((BopComponent)o).getBoundsBop(att.minBounds);
			  	}
			  	
			  LayoutableContainer root=active.getRoot();
		    CompAttributes top= (CompAttributes)root.getAssocObject();
			Rectangle b= top.minBounds;
			Tracer.This.println ( b.width + " , " + b.height);
			Tracer.This.println ( frameDiff.width + " , " + frameDiff.height);
			((Component)active).setSize(b.width + frameDiff.width, b.height + frameDiff.height);
	  }
	  
	  /**
	   * Works like recallSizeMin for the maximum bounds, except that the window is resized when
	   * the root is reached, and only if the root has stored maximum bounds.
	   */
	  void recallSizeMax(Vector v){
		  	Dimension frameDiff = new Dimension();
		 	Rectangle win = ((Component)active).getBounds();
		  	Rectangle pan = new Rectangle();
		  	active.getRoot().getBoundsBop(pan);
		  	frameDiff.width  = win.width - pan.width;
		  	frameDiff.height = win.height - pan.height;
	
		  	for (int n=0; n < v.size(); n++){
		  		Object o=v.elementAt(n);
		  		CompAttributes att= (CompAttributes)((BopComponent)o).getAssocObject();
		  		if (att == null) {
		  			att=new CompAttributes("none");
		  			((BopComponent)o).setAssocObject(att);
		  		}
		  		Rectangle b=att.maxBounds;
		  		if (! b.equals(SwingPersistance.zeroRect)) {
					if (o == active.getRoot()) ((Component)active).setSize(b.width + frameDiff.width, b.height + frameDiff.height);
					((BopComponent)o).setBoundsBop(b.x, b.y, b.width, b.height);
				
				} else ((BopComponent)o).getBoundsBop(att.maxBounds);
		  	}
	  }
	  
	  /**
	   * Records the current bounds of every component as its minimum bounds, creating missing
	   * attributes on the way.
	   */
	  void setSizeMin(Vector v){
	  		for (int n=0; n < v.size(); n++){
		  		Object o=v.elementAt(n);
		  		CompAttributes att= (CompAttributes)((BopComponent)o).getAssocObject();
		  		if (att == null) {
		  			att=new CompAttributes("none");
		  			((BopComponent)o).setAssocObject(att);
		  		}
		 		if (o == active.getRoot()) active.getRoot().getBoundsBop(att.minBounds);
		 		else ((BopComponent)o).getBoundsBop(att.minBounds);
	  		}
    }
	  
	  /**
	   * Records the current bounds of every component as its maximum bounds, creating and tracing
	   * missing attributes.
	   */
	  void setSizeMax(Vector v){
	  	for (int n=0; n < v.size(); n++){
	  		Object o=v.elementAt(n);
	  		CompAttributes att= (CompAttributes)((BopComponent)o).getAssocObject();
	  		if (att == null) {
	  			Tracer.This.println ("*** missing compatts ***");
	  			att=new CompAttributes("none");
	  			((BopComponent)o).setAssocObject(att);
	  		}
	  		if (o == active.getRoot()){
		  			active.getRoot().getBoundsBop(att.maxBounds);
		 	} else {
		 		((BopComponent)o).getBoundsBop(att.maxBounds);
		 		Tracer.This.println ("setSizeMax() " + o.getClass().getName() + "  " + att.maxBounds);
		 	}
	  	}
	 }
	  
	  /**
	   * Handles the resize wizard's buttons. Continue records the current layout as the minimum
	   * and Back restores it. Recall restores the recorded maximum. Done records the current
	   * layout as the maximum and returns to the minimum, while Cancel only returns to the
	   * minimum. Both Done and Cancel re-enable the GUI that actionResizeWizard disabled.
	   */
	  public Object actionResizerEvent(Object a, Object sen){
		String action=a.toString();
	  	Tracer.This.println (action);
	  	if ("Back".equals(action)){
	  		Vector v=new Vector();
	  		active.allComponents(v);
	  		recallSizeMin(v);
	  	}
	  	else if ("Continue".equals(action)) {
	  		Vector v=new Vector();
	  		active.allComponents(v);
	  		setSizeMin(v);
	  	}
	  	else if ("Recall".equals(action)) {
	  		Vector v=new Vector();
	  		active.allComponents(v);
	  		recallSizeMax(v);
	  	}
	  	else if ("Done".equals(action)) {
			Vector v=new Vector();
			active.allComponents(v);
			setSizeMax(v);
			recallSizeMin(v);
	  		enableGui(true);
	  	}
	  	else if ("Cancel".equals(action)) {
			Vector v=new Vector();
			active.allComponents(v);
			recallSizeMin(v);
	  		enableGui(true);
	  	}
	  	return null;
	  }
	  
	  
	  /**
	   * Handles frame menu and key events. An ObjectValue holding an array is a frame event. For
	   * 'move' or 'size', unless the wizard is open, the moved component's current bounds are
	   * copied into both its stored minimum and maximum bounds, and the layout customizer is
	   * cleared. Otherwise a KeyEvent in the second slot is mapped to a command. Any other
	   * argument's text is the command, and each command calls its action method.
	   */
	  public Object actionMenu(final Object a, Object sender){
	  	String command= "";
		if (a instanceof ObjectValue && ((IValue)a).value()  instanceof Object[]){
		  	Object[] args=(Object[])((IValue)a).value();
			if (args[0].equals("move") || args[0].equals("size")) {
				if (! isInResize()) {
					CompAttributes att= (CompAttributes)((BopComponent)args[1]).getAssocObject();
					if (att.getMinBounds() != null) ((BopComponent)args[1]).getBoundsBop( att.getMinBounds());
					if (att.getMaxBounds() != null) ((BopComponent)args[1]).getBoundsBop(att.getMaxBounds());
				}
				LayoutCustomizer.This.setPropertyNames(null, this);
			} else {
				// Branches are tried in order and the first match wins. Ctrl+Backspace gives undo,
				// because that test comes first; Shift+Backspace gives redo; plain Backspace gives
				// delete; Delete without Shift gives cut.
				if (args[1]  instanceof KeyEvent){
					KeyEvent ke=(KeyEvent)args[1];
					if (ke.getKeyCode()  ==  KeyEvent.VK_HOME) command= "tofront";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_END) command= "toback";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_ENTER) command= "customizer";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_Z && ke.isControlDown() ||
							 ke.getKeyCode()  ==  KeyEvent.VK_BACK_SPACE  && ke.isControlDown()) command= "undo";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_BACK_SPACE  && ke.isShiftDown()) command= "redo";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_ENTER) command= "align";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_C && ke.isControlDown()) command= "copy";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_V && ke.isControlDown()) command= "paste";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_X && ke.isControlDown()) command= "cut";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_INSERT && ke.isControlDown()) command= "copy";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_INSERT && ke.isShiftDown()) command= "paste";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_DELETE  && ke.isShiftDown() ||
							 ke.getKeyCode()  ==  KeyEvent.VK_BACK_SPACE) command= "delete";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_BACK_SPACE && ke.isShiftDown()) command= "delete";
					else if (ke.getKeyCode()  ==  KeyEvent.VK_DELETE && ! ke.isShiftDown()) command= "cut";
				}
			}
		} else command= a.toString();
		  if (command != "")	Tracer.This.println ("IBPLUGIN ACTION " + command);
		
		  if ("align".equals(command)) active.snapToGrid();
		  if ("cut".equals(command)) actionCut(null, null);
		  if ("undo".equals(command)) actionUndo(null, null);
		  if ("redo".equals(command)) actionRedo(null, null);
		  if ("delete".equals(command)) actionDelete(null, null);
		  if ("copy".equals(command)) actionCopy(null, null);
		  if ("paste".equals(command)) actionPaste(null, null);
		  if ("customizer".equals(command)) actionCustomizer(null, null);
		  if ("tofront".equals(command)) actionToFront(null, null);
		  if ("toback".equals(command)) actionToBack(null, null);
		  return null;
	  }
	
	  /**
	   * Opens a JavaBeans customizer for the selected component's target bean. A customizer that
	   * is a Window is shown directly; any other is placed in a modal dialog centered over the
	   * form. Its property changes refresh the property table and repaint the component. Any
	   * exception is printed.
	   */
	  public  Object actionCustomizer(Object sen, Object arg){
			try {
				final BopComponent comp=(BopComponent)getSelectedComponent();
				final Object bean=comp.getPropertyTargetBop();
				BeanInfo bi=Introspector.getBeanInfo(bean.getClass());
				if (bi == null) Confirm.ModalMsg((Window)active, 
												 "No Customizer", 
												 new String[]{"no customizer found for this component"});
			    else {
			    	Tracer.This.println ("beaninfo:" + bi.getClass().getName());
					Class custClass=bi.getBeanDescriptor().getCustomizerClass();
					// Beans from NCClassloader without a BeanInfo customizer are searched up the
					// class chain to Object. For each class it tries the BeanInfo, then
					// <Class>Customizer, then <package>.customizer.<Simple>Customizer; e.g.
					// a.b.Gauge tries a.b.GaugeCustomizer, then a.b.customizer.GaugeCustomizer.
					if (custClass == null && bean.getClass().getClassLoader() instanceof NCClassloader){
						Class actClass=bean.getClass();
						while (custClass==null && actClass != Object.class){
							try {
								bi=Introspector.getBeanInfo(actClass);
								custClass=bi.getBeanDescriptor().getCustomizerClass();
								// Throwing here sends a class without a BeanInfo customizer into
								// the name-based lookups below.
								if (custClass == null) throw new ClassNotFoundException();
								Tracer.This.println ("FOUND CUSTOMIER BY BEANINFO");
						    } catch (Exception e){
						    	  try {
						    	  	custClass= NCClassloader.This().findOrLoad(actClass.getName() + "Customizer");
						    	  }
						    	  catch (Exception ex){
						    	  	Tracer.This.println("class " + actClass.getName() + "Customizer not found");
						    	  	String name=NCStringUtilities.GetLastString(".", actClass.getName());
						    	  	// Cuts the simple name and its dot off the full name, e.g.
						    	  	// a.b.Gauge gives a.b.
						    	  	String pack=actClass.getName().substring(0, actClass.getName().length() - 1 - name.length());
						    	  	try {
						    	  		custClass= NCClassloader.This().findOrLoad( pack + ".customizer." + name + "Customizer");
						    	  	}
						    	  	catch (Exception ex1){
						    	  	Tracer.This.println("class " + pack +".customizer." + name + "Customizer not found");
						    	  	}
						    	  }
						      }
							actClass=actClass.getSuperclass();
					     }
					}
					if (custClass != null){
						Customizer cust=(Customizer)custClass.newInstance();
						cust.setObject(bean);
						cust.addPropertyChangeListener(new PropertyChangeListener(){
							
							public void propertyChange(PropertyChangeEvent evt)
							{
								Tracer.This.println
								  ("PROPCHANGE:" + evt.getPropertyName() 
								   + " val:" + evt.getNewValue() 
								   + " class:" + evt.getNewValue() + getClass().getName());
								setProperties(bean);
								comp.repaint();
							}
						});
						
						if (cust  instanceof Window) ((Window)cust).show();
						else {
							JDialog jd=ApplicationHelper.Singleton().createDialogOn((Window)active, (Component)cust, true /* modal */);
							jd.pack();
							ApplicationHelper.Singleton().centerWindow(jd);
							jd.show();
						}
					}
					else Confirm.ModalMsg((Window)active, "No Customizer", new String[]{"no customizer found for this component"});
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
	  	}
	  	
		/**
		 * These alignment actions delegate to the active form and need one to be active.
		 */
		public Object actionToGrid(Object a, Object s){
			active.snapToGrid();
			return null;
		}
		
		public Object actionSizeToLeft(Object a, Object s){
			active.alignSize(2);
			return null;
		}
		
		public Object actionSizeToRight(Object a, Object s){
			active.alignSize(3);
			return null;
		}
		
		public Object actionSizeToTop(Object a, Object s){
			active.alignSize(0);
			return null;
		}
		
		public Object actionSizeToBottom(Object a, Object s){
			active.alignSize(1);
			return null;
		}
		
		public Object actionVCenter(Object a, Object s){
			active.alignCenter(false);
			return null;
		}
		
		public Object actionHCenter(Object a, Object s){
			active.alignCenter(true);
			return null;
	  	}
	  	
		public Object actionLeft(Object a, Object s){
			active.alignLeftMost();
			return null;
		}
		
		public Object actionRight(Object a, Object s){
			active.alignRightMost();
			return null;
		}
		public Object actionTop(Object a, Object s){
			active.alignTopMost();
			return null;
		}
		public Object actionBot(Object a, Object s){
			active.alignBottomMost();
			return null;
		}

	  /**
	   * Commits the id field of the active form first. For each open frame it then regenerates the
	   * variable declarations in that frame's controller source and saves the form to its file. It
	   * then force-saves the controller document when one was opened or found; that save's errors
	   * are printed.
	   */
	  void saveAll(){
		  updateCurrentSelection();
		  for (int n=0; n < frames.size(); n++){
			  ILayoutDoc doc=(ILayoutDoc)frames.at(n);
			  DocumentInfo di=getInfo(doc);
			  String fname=di.controllerFile;
			  TextDocument td=generateVars(doc, fname);
			  generateVarInit(doc, fname);
			  save(doc, di.filename, doc.getRoot());
			  if (td != null){
				  try {
					  td.forcedSave();
				  } catch (Exception e){
					  e.printStackTrace();
				  }
			  }
		  }
	  }

	  /**
	   * Saves the active form to its known file without asking, after committing the selection and
	   * regenerating the controller declarations and HTML ids. During a resize it saves nothing
	   * and disables the save button.
	   */
	  public Object actionSaveQuiet(Object a, Object s){
		  if (isInResize()){
		  		options.getToolBar().setEnabled("actionSaveQuiet", false);
		  		return null;
		  }
		 	updateCurrentSelection ();
		 	generateVars();
		 	generateVarInit();
		 	DocumentInfo doc=getInfo();
		 	String  path=doc.filename; 
		 	save( path, active.getRoot());
			return null;
	  }

	/**
	 * Uses the grid size from the options for both axes of the active form's root controller.
	 */
	public Object actionGridChanged(Object a, Object s){
		if (active != null)
			active.getRoot().getControllerBop().setGrid(new Point(options.getGrid(), options.getGrid()));
		return null;
	}
	  
	/**
	 * Reapplies the current look and feel to each component's wrapped object and property target
	 * when they are Swing components.
	 */
	void updateUI(){
		Vector v=new Vector();
		active.allComponents(v);
		for (int n=0; n < v.size(); n++){
			LayoutableComponent comp=(LayoutableComponent)v.elementAt(n);
			Object o=comp.getWrappedBop();
			if (o instanceof  JComponent){
				((JComponent)o).updateUI();
			}
			o=comp.getPropertyTargetBop();
			if (o instanceof  JComponent){
				((JComponent)o).updateUI();
			}
		}
	}
	
	/**
	 * Only rows marked '* ', which already have a handler, are removed; the two-character prefix
	 * is stripped to get the event name. The handler code in the source stays, as the message
	 * tells the user.
	 */
	public Object actionRemoveEvent(Object a, Object s){
		if (options.getActionList().getSelectedRow() >= 0){
			String method=(String)options.getActionList().getModel().getValueAt(options.getActionList().getSelectedRow(), 0);
			if (method.startsWith("*")){
				method=method.substring(2);
				activeAttr.getEvents().rem(method);
				updateCurrentSelection();
				options.getActionList().repaint();
				Confirm.ModalMsg(
					(Window)options.getFrame(), 
					"Eventhandler removed",
					new String[]{"Remove the code of this eventhandler manually"});
			}
		}
		return null;
	}
	
	/**
	 * Acts only when the tracker can undo. The form is deselected first, and the plugin's
	 * selection display is rebuilt afterwards.
	 */
	public Object actionUndo(Object a, Object s){
		if (active.getUndoTracker().canUndo()) {
			active.getUndoTracker().last();
			active.deselect();
			active.getUndoTracker().undo();	
			updateSelectionInGUI();
		}
		return null;
	}
	
	/**
	 * Acts only when the tracker can redo, deselecting the form first; the plugin's selection
	 * display is not rebuilt here.
	 */
	public Object actionRedo(Object a, Object s){
		if (active.getUndoTracker().canRedo()) {
			active.deselect();
			active.getUndoTracker().redo();
		}
		return null;
	}
	  
	/**
	 * Adds an event handler for the method selected in the action list. A blank-named component
	 * must be named first, and cancelling the prompt aborts. The event is recorded, declarations
	 * regenerated and the controller source opened. The cursor then moves to an existing handler,
	 * or an empty stub is inserted.
	 */
	public Object actionActionDClick(Object a, Object s){
		int line=0;
		String id=null;
		updateCurrentSelection ();
		checkForDoubleNames(activeComp);
		active.getUndoTracker().setIsChanged(true);
		while (activeAttr.name.trim().length() == 0  ){
			// The first character of the full name is lowercased before the package part is cut
			// off, so 'JButton' gives 'jButton' while 'javax.swing.JButton' gives 'JButton'.
			String varName=activeAttr.instantiationName.substring(0,1).toLowerCase() + activeAttr.instantiationName.substring(1);
			if (varName.indexOf('.') >= 0) varName=varName.substring(varName.lastIndexOf('.') + 1);
			String res=Confirm.GetText((Window)options.getFrame(), null,	"Unnamed Component !", 
								new String[]{"You wanted to add an Actionhandler to an unnamed",
										     "Component. Please specify a name for this Component.",
									         "Only named Components will get an instance variable in",
									         "the form's corresponding JPanel-subclass"
									         }, varName);
			if (res  ==  null) return null;
			activeAttr.name=res;
			options.getIdFld().setText(res);
			checkForDoubleNames(activeComp);
		 }
		 generateVars();
		String method=(String)options.getActionList().getModel().
		             getValueAt(options.getActionList().getSelectedRow(), 0);
		if (method.startsWith("*")) method=method.substring(2);
		activeAttr.getEvents().add(method);
		updateCurrentSelection();
		options.getActionList().repaint();
		String baseDir=options.getBaseDir();
 		String fname=baseDir + File.separator + options.getSourceName();
		app.openEditorOrShow(fname);
		TextDocument doc= app.openOrFindEditor(fname);
		if (doc != null){
			id=activeAttr.name;
			DocumentStream ds=new DocumentStream(doc, 0 /* line */, 0 /* pos*/);
			doc.expandAll();
			// An existing handler, such as okButton_actionPerformed(, is jumped to instead of
			// being written again.
			if (ds.findNext(id + "_" + method + "(", false, false)){
				doc.unsetSelection();
				doc.moveCursorAbs(ds.posX(), ds.posY());
				return null;
			}
			// The stub goes after an empty line that follows the 'actions' marker line: header,
			// then '{', then '}'. The cursor lands on column 2 of the brace-opening line.
			line=doc.findPatternLine(0, "actions");
			line++;
			doc.addLineAt(line,  new AttributedTextLine(""));
			line++;
			// The header comes from the bean's listener methods with the name prefix added, and is
			// empty when no listener method has that name.
			s=getMethodProto(activeObject.getClass(), method,  id + "_");
			doc.addLineAt(line, new AttributedTextLine("	" + s));
			doc.highLightLine(line);
			line++ ; doc.addLineAt(line, new AttributedTextLine("	{")); doc.highLightLine(line);
			line++ ; doc.addLineAt(line, new AttributedTextLine("	}")); doc.highLightLine(line);
			line++; 
			doc.moveCursorAbs(2, line  - 2);
			doc.setModified(true);
			doc.centerPosition();
			doc.repaint();
		}
		return null;
	 }

	  
	  /**
	   * Simple class name used in generated declarations, e.g. javax.swing.JButton gives JButton;
	   * GroupBeanTarget is declared as JPanel.
	   */
	  String clazzName(Class clazz){
			String s=clazz.getName();
			int i= s.lastIndexOf(".");
			if (i >= 0) s=s.substring(i+1, s.length());
			if ("GroupBeanTarget".equals(s)) return "JPanel";
			return s;
	  }
	   
	  boolean isMkGUIVisible(){
	  	return EditApp.App.isMKGuiVisible();
	  }
	  
	/**
	 * Registers the form editing, layout and alignment commands with the application's service
	 * registry. Each service is offered only while a form is showing, or while it has a selected
	 * component, and forwards to the matching action method.
	 */
	void initServices(){
	  	INCService ser=new JEBasicService("MkGUI", "Save Form", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionSaveQuiet(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUI", "Cut Selected Component", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionCut(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUI", "Copy Selected Component", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionCopy(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUI", "Paste Selected Component", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionPaste(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUILayout", "Selection to Front", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionToFront(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUILayout", "Selection to Back", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionToBack(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUILayout", "Resize Wizard", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionResizeWizard(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("MkGUILayout", "Preview", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionPreview(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
		ser=new JEBasicService("MkGUIEdit", "Undo Move/Size", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionUndo(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
		ser=new JEBasicService("MkGUIEdit", "Redo Move/Size", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isFormActive();
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionRedo(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Size", "Resize to Left", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionSizeToLeft(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Size", "Resize to Right", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionSizeToRight(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Size", "Resize to Top", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionSizeToTop(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Size", "Resize to Bottom", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionSizeToBottom(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Position", "Align Left", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionLeft(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Position", "Align Right", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionRight(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Position", "Align Top", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionTop(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  	
	  	ser=new JEBasicService("Align Position", "Align Bottom", 101){
	  		public boolean canProcess(Object selection, Object selector){
				return isComponentSelected(); 
	  		}
	
	  		public void doProcess(Object selection, Object selector){
	  			actionBot(null, null);
	  		}
	  	};
	  	EditApp.ServReg.addService(ser);
	  }

	/**
	 * True when an active form exists and is showing; active forms are cast to JDialog here.
	 */
	public boolean isFormActive(){
		return (active != null && ((JDialog)active).isShowing());
	}
	
	/**
	 * Needs at least one selected component in a showing form.
	 */
	public boolean isComponentSelected(){
		return isFormActive() && active.selectedComponents() != null && active.selectedComponents().length > 0;
	}
 
  /**
   * Regenerates the active form's declarations in its controller source. If an HTML file with the
   * same base name sits next to the source, its component id list is regenerated first. The HTML
   * name replaces the last four characters, e.g. Form.java becomes Form.html.
   */
  TextDocument generateVars(
	){
	  	String baseDir=options.getBaseDir();
 		String fname=baseDir + File.separator + options.getSourceName();
 		String htmlname=baseDir + File.separator + options.getSourceName();
 		htmlname=htmlname.substring(0, htmlname.length() - 4) + "html";
 		if (new File(htmlname).exists()) {
 			Tracer.This.println ("generateWAFHtml:" + htmlname);
 			generateWAFHtml(active, htmlname);
 		} else {
 			Tracer.This.println ("HTMLFILE NOT FOUND:" + htmlname);
 		}
	    return generateVars(active, fname);
	}
	  
  /**
   * Replaces the lines between the 'ptags' and 'endptags' marker lines with one line per component
   * that has a uniqueId attribute or a non-blank name; the uniqueId is preferred. Nothing changes
   * when a marker search returns a negative line. Returns the document, or null when it cannot be
   * opened or found.
   */
  TextDocument generateWAFHtml(
    ILayoutDoc act, String fname
  ){
		Vector v=new Vector();
	  	act.allComponents(v);
	  	TextDocument doc=app.openOrFindEditor(fname);
	  	if (doc != null){
	  		int lineStart=doc.findPatternLine(0, "ptags");
	  		int lineEnd=doc.findPatternLine(0,   "endptags");
	  		if (lineStart >= 0 && lineEnd >= 0){
	  			lineStart ++;
	  			// Removing at the same index lineEnd minus lineStart times deletes the whole
	  			// block, because later lines shift up after each removal.
	  			for (int n=lineStart; n < lineEnd; n++) doc.remLineAt(lineStart); 
	  			boolean first=true;
	  			for (int n=0; n < v.size(); n++){
	  				LayoutableComponent comp= (LayoutableComponent)v.elementAt(n);
	  				CompAttributes att= (CompAttributes)comp.getAssocObject();
	  				if (att != null) {
	  					if (att.name == null) att.name="";
	  					String id=(String)att.modifiedAttributes.get("uniqueId");
	  					if (id == null) id=att.name.trim();
	  					if (id.length() > 0){
	  						// The document is marked modified only once at least one line is
	  						// written.
	  						if (first) doc.setModified(true);
	  						doc.addLineAt(lineStart, new AttributedTextLine("	 " + id + ""));
	  						doc.highLightLine(lineStart);
	  						first=false;
	  						lineStart++;
	  					}
	  				}
	  			}
	  			doc.repaint();
	  		}
	  	} else {
	  		Tracer.This.println ("controller " + fname  + " not found");
	  	}
	  	return doc;

  }
  
  /**
   * Performs the same replacement between the 'vars' and 'endVars' markers, writing a field
   * declaration for each named component. For example, a JButton named ok gives a tab followed by
   * 'JButton ok;'.
   */
  TextDocument generateVars(
    ILayoutDoc act, String fname
   ) {
  	Vector v=new Vector();
  	act.allComponents(v);
  	TextDocument doc=app.openOrFindEditor(fname);
  	if (doc != null){
  		int lineStart=doc.findPatternLine(0, "vars");
  		int lineEnd=doc.findPatternLine(0,   "endVars");
  		if (lineStart >= 0 && lineEnd >= 0){
  			lineStart ++;
  			for (int n=lineStart; n < lineEnd; n++) doc.remLineAt(lineStart); 
  			boolean first=true;
  			for (int n=0; n < v.size(); n++){
  				LayoutableComponent comp= (LayoutableComponent)v.elementAt(n);
  				CompAttributes att= (CompAttributes)comp.getAssocObject();
  				if (att != null) {
  					// Null names are set to empty, so this changes the attribute as a side effect.
  					if (att.name == null) att.name="";
  					String id=att.name.trim();
  					if (id.length() > 0){
  						if (first) doc.setModified(true);
  						doc.addLineAt(lineStart, new AttributedTextLine("	" + clazzName(comp.getPropertyTargetBop().getClass()) + " " + id + ";"));
  						doc.highLightLine(lineStart);
  						first=false;
  						lineStart++;
  					}
  				}
  			}
  			doc.repaint();
  		}
  	} else {
  		Tracer.This.println ("controller " + fname  + " not found");
  	}
  	return doc;

  }
  
  void generateVarInit(){
	  String baseDir=options.getBaseDir();
	  generateVarInit(active, baseDir + File.separator + options.getSourceName() );
  }

  void generateVarInit(ILayoutDoc act,String fname){
  }
  
  /**
   * Save As: commits the selection, regenerates the controller declarations, then asks for a file
   * name starting from the current one. '.gml' is appended when missing, e.g. 'main' becomes
   * 'main.gml', and the chosen path becomes the document's file name. A cancelled dialog saves
   * nothing.
   */
  public Object actionSave(Object a, Object s){
	  if (isInResize()) {
	  		options.getToolBar().setEnabled("actionSaveQuiet", false);
	    return null;
	  }
	  updateCurrentSelection ();
	  generateVars();
	 	generateVarInit();
	  DocumentInfo doc=getInfo();
	  String[] pathArr = app.getFileName(
	    true, VFile.ExtractDir (doc.filename), 
	    VFile.NameWithExtension (doc.filename)
	  );
   if (pathArr == null) return null;
   if (pathArr[1].endsWith (".gml")==false) pathArr[1] = pathArr[1] + ".gml";
   String path = pathArr[0] + pathArr[1];
   if (path.trim().length() > 0){
     save (path, active.getRoot() );
     doc.filename = path;
     options.setDocumentInfo (doc);
   }
   return null;
  }
  
  /**
   @return path of top directory, if the directory belongs to a GUIBuilder Project and null else
  */
  String isGUIProjectDir (File directory){
  	// A trailing separator is stripped, then a trailing 'forms' or 'images' with its separator, so
  	// both /p/forms and /p/forms/ test /p.
  	String dir=directory.getAbsolutePath();
  	if (dir.endsWith(File.separator)) dir=dir.substring(0, dir.length() - 1);
  	if (dir.endsWith("forms")) dir=dir.substring(0, dir.length() - 6);
  	if (dir.endsWith("images")) dir=dir.substring(0, dir.length() - 7);
  	File formsDir=new File(dir + File.separator + "forms");
  	File imagesDir=new File(dir + File.separator + "images");
  	if (formsDir.exists() && formsDir.isDirectory()
  	 && imagesDir.exists() && imagesDir.isDirectory()) return dir;
  	 return null;
  }

  /**
	* Registers the services for opening and creating forms and for adding beans to the palette.
	*/
  public void addProperties(EditApp app){

		INCService ser;
		ser=new JEBasicService (
		  "Open", 
		  "Open Form", 
		  91
		){
		  // A .gml file is accepted directly. A .java file is accepted when forms/<name>.gml
		  // exists beside it, e.g. /p/Main.java needs /p/forms/Main.gml.
		  public boolean canProcess(Object selection, Object selector){
		    if (
		       selection instanceof File && 
		      !((File)selection).isDirectory()
		    ){
		      if (((File)selection).getName().endsWith (".gml")) return true;
		      if (((File)selection).getName().endsWith (".java")){
		         File javaF = (File)selection;
		        File gmlF = new File(
		            VFile.ExtractDir (javaF.getAbsolutePath()) + File.separator + "forms" +
		            File.separator + VFile.NameWithoutExtension  (javaF.getAbsolutePath()) + ".gml"
		        );
  	 		    Tracer.This.println ("FORM FILE:" + gmlF.getAbsolutePath());
				if (gmlF.exists()) return true;
		      }
		    }
		    return false;
		  }
	
		  // Creates the panel if needed and maps a .java selection to its form file before loading
		  // it.
		  public void doProcess(Object selection, Object selector){
		  	if (options==null) actionRequested(null);
		    if (((File)selection).getName().endsWith(".java")){
		      File javaF = (File)selection;
		    selection=new File(
		            VFile.ExtractDir (javaF.getAbsolutePath()) + File.separator + "forms" +
		            File.separator + VFile.NameWithoutExtension  (javaF.getAbsolutePath()) + ".gml"
		      );
		  }
		  	load(((File)selection).getAbsolutePath());
		    app.showCard("MkGui");
		  }
		};
		app.addService(ser);
		ser=new JEBasicService(
		  "New", 
		  "Form", 
		  10
		){
		  public boolean canProcess(Object selection, Object selector){
		    return selection instanceof File && ((File)selection).isDirectory();
		  }
	
		  // The directory part of the selection is used as the project root, stepping up one level
		  // from a forms folder. The resource folders are created without asking before the panel
		  // template is instantiated there.
		  public void doProcess(Object selection, Object selector){	 
		  	if (! (selection instanceof File)) selection = new File(app.getCurrentProjectDir ());
		  String dir = VFile.ExtractDir (((File)selection).getAbsolutePath());
		  if (dir.endsWith(File.separator + "forms")) dir = VFile.RemoveLast(dir);
		  else if (dir.endsWith(File.separator + "forms" + File.separator)) dir = VFile.RemoveLast(dir);
		    if (createFormDirs(dir, false)){
		    		if (dir==null) dir=app.getCurrentProjectDir();
	   		    	if (options==null) actionRequested(null);
		    		actProject= dir + File.separator +  "forms"+ File.separator;
		    	    options.setDocumentInfo(  new DocumentInfo(actProject, ""));
	    	    
		          app.showCard("MkGui");
		          createNewPanel(dir);
		   	}
		  }
		};
		app.addService(ser);
		
		ser=new JEBasicService(
		  "MkGUIMisc", 
		  "Add As Bean to Component Palette", 10
		){
		  public boolean canProcess(Object selection, Object selector){
		    return selection instanceof File && ((File)selection).getName().endsWith(".java");
		  }
	
		  // Builds the qualified class name from the file's package declaration and its name
		  // without '.java', e.g. Gauge.java in package a.b gives a.b.Gauge. Without a package the
		  // user is warned and the bare name is used.
		  public void doProcess(Object selection, Object selector){	 
		  File fi=(File)selection;
		  String pack=DocumentStream.ScanPackage(fi);
		  if (pack == null) {
			  Confirm.ModalMsg(null, "Waring !", new String[]{"It is strongly recommended to create Beans", "inside a package."});
			  pack="";
		  }
		  String clazz=fi.getName().substring(0, fi.getName().length() - 5);
		  if (pack.length() > 0) clazz=pack + "." + clazz;
		  	IBPlugin.This.addBeanClass(clazz);
		  }
		};
		app.addService(ser);
	  	// The GUI builder card is created and shown as part of registering these services.
	  	actionRequested(null);
  }
  
  public void setBaseDir(String dir){
  }
  
  /**
   * Uses the '#actproject' directory when it holds a GUI project, otherwise the application's
   * current project directory.
   */
  public String getFormsDirAndStartIfNecessary(){
  	String dir=isGUIProjectDir(new VFile("#actproject"));
  	if (dir==null) dir=app.getCurrentProjectDir();
	return getFormsDirAndStartIfNecessary(dir);
  }
   
  /**
   * Creates the panel if needed, points the document info at the directory's forms folder and
   * shows the builder card. Returns that folder path, which ends with a separator.
   */
  public String getFormsDirAndStartIfNecessary(String dir){
  	if (options==null) actionRequested(null);
    actProject= dir + File.separator +  "forms"+ File.separator;
    options.setDocumentInfo(  new DocumentInfo(actProject, ""));
    app.showCard("MkGui");
    return actProject;
  }
  /**
   * Copies the attributes of each selected component into the clipboard. Containers that are the
   * active controller or sit on a tab page, directly or one level down, are skipped. Each copy's
   * minimum bounds are the component's current bounds shifted by 10,10, e.g. a component at 40,60
   * is pasted at 50,70.
   */
  public Object actionCopy(Object a, Object s){
  	Vector v=new Vector();
	active.allComponents(v);
	clipboard.setSize(0);
	for (int n=0; n < v.size(); n++){
		LayoutableComponent lay=(LayoutableComponent)v.elementAt(n);
		if (lay.isSelectedBop()){
			if (lay instanceof LayoutableContainer && (((LayoutableContainer)lay).getControllerBop().isActiveController() || 
							((Component)lay).getParent() instanceof BopTab  ||
							((Component)lay).getParent().getParent() instanceof BopTab))  continue;
			CompAttributes att=(CompAttributes)lay.getAssocObject();
			Rectangle min=new Rectangle();
			lay.getBoundsBop(min);
			// The copy is taken before the bounds are changed, so the component's own attributes
			// stay untouched.
			att=(CompAttributes)att.createCopy();
			clipboard.add(att);
			Point shift=new Point();
			lay.getLocationBop(shift);
			shift.x+=10; 
			shift.y+=10;
			att.minBounds=min;
			att.minBounds.x=shift.x;
			att.minBounds.y=shift.y;
		 }
	 }
	 return null;
  }
  
  /**
   * Instantiates each clipboard entry again in the active form under one undo mark, each time from
   * a fresh copy. Minimum and maximum bounds both start from the stored minimum bounds. Stored
   * modified attributes are reapplied as strings, and each new component is selected.
   */
  public Object actionPaste(Object a, Object s){
	active.deselect();
	active.getUndoTracker().setMark();
	for (int n=0; n < clipboard.size(); n++){
		CompAttributes att0=(CompAttributes)clipboard.at(n);
		CompAttributes att=(CompAttributes)att0.createCopy();
		att.minBounds.x=att0.minBounds.x;
		att.minBounds.y=att0.minBounds.y;
		att.minBounds.width=att0.minBounds.width;
		att.minBounds.height=att0.minBounds.height;
		att.maxBounds.x=att0.minBounds.x;
		att.maxBounds.y=att0.minBounds.y;
		att.maxBounds.width=att0.minBounds.width;
		att.maxBounds.height=att0.minBounds.height;
		// Entries with a bean name are instantiated by that name with the 'JXEBean' prefix.
		if (att.beanName != null) att.instantiationName= "JXEBean" + att.beanName;
		Object o=active.instantiate(att.instantiationName);
		if (o != null){
			LayoutableComponent newOne=active.addNewComponent(o, att);
			LayoutableContainer par=newOne.getParentBop();
			// For wrapped beans, the bean becomes the property target, so reapplied properties
			// reach it rather than its wrapper, and its class name is recorded.
			if (o instanceof ComponentWrapper)  att.beanName=((ComponentWrapper)o).getBean().getClass().getName();
			if (o instanceof ComponentWrapper)  ((BopComponent)newOne).setPropertyTargetBop(((ComponentWrapper)o).getBean());
			if (o instanceof InvisibleBean)  att.beanName=((InvisibleBean)o).getBean().getClass().getName();
			if (o instanceof InvisibleBean)  ((BopComponent)newOne).setPropertyTargetBop(((InvisibleBean)o).getBean());
			Rectangle rect=new Rectangle();
			par.getBoundsBop(rect);
			// The position is kept at least 32 pixels inside the parent's right and bottom edges
			// and never negative, e.g. x 700 in a 640 wide parent becomes 608.
			att.minBounds.x=Math.min(rect.width - 32, att.minBounds.x);
			att.minBounds.y=Math.min(rect.height - 32, att.minBounds.y);
			att.minBounds.x=Math.max(att.minBounds.x, 0);
			att.minBounds.y=Math.max(att.minBounds.y, 0);
			newOne.setBoundsBop(att.minBounds.x, att.minBounds.y, att.minBounds.width, att.minBounds.height);
			for (Enumeration en=att.modifiedAttributes.keys(); en.hasMoreElements();){
				String key=(String)en.nextElement();
				String val=att.modifiedAttributes.get(key).toString();
				Tracer.This.println  ("applying:" + key + " " + val);
				applyProperty(newOne.getPropertyTargetBop(), key, val);
				if (newOne.getPropertyTargetBop()   instanceof Component) ((Component)newOne.getPropertyTargetBop()).repaint();
			}
			newOne.selectBop(true);
		}
	 }
	// Refreshes the plugin's selection display so it shows the pasted components.
	if (clipboard.size() > 0) actionSelChange(null, active.getRoot().getControllerBop());
	return null;
  }
  
  /**
   * Saves the form to a temporary file under '#userdata' and instantiates it at run time into a
   * new JFrame's content pane. Design time is switched off only while instantiating, and the
   * finally block restores it even if loading fails. The preview takes the edit frame's size and
   * is disposed on close.
   */
  public Object actionPreview(Object a, Object s){
  	try {
	  	save(VFile.ResolveName("#userdata/tmp.gml"), active.getRoot());
	  	SmallMemTable tab=new SmallMemTable(31);
	  	JFrame frame=new JFrame();
	  	frame.getContentPane().setLayout(null);
	  	tab.put("TARGET", frame.getContentPane());
	    SwingFactory.IsDesignTime=false;
	    try {
	    SwingInstantiator.New(VFile.ResolveName("#userdata/tmp.gml"), tab, 
			options.getImageDir() + File.separator, 
			options.getBaseDir() + File.separator + "forms" + File.separator,
			Class.forName("de.synevia.runtime.SwingEventRedirector"),
			VFile.resolveName("#actproject")
	  	);
	    } finally {
	    SwingFactory.IsDesignTime=true;
	    }
	    frame.pack();
	    frame.setVisible(true);
	    frame.setSize(((Component)active).getSize());
	    frame.addWindowListener(new WindowAdapter(){
		  	public void windowClosing(WindowEvent e){
		  		frame.dispose();
		  	}
	    });
	    // The temporary save cleared the changed flag, so it is set again because the real form
	    // file has not been written.
	    active.getUndoTracker().setIsChanged(true);
	 } catch (Exception th){
	 	th.printStackTrace();
	 }
	 return null;
  }
  
  /**
   * True while the active frame's resize wizard dialog is showing. Property writes, saves and move
   * or size recording check this.
   */
  public boolean isInResize(){
	Dialog diag=(Dialog)framesToDiag.get(active);
	if (diag != null && diag.isShowing()) return true;
	return false;
  }
   
   /**
    * Opens the active frame's resize wizard, records the current bounds as the minimum and
    * disables the rest of the GUI until Done or Cancel. If the wizard is already open, it only
    * disables the wizard toolbar button.
    */
   public Object actionResizeWizard(Object a, Object s){
  	if (isInResize()){
  		options.getToolBar().setEnabled("actionResizeWizard", false);
  		return null;
  	}
  	Dialog diag=(Dialog)framesToDiag.get(active);
  	diag.setName("hidResizeWizard");
   	diag.show();
  	diag.setLocation(100,100);
  	Vector v=new Vector();
	active.allComponents(v);
	setSizeMin(v);
  	enableGui(false);
  	return null;
   }
	
	public Object actionNew(Object a, Object s){
		createNewPanel();
		return null;
	}

	/**
	 * Copies the selection to the clipboard, deletes it from the form and clears the plugin's
	 * selection display.
	 */
	public Object actionCut(Object a, Object s){
		actionCopy(a,s);
		active.deleteSelected();
		deselect();
		return null;
	}

	/**
	 * Deletes the selection without copying it and clears the plugin's selection display.
	 */
	public Object actionDelete(Object a, Object s){
		active.deleteSelected();
		deselect();
		return null;
	}
				
	public Object actionToFront(Object a, Object s){
		active.selectedToFront();
		return null;
	}
	public Object actionToBack(Object a, Object s){
		active.selectedToBack();
		return null;
	}
	/**
	 * Instantiates the palette selection into the active form, but only while the options panel is
	 * showing.
	 */
	public Object actionNewComp(Object a, Object s){
		if (options.isShowing()) options.instantiateSelection(active, this);
	    return null;
	}

	/**
	 * Resolves duplicate names, then writes the form through the document's persistence. The
	 * controller source recorded for the form is used when that file exists; otherwise the form's
	 * base name with .java is assumed, e.g. main.gml gives main.java. The changed flag is cleared
	 * only after the stream was written and closed. Any failure is printed and leaves the flag
	 * set.
	 */
	public void save(ILayoutDoc act, String fname, LayoutableContainer cont){
		try {
			checkForDoubleNames(null);
			FileOutputStream out=new FileOutputStream(fname);
			try {
			IGUIPersistence pers=act.getGUIPersistence();
			String source=this.getInfo(act).controllerFile;
			if (source != null && new File(source).exists()) pers.setSource(VFile.NameWithExtension(source));
			else {
				source = VFile.NameWithoutExtension(fname) + ".java";
				pers.setSource(source);
			}
			// The form info gets the source's base name and the directory above the form's folder.
			FormInfo fi=new FormInfo(VFile.NameWithoutExtension(source), VFile.RemoveLast( VFile.ExtractDir(fname)));
			pers.writeForm(out, cont, fi);
			} finally {
				out.close();
			}
			act.getUndoTracker().setIsChanged(false);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void save(String fname, LayoutableContainer cont){
  		save(active, fname, cont);
  	}

	/**
	 * load titles each frame with its file path, so this finds a form that is already open;
	 * returns null when no title matches.
	 */
	ILayoutDoc findFrameTitled(String title){
		for (int n=0; n < frames.size(); n++)
			if (((Dialog)frames.at(n)).getTitle().equals(title))
				return (ILayoutDoc)frames.at(n);
		return null;
	}
	
	/**
	 * Opens a form after refreshing the class loader path from the compile classpath. An already
	 * open frame for the path is brought to the front. Otherwise a new frame is created, shown,
	 * made active, and the file is loaded into its root. A missing path or a directory leaves the
	 * new empty frame open. The cursor is reset in every case.
	 */
	public void load(String path){
	    try { 
		  	NCClassloader.This().setClassPath(
		  	  NCStringUtilities.SplitSeparatedString(File.pathSeparator,  EditApp.App.getTemplateEngine().insertEnvVars(EditApp.App.getCompileClasspath(), null))
		  	);
	 	 	options.cursorWait();
		  	ILayoutDoc newFrame = findFrameTitled(path);
		    if (newFrame != null) {
		  		((Window)newFrame).show();
		  		((Window)newFrame).toFront();
		  		((Window)newFrame).requestFocus();
		    }  else {
		  		newFrame=openNewSwingFrame();
	   			((Window)newFrame).show();
	   			actionSelChange(null, newFrame.getRoot().getControllerBop());
			    DocumentInfo doc=(DocumentInfo)docInfos.get(newFrame);
			    if (! new File(path).exists() || new File(path).isDirectory()) return;
				if (path.trim().length() > 0){
					 	String source=load(path, active.getRoot());
					 	doc.filename=path;
					 	doc.controllerFile=source;
					 	options.setDocumentInfo(doc);
				}
		    }
	    } finally {
		  options.cursorDefault(); 
	    }
	}

	/**
	 * Instantiates the form into cont, using the images folder beside the forms folder, e.g.
	 * /p/forms/a.gml uses /p/images/. It then restores the recorded minimum sizes and titles the
	 * active frame with the path. Returns the controller source path in the project directory, or
	 * null after a printed error.
	 */
	public String load(String fname, LayoutableContainer cont){
		try {
				SmallMemTable predef=new SmallMemTable(47);
				predef.put("TARGET", cont);
				String imgDir=VFile.RemoveLast(VFile.ExtractDir(fname)) + "/images/";
				BuilderInstantiator bi=BuilderInstantiator.NewForBuilder(fname, predef, imgDir, VFile.resolveName("#actproject"));
				Vector v=new Vector();
				active.allComponents(v);
				recallSizeMin(v);
				((Dialog)active).setTitle(fname);
			    return  VFile.RemoveLast(VFile.ExtractDir(fname)) + File.separator + bi.getSource();
	        } catch (Exception e){
	    		e.printStackTrace();
	    		return null;
	    	}
	}
	
	
	/**
	 * Returns null for names not in the current table; the helpers below index the result without
	 * checking.
	 */
	Object[] propsFor(String name){
		return (Object[])activeHash.get(name);
	}
	
	Class clazzFor(String name){
		return (Class)propsFor(name)[CLAZZ];
	}
	
	Method writeMethodFor(String name){
		return (Method)propsFor(name)[WRITE];
	}
	
	/**
	 * Current value as editor text: empty for null, otherwise the display name whose enumeration
	 * value matches as a string, otherwise the mapper's string. For example, value 2 with 'Left'
	 * mapped to 2 gives 'Left'.
	 */
	String initialValueFor(String name){
		Object o=propsFor(name)[VALUE];
		if (o == null) return "";
		 Hashtable ht=(Hashtable)propsFor(name)[ENUM];
		 if (ht != null){
		 	for (Enumeration en=ht.keys(); en.hasMoreElements(); ){
		 		Object key=en.nextElement();
		 		if (ht.get(key).toString().equals("" + o)) return "" + key;
		 	}
		 }
		return getTypeMapper().createString(o);
	}
	
	Method readMethodFor(String name){
		return (Method)propsFor(name)[READ];
	}
	
	/**
	 * Introspects comp, makes it activeObject and rebuilds activeHash and the table hash. Only
	 * writable properties count. Those whose type has a customizer are listed for that customizer
	 * and kept in activeHash but not shown. Those with an editor class or an integral type are
	 * read, cached in VALUE and shown as strings. Other writable properties are left out, and so
	 * is a property whose read fails, after the error is printed.
	 */
	public void setProperties(Object comp){
		Object[][] prps=getBeanPropertiesFor(comp.getClass());
		Hashtable tab=new Hashtable(prps.length * 2);
		resetCustomizerPossibs();
		activeHash.clear();
		activeObject=comp;
		for (int n=0; n < prps.length; n++){
			Class clazz=(Class)prps[n][CLAZZ];
			Tracer.This.println ("---" + prps[n][DISPL]+ " " + prps[n][CLAZZ]);
			if (prps[n][WRITE] != null ){
				if (getCustomizerFor(clazz) != null){
					getCustomizerProperties(clazz).add(prps[n][DISPL]);
					activeHash.put(prps[n][DISPL], prps[n]);
				}
				else {
					Object value=null;
					if (prps[n][EDITORCLASS] != null){
							try {
								final Method m=(Method)prps[n][READ];
								if (m != null) {
									value=m.invoke(comp);
									prps[n][VALUE]=value;
								}
								tab.put(prps[n][DISPL], mapper.createString(value));
								activeHash.put(prps[n][DISPL], prps[n]);
						    } catch (Exception e){
						    	Tracer.This.println (">>> error writing property " + prps[n][DISPL] + " " + value);
						    	e.printStackTrace();
						    }
					}
					else if (getTypeMapper().isIntegralType(clazz)){
						try {
							final Method m=(Method)prps[n][READ];
							if (m != null){
								value=m.invoke(comp);
								prps[n][VALUE]=value;
							}
							tab.put(prps[n][DISPL], mapper.createString(value));
							activeHash.put(prps[n][DISPL], prps[n]);
					    } catch (Exception e){
					    	Tracer.This.println (">>> error writing property " + prps[n][DISPL] + " " + value);
					    	e.printStackTrace();
					    }
					}
				}
			}
		}
		options.setHash(tab);
	}
	
	/**
	 * Builds a method header with simple parameter type names and parameter names var0, var1 and
	 * so on. For example, actionPerformed(ActionEvent) with prefix 'ok_' gives 'public void
	 * ok_actionPerformed( ActionEvent var0 )'. A method with no parameters yields 'public <return
	 * type>()'.
	 */
	String getMethodProto(Method m,  String prefix){
		StringBuffer	result = new StringBuffer(100);
		result.append("public ");
		result.append(m.getReturnType().getName());
		Class[] clazz = m.getParameterTypes();
		if (clazz != null && clazz.length > 0){
			result.append(" " + prefix + m.getName());
			result.append("( ");
		
			for (int n=0; n < clazz.length; n++){
				String clazzName=clazz[n].getName();
				int i= clazzName.lastIndexOf('.');
				if (i >= 0) clazzName=clazzName.substring(i+1, clazzName.length());
				result.append(clazzName + " var" + n);
				if( n != clazz.length - 1) result.append(", "); else result.append(" )");
			}
		} else result.append("()");
		return result.toString();
	}
	  	
	/**
	 * Searches each event set's listener methods for the first with the given name. Returns an
	 * empty string when none matches or introspection fails.
	 */
	String getMethodProto(Class clazz,  String name,  String prefix){
		try { 
			BeanInfo info=Introspector.getBeanInfo(clazz);
			EventSetDescriptor[] evsd=info.getEventSetDescriptors();
			for (int n=0; n < evsd.length; n++){
				Method[] meth = evsd[n].getListenerMethods();
				for (int i=0; i < meth.length; i++)  if (meth[i].getName().equals(name)) return getMethodProto(meth[i], prefix);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Appends the bean's event method descriptors to result, after whatever it already holds.
	 */
	void getBeanActionsFor(Class clazz, JUnsafeArray result){
		Vector res=new Vector(50);
		NCReflectionUtilities.GetBeanActionsFor(clazz, res);
		result.addAll(res.elements());
	}
	
	/**
	 * Builds one row per introspected property: display name, placeholder value, description,
	 * type, read and write methods, editor class and enumeration map. A button's 'text' property
	 * is listed as 'label'. A component's 'name' property gets no write method, so setProperties
	 * never shows it. Returns null when introspection fails.
	 */
	Object[][] getBeanPropertiesFor(Class clazz){
		try { 
			BeanInfo info=Introspector.getBeanInfo(clazz);
			PropertyDescriptor[] pds=info.getPropertyDescriptors();
			Object[][] props=new Object[pds.length][];
			for (int n=0; n < props.length; n++){
				props[n]=new Object[MAXPROPARR];
				props[n][0]= pds[n].getDisplayName();
				props[n][1]= "no value";
				props[n][2]= pds[n].getShortDescription();
				props[n][EDITORCLASS]=  pds[n].getPropertyEditorClass();
				props[n][3]= pds[n].getPropertyType();
				if (props[n][0].equals("text") && 
						getTypeMapper().
							isInstanceOf(clazz, AbstractButton.class)) props[n][0]="label";
				try { 
					props[n][4]=pds[n].getReadMethod();
			     } catch (Exception e){
			    	 e.printStackTrace();
			     }
			     try { 
			    	  // no write method for the name of components
			    	  if (!"name".equals(props[n][0])
			    	  || !BasicTypeMapper.IsInstanceOf(
			    	                   clazz, 
			    	                   Component.class)
			    	  ) props[n][5]=pds[n].getWriteMethod();
				} catch (Exception e){
					e.printStackTrace();
				}
				  try {
					  // The JavaBeans "enumerationValues" attribute is a flat array of triples:
					  // display name, value, initializer string. Only the first two of each triple
					  // go into the map, display name mapped to value. An empty array (as the
					  // Introspector gives most properties) is no enumeration.
					  Object[] o=(Object[])pds[n].getValue("enumerationValues");
					  if (o != null && o.length > 0) {
						  Hashtable tab=new Hashtable(31);
						  for (int nn=0; nn < o.length; nn+=3) tab.put(o[nn], o[nn+1]);
						  props[n][ENUM]=tab;
					  }
				}
				catch (Exception e){
					e.printStackTrace();
				}

			}
			return props;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

}
