/*
 * Shows and edits the min and max bounds of the builder's selected BopComponent through eight
 * NumberPanels, one per edge: left, top, right and bottom for each of min and max.
 * setPropertyNames loads the panels from the component's CompAttributes with event firing switched
 * off. An action from any panel calls applyValuesToSelComp, which writes all eight values back and
 * records an undo step. Edits and enabling are skipped while IBPlugin reports a resize in
 * progress.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import norberia.swing.BopComponent;
import norberia.swing.CompAttributes;
import norberia.swing.MoveUndoAction;

import plugins.IBPlugin;
import plugins.ibpin.ICustomizer;
import plugins.ibpin.IPropertyKnower;

public class LayoutCustomizer extends NCPanel implements ICustomizer{
    /**
     * Set to the instance on which initIn was last called, so a second initialised customizer
     * replaces the first.
     */
    public static LayoutCustomizer This;

    /**********************************************/
   /* component handles:                             */
  /**********************************************/
    NCButton resizeWizBtn;
    NCButton resetBtn;

    NumberPanel maxRight;
    NumberPanel maxBot;
    NumberPanel maxTop;
    NumberPanel maxLeft;
    NumberPanel minLeft;
    NumberPanel minTop;
    NumberPanel minBot;
    NumberPanel minRight;

  /**********************************************/
 /* component init:                                */
/**********************************************/
    public void initIn(IClassCreator cc,Component p) {
        super.init();
        This = this;
        initGui();
        // pans can only be built after initGui, because that call creates the panels. It groups
        // all eight panels for the bulk loops in setPropertyNames.
        pans = new NumberPanel[]{maxRight,maxLeft,maxTop,maxBot,minLeft,minRight,minTop,minBot};
    }

    NumberPanel pans[];

    public Class getTargetClass() {
        // Looks the class up once and caches it in the static componentClass.
        return componentClass=(componentClass==null) ? classForName("java.awt.Component") : componentClass;
    }

    /**
     * Reads the selection from IBPlugin and ignores both arguments, which is why
     * resetBtn_actionPerformed can pass nulls.
     */
    public void setPropertyNames(String[] props,IPropertyKnower source) {

        Object o = IBPlugin.Singleton().getSelectedComponent();

        // Event firing is switched off so that the setValue calls below do not trigger
        // applyValuesToSelComp and write half-loaded values back to the component.
        for (int n=0;n<pans.length;n++) pans[n].setEventFiringEnabled(false);

        // With nothing selected, every panel is set to 0, disabled, and has event firing switched
        // back on before the early return.
        if (o==null) {
            for (int n=0;n<pans.length;n++) {
                pans[n].setValue(0);
                pans[n].setEnabled(false);
                pans[n].setEventFiringEnabled(true);
            }
            return;
        }

        CompAttributes att = (CompAttributes)((BopComponent)o).getAssocObject();
        Rectangle rect;

        rect = att.getMinBounds();
        // With no stored min bounds, the current bounds are shown instead. For a rect of (10, 20,
        // 100, 50) the panels read left 10, top 20, bottom 70, right 110.
        if (rect==null) rect = ((BopComponent)o).getBounds();
        minLeft.setValue(rect.x);
        minTop.setValue(rect.y);
        minBot.setValue(rect.y+rect.height);
        minRight.setValue(rect.x+rect.width);

        rect = att.getMaxBounds();
        // With no max bounds, or max bounds equal to the current bounds, the max panels show the
        // current bounds and are disabled.
        if ((rect == null) || (rect.equals(((BopComponent)o).getBounds()))) {
            rect=((BopComponent)o).getBounds();
            maxLeft.setEnabled(false);
            maxTop.setEnabled(false);
            maxBot.setEnabled(false);
            maxRight.setEnabled(false);
        }
        else if (!IBPlugin.Singleton().isInResize()) {
            maxLeft.setEnabled(true);
            maxTop.setEnabled(true);
            maxBot.setEnabled(true);
            maxRight.setEnabled(true);
        }
        maxLeft.setValue(rect.x);
        maxTop.setValue(rect.y);
        maxBot.setValue(rect.y+rect.height);
        maxRight.setValue(rect.x+rect.width);

        if (!IBPlugin.Singleton().isInResize()) {
            minLeft.setEnabled(true);
            minTop.setEnabled(true);
            minBot.setEnabled(true);
            minRight.setEnabled(true);
        }

        // Event firing is switched back on only after every value has been loaded.
        for (int n=0;n<pans.length;n++) pans[n].setEventFiringEnabled(true);
    }

    public void initGui() {
        new LayoutCustomizerGUI().createGui(this);
    }

    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
    }

  /**********************************************/
 /* component values get set:                      */
/**********************************************/
    void applyValuesToSelComp() {
        if (!IBPlugin.Singleton().isInResize()) {
            Object o = IBPlugin.Singleton().getSelectedComponent();
            if (o==null) return;
            BopComponent comp = (BopComponent)o;
            CompAttributes attr = (CompAttributes)comp.getAssocObject();
            Rectangle min = new Rectangle(minLeft.getValue(),minTop.getValue(),minRight.getValue()-minLeft.getValue(),minBot.getValue()-minTop.getValue());
            Rectangle max = new Rectangle(maxLeft.getValue(),maxTop.getValue(),maxRight.getValue()-maxLeft.getValue(),maxBot.getValue()-maxTop.getValue());
            // setMark comes before the action, and the MoveUndoAction records the old bounds and
            // the new min bounds with the same parent as both source and target.
            comp.getUndoTracker().setMark();
          comp.getUndoTracker().addUndoAction(new MoveUndoAction(comp,comp.getBounds(),min,comp.getParentBop(),comp.getParentBop()));
            // The component takes the min rectangle as its bounds, and both rectangles are stored
            // in its CompAttributes.
            comp.setBounds(min);
            attr.setMaxBounds(max);
            attr.setMinBounds(min);
            comp.validate();
            comp.repaintGlass();
        }
    }
  /**********************************************/
 /* button listener:                               */
/**********************************************/
    public void resizeWizBtn_actionPerformed(ActionEvent event) {
        IBPlugin.Singleton().actionResizeWizard(null,null);
    }

    public void resetBtn_actionPerformed(ActionEvent event) {
        if (!IBPlugin.Singleton().isInResize()) {
            Object o = IBPlugin.Singleton().getSelectedComponent();
            if (o==null) return;
            BopComponent comp = (BopComponent)o;
            CompAttributes attr = (CompAttributes)comp.getAssocObject();
            // Copies the min bounds into the max bounds, then reloads the panels. If min equals
            // the current bounds, the max panels end up disabled.
            attr.setMaxBounds(attr.getMinBounds());
          setPropertyNames(null,null);
        }
    }

  /**********************************************/
 /* prop listener                                  */
/**********************************************/
    public void maxRight_actionPerformed(ActionEvent event) {
        // Each edge handler reapplies all eight panel values, not only the edge that changed.
        applyValuesToSelComp();
    }

    public void maxTop_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void maxBot_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void maxLeft_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void minTop_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void minRight_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void minBot_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

    public void minLeft_actionPerformed(ActionEvent event) {
        applyValuesToSelComp();
    }

  /**********************************************/
 /* class helpers:                                */
/**********************************************/
    static Class componentClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
