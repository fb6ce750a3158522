/*
 * Form editor dialog that hosts a BopSwingRoot and an undo tracker. Most edit commands are
 * forwarded to the root's active layout controller, and the alignment commands also pass the
 * tracker. addNewComponent wraps a Swing component, places and sizes it in the active view, and
 * records an AddDelAction. The frame also answers property-editor queries, creates product
 * instances and collects the component tree depth-first.
 */
package norberia.swing;

import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.runtime.SwingFactory;

import editapp.EditApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import norberia.Copyable;
import norberia.IGUIPersistence;
import norberia.ILayoutDoc;
import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

import synevia.undo.UndoTracker;

/**
 * Form editor dialog hosting a BopSwingRoot and its undo tracker.
 */
public class SwingEditFrame extends JDialog implements ILayoutDoc, FocusListener, ISelectionProvider, IModellingRoot {
   protected BopSwingRoot root;
   protected UndoTracker undoTracker;

   public SwingEditFrame(String title) {
      super(EditApp.App.getMainWindow());
      setTitle(title);
      undoTracker=new UndoTracker();
      setLayout(new BorderLayout());
      root=new BopSwingRoot();
      add("Center", root);
      addFocusListener(this);
      setName("hidFormEditor");
      setCanClose(false);
   }

   public SwingEditFrame(Frame par) {
      // Only the owner is passed on; root and undoTracker stay null with this constructor.
      super(par);
   }

   public Object[] getDataSelection() {
      return new Object[] {this};
   }

   public UndoTracker getUndoTracker() {
      return undoTracker;
   }

   public Binder binder() { return root.binder(); }
   
   public LayoutableContainer getRoot() { return root.bopRoot; }

   /**
    * The controller is looked up on every call, so commands always reach whichever controller is
    * active at that moment.
    */
   LayoutController getActiveController() { return root.getBopRoot().getControllerBop().getActiveController(); }
   
   
   //////////////////////////// Edit actions, forwarded to the active layout controller.
   
   public void ungroup() {
      getActiveController().ungroup();    
   }
   
   public void snapToGrid() {
      getActiveController().snapToGrid();
   }
   
   public void setSelected(LayoutableComponent lc, boolean b) {
      getActiveController().setSelected(lc,b);
   }
   
   public void selectedToFront() {
      getActiveController().selectedToFront();
   }
   
   public void selectedToBack() {
      getActiveController().selectedToBack();
   }

   public LayoutableComponent[] selectedComponents() {
      return getActiveController().selectedComponents();
   }
   
   
   public Object getImageWrapper(Image img) {
      return new ImageIcon(img);
   }
   
   public void pasteClipboard() {
      getActiveController().pasteClipboard(getActiveController().view);
   }
   
   public void group() {
      getActiveController().group();
   }
   
   public void deselect() {
      getActiveController().deselect();
   }
   
   public void deleteSelected() {
      getActiveController().deleteSelected();
   }
   
   public Image getIcon(String name) {
      return SwingFactory.This().getIcon(name);
   }
   
   public void cloneSelected() {
      getActiveController().cloneSelected();
   }
   
   /**
    * Only the alignment commands hand the frame's undo tracker to the controller.
    */
   public void alignSize(int direction) {
      getActiveController().alignSize(direction, getUndoTracker());
   }
   public void alignTopMost() {
      getActiveController().alignTopMost(getUndoTracker());
   }
   public void alignCenter(boolean horzIfTrue) {
      getActiveController().alignCenter(horzIfTrue, getUndoTracker());
   }
   public void alignRightMost() {
      getActiveController().alignRightMost(getUndoTracker());
   }
   public void alignLeftMost() {
      getActiveController().alignLeftMost(getUndoTracker());
   }
   public void alignBottomMost() {
      getActiveController().alignBottomMost(getUndoTracker());
   }
   
   public void addTarget(Object target, String selector) {
      getActiveController().binder().addTarget(target, selector);
   }
   
   public void focusLost(FocusEvent e) {
   }
   
   public void focusGained(FocusEvent e) {
      // Gaining focus notifies the binder's targets with "focusGained"; losing focus does nothing.
      getActiveController().binder().notifyTargets("focusGained");
   }
   
   /**
    * Any failure, including a product that is not a JComponent, is printed and yields null.
    */
   public Object instantiate(String className) {
      try {
         JComponent result=(JComponent)SwingFactory.This().createInstance(className);
         return result;
      } catch (Exception e) { 
         e.printStackTrace(); 
      }   
      return null;
   }

   protected BopContainer getActContainer() {
      return ((BopContainer)getActiveController().view);
   }

   public LayoutableComponent addNewComponent(Object component, Copyable assoc) {
      BopComponent newOne=BopComponent.New((JComponent)component);
      newOne.setAssocObject(assoc);
      getActContainer().addLayComponentBop(0, 0, newOne);
      newOne.selectBop(true);
      // The preferred size is clamped to 24..200 wide and 16..200 high, then padded by 40, so
      // 300x10 gives bounds (10,10,240,56).
      Dimension d=((JComponent)component).getPreferredSize();
      d.width=Math.max(24, d.width);
      d.height=Math.max(16, d.height);
      d.width=Math.min(200, d.width);
      d.height=Math.min(200, d.height);
      newOne.setBoundsBop(10, 10, d.width+40, d.height+40);
      // The undo entry records the same rectangle and the parent the component was just added to.
      getUndoTracker().addUndoAction(new AddDelAction(newOne, new Rectangle(10, 10, d.width+40, d.height+40), newOne.getParentBop(), false));
      getActContainer().repaint();
      return newOne;
   }
   
   public boolean canConvertFromString(Class clazz) {
      // Only boolean is reported as convertible from a string.
      return clazz==boolean.class;
   }
   
   static Class borderClass;
   public String[] getPossibleValues(Class clazz) {
      if (clazz==boolean.class) {
         return new String[] {"true", "false"};
      } else if (clazz==(borderClass==null ? (borderClass=loadClass("javax.swing.border.Border")) : borderClass)) {
         return new String[] {"none", "etched", "bevelRaised", "bevelLowered", "line"};
      }
      return null;
   }
   
   public String[] availableClasses() {
      return SwingFactory.This().getProducts();
   }

   public IGUIPersistence getGUIPersistence() {
      // A new persistence object is created on every call.
      return new SwingPersistance(SwingFactory.This());
   }

   /**
    * Root first, then descendants depth-first in serial order: a root holding a container with a
    * button, then a label, gives root, container, button, label.
    */
   public void allComponents(Vector v) { 
      BopContainer act=root.getBopRoot();
      v.addElement(act);
      allComponents(v, act);
   }

   public void allComponents(Vector v, LayoutableContainer act) {
      for (int n=0; n<act.serialCountBop(); n++) {
         v.addElement(act.serialAt(n));
         if (act.serialAt(n) instanceof LayoutableContainer) {
            allComponents(v, (LayoutableContainer)act.serialAt(n));
         }
      }
   }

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
