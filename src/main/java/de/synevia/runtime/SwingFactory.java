/*
 * Turns element names from an XML UI description into Swing components, both as live objects and
 * as lines of Java source that build the same widgets, and tells callers which object inside a
 * built element should receive its properties. It also converts Border and Insets values to and
 * from strings and hands every other type to a BasicTypeMapper that This() attaches. Static state
 * is shared by all instances: the IsDesignTime flag decides whether placeholder children, the
 * name-to-class table and bean icons are produced, and Output receives user messages. Lookup
 * tables and Class references are filled lazily on first use.
 */
package de.synevia.runtime;

import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.BorderUIResource;

import norberia.waf.WafBean;

import synevia.beans.NCClassloader;
import synevia.tools.INCPrintOut;

/**
 * Each ITypeMapper method either handles the Swing cases itself or passes the call on to mapper.
 * An instance made with the public constructor therefore needs mapper set before
 * extractFromString, createString, isIntegralType or isInstanceOf are called; This() sets it.
 */
public class SwingFactory implements ITypeMapper {
   /**
    * Shared instance, created by This() on its first call.
    */
   static SwingFactory This;
   /**
    * Sink for UserMSG; while it is null, messages are dropped.
    */
   public static INCPrintOut Output = null;
   /**
    * When true, createInstance adds sample children to menu bars, tool bars and split panes,
    * getClassTable builds its table and getIcon looks up icons. Together with Beans.isDesignTime()
    * it also sets the class loading order for JXEBean elements.
    */
   public static boolean IsDesignTime = false;
   /**
    * Names whose created object is itself the property target; getPropertyTarget returns such
    * objects unchanged.
    */
   static SmallMemTable direct = new SmallMemTable();
   /**
    * Names that createInstance wraps in a JScrollPane; getPropertyTarget reaches into the viewport
    * for them.
    */
   static SmallMemTable spane = new SmallMemTable();

   /**
    * Fallback for every value and class this factory does not handle itself.
    */
   ITypeMapper mapper;
   /**
    * Set of the getProducts() names, built on the first isProduct call.
    */
   SmallMemTable prods;
   /**
    * Cached result of getProducts().
    */
   String[] products;
   /**
    * Icon cache keyed by element name, created by the first getIcon call at design time.
    */
   static SmallMemTable images;
   /**
    * Element name to Swing Class, built by getClassTable only at design time and null until then.
    */
   static SmallMemTable classTable;
   
   
   // elements whose instance is the property target itself vs. elements wrapped in a scroll pane
   static {
      String[] direction = {
         "TextField", "PasswordTextField", "ComboBox", "Button", "CheckBox", "RadioButton",
         "Slider", "ScrollPane", "ProgressBar", "ColorChooser", "DesktopPane", "Label",
         "MenuBar", "ScrollBar", "TextArea", "ToggleButton", "ToolBar", "Group",
         "SplitPane", "FileChooser", "TabbedPane", "TabPanel", "EmptyContainer"
      };
      String[] scroll = {
         "ListBox", "Tree", "Table", "HtmlView", "RichTextView", "PlainText"
      };
      // "Group" is listed here too, but getPropertyTarget tests for it first and wraps it, so this
      // entry does not change its result. JXEBean names are not listed; they are matched by
      // prefix.
      for (int i = 0; i < direction.length; i++) {
         direct.put(direction[i], Boolean.TRUE);
      }
      for (int i = 0; i < scroll.length; i++) {
         spane.put(scroll[i], Boolean.TRUE);
      }
   }
   
   /**
    * Writes one line to Output when one is set.
    */
   static public void UserMSG(String msg) {
      if (Output != null) {Output.printLine(msg);}
   }
   
   /**
    * Reports an exception as two lines, the class name and then the message indented under it;
    * nothing happens while Output is null.
    */
   static public void UserMSG(Exception anex) {
      if (Output != null) {
         UserMSG("Exception thrown:"+anex.getClass().getName());
         UserMSG("                 "+anex.getMessage());
      }
   }
   
   /**
    * Returns the shared instance, creating it on the first call with a BasicTypeMapper built from
    * null as the fallback mapper.
    */
   static public SwingFactory This() {
      if (This == null) {
         This = new SwingFactory();
         This.mapper = new BasicTypeMapper(null);
      }
      return This;
   }
   
   /**
    * Border and Insets classes, resolved by classForName the first time extractFromString or
    * createString needs them.
    */
   static Class borderClass;
   static Class insetsClass;
   
