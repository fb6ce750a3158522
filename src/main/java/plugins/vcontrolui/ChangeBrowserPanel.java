/*
 * Presents a version-history browser: an upper form with path, date and comment filters and a
 * table of recorded changes, and a lower read-only editor. A search loads the full history for the
 * path from the shared static VersionControl into diffs, then rebuilds the DiffTableModel with the
 * filters applied. Each table row keeps its FileDiffEntry in slot 5, so every action turns a
 * selected row back into an index in diffs before asking VersionControl to restore that revision.
 * A restored revision can be shown below, compared with the current file on disk, or written as
 * copies into a chosen directory. init hands the static App to both sub-panels.
 */
package plugins.vcontrolui;

import DalbeRen.JSet;
import DalbeRen.JUnsafeArray;

import BriteZo.VFile;

import Jxe.EditPanel;
import Jxe.TextDocument;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.JSplitLayout;
import de.synevia.anyj.jwidgets.JWArrayTableModel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.NCTableView;

import editapp.EditApp;

import java.awt.Frame;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextField;

import versioncontrol.FileDiffEntry;
import versioncontrol.VersionControl;

public class ChangeBrowserPanel extends NCPanel {
	public static EditApp App;
	/**
	 * One shared instance serves every panel; all history loading and revision restoring go
	 * through it.
	 */
	public static VersionControl vcontrol = new VersionControl();
	
	NCTableView tableView;
	NCButton copyBtn, diffBtn, searchBtn, searchDirBtn, selFileBtn;
	NCButton showBtn, nowBtn;
	NCCheckBox chkBox;
	public JTextField maxDateTxt, fileTxt,    txtFld, rollbackFileTxt;
	public JTextField minDateTxt;
	JLabel headLabel;
	EditPanel editPanel;
	
	/**
	 * Full, unfiltered history of the current path; table rows are a filtered and sortable view of
	 * it, so a row index is not a diffs index.
	 */
	JUnsafeArray diffs;

	public void init() {
		super.init();
		JSplitLayout jsl;
		setLayout(jsl=new JSplitLayout(200));
		jsl.fixed=1;
		setBackground(JWColor.For("background"));
		JIBPanel jp;
		add("top", jp=new JIBPanel() {
			public String getJIBName() {return "ChangeBrowser.jib";}
			public void init() {
				super.init();
				setBackground(JWColor.For("background"));
				tableView=(NCTableView)getComponent("tableView");
				copyBtn=(NCButton)getComponent("copyBtn");
				diffBtn=(NCButton)getComponent("diffBtn");
				searchBtn=(NCButton)getComponent("searchBtn");
				selFileBtn=(NCButton)getComponent("selFileBtn");
				searchDirBtn=(NCButton)getComponent("searchDirBtn");
				showBtn=(NCButton)getComponent("showBtn");
				nowBtn=(NCButton)getComponent("nowBtn");
				maxDateTxt=(JTextField)getComponent("maxDateTxt");
				fileTxt=(JTextField)getComponent("fileTxt");
				rollbackFileTxt=(JTextField)getComponent("rollbackFileTxt");
				txtFld=(JTextField)getComponent("txtFld");
				minDateTxt=(JTextField)getComponent("minDateTxt");
				headLabel=(JLabel)getComponent("headLabel");
				chkBox=(NCCheckBox)getComponent("chkBox");
				chkBox.setPressed(true);
			}
		});
		jp.init(App);
		add("bottom", jp=new JIBPanel() {
			public String getJIBName() {return "ChangeBrowserBottom.jib";}
			public void init() {
				super.init();
				headLabel=(JLabel)getComponent("awtLabel");
				editPanel=(EditPanel)getComponent("editB");
			}
		});
		jp.init(App);
		diffs=new JUnsafeArray();
		// Multi-row selection is what lets actionCopy act on several revisions at once.
		tableView.setFlags(NCTableView.ROWSELECTABLE | NCTableView.ROWMULTI | NCTableView.COLPRESSABLE | NCTableView.COLMOVABLE | NCTableView.COLSIZEABLE);
		DiffTableModel model=new DiffTableModel();
		// With the box pressed, minChange is 0 and entries with no directions are hidden;
		// unpressed gives -1, which every entry passes.
		model.init(diffs, 0,System.currentTimeMillis(), null, chkBox.isPressed() ? 0: -1);
		tableView.setModel(model);
		tableView.binderRowSelection().addTarget(this,"actionTableSelect");
		searchBtn.addTarget(this, "actionSearch");
		selFileBtn.addTarget(this,"actionSelFile");
		searchDirBtn.addTarget(this,"actionSearchDir");
		nowBtn.addTarget(this,"actionNow");
		showBtn.addTarget(this,"actionShowFile");
		diffBtn.addTarget(this, "actionShowDiff");
		copyBtn.addTarget(this, "actionCopy");
		minDateTxt.setText("");
		maxDateTxt.setText("");
		txtFld.setText("");
		rollbackFileTxt.setText("");
		fileTxt.setText("");
		// A header click sorts the rows by that column through actionColSelChanged.
		tableView.binderColSelection().addTarget(this, "actionColSelChanged");
		editPanel.getDocument().setReadOnly(true);
		adjustState();
		setName("hidChangeBrowser");
	}

