package de.synevia.anyj;

import DalbeRen.DirIterator;
import DalbeRen.JUnsafeVector;

import Jxe.AttributedTextLine;
import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.gui.ListSelector;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.snapshots.SnapShotRegistry;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import alvatix.JEBatchHostFrame;

import synevia.tools.INCExtendedPrintout;
import synevia.tools.INCPrintOut;

/**
 * Class DBSirMarks.
 * Can be used to insert insertions and deletions to code after an updated version
 * has been introduced to an existing code version.
 */
public class DBSirMarks extends JPanel {
	
	static public boolean DBSystems = false;
	
	static JDialog ThisFrame;
	static public DBSirMarks This;
	/**
	 * Returns the dialog containing the DBSirMarks instance.
	 */
	static public JDialog ThisFrame(String path) {
		This(path);
		return ThisFrame;
	}
	
	/**
	 * Returns the DBSirMarks instance, creating its dialog on first use.
	 */
	static public DBSirMarks This(String path) {

		if (ThisFrame == null) {
			ThisFrame = new JDialog(EditApp.App.getMainWindow());
			ThisFrame.getContentPane().add(This = new DBSirMarks());
			ThisFrame.pack();
			ThisFrame.setTitle("Mark Diff in File(s)");
			JWidgetsUtil.CenterOnScreen(ThisFrame);
		}
		if (path != null) {
			This.pathTxt.setText(path);
		}
		return This;
	}
	
	NCButton snapshotBtn;
	JCheckBox joinChk;
	JCheckBox collapseChk;
	PropertyFileSel diffPathTxt;
	PropertyFileSel pathTxt;
	NCButton applyBtn;
	NCButton cancelBtn;
	JTextField pastAdd;
	JTextField preAdd;
	JTextField pastRem;
	JTextField preRem;
	public boolean isRunning;
	
	public DBSirMarks() {
		initGui();
	}
	
	public void initGui() {
		new DBSirMarksGUI().createGui(this);
		this.setMark("SIR X");
	}
	
	public void setMark(String tag) {
		this.preRem.setText("//*** SIR 18555 DELETE");
		this.pastRem.setText("//*** END DELETED SIR 18555 (" + tag + ")");
		this.preAdd.setText("//*** SIR 18555 BEGIN");
		this.pastAdd.setText("//*** SIR 18555 END");
		this.collapseChk.setSelected(true);
		this.joinChk.setSelected(true);
	}
	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public void snapshotBtn_actionPerformed(ActionEvent event) {
		ArrayList al = SnapShotRegistry.This().getTagsFor(pathTxt.getText());
		String[] tags = new String[al.size()];
		for (int i = 0; i < al.size(); i++) {
			tags[i] = ((String[])(al.get(i)))[0];
		} 
		String s = (String)ListSelector.SelectFromList("Available Snapshots:"
								  						,EditApp.App.getMainWindow()
								  						,tags, 0);
		if (s != null) {
			int index = -1;
			for (int i = 0; i < al.size(); i++) {
				if (((String[])(al.get(i)))[0].equals(s)) {
					index = i;
				} 
			} 
			if (index >= 0) {
				diffPathTxt.setText(((String[])(al.get(index)))[1]);
			}
			return; 
		}
	}
	
	public void markDiffsInDir(final File old, final File toModify) {
		final INCExtendedPrintout po = JEBatchHostFrame.This().createOutput("Mark Diffs");
		po.clear();
		new Thread() {
			public void run() {
				isRunning = true;
				if (System.getProperty("DBS", null) != null) {
					DBSirMarks.DBSystems = true;
				}
				Vector cont = DirIterator.DirContent(toModify, ".java");
				TextDocument header = null;
				if (DBSystems) {
					header = new TextDocument(new File("c:\\temp\\header.txt"));
				} 
				for (int i = 0; i < cont.size(); i++) {
					File toMod = (File)cont.get(i);
					if (!toMod.isDirectory()) {
						String nettoToDiff = toMod.getAbsolutePath().substring(toModify.getAbsolutePath().length());
						File toDiff = new File(old.getAbsolutePath(), nettoToDiff);
						if(!toDiff.exists()) {
							po.printLine("No File to Compare found for:" + toMod.getAbsolutePath() + ", [tried " + toDiff.getAbsolutePath() + "]");
							if (header != null) {
								TextDocument doc = new TextDocument(toMod);
								replaceHeader(doc, header, po);
								try {
									doc.replaceAll("TRYST", toMod.getName());
								} catch (Exception ex) {
									// ignored
								} 
								try {
									doc.setFile(toMod);
									doc.save();
									po.printLine("     [Inserted new header]");
								} catch (Exception ex) {
									po.printLine("ERROR:" + toMod.getAbsolutePath());
									ex.printStackTrace();
								} 
							} 
						} else {
							try {
								if (DBSystems) {
									markDiffDBS(toDiff, toMod, po);
								} else {
									markDiff(toDiff, toMod);
								} 
							} catch (Exception ex) {
								po.printLine("ERROR:" + toMod.getAbsolutePath());
								po.printLine("     :" + ex.getClass().getName() + " ");
								po.printLine("     :" + ex.getMessage());
								po.printLine("");
								ex.printStackTrace();
							}
						} 
					} 
				} 
				isRunning = false;
			}; 
		}.start();
	}
	