   public SwingFactory() {
   }
   
   /**
    * Parses aValue for a property of type aCls. Borders are matched by exact name, such as
    * "EtchedBorder", and come back as the shared UI resource instances, except "EmptyBorder",
    * which is a new zero-width border. The class test is by identity, so a subtype of Border
    * passed as aCls goes to mapper.
    */
   public Object extractFromString(
      String aValue, Class aCls) {
      if (aCls == (borderClass == null ? (borderClass = classForName("javax.swing.border.Border")):borderClass)) {
         if ("RaisedBevelBorder".equals(aValue)) {
            return BorderUIResource.getRaisedBevelBorderUIResource();
         } else if ("LoweredBevelBorder".equals(aValue)) {
            return BorderUIResource.getLoweredBevelBorderUIResource();
         } else if ("EmptyBorder".equals(aValue)) {
            return new EmptyBorder(0,0,0,0);
         } else if ("LineBorder".equals(aValue)) {
            return BorderUIResource.getBlackLineBorderUIResource();
         } else if ("EtchedBorder".equals(aValue)) {
            return BorderUIResource.getEtchedBorderUIResource();
         }
      } else if (aCls == (insetsClass == null ? (insetsClass = classForName("java.awt.Insets")):insetsClass)) {
         // Four integers are read and placed in reverse index order: vals[3] becomes top, vals[2]
         // left, vals[1] bottom and vals[0] right.
         int[] vals = XMLInstantiator.ParseMultiInt(aValue,4);
         return new Insets(vals[3],vals[2],vals[1],vals[0]);
      }
      // Reached for every other class, and for border names that matched none of the five above.
      return mapper.extractFromString(aValue, aCls);
   }
   
   public boolean isIntegralType(Class cls) {
      return mapper.isIntegralType(cls);
   }
   
   /**
    * Inverse of extractFromString for borders and insets. Only the kind of border is written, so
    * an EmptyBorder of 5 pixels per side gives "EmptyBorder" and reads back with zero width, and a
    * LineBorder of any color reads back as the black one. Border types other than the four tested
    * fall through to mapper.
    */
   public String createString(Object aValue) {
      if (aValue == null) {
         return "null";
      } else if (isInstanceOf(aValue.getClass(), (borderClass == null ?
         (borderClass = classForName("javax.swing.border.Border")):borderClass))) {
         // A raised bevel gives "RaisedBevelBorder"; any other bevel type gives
         // "LoweredBevelBorder".
         if (aValue instanceof BevelBorder) {
            if (((BevelBorder)aValue).getBevelType() == BevelBorder.RAISED) {
               return "RaisedBevelBorder";
            } else {
               return "LoweredBevelBorder";
            }
         } else if (aValue instanceof EmptyBorder) {
            return "EmptyBorder";
         } else if (aValue instanceof LineBorder) {
            return "LineBorder";
         } else if (aValue instanceof EtchedBorder) {
            return "EtchedBorder";
         }
      } else if (aValue instanceof Insets) {
         Insets ins = (Insets)aValue;
         // Written as top,left,bottom,right, so Insets(2,4,6,8) becomes "2,4,6,8".
         return new StringBuffer().append(ins.top).append(",").append(ins.left).append(",").
            append(ins.bottom).append(",").append(ins.right).toString();
      }
      return mapper.createString(aValue);
   }
   
   public boolean isInstanceOf(Class figur, Class rect) {
      return mapper.isInstanceOf(figur, rect);
   }

   /**
    * Chooses the object that receives an element's XML properties. A "Group" panel is wrapped in a
    * GroupBeanTarget, and names in direct or starting with "JXEBean" return anObj. For
    * scroll-wrapped names anObj must be the JScrollPane made by createInstance and the result is
    * the view in its viewport, so for "Table" the JTable gets the properties, not the scroll pane.
    * Unknown names also return anObj.
    */
   public Object getPropertyTarget(Object anObj, String anXMLElementName) {
      if ("Group".equals(anXMLElementName)) {
         return new GroupBeanTarget((JPanel)anObj);
      } else if (direct.get(anXMLElementName) != null || anXMLElementName.startsWith("JXEBean")) {
         return anObj;
      } else if (spane.get(anXMLElementName) != null) {
         return ((JScrollPane)anObj).getViewport().getView();
      } else {
         return anObj;
      }
   }
   