	/**
	 * getRowSelection is negative when no row is selected, so the three row actions are enabled
	 * only with a selection.
	 */
	void adjustState() {
		showBtn.setEnabled(tableView.getRowSelection()>=0);
		copyBtn.setEnabled(tableView.getRowSelection()>=0);
		diffBtn.setEnabled(tableView.getRowSelection()>=0);
	}

	/**
	 * Fills the caller's out-arrays; an unparseable min date becomes 0 and an unparseable max date
	 * becomes now, e.g. an empty max field yields the current time. Both fields are then rewritten
	 * with the value actually used, so the user sees how the input was read.
	 */
	void readConstraints(long[] minmax, String[] comment) {
		String text=minDateTxt.getText();
		DateFormat df=DateFormat.getDateTimeInstance();
		df.setLenient(true);
		try {
			minmax[0]=df.parse(text).getTime();
		} catch (Exception e) {minmax[0]=0;}
		minDateTxt.setText(df.format(new Date(minmax[0])));

		text=maxDateTxt.getText();
		try {
			minmax[1]=df.parse(text).getTime();
		} catch (Exception e) {minmax[1]=System.currentTimeMillis();}
		maxDateTxt.setText(df.format(new Date(minmax[1])));
		
		comment[0]=txtFld.getText().trim();
	}
	
	public void setFileAndSearch(File file) {
		fileTxt.setText(file.getAbsolutePath());
		actionSearch(null, this);
	}
	
	//--- current lists base dir
	public String getCurrentBase() {
		// Directory part of the searched path; restoring and the current-file diff resolve files
		// against it.
		return VFile.ExtractDir(fileTxt.getText());
	}