	public TextDocument copyHeader(TextDocument doc, INCPrintOut out) {
		try {
			int line = 0;
			while ((line < doc.size()) && !doc.lineAt(line).toString().trim().equals("*/")) line++;
			if (line + 1 < doc.size()) {
				return doc.createCopy(0, line + 1, 0, 0);
			} 
		} catch (Exception ex) {
			out.printLine("WARNING: EXCEPTION DURING HEADER COPY:" + doc.getFile().getAbsolutePath());
		} 
		out.printLine("Unable to find header in " + doc.getFile().getAbsolutePath());
		return null;
	}
	
	public void replaceHeader(TextDocument doc, TextDocument header, INCPrintOut out) {
		if (copyHeader(doc, out) == null) {
			return;
		}
		try {
			int line = 0;
			while ((line < doc.size()) && !doc.lineAt(line).toString().trim().equals("*/")) {
				doc.remLineAt(line);
			} 
			doc.remLineAt(line);
			if (line < doc.size()) {
				doc.moveCursorAbs(0, 0);
				doc.pasteDoc(header);
				return;
			} 
		} catch (Exception ex) {
			out.printLine("WARNING: EXCEPTION DURING HEADER REPLACE:" + doc.getFile().getAbsolutePath());
		} 
		out.printLine("Unable to find header in " + doc.getFile().getAbsolutePath());
	}
	
	public void insertHeaderLine(TextDocument doc, String lineString, INCPrintOut out) {
		int line = 0;
		try {
			while ((line < doc.size()) && !doc.lineAt(line).toString().trim().equals("*/")) line++;
			if (line + 1 < doc.size()) {
				if (doc.lineAt(line - 2).toString().trim().equals("*")) {
					doc.insertLine(line - 2, lineString);
				} else {
					doc.insertLine(line - 1, " *");
					doc.insertLine(line - 1, lineString);
				} 
				return; 
			} 		
		} catch (Exception ex) {
			out.printLine("WARNING: EXCEPTION DURING HEADER INSERT LINE:" + doc.getFile().getAbsolutePath());
		} 
		out.printLine("Unable to find header in " + doc.getFile().getAbsolutePath());
	}
	
	public float markDiffDBS(File old, File toModify, INCPrintOut out) throws Exception {
		TextDocument doc = new TextDocument(old);

		TextDocument oldDoc = new TextDocument(old);
		EditFrame ef = EditApp.App.getEditFrameIfPresent(toModify);
		if (ef != null) {
			doc = ef.getDocument();
		} else {
			doc = new TextDocument(toModify);
		}

		TextDocument oldHeader = copyHeader(oldDoc, out);
		if (oldHeader != null) {
			replaceHeader(doc, oldHeader, out);
		} 
		doc.save();
		
		int[] changeCount = { 0 };
		TextDocument savedDoc = doc.createCopy();
		TextDocument result = markDiffInDocs(doc, old, toModify, changeCount);
		savedDoc.setFile(toModify);
		float ratio = (float)changeCount[0]/(float)(result.size());
		if (ratio > 0.25 || changeCount[0] == 0) {
			result = savedDoc;
			if (changeCount[0] > 0) {
				out.printLine("REDESIGN:" + toModify.getAbsolutePath() + " (ratio:" + ratio + ")");
				insertHeaderLine(result, " *  15-APR-2002  E60_GUI    18555   Java GUI Tradeview 6.0: Framework Adaption Redesign", out);
			} else {
				out.printLine("NODIFFS:" + toModify.getAbsolutePath());
			} 
		} else {
			out.printLine("MARKED:" + toModify.getAbsolutePath() + " RATIO:" + ratio);
			insertHeaderLine(result, " *  15-APR-2002  E60_GUI    18555   Java GUI Tradeview 6.0: Framework Adaption", out);
		}
		if (ef != null) {
			result.guessHiLighter();
			result.highlightAll();
			ef.editPanel.setDocument(result);
		} 
		result.save();
		doc.setModified(true);
		
		return 0;		
	}
	
