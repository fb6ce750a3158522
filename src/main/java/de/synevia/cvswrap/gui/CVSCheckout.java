/*
 * A Swing panel for checking out a CVS project, optionally at a tag, into a chosen directory.
 * retrieveProjects stores the repository in curRepos and fills the project list. The tags button
 * and the OK button both read curRepos, so retrieveProjects must run before either one. Each
 * action runs as a long-running job that disables the panel while it works. OK checks out the
 * project, then hides the window and refreshes the editor's directory tree.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.cvswrap.commands.CheckoutWrapper;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

public class CVSCheckout extends NCPanel {
//=========================================== START ====== ATTRIBUTES ======

  JButton getTagsBtn;
  JComboBox tagsCombo;
  JButton okBtn;
  JButton cancelBtn;
  PropertyFileSel checkoutDir;
  JComboBox projectsCombo;
  /**
   * Holds the repository passed to retrieveProjects. It stays null until that method is called.
   */
  String curRepos;
  
//======================================= START ====== METHODS INIT ======

  public CVSCheckout(// START_INLINE
  ) {// END_INLINE
    // START_INLINE 
initGui();
    // END_INLINE
  }


  public void initGui(// START_INLINE 
  ) {// END_INLINE 
    // START_INLINE 
new CVSCheckoutGUI().createGui(this);
    // END_INLINE 
  }
//========================================= START ====== METHODS API ======
public void retrieveProjects(final String repos) {
		curRepos = repos;
		JWidgetsUtil.AddLongRunningJob(new Runnable() {
			public void run() {
				// Both lists are cleared, so tags from an earlier repository do not remain next to
				// the new projects.
				projectsCombo.removeAllItems();
				tagsCombo.removeAllItems();
				
				CVSCheckout.this.setEnabled(false);
				
				CheckoutWrapper cw = new CheckoutWrapper(repos);
			
				Vector projects = cw.getProjects();
				
				// If getProjects returns null, the project list stays empty and the panel is still
				// re-enabled.
				if(projects!=null) {
					for(int i=0; i<projects.size(); i++) {
						projectsCombo.addItem(projects.elementAt(i));
					}
				}
				CVSCheckout.this.setEnabled(true);
			}
		});
}
public void setBaseDir(String base) {
	checkoutDir.setText(base);
}

  public Image getImageForBuilder(// START_INLINE 
    String imageName, 
    String packagePath){// END_INLINE 
    // START_INLINE 
    return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
    // END_INLINE 
  }

//======================================== START ======= ACTION ======
  public void getTagsBtn_actionPerformed(ActionEvent e) {
    // START_INLINE 
        JWidgetsUtil.AddLongRunningJob(new Runnable() {
			public void run() {
				CVSCheckout.this.setEnabled(false);
				
				CheckoutWrapper cw = new CheckoutWrapper(curRepos);
				// String concatenation turns the selected Object into the project name passed to
				// getTags.
				Vector tags = cw.getTags("" + projectsCombo.getSelectedItem());
				tagsCombo.removeAllItems();
				if(tags!=null) {
					for(int i=0; i<tags.size(); i++) {
						tagsCombo.addItem(tags.elementAt(i));
					}
				}
				CVSCheckout.this.setEnabled(true);
			}
		});
    // END_INLINE 
  }

//=================================== START ====== ACTION ELEMENT ======
  public void cancelBtn_actionPerformed(ActionEvent e) {
    // START_INLINE 
((Window)getTopLevelAncestor()).hide();
    // END_INLINE 
  }

//========== START ACTION_ELEMENT code for okBtn ==========
  public void okBtn_actionPerformed(ActionEvent e) {
    // START_INLINE 
		final CheckoutWrapper cw = new CheckoutWrapper(curRepos);
		JWidgetsUtil.AddLongRunningJob(new Runnable() {
			public void run() {
				CVSCheckout.this.setEnabled(false);
				// The project and tag are read from the combo editors rather than from the
				// selections, so text typed into an editable combo is used.
				cw.checkout(""+CVSCheckout.this.projectsCombo.getEditor().getItem(), 
	    		CVSCheckout.this.checkoutDir.getText(), ""+CVSCheckout.this.tagsCombo.getEditor().getItem(), true);
	    		// Close, refresh app
	    		((Window)getTopLevelAncestor()).hide();
				// The directory tree is refreshed only when EditApp.App has been set.
				if(EditApp.App != null)
					EditApp.App.updateDirTree();
				CVSCheckout.this.setEnabled(true);
			}
		});
    // END_INLINE 
  }
//========== END ACTION_ELEMENT code for okBtn ==========

}
