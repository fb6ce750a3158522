/*
 * Wraps a non-visual bean object in a Swing panel so it can be placed in a layout: a black title
 * label on top, the bean's property names in the centre and its action method names at the bottom.
 * Both lists are filled once, in the constructor, by reflection over the bean's class. When the
 * bean is null, the title reports the failure and both lists stay empty. The connection and drag
 * hooks are no-op defaults that return false or null.
 */
package norberia.access;

import de.synevia.util.NCMethodDescriptor;
import de.synevia.util.NCReflectionUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.connections.INConnection;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.beans.PropertyDescriptor;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import norberia.LayoutableComponent;

/**
 * This component represents a graphical wrapper for a non-gui bean.
 * It just shows the name of the bean, its properties and its possible events.
 */

public class InvisibleBean extends NonGuiComponent{
      /**
       * May be null; the constructor then shows the failure text instead of reflecting over the
       * bean.
       */
      protected Object bean;
      protected JLabel title;
      protected JList attrList,eventList;
      protected DefaultListModel eventListModel, attrListModel;
/**
 * @param textOnLabel The name shown on the label if the bean
 * could not be instantiated
 * @param bean The bean this invisibleBean wraps
 */
   public InvisibleBean(String textOnLabel,Object bean){
      super();
      setOpaque(true);
      this.bean = bean;

      setLayout(new BorderLayout());
      eventList = new JList();
      attrList = new JList();
      title = new JLabel();
      title.setBackground(Color.black);
      title.setOpaque(true);
      title.setForeground(Color.white);
      title.setHorizontalAlignment(SwingConstants.CENTER);
      eventListModel = new DefaultListModel();
      eventList.setModel(eventListModel);
      attrListModel = new DefaultListModel();
      attrList.setModel(attrListModel);

      attrList.setBorder(LineBorder.createBlackLineBorder());
      eventList.setBorder(LineBorder.createBlackLineBorder());

      if (bean!=null) {

         // The title comes from the bean's fully qualified class name, passed through
         // GetLastString with "." as separator.
         title.setText(NCStringUtilities.GetLastString(".",bean.getClass().getName()));
         // The Vector is an output parameter: the utility fills it, and the loop copies only each
         // descriptor's name into the list model.
         Vector items = new Vector(50);
         NCReflectionUtilities.GetBeanActionsFor(bean.getClass(),items);
         for (int n=0; n<items.size(); n++)
           eventListModel.addElement(((NCMethodDescriptor)items.elementAt(n)).getName());
         // A fresh Vector is needed here, or the action descriptors would still be in it when the
         // next loop casts every element to PropertyDescriptor.
         items = new Vector(50);
         NCReflectionUtilities.GetBeanPropertiesFor(bean.getClass(),items);
         for (int n=0; n<items.size(); n++)
           attrListModel.addElement(((PropertyDescriptor)items.elementAt(n)).getName());
    
      }else {
         title.setText("Failed to instantiate:"+textOnLabel);
      }
   
      // With BorderLayout, the property list in the Center takes all space left over by the title
      // and the event list.
      add("North",title);
      add("Center",attrList);
      add("South",eventList);
   }

   /**
    * Only replaces the field; the label added to the panel in the constructor stays on screen.
    */
   public void setTitle(JLabel label){
      this.title = label;
   }
   
   public JLabel getTitle(){
      return title;
   }
   
   public DefaultListModel getEventListModel(){
      return eventListModel;
   }

   public JList getEventList(){
      return eventList;
   }
  
   public Object getBean(){
      return bean;
   }

   public void getConnectionTarget(Object src,int[] outPnt){}

   public boolean consumeEvent(AWTEvent evt,LayoutableComponent comp) {return false;}
   
   public boolean addDragShape(Point loc,InvisibleBean thisBean){return false;}
   
   public INConnection getDragShapeFor(Point pos){return null;}
   
}
