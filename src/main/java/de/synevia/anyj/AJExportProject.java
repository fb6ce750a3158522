/*
 * Presents a checklist of project sections and a target file path, then writes the chosen sections
 * as an XML project description. The constructor builds the GUI, adds one unchecked item per entry
 * of Sections, and proposes project.ajpr in the directory resolved from "#actproject". Clicking a
 * row's icon toggles that item. Save reads the items by position and passes them as positional
 * flags to writeConfig, so the Sections order must match that method's parameter order.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import de.synevia.anyj.application.XMLProjectDescription;
import de.synevia.anyj.jwidgets.BooleanItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.xml.XmlWriter;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the project as an .ajpr XML file; listBox holds one checkbox per section, in the order of
 * the writeConfig arguments.
 */
public class AJExportProject extends NCPanel {

   NCTreeBean listBox;
   NCButton saveBtn;
   NCButton cancelBtn;
   PropertyFileSel fileLoc;

   /**
    * Save passes exactly eight flags, b[0] to b[7], so adding or reordering a section also
    * requires changing the writeConfig call.
    */
   static String[] Sections = { "Directories", "Config", "ExternalTools", "MainClasses",
      "ServiceOptions", "Deployment", "Beans", "UserEnv" };

   public AJExportProject() {
      new AJExportProjectGUI().createGui(this);
      for (int i = 0; i < Sections.length; i++)
         listBox.addItem(new BooleanItem(Sections[i]));
      // The clicked row arrives as an IntValue in actionIconClick's arg.
      listBox.binderIconClick().addTarget(this, "actionIconClick");
      fileLoc.setText(VFile.ResolveName("#actproject") + File.separator + "project.ajpr");
   }

   /**
    * Toggles the clicked section, as in AJChooseMulti.
    */
   public Object actionIconClick(Object arg, Object sen) {
      int sel = ((IntValue) arg).intValue();
      // A negative index or one past the end is ignored.
      if (sel >= 0 && sel < listBox.listSize()) {
         BooleanItem item = (BooleanItem) listBox.at(sel);
         item.setIsSel(!item.getIsSel());
         // Only the toggled row is repainted.
         listBox.repaintStartingAt(sel, 1);
      }
      return null;
   }

   public Image getImageForBuilder(String imageName, String packageAsPath) {
      return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
   }

   public void cancelBtn_actionPerformed(ActionEvent evt) {
      ((Window) getTopLevelAncestor()).dispose();
   }

   /**
    * Any extension is replaced by ".ajpr"; paths are written relative to the file's directory.
    */
   public void saveBtn_actionPerformed(ActionEvent evt) {
      String str = fileLoc.getText();
      String dir = new File(str).getParent();
      str = dir + File.separator + VFile.NameWithoutExtension(str) + ".ajpr";
      boolean[] b = new boolean[Sections.length];
      // This assumes list row i is still the item added for Sections[i], because the constructor
      // adds nothing else.
      for (int i = 0; i < b.length; i++)
         b[i] = ((BooleanItem) listBox.at(i)).getIsSel();
      try {
         XMLProjectDescription doc = new XMLProjectDescription(dir);
         doc.writeConfig(b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7]);
         FileOutputStream out = new FileOutputStream(str);
         new XmlWriter().write(out, doc.getRoot());
         // The window is disposed only after the file is written and closed. On an exception the
         // dialog stays open, and the error is printed and shown to the user.
         out.close();
         ((Window) getTopLevelAncestor()).dispose();
      } catch (Exception ex) {
         ex.printStackTrace();
         Confirm.MsgException(ex);
      }
   }
}
