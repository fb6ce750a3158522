/*
 * Builds an editable form from an XML document. NewForBuilder configures a fresh instantiator,
 * parses the url and creates the structure from its root tag. During creation, makeInstance wraps
 * factory products and bean tags in a BopComponent that carries a CompAttributes record.
 * applyAttribute sets properties reflectively on the wrapped target and mirrors the tag's
 * attributes and events into that record. addChild places children into tab panes, split panes or
 * absolute positions taken from the "layout" and "maxLayout" attributes. The source field is
 * filled when a TARGET tag is instantiated.
 */
package norberia.swing;

import de.synevia.runtime.BasicTypeMapper;
import de.synevia.runtime.ComponentWrapper;
import de.synevia.runtime.ScalingLayout;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingFactory;
import de.synevia.runtime.SwingInstantiator;
import de.synevia.runtime.XMLInstantiator;
import de.synevia.runtime.XMLNode;
import de.synevia.runtime.XMLTag;
import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

import norberia.LayoutableComponent;
import norberia.LayoutableContainer;
import norberia.access.InvisibleBean;

public class BuilderInstantiator extends SwingInstantiator {
   String source="";

   // Uses the directory of the url as include base, or "./forms/" if the url has none.
   public static BuilderInstantiator NewForBuilder(String url, SmallMemTable predefined, String imgDir, String projectBase) {
      // The last separator of either kind counts, so "forms/a/main.xml" gives i=7 and the include
      // base "forms/a/"; a separator at index 0 or none at all falls back to "./forms/".
      int i=Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
      if (i>0) {
         return NewForBuilder(url, predefined, imgDir, url.substring(0,i+1), projectBase);
      } 
      return NewForBuilder(url, predefined, imgDir, "./forms/", projectBase);
   }

   public static BuilderInstantiator NewForBuilder(String url, SmallMemTable predefined, String imgDir, String includeBase, String projectBase) {
      BuilderInstantiator inst=new BuilderInstantiator();
      // All fields are assigned before doParse, so parsing and structure creation see the name map
      // and the image, include and project directories.
      inst.init();
      inst.projectBaseDir = projectBase;
      inst.nameMap=predefined;
      inst.setImageDir(imgDir);
      inst.setIncludeBaseDir(includeBase);
      // Parse or creation failures are printed and the partly built instantiator is still
      // returned, so callers never receive the exception.
      try {  
         inst.doParse(url);
         inst.createStructure(inst.getRoot());
      } catch (Exception e) {
         e.printStackTrace();
      }
      return inst;
   }

   /**
    * Applies one attribute of a tag to its created component and then copies the tag's remaining
    * attributes into the component's CompAttributes.
    */
   protected void applyAttribute(XMLTag tag, Object comp, String name, String val) {
      // A null comp means nothing was instantiated for the tag, so the attribute is dropped.
      if (comp==null) return;
      Object target=comp;
      // For a BopComponent, properties go to its property target, which is the inner bean for
      // wrapper components, not to the wrapper itself.
      if (target instanceof BopComponent)
         target=((BopComponent)target).getPropertyTargetBop();
      CompAttributes att=(CompAttributes)((LayoutableComponent)comp).getAssocObject(); 
      // "events" holds a comma-separated list, so "actionPerformed,focusGained" adds two names to
      // the event set. The attribute is removed from the tag so that it is not copied into
      // modifiedAttributes.
      if ("events".equals(name)) {
         Vector v=BasicTypeMapper.SplitSeparatedString(",",val);
         for (int n=0; n<v.size(); n++) {
            att.getEvents().add(v.elementAt(n));
         }
         tag.remAttr(name);
         return;
      }
      try {
         Method writeMethod=null;
         writeMethod=XMLInstantiator.getWriteMethod(target.getClass(), name);
         Class paramType=writeMethod.getParameterTypes()[0];
         Object arg=null;
         // A value naming an entry of nameMap is used when that object fits the setter's parameter
         // type. Otherwise an Icon parameter loads an image named by the value, and any other type
         // is decoded from the string.
         arg=nameMap.get(val);
         if (arg==null||!isInstanceOf(arg.getClass(), paramType))
            if (paramType==(iconClass==null?(iconClass=loadClass("javax.swing.Icon")):iconClass))
               arg=new ImageIcon(getImage(val));
            else arg=decodeString(paramType, val); 
         // The one-element argument array is XMLInstantiator's static args; a null decoded value
         // skips the setter call.
         XMLInstantiator.args[0]=arg;
         if (arg!=null) writeMethod.invoke(target, XMLInstantiator.args);
      } catch (Exception e) {
         // Any failure, such as a missing setter or a decode or invoke error, is traced, except
         // for "source", which is ignored silently.
         if (!name.toString().equals("source"))
          if (target==null)
            Tracer.This.println(name+" not found:"+target);
          else Tracer.This.println(name+" not found:"+target.getClass());
      }

      // This runs on every call, so modifiedAttributes mirrors whatever attributes the tag still
      // holds.
      Enumeration keys=tag.getAttributes().keys();
      while (keys.hasMoreElements()) {
         String key=(String)keys.nextElement();
         att.modifiedAttributes.put(key, tag.getString(key));
      }
   }

   protected void makeInstances(XMLTag parent) {
      makeInstancesImpl(parent);
   }
   