	/**
	 * Writes each selected revision under the directory in rollbackFileTxt, keeping the recorded
	 * path below it, without overwriting existing files.
	 */
	public Object actionCopy(Object arg, Object sen) {
		cursorWait();
		try {
			String s=rollbackFileTxt.getText();
			File f=new File(s);
			if (!f.exists() || !f.isDirectory()) {
				ConfirmDiag.Msg((Frame)getFrame(),"The specified file is not an existing Dir");
				return null;
			}
			int[] sel=tableView.getRowSelections();
			JSet selectedNames=new JSet(sel.length);
			boolean doubles=false;
			// Rewrites sel in place from table row indexes to diffs indexes, and stops at the
			// first fileName seen twice, since two revisions of one file would target the same
			// path.
			for (int n=0; n<sel.length && !doubles; n++) {
				Object[] line=(Object[])((DiffTableModel)tableView.getModel()).lines.at(sel[n]);
				if (line!=null) {
					sel[n]=diffs.indexOf(line[5]); 
					if (sel[n]>=0) {
						if (selectedNames.find(((FileDiffEntry)line[5]).fileName)!=null) {
							doubles=true;
							break;
						}
						selectedNames.add(((FileDiffEntry)line[5]).fileName);
					}
				}
			}
			File toWrite=null;
			if (doubles) {
				ConfirmDiag.Msg((Frame)getFrame(),"There are some files selected twice");
				return null;
			}
			VersionControl vc=vcontrol;
			boolean alreadyThere=false;
			for (int n=0; n<sel.length; n++) {
				TextDocument doc=vc.restoreDocument(diffs, sel[n], getCurrentBase());
				String fName=((FileDiffEntry)diffs.at(sel[n])).fileName;
				// Drops a drive prefix so the name can be appended below the target directory,
				// e.g. "C:\src\A.java" becomes "\src\A.java" before normalizing.
				if (fName.length()>=2 && fName.charAt(1)==':') fName=fName.substring(2);
				fName=vc.normalizeDir(fName);
				String target=null;
				target=VFile.StripDoubleSeps(f.getAbsolutePath()+File.separator+fName, File.separatorChar).toString();
				VFile.ExtractDir(target);
				// Parent directory is the text before the last separator; mkdirs creates it and
				// any missing ancestors.
				String dir=target.substring(0, target.lastIndexOf(File.separator));
				File dirFile=new File(dir);
				try {
					dirFile.mkdirs();
					toWrite=new File(target);
					// Existing files are left alone; the skip is reported once after the loop
					// instead of per file.
					if (!toWrite.exists()) doc.coreSave(toWrite); else alreadyThere=true;
				} catch (Exception e) {
					ConfirmDiag.Msg((Frame)getFrame(),"failed to write "+toWrite.getAbsolutePath());
					e.printStackTrace();
				}
			}
			if (alreadyThere) ConfirmDiag.Msg((Frame)getFrame(),"Some files weren't copied, because a file with same name was already existing");
		} finally {cursorDefault();}
		return null;
	}
	
	/**
	 * A directory is searched directly; for an existing file the path is cut to its directory and
	 * the method calls itself, which then takes the directory branch. A path that does not exist
	 * does nothing.
	 */
	public Object actionSearchDir(Object arg, Object sen) {
      File f=new File(fileTxt.getText());
      if (f.isDirectory()) {
	      return actionSearch(null, null);
      } else if (!f.exists()) return null;
      try {
		fileTxt.setText(VFile.ExtractDir(fileTxt.getText()));
	} catch (Exception e) {return null;}
	  actionSearchDir(null, null);
	  return null;
	}

	public Object actionNow(Object arg, Object sen) {
		// Uses the same date-time format that readConstraints parses.
		maxDateTxt.setText(DateFormat.getDateTimeInstance().format(new Date()));
		return null;
	}

	public Object actionSearch(Object arg, Object sen) {
		try{
			cursorWait();

			fileTxt.setText(VFile.StripDoubleSeps(fileTxt.getText(), File.separatorChar).toString());

			// Selection is cleared before the model is rebuilt, so no old row index survives into
			// the new row list; adjustState then disables the row actions.
			tableView.deselectHeaderQuietNoNotify();
			tableView.clearRowSelections();
			adjustState();
			
			long[] minmax=new long[]{0,System.currentTimeMillis()};
			String[] comment=new String[]{""};
			
			readConstraints(minmax,comment);
			
			final File f=new File(fileTxt.getText());
			if (!f.exists()) {
				// The missing-file message runs on its own thread and the method returns at once;
				// the finally block still restores the cursor.
				new Thread(new Runnable(){
					public void run(){
						ConfirmDiag.Msg((Frame)getFrame(), "Unable to open File "+f.getAbsolutePath());
					}
				}).start();
				return null;
			}
			
		
			VersionControl vc=vcontrol;
			try {
				// If this throws, diffs is replaced by an empty list, and the table below is
				// rebuilt from that list.
				diffs=vc.historyFor(fileTxt.getText());
			} catch (Exception e) {
				diffs=new JUnsafeArray();
				ConfirmDiag.Msg((Frame)getFrame(), "No changes available for this file");
				e.printStackTrace();
			}
			((DiffTableModel)tableView.getModel()).init(diffs, minmax[0], minmax[1],comment[0], chkBox.isPressed() ? 0: -1);
			// The queued job waits 500 ms before fitting columns and repainting.
			JWidgetsUtil.AddJob (new Runnable() {
				public void run () {
					try{
						Thread.sleep(500);
					} catch (Exception e) {e.printStackTrace();}
					tableView.fitColumnsToView(500);
					tableView.repaint();
				}
			});
		} finally {
			cursorDefault();
		}
		return null;
	}