	public float markDiff(File old, File toModify) throws Exception {
		TextDocument doc = null;

		EditFrame ef = EditApp.App.getEditFrameIfPresent(toModify);
		if (ef != null) {
			doc = ef.getDocument();
		} else {
			doc = new TextDocument(toModify);
		}
		
		int[] changeCount = { 0 };
		TextDocument result = markDiffInDocs(doc, old, toModify, changeCount);
		if (ef != null) {
			result.guessHiLighter();
			result.highlightAll();
			ef.editPanel.setDocument(result);
		} else {
			result.save();
		}
		return (float)(result.size())/(float)changeCount[0];		
	}
	
	TextDocument markDiffInDocs(TextDocument doc, File old, File toModify, int[] changeCount) throws Exception {
		doc.setModified(true);
		Vector diffs = TextDocument.DiffExternal(toModify, old, " -b -B --minimal");

		doc.applyDiffEntries(diffs);
		
		TextDocument result = new TextDocument(new JUnsafeVector());
		
		if (diffs.size() == 0) {
			changeCount[0] = 0;
			return doc.createCopy();
		} 
		
		// prevMode: 0 = unchanged, 1 = deleted, 2 = added
		int prevMode = 0;
		for (int i = 0; i < doc.size(); i++) {
			if (doc.lineAt(i).getMark() == '\u0001') {
				changeCount[0]++;
				if (prevMode != 1) {
					result.addLine(preRem.getText());
				}
				if (!collapseChk.isSelected()) {
					result.addLine("//" + doc.lineAt(i));
					result.lineAt(result.size() - 1).mark('\u0001');
				} 
				prevMode = 1;
			} else if (doc.lineAt(i).getMark() == '\u0002') {
				changeCount[0]++;
				if (prevMode != 2) {
					if (joinChk.isSelected() && ((i > 0) ? result.lineAt(result.size() - 1).toString().trim().equals(preRem.getText().trim()) : false)) {
						result.setLine(result.size() - 1, new AttributedTextLine(preAdd.getText()));
					} else {
						result.addLine(preAdd.getText());
					}
				}
				result.addLine(doc.lineAt(i));
				prevMode = 2;
			} else {
				if (prevMode == 1) {
					if (!collapseChk.isSelected()) result.addLine(pastRem.getText());
				}
				if (prevMode == 2) {
					result.addLine(pastAdd.getText());
				}
				result.addLine(doc.lineAt(i));
				prevMode = 0;
			}	
		}
		if (prevMode == 1) {
			if (!collapseChk.isSelected()) result.addLine(pastRem.getText());
		}
		if (prevMode == 2) {
			result.addLine(pastAdd.getText());
		}
		result.setFile(toModify);
		return result;
	}
		
	public void cancelBtn_actionPerformed(ActionEvent event) {
		((Window)getTopLevelAncestor()).hide();
	}
	
	public void applyBtn_actionPerformed(ActionEvent event) {
		try {
			File toModify = new File(this.pathTxt.getText());
			File oldVersion = new File(this.diffPathTxt.getText());
			
			if (!oldVersion.exists() || !toModify.exists()) {
				Confirm.ModalMsg(EditApp.App.getMainWindow(), "Error", new String[] { "One of the specified files", "does not exist." });
				return;
			}
			if (toModify.isDirectory()) {
				markDiffsInDir(oldVersion, toModify);
			} else {
				markDiff(oldVersion, toModify);
			}
		} catch (Exception ex) {
			Confirm.MsgException(ex);
			ex.printStackTrace();
		} 
	}
}
