/*
 * Shows a two-page tabbed panel whose buttons move between the pages, hide the frame and report
 * each step to the binder's targets as a word such as "Continue" or "Done". The widgets are built
 * by IBResizeWizGUI, and init then links each button to an action method. prevState records the
 * page last reached through an action. This lets a tab the user clicks trigger the same action
 * once, while a tab switched by an action triggers nothing more.
 */
package de.synevia.ib;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/**
 * Two-step wizard for the minimum and the large size of a form.
 * Each step is reported to the targets of its binder.
 */
public class IBResizeWiz extends NCPanel {
  /**
   * Assigned by IBResizeWizGUI.createGui; they stay null until initGui has run.
   */
  JTabbedPane tabbedPane;
  de.synevia.anyj.jwidgets.NCButton contBtn;
  de.synevia.anyj.jwidgets.NCButton cancelBtn;
  de.synevia.anyj.jwidgets.NCButton recallBtn;
  de.synevia.anyj.jwidgets.NCButton backBtn;
  de.synevia.anyj.jwidgets.NCButton doneBtn;

  public IBResizeWiz() {
    initGui();
  }

  /**
   * The GUI must be built before init, because init calls addTarget on the buttons.
   */
  public void initGui() {
    IBResizeWizGUI tool;
    tool = new IBResizeWizGUI();
    tool.createGui(this);
    init();
  }

  /**
   * Ignores packageAsPath and loads from an "images/" folder relative to this class; the signature
   * matches the reflective lookup in IBResizeWizGUI.getImage.
   */
  public Image getImageForBuilder (String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }

  public void init() {
    super.init();
    // The strings name the action methods below and must stay in step with them.
    contBtn.addTarget( this, "actionContinue" );
    backBtn.addTarget( this, "actionBack" );
    recallBtn.addTarget( this, "actionRecall" );
    cancelBtn.addTarget( this, "actionCancel" );
    doneBtn.addTarget( this, "actionDone" );
  }

  public void showTab(int n) {
    tabbedPane.setSelectedIndex(n);
  }

  /**
   * prevState is set before showTab, so the change event it fires sees page 1 with prevState 1,
   * matches no branch, and does not run actionContinue again.
   */
  public Object actionContinue(Object src, Object obj) {
    prevState = 1;
    showTab(1);

    repaint();
    binder().notifyTargets("Continue");

    return null;
  }

  /**
   * Targets hear "Back" before the page switches; prevState is 0 before showTab for the same
   * reason as in actionContinue.
   */
  public Object actionBack(Object src, Object obj) {
    binder().notifyTargets("Back");
    prevState = 0;
    showTab(0);
    repaint();
    return null;
  }

  public Object actionRecall(Object src, Object obj) {
    binder().notifyTargets("Recall");
    return null;
  }

  /**
   * Unlike actionDone, this leaves prevState and the current page as they are.
   */
  public Object actionCancel(Object src, Object obj) {
    getFrame().hide();
    binder().notifyTargets("Cancel");
    return null;
  }

  /**
   * Resets to the first page so the next showing starts at step 1; prevState is 0 first, so that
   * showTab starts no further action.
   */
  public Object actionDone(Object src, Object obj) {
    binder().notifyTargets("Done");
    prevState=0;
    getFrame().hide();
    showTab(0);
    return null;
  }

  public boolean wantsFocusTraversal() {
    return false;
  }

  Binder binder = new Binder(this);

  public Binder binder() {
    return binder;
  }

  //============================================================================
  //                                  State
  //============================================================================
  int prevState = 0;

  /**
   * Example: the user clicks page 1 while prevState is 0, so prevState becomes 1 and
   * actionContinue runs; its own showTab(1) then finds the page already selected.
   */
  public void tabbedPane_stateChanged(ChangeEvent obj) {
    if( tabbedPane.getSelectedIndex()==0 && prevState==1 ) {
      prevState = 0;
      actionBack(null,null);
    } else if( tabbedPane.getSelectedIndex()==1 && prevState==0 ) {
      prevState = 1;
      actionContinue(null,null);
    }
  }

  static
  public void main(String[] arg) {
    ApplicationHelper.Singleton().createFrameOn( new IBResizeWiz() ).show();
  }

}
