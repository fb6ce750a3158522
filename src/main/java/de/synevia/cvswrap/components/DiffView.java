package de.synevia.cvswrap.components;

import Jxe.AttributedTextLine;
import Jxe.IHighlighter;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

/**
 * changes (diff) between different revisions in 3 views  plus buttons to navigate and revert changes.
 * 
 */
public class DiffView extends NCPanel {

	JButton revertBtn;
	JButton prevBtn;
	JButton nextBtn;
	JButton unRevertBtn;
	JButton reDiffBtn;

	JTabbedPane tabbedPane;

	NCEditor editPanel;
	NCEditor editB;
	NCEditor editA;

	TextDocument initA;
	TextDocument initB;

	public DiffView() {
		initGui();
	}

	public void initGui() {
		new DiffViewGUI().createGui(this);
		nextBtn.setMnemonic('n');
		prevBtn.setMnemonic('p');
		revertBtn.setEnabled(false);
		
		//autoscroll of all three scrollbars
		editA.scrollbarVert().binder().addTarget(this, "actionScrollA");
		editB.scrollbarVert().binder().addTarget(this, "actionScrollB");
		editPanel.scrollbarVert().binder().addTarget(this, "actionScrollMain");
	}

	public Object actionScrollA(Object arg, Object sen) {
		editB.scrollbarVert().setSelection(
			editA.scrollbarVert().getSelection());
		editPanel.scrollbarVert().setSelection(
			editA.scrollbarVert().getSelection());
		return null;
	}

	public Object actionScrollB(Object arg, Object sen) {
		editA.scrollbarVert().setSelection(
			editB.scrollbarVert().getSelection());
		editPanel.scrollbarVert().setSelection(
			editB.scrollbarVert().getSelection());
		return null;
	}

