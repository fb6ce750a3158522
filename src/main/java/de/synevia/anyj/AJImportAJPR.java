/*
 * Asks the user in a modal dialog what to do with a .ajpr file: open it in an editor frame, import
 * its settings into the current workspace, or create a new workspace in a chosen directory and
 * import into that. Open builds and shows the dialog. The three radio buttons share one
 * ButtonGroup, and the directory field is enabled only while the new-workspace option is selected.
 * Ok disposes the dialog and then runs the chosen action.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;
import editapp.appwizards.EmptyAppWiz;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AJImportAJPR extends JPanel {
   NCButton applyBtn;
   NCButton cancelBtn;
   JRadioButton openBtn;
   JRadioButton importBtn;
   PropertyFileSel wspaceDir;
   JRadioButton newWspaceBtn;

   /**
    * The directory and the file are set before setVisible, because for a modal dialog that call
    * blocks until Ok or Cancel disposes the dialog.
    */
   public static void Open(File ajprFile) {
      JDialog dlg = new JDialog(EditApp.App.getMainWindow(),"Workspace Check",true);
      AJImportAJPR ajem = new AJImportAJPR();
      dlg.getContentPane().add(ajem);
      dlg.pack();
      ApplicationHelper.Singleton().centerWindow(dlg);
      ajem.setDir(ajprFile.getParent());
      ajem.setAjprFile(ajprFile);
      dlg.setVisible(true);
   }

   ButtonGroup grp = new ButtonGroup();
   File ajprFile;

   public AJImportAJPR() {
      initGui();
   }

   public void initGui() {
      new AJImportAJPRGUI().createGui(this);
      grp.add(newWspaceBtn);
      grp.add(openBtn);
      grp.add(importBtn);
      // createGui has already attached the item listeners, so this preselection fires
      // importBtn_itemStateChanged and disables the directory field.
      grp.setSelected(importBtn.getModel(),true);
   }

   public void setAjprFile(File ajprFile) {
      this.ajprFile = ajprFile;
   }

   public File getAjprFile() {
      return ajprFile;
   }

   public void setDir(String dir) {
      wspaceDir.setText(dir);
   }

   public String getDefaultProj() {
     // Finds a free name by counting: if new_project exists it tries new_project_0, then
     // new_project_1, and so on, and returns the first path that does not exist.
     File f = new VFile("#projects/new_project");
     int n = 0;
     while(f.exists()) {
        f = new File(f.getParent(),"new_project_" + n);
        n++;
     }
     return f.getAbsolutePath();
   }

   public Image getImageForBuilder(String imageName, String packageAsPath) {
      return ApplicationHelper.Singleton()
         .getImage(this.getClass(), "images/" + imageName);
   }

   public void openBtn_itemStateChanged(ItemEvent evt) {
      wspaceDir.setEnabled(newWspaceBtn.isSelected());
   }

   public void importBtn_itemStateChanged(ItemEvent evt) {
      wspaceDir.setEnabled(newWspaceBtn.isSelected());
   }

   public void newWspaceBtn_itemStateChanged(ItemEvent evt) {
      wspaceDir.setEnabled(newWspaceBtn.isSelected());
   }


   public void cancelBtn_actionPerformed(ActionEvent evt) {
      ((Window)getTopLevelAncestor()).dispose();
   }

   public void applyBtn_actionPerformed(ActionEvent evt) {
      ((Window)getTopLevelAncestor()).dispose();
      if (grp.getSelection() == newWspaceBtn.getModel()) {
         // Workspace creation runs on its own thread after the dialog has closed. AutoScan stays
         // off meanwhile and is restored in finally even if creation or import throws, and the
         // file is imported only when creation reports success.
         new Thread("wspace") {
            public void run () {
               boolean old = EditApp.AutoScan;
               EditApp.AutoScan = false;
               try {
                  if (AJNewWorkspaceDialog.CreateWSpaceFromWiz(wspaceDir.getText(),new EmptyAppWiz(),false)) {
                     EditApp.App.jol.xmlImport(ajprFile);
                  }
               } finally {
                  EditApp.AutoScan = old;
               }
            }
         }.start();
      } else if (grp.getSelection() == openBtn.getModel()) {
         EditFrame.Host().openNewEditFrame(ajprFile);
      } else if (grp.getSelection() == importBtn.getModel()) {
         EditApp.App.jol.xmlImport(ajprFile);
         EditApp.App.binderApplication().notifyTargets("ScanSourceChanged");
         EditApp.App.binderApplication().notifyTargets("VisibleSourceChanged");
      }
   }

}