   /**
    * Puts a created child into its parent; for a layoutable container the kind of parent and child
    * decides how.
    */
   protected void addChild(Object parent, Object child, XMLNode node) {
      XMLTag tag=(XMLTag)node;
      tag.getAttributes();
      if (parent instanceof LayoutableContainer) {
         CompAttributes attr1=(CompAttributes)((LayoutableContainer)parent).getAssocObject();
         // A parent without a record gets one named "none", so that layout-manager sizes have
         // somewhere to be stored.
         if (attr1==null) {
            attr1=new CompAttributes("none");
            ((LayoutableContainer)parent).setAssocObject(attr1);
         }
         
         if (child instanceof LayoutableComponent) {
            // In a tab container the child's "layout" attribute is used as its tab title.
            if (parent instanceof BopTab) {
               ((BopTab)parent).tab().addTab(tag.getSaveString("layout"), (Component)child);
               tag.remAttr("layout");
            } else if (((LayoutableContainer)parent).getWrappedBop() instanceof JSplitPane) {
               JSplitPane pane=(JSplitPane)((LayoutableContainer)parent).getWrappedBop();
               // A tag named "SplitLeft" goes to the left of the split pane; any other name goes
               // to the right.
               if (((XMLTag)node).getName().equals("SplitLeft"))
                  pane.setLeftComponent((JComponent)child);
               else pane.setRightComponent((JComponent)child);
            } else {
               // The four ints are used in reverse: for layout [50,120,30,10] the bounds are x=10,
               // y=30, width=120, height=50.
               int[] layout=tag.getMultiInt("layout", 4);
               int[] maxLayout=tag.getMultiInt("maxLayout", 4);
               CompAttributes attr2=(CompAttributes)((LayoutableComponent)child).getAssocObject();
               attr2.maxBounds=new Rectangle(maxLayout[3], maxLayout[2], maxLayout[1], maxLayout[0]);
               attr2.minBounds=new Rectangle(layout[3], layout[2], layout[1], layout[0]); 
                  
               ((LayoutableContainer)parent).addLayComponentBopZBack(layout[3], layout[2], (LayoutableComponent)child);
               tag.remAttr("layout");
               tag.remAttr("maxLayout");
            }
         } else if (child instanceof LayoutManager) {
            // Any LayoutManager child is cast to ScalingLayout, and its two original frame sizes
            // become the width and height of the parent's min and max bounds.
            ScalingLayout lay=(ScalingLayout)child;
            attr1.minBounds.width=lay.originalFrameSize.width;
            attr1.minBounds.height=lay.originalFrameSize.height;
            attr1.maxBounds.width=lay.originalFrameSize1.width;
            attr1.maxBounds.height=lay.originalFrameSize1.height;
         } else super.addChild(((LayoutableContainer)parent).getWrappedBop(), child, node);
      } else super.addChild(parent, child, node);
   }

   public void setSource(String source) { this.source=source; }
   public String getSource() { return source; }

   protected Object makeInstance(XMLTag tag) {
      // Handles products the factory knows and tags whose name starts with "JXEBean"; all other
      // tags use the default instantiation.
      if (SwingFactory.This().isProduct(tag.getName()) || tag.getName().startsWith("JXEBean")) {
         boolean isBean=false;
         if (tag.getName().startsWith("JXEBean")) {
            // Bean tags are renamed before creation, e.g. beanname "Clock" gives the product name
            // "JXEBeanClock".
            tag.setName("JXEBean"+tag.getSaveString("beanname"));
            isBean=true;
         }
         BopComponent comp=null;
         // EmptyContainer gets a plain BopComponent with the created component set as its inner
         // component; other products go through BopComponent.New.
         if ("EmptyContainer".equals(tag.getName())) {
            comp=new BopComponent();
            comp.setInnerComponent((JComponent)SwingFactory.This().createInstance(tag.getName()));
         } else {
            JComponent swingcomp=(JComponent)SwingFactory.This().createInstance(tag.getName());
            comp=BopComponent.New(swingcomp);
         }
         CompAttributes att=null;
         // The record's instantiation name is the tag name after any bean renaming.
         comp.setAssocObject(att=new CompAttributes(tag.getName()));
         if (tag.getName().equals("TabPanel")) att.layoutString=tag.getSaveString("layout");
         String id=tag.getString("id");
         // The id replaces the default empty name only when the tag has one.
         if (id!=null) att.name=id;
         if (isBean) att.beanName=tag.getSaveString("beanname");
         // When the wrapped component is both a ComponentWrapper and an InvisibleBean, the second
         // check runs last and its bean wins.
         if (comp.getWrappedBop() instanceof ComponentWrapper) 
            comp.setPropertyTargetBop(((ComponentWrapper)comp.getWrappedBop()).getBean());
         if (comp.getWrappedBop() instanceof InvisibleBean) 
            comp.setPropertyTargetBop(((InvisibleBean)comp.getWrappedBop()).getBean());
         return comp;
      } else if (tag.getName().equals("TARGET")) {
         // The TARGET tag's source is stored before the default instantiation runs.
         source=tag.getSaveString("source");
         return super.makeInstance(tag);
      } else {
         return super.makeInstance(tag);
      }
   }
   
   /**
    * The Icon class is loaded on first use by applyAttribute and cached here.
    */
   static Class iconClass;
   /**
    * A missing class is rethrown as NoClassDefFoundError.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