	public Object actionScrollMain(Object arg, Object sen) {
		editA.scrollbarVert().setSelection(
			editPanel.scrollbarVert().getSelection());
		editB.scrollbarVert().setSelection(
			editPanel.scrollbarVert().getSelection());
		return null;
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + imageName);
	}

	/**
	 * split the current diff view into two seperate Textdocuments representing left and right diff view
	 */
	void initSplit() {
		editA.getDocument().moveCursorAbs(0, 0);
		editA.getDocument().reset();
		editB.getDocument().moveCursorAbs(0, 0);
		editB.getDocument().reset();

		TextDocument diffDoc = editPanel.getDocument();
		TextDocument splitA = diffDoc.createCopy();
		TextDocument splitB = diffDoc.createCopy();

		//create two different documents out of one
		for (int i = 0; i < splitA.size(); i++) {
			if (diffDoc.lineAt(i).getMark() == '\u0002') {
				splitA.setLine(i, new AttributedTextLine(""));
				splitA.lineAt(i).mark('\u0002');
			}
			if (diffDoc.lineAt(i).getMark() == '\u0001') {
				splitA.lineAt(i).mark('\u0001');
			}
		}
		for (int i = 0; i < splitB.size(); i++) {
			if (diffDoc.lineAt(i).getMark() == '\u0001') {
				splitB.setLine(i, new AttributedTextLine(""));
				splitB.lineAt(i).mark('\u0001');
			}
			if (diffDoc.lineAt(i).getMark() == '\u0002') {
				splitB.lineAt(i).mark('\u0002');
			}

		}
		
		//show the new documents
		editA.setDocument(splitB);
		editB.setDocument(splitA);
		IHighlighter hi = editPanel.getDocument().getHighlighter();
		editA.getDocument().setHighlighter(hi);
		editB.getDocument().setHighlighter(hi);
		editA.getDocument().highlightAll();
		editB.getDocument().highlightAll();
		if (initA != null && initA.getFile() != null)
			editA.getDocument().setFile(initA.getFile());
		if (initB != null && initB.getFile() != null)
			editB.getDocument().setFile(initB.getFile());
		
		editB.getDocument().setReadOnly(true);
		editA.getDocument().setReadOnly(true);
		
	}
	
	/**
	 * revert the changes on the right hand side, i.e. show the docuent without the lines that were removed
	 */
	public void revert() {
		TextDocument doc = editPanel.getDocument();
		for (int n= 0; n < doc.size(); n++) {
			if (doc.lineAt(n).getMark() == '\u0002') {
				doc.remLineWithoutUndoAt(n, true);
				n--;
			}
		}
		editPanel.repaint();
	}
	/**
	 * remove the reverts again - diff - view will get back to initial state
	 */
	public void unRevert() {
		TextDocument doc = editPanel.getDocument();
		for (int n= 0; n < doc.size(); n++) {
			if (doc.lineAt(n).getMark() == '\u0001') {
				doc.remLineWithoutUndoAt(n, true);
				n--;
			}
		}
		editPanel.repaint();
	}
	
	public TextDocument getDocument() {
		return editPanel.getDocument();
	}

	public void reset() {
		enablePrevNext(false);
		revertBtn.setEnabled(false);
		unRevertBtn.setEnabled(false);
		editPanel.getDocument().reset();
		editPanel.repaint();
	}

	public void enablePrevNext(boolean b) {
		prevBtn.setEnabled(b);
		nextBtn.setEnabled(b);
	}
	
	public void setDocsVisible(boolean b) {
		editA.setVisible(b);
		editB.setVisible(b);
		editPanel.setVisible(b);	
		tabbedPane.setEnabled(b);	
	}

	public void anyjDiff(TextDocument docA, TextDocument docB) {

		try {
			tabbedPane.setSelectedIndex(0); //set focus to first panel for diff
			setDocsVisible(false);
			setEnabled(false);
			initA = docA;
			initB = docB;

			File fa = NCFileUtilities.GetTmpFile();
			File fb = NCFileUtilities.GetTmpFile();
			docA.save(fa);
			docB.save(fb);
			
			Vector diffEntries = TextDocument.DiffExternal(fa, fb);
			applyDiffEntries(null, fa, diffEntries, docA.getFile());

		} catch (Exception ex) {
				Confirm.MsgException(ex);				
		}

		setEnabled(true);
		setDocsVisible(true);
		repaint();
	}

	public void applyDiffEntries(
		Vector oldRev,
		File rev,
		Vector diffEntries,
		File hilightGuess) {
		reDiffBtn.setVisible(false);

		editPanel.getDocument().setReadOnly(false);
		if (rev == null) {
			editPanel.getDocument().reset();			
			for (int n= 0; n < oldRev.size(); n++) {
				editPanel.getDocument().addLine((String) oldRev.elementAt(n));
			}			
		} else {			
			editPanel.getDocument().load(rev);
		}
		editPanel.getDocument().applyDiffEntries(diffEntries);
		if(hilightGuess != null) {
			editPanel.getDocument().guessHilighterFrom(hilightGuess.getAbsolutePath());
		} else if(rev != null && rev.getAbsolutePath() != null) {
			//take the revsion file name as source for guess			
			editPanel.getDocument().guessHilighterFrom(rev.getAbsolutePath());
		}
		editPanel.getDocument().highlightAll();
		editPanel.getDocument().setReadOnly(true);
		editPanel.getDocument().optimizeDiff();
		initSplit();
		editPanel.repaint();
		revertBtn.setEnabled(true);
		unRevertBtn.setEnabled(true);
		enablePrevNext(true);
	}

	private void searchDiffEndUp(boolean startOrEnd) {
		TextDocument doc = editPanel.getDocument();
		int actline = doc.cY();
		if (doc.size() > 0) {
			if (actline == 0) {
				actline= Math.max(0, doc.size()-1);
			}
			AttributedTextLine li = doc.lineAt(actline);				
			if (startOrEnd) {
				while((li.getMark() == '\u0002' || li.getMark() == '\u0001')
					&& actline > 0) {
					actline--;
					li = doc.lineAt(actline);
				}	
			} else {			
				while(! (li.getMark() == '\u0002' || li.getMark() == '\u0001')
					&& actline > 0) { 
					actline--;
					li = doc.lineAt(actline);					
				}
			}
		} 
		doc.moveCursorAbs(0, actline);
	}

	private void searchDiffEndDown(boolean startOrEnd) {
		TextDocument doc = editPanel.getDocument();
		int actline = doc.cY();
		if (doc.size() > 0) {
			if (actline >= doc.size()-1) {
				actline = 0;
			}
			AttributedTextLine li = doc.lineAt(actline);				
			if (startOrEnd) {
				while((li.getMark() == '\u0002' || li.getMark() == '\u0001')
					&& actline < doc.size()-1) {
					actline++;
					li = doc.lineAt(actline);
				}	
			} else {			
				while(! (li.getMark() == '\u0002' || li.getMark() == '\u0001')
					&& actline < doc.size()-1) { 
					actline++;
					li = doc.lineAt(actline);					
				}
			}
		} 
		doc.moveCursorAbs(0, actline);				
	}
	public static void main(String[] args) {
	}

	public void reDiffBtn_actionPerformed(ActionEvent evt) {
		anyjDiff(initA, initB);
	}
	public void unRevertBtn_actionPerformed(ActionEvent evt) {
		unRevertBtn.setEnabled(false);revertBtn.setEnabled(false);
		unRevert();
	}
	
	public void revertBtn_actionPerformed(ActionEvent evt) {
		unRevertBtn.setEnabled(false);
		revertBtn.setEnabled(false);
		revert();
	}
	
	public void prevBtn_actionPerformed(ActionEvent evt) {
		searchDiffEndUp(true);searchDiffEndUp(false);searchDiffEndUp(true);
	}
	public void nextBtn_actionPerformed(ActionEvent evt) {
		searchDiffEndDown(true);searchDiffEndDown(false);searchDiffEndDown(true);
	}

}
