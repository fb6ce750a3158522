/*
 * Builds a Swing component tree from an XML description. Each static New method creates an
 * instance, sets its redirector class and name map, resolves the document as a resource or path,
 * parses it, and calls createStructure on the root. makeInstances walks the tags depth-first,
 * creating objects and registering those with ids. applyAttribute sets bean properties or wires
 * "events" to redirector listeners. addChild places each child according to its parent's layout
 * manager. Value conversions go to the SwingFactory type mapper, except strings ending in ".gml",
 * which are built recursively into a fresh panel.
 */
package de.synevia.runtime;

import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import norberia.access.InvisibleBean;

/**
 * Application Instantiator for Swing.
 * Generates a program structure described in XML.
 */

public class SwingInstantiator extends XMLInstantiator implements ITypeMapper {
	/**
	 * Static, so it is shared by all instances; it switches every Tracer message in this class on
	 * or off.
	 */
	public static boolean DEBUG = true;
	/**
	 * Relative default; getImage prefixes image names with it.
	 */
	protected String imageDir=("images")+File.separator;
	/**
	 * Last fallback base for getImage, used when neither a resource nor a file under imageDir
	 * matches.
	 */
	protected String projectBaseDir="";
	protected Class redirectorClazz=null;
	protected URL baseUrl;
	/**
	 * The container is registered as TARGET and the event target as CONTROLLER; applyAttribute
	 * sends events to CONTROLLER, or to TARGET if CONTROLLER is null.
	 */
	public static SwingInstantiator New(JComponent container, Object eventTarget, String url, Class redirector) {
		SmallMemTable nameMap = new SmallMemTable(31);
		nameMap.put("CONTROLLER",eventTarget);
		nameMap.put("TARGET",container);
		return New(url, nameMap, redirector);
	}
	public static SwingInstantiator New(String url, SmallMemTable predefined) {
		return New(url, predefined, (Class)null);
	}
	public static SwingInstantiator New(String url, SmallMemTable predefined, Class redirector) {
		// Takes the last forward or back slash, so "forms/main.gml" gives i=5 and the include base
		// "forms/". A name with no separator, or only a leading one at index 0, gets no include
		// base.
		int i = Math.max(url.lastIndexOf("/"),url.lastIndexOf("\\"));
		if (i>0)
			return New(url,predefined,null,url.substring(0,i+1),redirector);
		else
			return New(url,predefined,null,redirector);
	}
	public static SwingInstantiator New(String url, SmallMemTable predefined, String imageURL, String includeBase, Class redirector) {
		return New(url, predefined, imageURL, includeBase, redirector, null);
	}
	/**
	 * Resolution through ApplicationHelper is tried first, then the name relative to documentBase.
	 * Exceptions are only printed, so the returned instance may be partly built.
	 */
	public static SwingInstantiator New(URL documentBase, String relativeUrl, SmallMemTable predefined, Class redirector) {
		SwingInstantiator inst = new SwingInstantiator();
		inst.init();
		inst.setRedirectorClazz(redirector);
		inst.setBaseUrl(documentBase);
		inst.nameMap = predefined;
		try {
			URL url = inst.resolveRessource(relativeUrl);
			if (url==null && documentBase!=null)
				url = new URL(documentBase, relativeUrl);
			inst.doParse(url);
			inst.createStructure(inst.getRoot());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inst;

	}
	/**
	 * Same flow for a string path: when resolveRessource returns null, the plain string is parsed
	 * instead of a URL.
	 */
	public static SwingInstantiator New(String url, SmallMemTable predefined, String imageURL, String includeBase, Class redirector, String projBase) {
		SwingInstantiator inst = new SwingInstantiator();
		inst.init();
		inst.setRedirectorClazz(redirector);
		inst.nameMap = predefined;
		if (projBase!=null)
			inst.projectBaseDir=projBase;
		if (includeBase!=null)
			inst.setIncludeBaseDir(includeBase);
		if (imageURL!=null)
			inst.setImageDir(imageURL);
		try {
			URL urlA= inst.resolveRessource(url);
			if (urlA==null)
				inst.doParse(url);
			else
				inst.doParse(urlA);
			inst.createStructure(inst.getRoot());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inst;
	}

	public static SwingInstantiator New(String url, SmallMemTable predefined, String imageURL, Class redirector) {
		int i = Math.max(url.lastIndexOf("/"),url.lastIndexOf("\\"));
		if (i>0)
			return New(url,predefined,imageURL,url.substring(0,i+1),redirector);
		else
			return New(url,predefined,imageURL,null,redirector);
	}
	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}
	public URL getBaseUrl() {
		return baseUrl;
	}
	/**
	 * Every type conversion not handled here is delegated to the SwingFactory singleton.
	 */
	public SwingInstantiator() {
		super();
		typeMapper=SwingFactory.This();
	}

	public void setRedirectorClazz(Class redirectorClazz) {
		this.redirectorClazz = redirectorClazz;
	}
	/**
	 * When no redirector has been set, the default redirector class is loaded by name.
	 */
	public Class getRedirectorClazz() throws ClassNotFoundException{
		if (redirectorClazz==null)
			return Class.forName("de.synevia.runtime.SwingEventRedirector");
		else
			return redirectorClazz;
	};

	protected Object decodeString(Class clazz, String s) {
		return extractFromString(s,clazz);
	}
	/**
	 * A ".gml" value is built as a nested document into a new JPanel that is both TARGET and
	 * CONTROLLER. It uses this instance's include base, image dir and redirector, and the panel is
	 * returned even if that build fails.
	 */
	public Object extractFromString(String s, Class clazz) {
		if (s.endsWith(".gml")) {
			SmallMemTable nameMap = new SmallMemTable(19);
			JPanel pan = new JPanel();
			nameMap.put("TARGET",pan);
			nameMap.put("CONTROLLER",pan);
			if (DEBUG)
				Tracer.This.println("try to extract"+s+" from "+clazz.getName());
			try {
				New(getIncludeBaseDir()+s, nameMap, getImageDir(), getRedirectorClazz());
			} catch(Exception ee) {
				ee.printStackTrace();
			}
			return pan;
		}else
			return typeMapper.extractFromString(s,clazz);
	};
	public String createString(Object obj) {
		return typeMapper.createString(obj);
	};
	public boolean isIntegralType(Class clazz) {
		return typeMapper.isIntegralType(clazz);
	};
	/**
	* whether a data type is an instance of another
   */
	public boolean isInstanceOf(Class instanceClass, Class targetClass) {
		return typeMapper.isInstanceOf(instanceClass,targetClass);
	};
	public void setImageDir(String imageDir) {
		this.imageDir=imageDir;
	}
	public String getImageDir() {
		return imageDir;
	}
	/**
	 * Returns null on any failure, so callers can fall back to other lookups.
	 */
	public URL resolveRessource(String name) {
		try {
			return ApplicationHelper.Singleton().ressolveRessource(name, getRedirectorClazz());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Lookup order is a resource at imageDir+s with separators turned into '/', then a file at
	 * imageDir+s, then projectBaseDir/images/s. For example, imageDir "images\" and s "ok.gif"
	 * first try the resource "images/ok.gif".
	 */
	public Image getImage(String s) {
		if (DEBUG)
			Tracer.This.println("getImage "+imageDir+s);

		URL url =resolveRessource((imageDir+s).replace(File.separatorChar,'/'));
		if (url==null) {
			if ((new File(imageDir+s)).exists()) {
				return Toolkit.getDefaultToolkit().getImage(imageDir+s);
			} else {
				return Toolkit.getDefaultToolkit().getImage(projectBaseDir+File.separator+"images"+File.separator+s);
			}
		}
		else
			return Toolkit.getDefaultToolkit().getImage(url);
	}
	/**
	 * Cache from class name plus listener method name to the add-listener method. It is static and
	 * shared by all instances, and applyAttribute synchronizes on it while reading and filling it.
	 */
	static SmallMemTable addActionMap = new SmallMemTable(101);

	/**
	 * Each listener method of each event set is mapped to that set's add method; for JButton,
	 * "actionPerformed" maps to addActionListener under the key
	 * "javax.swing.JButtonactionPerformed".
	 */
	static void buildActionMap(Class clazz) {
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			EventSetDescriptor evsd[]=info.getEventSetDescriptors();
			for (int n=0;n<evsd.length;n++) {
				MethodDescriptor[] m = evsd[n].getListenerMethodDescriptors();
				Method add=evsd[n].getAddListenerMethod();
				Method remove = evsd[n].getRemoveListenerMethod();
				for (int i=0;i<m.length;i++) {
					addActionMap.put(clazz.getName()+m[i].getName(),add);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	protected void applyAttribute(XMLTag tag, Object obj0,String name, String val) {
			// Properties and listeners apply to this property target, which can differ from obj0;
			// the id, however, is looked up by obj0.
			Object obj = SwingFactory.This().getPropertyTarget(obj0,tag.getName());

			// The value is a comma-separated list of listener method names. Each gets its own
			// redirector instance, initialised with the controller, a key of id_event and the
			// event name; id "ok" with "actionPerformed" gives "ok_actionPerformed".
			if ("events".equals(name)) {
				Vector v = BasicTypeMapper.SplitSeparatedString(",",val);
				Object controller = nameMap.get("CONTROLLER");
				if (controller==null)
					controller = nameMap.get("TARGET");
				for (int n=0;n<v.size();n++) {
					String evt = (String) v.elementAt(n);
					String id = (String)idMap.get(obj0);
					Method add=null;
					EventListener evl=null;
					try {
						synchronized (addActionMap) {
							evl = (EventListener)getRedirectorClazz().newInstance();
							((IRedirector)evl).init(controller,id+"_"+evt,evt);
							// A cache miss builds the entries for the class and looks up once
							// more. A name that is still unknown is only traced.
							add = (Method) addActionMap.get(obj.getClass().getName()+evt);
							if (add==null)
								buildActionMap(obj.getClass());
							add = (Method) addActionMap.get(obj.getClass().getName()+evt);
							if (add==null) {
								if (DEBUG)
									Tracer.This.println("unknown event "+evt);
							} else {
								add.invoke(obj,new Object[]{evl});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tag.remAttr(name);



			} else
				try {

					Object arg=null;
					// Other attributes need a write method. The value is first tried as a name in
					// nameMap, and that object is used only if its class fits the parameter type.
					// Otherwise Icon parameters load an image by that name and any other type is
					// decoded from the string.
					Method m = XMLInstantiator.getWriteMethod(obj.getClass(),name);
					Class c = m.getParameterTypes()[0];
					arg=nameMap.get(val);
					if (arg==null ||  ! typeMapper.isInstanceOf(arg.getClass(),c)) {

						if (c==Icon.class)
							arg=new ImageIcon(getImage(val));
						else
							arg = decodeString(c,val);

					}	
					// A null converted value leaves the property unset.
					XMLInstantiator.args[0] = arg;
					if (arg!=null)

						m.invoke(obj,XMLInstantiator.args);
				} catch (Exception e) {
					// Errors such as a missing write method are traced, except for the attribute
					// "source".
					if (!name.toString().equals("source")) {
						if (obj==null &&  DEBUG )
							Tracer.This.println(name+" not found:"+obj); 
						else
							if (DEBUG)
								Tracer.This.println(name+" not found:"+obj.getClass()); 

					}
				}

			}
	/**
	 * Each tag is instantiated before its children, then its next sibling. nameMap stores the
	 * property target under the id, and idMap maps the instance itself back to the id.
	 */
	protected void makeInstances(XMLTag parent) {
		XMLTag tag = (XMLTag)parent.getChildren();
		while (tag != null) {
			String name = tag.getString("id");
			Object instance=makeInstance(tag);
			instances.addElement(instance);
			if (name!=null){
				nameMap.put(name,SwingFactory.This().getPropertyTarget(instance,tag.getName()));
				idMap.put(instance,name);
				tag.remAttr("id");
			}
			makeInstances(tag);
			tag = (XMLTag)tag.getNext();
		}
	}
	/**
	 * String, Font and Color come from "value", ScalingLayout from four "layout" ints passed in
	 * reverse index order, and SplitLeft or SplitRight from a plain JPanel. Any other tag goes to
	 * SwingFactory.
	 */
	protected Object makeInstance(XMLTag tag) {
		Object instance=null;
		String clazz = tag.getName();
		if ("String".equals(clazz)) {
			instance = new String(tag.getSaveString("value"));
			tag.remAttr("value");
			return instance;
		}else if ( "Font".equals(clazz)) {
			instance = Font.decode(tag.getSaveString("value"));
			tag.remAttr("value");
			return instance;
		} else if ("Color".equals(clazz)) {

			instance= decodeString(Color.class,tag.getSaveString("value"));
			tag.remAttr("value");
			return instance;
		} else if ("ScalingLayout".equals(clazz)) {
			int[] i = tag.getMultiInt("layout",4);
			instance = new ScalingLayout(i[3],i[2],i[1],i[0]);
			tag.remAttr("layout");
			return instance;
		}else if ("SplitLeft".equals(clazz) || "SplitRight".equals(clazz)) {

			return new JPanel();

		} else {
			// The bean name is appended to the tag name, so beanname "Chart" gives the class name
			// "JXEBeanChart".
			if (tag.getName().startsWith("JXEBean")) {
				String bean = tag.getSaveString("beanname");
				tag.setName("JXEBean"+bean);
				clazz=tag.getName();
			} 
			Object res = SwingFactory.This().createInstance(clazz);
			// An InvisibleBean is replaced by the bean it wraps.
			if (res instanceof InvisibleBean)
		 		res=((InvisibleBean)res).getBean();
			// When the factory returns null, the tag name is looked up in nameMap, so predefined
			// objects such as TARGET can appear as tags.
			if (res==null)
				return nameMap.get(tag.getName());
			else
				return res;
		}
	}

	protected void addChild(Object parent, Object child, XMLNode tag0) {
		XMLTag tag = (XMLTag)tag0;
		// Children of a JFrame go into its content pane.
		if (parent instanceof JFrame) {
			parent = ((JFrame)parent).getContentPane();
		}
		if (parent == null || child == null) {
			if (DEBUG)
				Tracer.This.println("unable to add:"+parent+" <= "+child+" "+tag.getName());
			return;
		}
		// A layout-manager child becomes the parent's layout, except in a JTabbedPane.
		if (child instanceof LayoutManager && parent instanceof Container && !(parent instanceof JTabbedPane)) {
			((Container) parent).setLayout((LayoutManager)child);
		} else if (child instanceof Component && parent instanceof Container) {
			LayoutManager layout = ((Container) parent).getLayout();
			// The "layout" attribute means a tab title for a JTabbedPane, and four bounds ints
			// under a null layout. For ScalingLayout it means those ints plus "maxLayout", a
			// constraint string for Border or Card layouts, and an index for GridLayout.
			if (parent instanceof JTabbedPane) {
				((JTabbedPane) parent).addTab(tag.getSaveString("layout"),(Component)child);
				tag.remAttr("layout");
			} else if (layout == null) {
				int[] i = tag.getMultiInt("layout",4);
				((Container) parent).add((Component)child);
				((Component)child).setBounds(i[3], i[2], i[1], i[0]);
				tag.remAttr("layout");
			} else if (layout instanceof ScalingLayout) {
				int[] i = tag.getMultiInt("layout",4);
				int[] i1 = tag.getMultiInt("maxLayout",4);
					((Container) parent).add((Component)child);
					((ScalingLayout) layout).putProps((Component)child, i[3], i[2], i[1], i[0], i1[3], i1[2], i1[1], i1[0]);
					((Component)child).setBounds(i[3], i[2], i[1], i[0]);
					tag.remAttr("layout");
					tag.remAttr("maxLayout");
			} else if (layout.getClass() == BorderLayout.class || layout.getClass() == CardLayout.class) {
				((Container) parent).add(tag.getSaveString("layout"), (Component)child);
				tag.remAttr("layout");
			} else if (layout.getClass() == FlowLayout.class) {
				((Container) parent).add((Component)child);
			} else if (layout.getClass() == GridLayout.class) {
				int i = tag.getInt("layout");
				// Integer.MAX_VALUE is treated as no index, so the child is appended.
				if (i == Integer.MAX_VALUE)
					((Container) parent).add((Component)child);
				else
					((Container) parent).add((Component)child, i);
				tag.remAttr("layout");
			}
		} else if (DEBUG)
			Tracer.This.println("unable to add:"+parent.getClass().getName()+" <= "+child.getClass().getName());
	}
	/**
	 * Returns any object registered in nameMap, either predefined (TARGET, CONTROLLER) or by tag
	 * id.
	 */
	public Object getObject(Object key) {
		return  nameMap.get(key);
	}


}
