/*
 * Shows a non-modal dialog that lists the members of one indexed class in a table, filtered by
 * three check boxes. Open builds the dialog and calls init after construction, so ieMain is set
 * before fillTable reads it. Each check box change re-runs fillTable, which first refreshes the
 * entries returned by deriveLineFor if any of their files needs it, then swaps in a new
 * ClassTableModel built with the bit filter from getFilter. A double click hands the entry under
 * the cell to EditApp.App.openOrShow, and IsOpen records whether a dialog is showing.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTable;
import de.synevia.runtime.ApplicationHelper;

import editapp.ClassTableModel;
import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class AJHierarchyAnalysis extends NCPanel {
  /**
   * <code>fieldsChk_stateChanged</code> is callback to catch state changes.
   * @param ev <code>ChangeEvent</code>
   */
  public void fieldsChk_stateChanged(ChangeEvent ev) {
    filterChanged();
  }

	/**
	 *	<code>methodsChk_stateChanged</code> is callback to catch state changes.
	 *	@param ev <code>ChangeEvent</code>
	 */
	public void methodsChk_stateChanged(ChangeEvent ev) {
    filterChanged();
  }

  /**
   * <code>privateChk_stateChanged</code> is callback to catch state changes.
   * @param ev <code>ChangeEvent</code>
   */
  public void privateChk_stateChanged(ChangeEvent ev) {
    filterChanged();
  }

  /**
   * <code>cancelBtn_actionPerformed</code> is callback to catch action events.
   * @param ev action event.
   */
  public void cancelBtn_actionPerformed(ActionEvent ev) {
    ((Window)getTopLevelAncestor()).dispose();
  }

  /***** ICECODE *****/
  NCButton cancelBtn;
  JLabel classLabel;
  NCCheckBox privateChk;
  NCCheckBox methodsChk;
  NCCheckBox fieldsChk;
  NCTable tableView;
  /***** END ICECODE *****/

  IndexEntry ieMain;
  ClassTableModel tableModel;

  /**
   * Set true by Open and false only when the dialog's windowClosed event fires, which disposing it
   * from the Close button triggers.
   */
  static public boolean IsOpen;

  public static void Open(IndexEntry ie) {
    JDialog dlg = new JDialog(EditApp.App.getMainWindow(), "Hierarchy Analyzer", false);
    AJHierarchyAnalysis ajem = new AJHierarchyAnalysis();
    dlg.getContentPane().add(ajem);
    dlg.pack();
    dlg.setSize(640, 400);
    ApplicationHelper.Singleton().centerWindow(dlg);
    ajem.init(ie);
    // The root pane exists only once the panel sits in the dialog, so this has to follow the add;
    // Enter then presses Close.
    ajem.getRootPane().setDefaultButton(ajem.cancelBtn);
    dlg.setVisible(true);
    IsOpen = true;
    dlg.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent ev) {
        IsOpen = false;
      }
    });
  }

  public AJHierarchyAnalysis() {
    initGui();
  }

  public void initGui() {
    new de.synevia.anyj.AJHierarchyAnalysisGUI().createGui(this);
    // createGui fills tableView and the other widget fields, so it has to run before they are used
    // here.
    tableView.setFlags(NCTable.COLSIZEABLE | NCTable.ROWSELECTABLE);
    // The target method is found by the name "actionDoubleClick", so renaming that method breaks
    // double clicks.
    tableView.binderDoubleCellSelection().addTarget(this, "actionDoubleClick");
  }

  public Object actionDoubleClick(Object arg, Object sen) {
    Point p;
    p = (Point)((IValue)arg).value();
    // The Point's x and y go to getIEAt unchanged; a null result, with no entry at that cell,
    // opens nothing.
    IndexEntry ie = tableModel.getIEAt(p.x, p.y);
    if(ie != null)
      EditApp.App.openOrShow(ie);
    return null;
  }

  /**
   * Matched by reflection in AJHierarchyAnalysisGUI.getImage on its name, its two String
   * parameters and its Image return type; packageAsPath is ignored and images load from "images/"
   * relative to this class.
   */
  public Image getImageForBuilder(String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(
    this.getClass(), "images/" + imageName);
  }

  public void init(IndexEntry clazz) {
    ieMain = clazz;
    classLabel.setText("Class " + ieMain.getPackageName() +"." + ieMain.getName());
    fillTable();
  }

  public void filterChanged() {
    fillTable();
  }

  int getFilter() {
    // Each unchecked box sets a bit and 0x80 is always set: with private and methods checked and
    // fields unchecked, the result is 2048 | 0x80 = 2176.
    return (privateChk.isPressed() ? 0 : 2) |
        (methodsChk.isPressed() ? 0 : 1024) |
	  (fieldsChk.isPressed() ? 0 : 2048) |
	    0x80;
  }

  void fillTable() {
    SourceBase sb = SourceBase.This();
    IndexEntry[] line = sb.deriveLineFor(ieMain);
    // The new model replaces the rows, so old selections are cleared first.
    tableView.clearRowSelections();
    try {
      cursorWait();
      { // check if must update
        boolean mustUpdate = false;
        for(int n = 0; n < line.length; ++n) {
          if(SourceBase.This().shouldUpdate(new File(line[n].fileString()))) {
            mustUpdate = true;
            break;
          }
        }
        // One stale file triggers an update of every entry in the line, not just the stale one.
        if(mustUpdate) {
          for(int n = 0; n < line.length; ++n) {
            SourceBase.This().update(line[n].fileString());
          }
        }
      }
      getFilter();
      tableModel = new ClassTableModel(ieMain.getFileString(), ieMain.getName(), getFilter());
      tableView.setModel(tableModel);
      tableView.fitColumnsToView(300);
      tableView.setHeaderMinWidth(150);
      tableView.repaint();
      cursorDefault();
    } catch(Exception e) {
      e.printStackTrace();
      Confirm.MsgException(e);
    }
    // Repeated here so the cursor is reset even when the try block failed before its own reset.
    cursorDefault();
    // The deferred repaint runs after pending Swing events, once the new model has been taken in.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        tableView.repaint();
      }
    });
  }
}