   /**
    * Returns Java statements that declare varname and build the widget as createInstance does, or
    * null for an unknown name. The first entry declares the variable, the second assigns it and
    * any further entries set it up; for scroll-wrapped elements the last entry is a JScrollPane
    * expression around the variable. Unlike createInstance, the generated code sets no sample
    * texts and adds no design-time children.
    */
   public String[] getInstantiationCodeFor(String varname, String XMLName) {
      if ("ListBox".equals(XMLName)) {
         return new String[] {
            "JList "+varname+";", varname+" = new JList();",
            "new JScrollPane( "+varname+" );"
         };
      } else if ("Tree".equals(XMLName)) {
         return new String[] {
            "JTree "+varname+";",
            varname+" = new JTree();",
            "new JScrollPane( "+varname+" );"
         };
      } else if ("Table".equals(XMLName)) {
         return new String[] {
            "JTable "+varname+";",
            varname+" = new JTable();",
            "new JScrollPane( "+varname+", ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, "+
            "ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );"
         };
      } else if ("HtmlView".equals(XMLName)) {
         // Mirrors the HtmlView branch of createInstance; the statements declare locals named
         // scroller and vp whatever varname is.
         return new String[] {
            "JEditorPane "+varname+";",
            varname+" = new JEditorPane(\"text/html\", \"<b>Html</b>Pane\" );",
            varname+".setEditable(false);",
            "JScrollPane scroller = new JScrollPane();",
            "JViewport vp = scroller.getViewport();",
            "vp.add("+varname+");",
            "vp.setBackingStoreEnabled(false);"
         };
      } else if ("RichTextView".equals(XMLName)) {
         return new String[] {
            "JEditorPane "+varname+";",
            varname+" = new JEditorPane(\"text/rtf\", \"\" );",
            "new JScrollPane( "+varname+" );"
         };
      } else if ("PlainText".equals(XMLName)) {
         return new String[] {
            "JEditorPane "+varname+";",
            varname+" = new JEditorPane(\"text/plain\", \"\" );",
            "new JScrollPane( "+varname+" );"
         };
      } else if ("TextField".equals(XMLName)) {
         return new String[] {
            "JTextField "+varname+";",
            varname+" = new JTextField();"
         };
      } else if ("PasswordTextField".equals(XMLName)) {
         return new String[] {
            "JPasswordField "+varname+";",
            varname+" = new JPasswordField();"
         };
      } else if ("ComboBox".equals(XMLName)) {
         return new String[] {
            "JComboBox "+varname+";",
            varname+" = new JComboBox();"
         };
      } else if ("Button".equals(XMLName)) {
         return new String[] {
            "JButton "+varname+";",
            varname+" = new JButton();",
            varname+".setMargin( new Insets( 1,1,1,1 ) );"
         };
      } else if ("CheckBox".equals(XMLName)) {
         return new String[] {
            "JCheckBox "+varname+";",
            varname+" = new JCheckBox();"
         };
      } else if ("RadioButton".equals(XMLName)) {
         return new String[] {
            "JRadioButton "+varname+";",
            varname+" = new JRadioButton();"
         };
      } else if ("Slider".equals(XMLName)) {
         return new String[] {
            "JSlider "+varname+";",
            varname+" = new JSlider();"
         };
      } else if ("ScrollPane".equals(XMLName)) {
         return new String[] {
            "JScrollPane "+varname+";",
            varname+" = new JScrollPane();"
         };
      } else if ("ProgressBar".equals(XMLName)) {
         return new String[] {
            "JProgressBar "+varname+";",
            varname+" = new JProgressBar();"
         };
      } else if ("ColorChooser".equals(XMLName)) {
         return new String[] {
            "JColorChooser "+varname+";",
            varname+" = new JColorChooser();"
         };
      } else if ("FileChooser".equals(XMLName)) {
         return new String[] {
            "JFileChooser "+varname+";",
            varname+" = new JFileChooser();"
         };
      } else if ("DesktopPane".equals(XMLName)) {
         return new String[] {
            "JDesktopPane "+varname+";",
            varname+" = new JDesktopPane();"
         };
      } else if ("TabPanel".equals(XMLName)) {
         return new String[] {
            "JPanel "+varname+";",
            varname+" = new JPanel();"
         };
      } else if ("EmptyContainer".equals(XMLName)) {
         return new String[] {
            "JPanel "+varname+";",
            varname+" = new JPanel();"
         };
      } else if ("Label".equals(XMLName)) {
         return new String[] {
            "JLabel "+varname+";",
            varname+" = new JLabel();"
         };
      } else if ("MenuBar".equals(XMLName)) {
         return new String[] {
            "JMenuBar "+varname+";",
            varname+" = new JMenuBar();"
         };
      } else if ("ScrollBar".equals(XMLName)) {
         return new String[] {
            "JScrollBar "+varname+";",
            varname+" = new JScrollBar();"
         };
      } else if ("TextArea".equals(XMLName)) {
         return new String[] {
            "JTextArea "+varname+";",
            varname+" = new JTextArea();"
         };
      } else if ("ToggleButton".equals(XMLName)) {
         return new String[] {
            "JToggleButton "+varname+";",
            varname+" = new JToggleButton();",
            varname+".setMargin( new Insets( 1,1,1,1 ) );"
         };
      } else if ("ToolBar".equals(XMLName)) {
         return new String[] {
            "JToolBar "+varname+";",
            varname+" = new JToolBar();"
         };
      } else if ("Group".equals(XMLName)) {
         // The Group border uses the same title, placement and font as createInstance gives it.
         return new String[] {
            "JPanel "+varname+";",
            varname+" = new JPanel();",
            varname+".setBorder(new javax.swing.border.TitledBorder(null,\"none\",javax.swing.border.TitledBorder.LEFT,"+
            "javax.swing.border.TitledBorder.TOP,Font.decode( \"helvetica-bold-12\" )));"
         };
      } else if ("SplitPane".equals(XMLName)) {
         return new String[] {
            "JSplitPane "+varname+";",
            varname+" = new JSplitPane();"
         };
      } else if ("TabbedPane".equals(XMLName)) {
         return new String[] {
            "JTabbedPane "+varname+";",
            varname+" = new JTabbedPane();"
         };
      } else if (XMLName!=null && XMLName.startsWith("JXEBean")) {
         // The class name is the text after the prefix, so "JXEBeanmy.pkg.Gauge" declares a
         // my.pkg.Gauge and loads it with Beans.instantiate through the class loader of the
         // generated class.
         String classname = XMLName.substring("JXEBean".length());
         return new String[] {
            classname+" "+varname+";",
            varname+" = ("+classname+")Beans.instantiate( getClass().getClassLoader(), \""+classname+"\" );"
         };
      } else {
         return null;
      }
   }
   
