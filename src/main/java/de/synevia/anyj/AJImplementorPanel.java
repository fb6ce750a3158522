/*
 * Lets the user type an interface name, looks it up in the source index and lists the implementors
 * it returns as tree nodes. initGui builds the widgets through AJImplementorPanelGUI, then binds
 * the search button and the tree's events to the action methods by name. A changed selection
 * starts a documentation popup for the node's index entry, while a double click or an icon click
 * opens that entry in the editor.
 */
package de.synevia.anyj;

import DalbeRen.JSortedArray;

import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.BasicBrowserNode;
import editapp.ClassNode;
import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JTextField;

/**
 * A panel showing the Implementors of a Specified Interface..
 */
public class AJImplementorPanel extends NCPanel implements ICloseable {

   NCTreeBean listPanel;
   NCButton searchBtn;
   JTextField txtFld;

   public AJImplementorPanel() {
      initGui();
   }


   /**
    * createGui must run first, because it assigns listPanel, searchBtn and txtFld, which the
    * addTarget calls below use. The strings name the action methods of this class, so renaming a
    * method means changing its string here as well.
    */
   public void initGui() {
      new AJImplementorPanelGUI().createGui(this);
      searchBtn.addTarget(this, "actionSearch");
      listPanel.binderDoubleClick().addTarget(this, "actionDoubleClick");
      listPanel.binderIconClick().addTarget(this, "actionDoubleClick");
      listPanel.setPopUpGetter(EditApp.ServReg);
      listPanel.binder().addTarget(this, "actionSelChange");
   }

   public void setIfaceText(String txt) {
      txtFld.setText(txt);
   }



   /**
    * AJImplementorPanelGUI.getImage finds this method by reflection, by its public name and its
    * (String, String) signature; packageAsPath is ignored and the image is loaded from images/
    * relative to this class.
    */
   public Image getImageForBuilder(String imageName, String packageAsPath) {
      return ApplicationHelper.Singleton()
         .getImage(this.getClass(), "images/" + imageName);
   }

   public Object actionSelChange(Object val, Object snd) {

      if (listPanel.getSelectedItem() instanceof BasicBrowserNode) {
         IndexEntry ie = ((BasicBrowserNode)listPanel.getSelectedItem()).getEntry();
         if (ie != null) {
            EditApp.App.jol.getJDocPopper().startJDoc(ie,listPanel);
         }
      }
      return null;
   }

   public void refresh() {
      listPanel.collapseAndExpandAll();
   }

   public Object actionDoubleClick(Object val, Object snd) {
      if (listPanel.getSelectedItem() instanceof BasicBrowserNode) {
         ((EditApp)getApplication()).openOrShow(((BasicBrowserNode)listPanel.getSelectedItem()).getEntry());
      }
      return null;
   }

   /**
    * The finally block resets the cursor on every exit, the early return for blank input included.
    * The list is cleared before the interface check, so a name that is unknown or not an interface
    * leaves the list empty behind the message.
    */
   public Object actionSearch(Object val, Object snd) {

      try {
         if (txtFld.getText().trim().length() == 0) return null;
         getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         IndexEntry ie;
         ie = SourceBase.This().getPossibleClassDefFor(txtFld.getText(),null);
         listPanel.clear();
         if (ie != null && ie.isInterface()) {

            JSortedArray arr = SourceBase.This().allImplementorsOfInterface(ie);
            for (int n = 0; n < arr.size(); n++) {
               listPanel.addItem(new ClassNode((IndexEntry) arr.at(n)));
            }
            listPanel.repaint();
            return null;
         } else {
            Confirm.ModalMsg((Frame) getFrame(),
                                  "Not an Interface", new String[] {
                                  "the specified name is not",
                                  "a known interface."});
            return null;
         }

      } finally {
         getFrame().setCursor(Cursor.getDefaultCursor());
      }
    }

}