	public Object actionSelFile(Object arg, Object sen) {
		File f=AJDirSelector.SelectDirModal((Frame)getFrame(),null,"Select a Dir or File", null, fileTxt.getText(), null);
		if (f!=null) {
			fileTxt.setText(f.getAbsolutePath());
		}
		return null;
	}
	
	/**
	 * Restores the selected revision into the lower editor and labels it with the row's file, date
	 * and comment.
	 */
	public Object actionShowFile(Object arg, Object sen) {
		if (tableView.getRowSelection()>=0) {
			VersionControl vc=vcontrol;
			int sel=tableView.getRowSelection();
			if (sel<0) return null;
			Object[] line=(Object[])((DiffTableModel)tableView.getModel()).lines.at(sel);
			// Translates the row back to the entry's position in diffs, which restoreDocument
			// expects.
			sel=diffs.indexOf(line[5]); 
			TextDocument doc=vc.restoreDocument(diffs, sel, getCurrentBase());
			editPanel.setDocument(doc);
			editPanel.forceComponentRepaint();
			headLabel.setText("File "+line[0].toString()+" at "+line[1].toString()+", "+line[2].toString());
		}
		return null;
	}
	
	public Object actionTableSelect(Object arg, Object sen) {
		adjustState();
		return null;
	}
	
	/**
	 * Compares the restored revision (left) with the file as it is now on disk (right).
	 */
	public Object actionShowDiff(Object arg, Object sen) {
		int sel=tableView.getRowSelection();
		if (sel<0) return null;
		Object[] line=(Object[])((DiffTableModel)tableView.getModel()).lines.at(sel);
		VersionControl vc=vcontrol;
		sel=diffs.indexOf(line[5]); 
		TextDocument doc=vc.restoreDocument(diffs, sel, getCurrentBase());
		
		TextDocument curr=new TextDocument();
		curr.init(null);
		String currFile=((FileDiffEntry)line[5]).fileName;
		currFile=vc.normalizeDir(currFile);
		// Only the entry's bare name is kept and joined to the current base, e.g. base "/p" with
		// entry "/x/y/A.java" loads "/p/A.java".
		currFile=getCurrentBase()+File.separator+VFile.NameWithExtension(currFile);
		curr.coreLoad(new File(currFile));
		
		openSimpleFileDiff("Differences to "+line[0].toString()+" "+line[1].toString(),line[0].toString()+" at "+line[1].toString()+", "+line[2].toString(), 
				curr.getFile().getAbsolutePath(), doc, curr);
		return null;
	}
	public Object actionColSelChanged(Object arg, Object sen) {
		int colIndex = tableView.getColSelection();
		// Column index from the header selection; negative means no header is selected.
		if (colIndex >= 0) ((JWArrayTableModel) tableView.getModel()).sortBy(colIndex);
		return null;
	}

	public void openSimpleFileDiff(String title, String titleA, String titleB, TextDocument docA, TextDocument docB) {
		// Goes through the static EditApp.App, not this panel's App field.
		EditApp.App.openSimpleFileDiff(title, titleA, titleB, docA, docB);
	}
}