   /**
    * Builds a live component for an element name, or returns null for an unknown name.
    * Scroll-wrapped elements come back as the JScrollPane, not the inner view, which
    * getPropertyTarget reaches. Text components and buttons get sample texts, and menu bars, tool
    * bars and split panes get placeholder children only while IsDesignTime is true.
    */
   public Object createInstance(String xmlname) {
      if ("ListBox".equals(xmlname)) {
         return new JScrollPane(new JList());
      } else if ("Tree".equals(xmlname)) {
         return new JScrollPane(new JTree());
      } else if ("Table".equals(xmlname)) {
         return new JScrollPane(new JTable(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      } else if ("HtmlView".equals(xmlname)) {
         // The editor pane is added to the viewport directly instead of through the JScrollPane
         // constructor, and backing store is turned off on that viewport.
         JEditorPane hpane = new JEditorPane("text/html", "<b>Html</b>Pane");
         hpane.setEditable(false);
         JScrollPane scrollPane = new JScrollPane();
         JViewport vp = scrollPane.getViewport();
         vp.add(hpane);
         vp.setBackingStoreEnabled(false);
         return scrollPane;
      } else if ("RichTextView".equals(xmlname)) {
         JEditorPane hpane = new JEditorPane("text/rtf", "This is a RTF JEditorPane");
         return new JScrollPane(hpane);
      } else if ("PlainText".equals(xmlname)) {
         JEditorPane hpane = new JEditorPane("text/plain", "This is a plain text JEditorPane");
         return new JScrollPane(hpane);
      } else if ("TextField".equals(xmlname)) {
         return new JTextField("TextField");
      } else if ("PasswordTextField".equals(xmlname)) {
         return new JPasswordField("password");
      } else if ("ComboBox".equals(xmlname)) {
         return new JComboBox();
      } else if ("Button".equals(xmlname)) {
         JButton butt = new JButton("a Button");
         butt.setMargin(new Insets(1,1,1,1));
         return butt;
      } else if ("CheckBox".equals(xmlname)) {
         return new JCheckBox("a Checkbox");
      } else if ("FileChooser".equals(xmlname)) {
         return new JFileChooser();
      } else if ("RadioButton".equals(xmlname)) {
         return new JRadioButton("a RadioButton");
      } else if ("Slider".equals(xmlname)) {
         return new JSlider();
      } else if ("ScrollPane".equals(xmlname)) {
         return new JScrollPane();
      } else if ("ProgressBar".equals(xmlname)) {
         return new JProgressBar();
      } else if ("ColorChooser".equals(xmlname)) {
         return new JColorChooser();
      } else if ("DesktopPane".equals(xmlname)) {
         return new JDesktopPane();
      } else if ("TabPanel".equals(xmlname)) {
         return new JPanel();
      } else if ("EmptyContainer".equals(xmlname)) {
         return new JPanel();
      } else if ("Label".equals(xmlname)) {
         return new JLabel("a Label");
      } else if ("MenuBar".equals(xmlname)) {
         JMenuBar bar = new JMenuBar();
         if (IsDesignTime) {
            bar.add(new JMenu("Menu"));
         }
         return bar;
      } else if ("ScrollBar".equals(xmlname)) {
         return new JScrollBar();
      } else if ("TextArea".equals(xmlname)) {
         return new JTextArea("a TextArea");
      } else if ("ToggleButton".equals(xmlname)) {
         JToggleButton butt = new JToggleButton("a ToggleButton");
         butt.setMargin(new Insets(1,1,1,1));
         return butt;
      } else if ("ToolBar".equals(xmlname)) {
         JToolBar bar = new JToolBar();
         if (IsDesignTime) {
            bar.add(new JButton("Action"));
         }
         return bar;
      } else if ("Group".equals(xmlname)) {
         JPanel panel = new JPanel();
         panel.setBorder(new TitledBorder(null,"none",TitledBorder.LEFT,
            TitledBorder.TOP, Font.decode( "helvetica-bold-12" )));
         return panel;
      } else if ("SplitPane".equals(xmlname)) {
         JSplitPane split = new JSplitPane();
         if (IsDesignTime) {
            split.add("left",new JPanel());
            split.add("right",new JPanel());
         }
         return split;
      } else if ("TabbedPane".equals(xmlname)) {
         return new JTabbedPane();
      } else if (xmlname!=null && xmlname.startsWith("JXEBean")) {
         Object bean = null;
         String clsname = xmlname;
         // The class name is what follows "JXEBean"; clsname keeps the full element name for the
         // WafBean below.
         String classname = clsname.substring("JXEBean".length());
         NCClassloader loader = null;
         // The NCClassloader is asked for only when java.beans reports design time, a flag
         // separate from IsDesignTime; if that call throws, loader stays null.
         if (Beans.isDesignTime()) {
            try {
               loader = NCClassloader.This();
            } catch (Exception anex) {
               UserMSG(anex);
               anex.printStackTrace();
            }
         }
         try {
            UserMSG("instantiating bean:"+classname);
            // Outside design time, or without a loader, the system class loader is tried first (a
            // null loader in Beans.instantiate means that) and the NCClassloader second. At design
            // time with a loader, only the NCClassloader is used.
            if (!IsDesignTime || loader == null) {
               try {
                  bean = Beans.instantiate(null, classname);
               } catch (Exception anex) {
                  UserMSG(anex);
               }
               if (bean == null && loader != null) {
                  bean = Beans.instantiate((ClassLoader)loader, classname);
               }
            } else {
               bean = Beans.instantiate((ClassLoader)loader, classname);
            }
            // Falls back to the no-argument constructor through reflection, loading the class
            // through the NCClassloader when one was obtained and through Class.forName otherwise.
            if (bean == null) {
               if (loader == null) {
                  bean = Class.forName(classname).newInstance();
               } else {
                  bean = ((ClassLoader)loader).loadClass(classname).newInstance();
               }
               if (bean == null) {
                  Tracer.This.println("DEFINITE FAIL TO INSTANTIATE:"+classname);
                  return null;
               }
            }
         } catch (Exception anex) {
            // Any failure is reported, and the method goes on with bean as it stands, which may
            // still be null.
            UserMSG(anex);
            anex.printStackTrace();
         }
         // plain AWT components get wrapped, non-visual beans get a placeholder component
         if (!(bean instanceof JComponent) && bean instanceof Component) {
            ComponentWrapper container = new ComponentWrapper();
            container.setLayout(new BorderLayout());
            container.add("Center", (Component)bean);
            bean = container;
         } else if (!(bean instanceof Component)) {
            // A null bean also lands here, since null is not a Component, so the WafBean may hold
            // null; it receives the full element name including the prefix.
            bean = new WafBean(clsname, bean);
         }
         // Every Component returned from this branch, wrapped or not, carries this fixed name.
         if (bean instanceof Component) {
            ((Component)bean).setName("donttakeinnercomp");
         }
         return bean;
      } else {
         return null;
      }
   }
   
   /**
    * Reports whether xmlname is one of getProducts() or "TabPanel". "EmptyContainer" and "JXEBean"
    * names are not products here, although createInstance builds them.
    */
   public boolean isProduct(String xmlname) {
      if (prods == null) {
         prods = new SmallMemTable();
         for (int i = 0; i < getProducts().length; i++) {
            prods.put(getProducts()[i], Boolean.TRUE);
         }
      }
      return (prods.get(xmlname) != null || xmlname.equals("TabPanel"));
   }
   
   /**
    * Lazily built list of the 27 names offered as products; "TabPanel" and "EmptyContainer" are
    * not among them.
    */
   public String[] getProducts() {
      if (products == null) {
         products = new String[] {
            "ListBox", "Tree", "Table", "HtmlView", "RichTextView", "PlainText",
            "TextField", "PasswordTextField", "ComboBox", "Button", "CheckBox",
            "RadioButton", "Slider", "ScrollPane", "ProgressBar", "ColorChooser",
            "DesktopPane", "Label", "MenuBar", "ScrollBar", "TextArea",
            "ToggleButton", "ToolBar", "FileChooser", "Group", "SplitPane", "TabbedPane"
         };
      }
      return products;
   }
   /**
    * Class references filled lazily by getClassTable and getIcon through classForName and then
    * reused.
    */
   static Class listClass;
   static Class treeClass;
   static Class tableClass;
   static Class editorPaneClass;
   static Class textFieldClass;
   static Class passwordFieldClass;
   static Class comboBoxClass;
   static Class buttonClass;
   static Class checkBoxClass;
   static Class radioButtonClass;
   static Class sliderClass;
   static Class scrollPaneClass;
   static Class progressBarClass;
   static Class colorChooserClass;
   static Class desktopPaneClass;
   static Class labelClass;
   static Class menuBarClass;
   static Class scrollBarClass;
   static Class textAreaClass;
   static Class toggleButtonClass;
   static Class toolBarClass;
   static Class panelClass;
   static Class splitPaneClass;
   static Class tabbedPaneClass;
   static Class fileChooserClass; 
   
   /**
    * Maps element names to the Swing class behind each element, built once on the first call while
    * IsDesignTime is true; before that it returns null, and once built it is returned whatever the
    * flag. For scroll-wrapped names the class is the inner view, not JScrollPane. HtmlView,
    * RichTextView and PlainText share JEditorPane, Group and EmptyContainer share JPanel, and
    * TabPanel and JXEBean names have no entry.
    */
   public static SmallMemTable getClassTable() {
      if (IsDesignTime && classTable == null) {
         classTable = new SmallMemTable(40);
         classTable.put("ListBox", listClass == null ?
             (listClass = classForName("javax.swing.JList")):listClass);
         classTable.put("Tree", treeClass == null ?
             (treeClass = classForName("javax.swing.JTree")):treeClass);
         classTable.put("Table", tableClass == null ?
             (tableClass = classForName("javax.swing.JTable")):tableClass);
         classTable.put("HtmlView", editorPaneClass == null ?
             (editorPaneClass = classForName("javax.swing.JEditorPane")):editorPaneClass);
         classTable.put("RichTextView", editorPaneClass == null ?
             (editorPaneClass = classForName("javax.swing.JEditorPane")):editorPaneClass);
         classTable.put("PlainText", editorPaneClass == null ?
             (editorPaneClass = classForName("javax.swing.JEditorPane")):editorPaneClass);
         classTable.put("TextField", textFieldClass == null ?
             (textFieldClass = classForName("javax.swing.JTextField")):textFieldClass);
         classTable.put("PasswordTextField", passwordFieldClass == null ?
             (passwordFieldClass = classForName("javax.swing.JPasswordField")):passwordFieldClass);
         classTable.put("ComboBox", comboBoxClass == null ?
             (comboBoxClass = classForName("javax.swing.JComboBox")):comboBoxClass);
         classTable.put("Button", buttonClass == null ?
             (buttonClass = classForName("javax.swing.JButton")):buttonClass);
         classTable.put("CheckBox", checkBoxClass == null ?
             (checkBoxClass = classForName("javax.swing.JCheckBox")):checkBoxClass);
         classTable.put("RadioButton", radioButtonClass == null ?
             (radioButtonClass = classForName("javax.swing.JRadioButton")):radioButtonClass);
         classTable.put("Slider", sliderClass == null ?
             (sliderClass = classForName("javax.swing.JSlider")):sliderClass);
         classTable.put("ScrollPane", scrollPaneClass == null ?
             (scrollPaneClass = classForName("javax.swing.JScrollPane")):scrollPaneClass);
         classTable.put("ProgressBar", progressBarClass == null ?
             (progressBarClass = classForName("javax.swing.JProgressBar")):progressBarClass);
         classTable.put("ColorChooser", colorChooserClass == null ?
             (colorChooserClass = classForName("javax.swing.JColorChooser")):colorChooserClass);
         classTable.put("DesktopPane", desktopPaneClass == null ?
             (desktopPaneClass = classForName("javax.swing.JDesktopPane")):desktopPaneClass);
         classTable.put("Label", labelClass == null ?
             (labelClass = classForName("javax.swing.JLabel")):labelClass);
         classTable.put("MenuBar", menuBarClass == null ?
             (menuBarClass = classForName("javax.swing.JMenuBar")):menuBarClass);
         classTable.put("ScrollBar", scrollBarClass == null ?
             (scrollBarClass = classForName("javax.swing.JScrollBar")):scrollBarClass);
         classTable.put("TextArea", textAreaClass == null ?
             (textAreaClass = classForName("javax.swing.JTextArea")):textAreaClass);
         classTable.put("ToggleButton", toggleButtonClass == null ?
             (toggleButtonClass = classForName("javax.swing.JToggleButton")):toggleButtonClass);
         classTable.put("ToolBar", toolBarClass == null ?
             (toolBarClass = classForName("javax.swing.JToolBar")):toolBarClass);
         classTable.put("Group", panelClass == null ?
             (panelClass = classForName("javax.swing.JPanel")):panelClass);
         classTable.put("SplitPane", splitPaneClass == null ?
             (splitPaneClass = classForName("javax.swing.JSplitPane")):splitPaneClass);
         classTable.put("TabbedPane", tabbedPaneClass == null ?
             (tabbedPaneClass = classForName("javax.swing.JTabbedPane")):tabbedPaneClass);
         classTable.put("EmptyContainer", panelClass == null ?
             (panelClass = classForName("javax.swing.JPanel")):panelClass); 
         classTable.put("FileChooser", fileChooserClass == null ?
             (fileChooserClass = classForName("javax.swing.JFileChooser")):fileChooserClass); 
      }
      return classTable;
   }
   
   /**
    * Returns the 16x16 color BeanInfo icon of an element's Swing class, or null outside design
    * time. A class whose BeanInfo has no such icon borrows the JPanel one. Names with no class
    * entry, such as "TabPanel", return null, and an exception in the BeanInfo lookup is printed
    * and gives null.
    */
   public Image getIcon(String xmlname) {
      if (!IsDesignTime) {return null;}
      if (images == null) {
         images = new SmallMemTable();
      }
      Image res = (Image)images.get(xmlname);
      if (res == null) {
         Object cls = getClassTable().get(xmlname);
         if (cls != null) {
            try {
               res = XMLInstantiator.getBeanInfo((Class)cls).getIcon(BeanInfo.ICON_COLOR_16x16);
               if (res == null) {
                  res = XMLInstantiator.getBeanInfo(
                     panelClass == null ? (panelClass = classForName("javax.swing.JPanel")):panelClass)
                     .getIcon(BeanInfo.ICON_COLOR_16x16);
               }
               // Cached per name so later calls skip the BeanInfo lookup.
               images.put(xmlname, res);
            } catch (Exception anex) {
               anex.printStackTrace();
            }
         }
      }
      return res;
   }
   
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
    * Class fields can be filled inside ternary expressions without try blocks.
    */
   static Class classForName(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException anex) {
         throw new NoClassDefFoundError(anex.getMessage());
      }
   }
}
