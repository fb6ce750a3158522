/*
 * Runs a package-reference search and shows its unique hits. SyntaxAnalyzer.FindString first
 * collects the files that contain the search text. Each of those files is then parsed with
 * SyntaxSearch under a FindSpec marked packRef. Hits that share a file, line and column are shown
 * once in resTree.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.SearchResultItem;
import de.synevia.anyj.parsing.FindSpec;
import de.synevia.anyj.parsing.SyntaxAnalyzer;
import de.synevia.anyj.parsing.SyntaxSearch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class AJPackReplaceResult extends AJFindPanel {
	public void initGui() {
		super.initGui();
		// These options are only hidden. recurseChk's state is still read when the search runs.
		JComponent[] cmps =  {matchWordChk,ignoreCommentsChk,matchChk,recurseChk,regexpChk };
		for (int i=0; i<cmps.length;i++) cmps[i].setVisible(false);
	}

	public void internalRun() {
		Vector result = new Vector(50);
		resTree.clear();
		setButtonState(false);
		toSearch = searchField.getText();
		try {
			enableGUI(false);
			// The result set is iterated below while its size is shown in the progress text.
			HashSet fileSet = SyntaxAnalyzer.FindString(txtField.getText(), toSearch, recurseChk.isPressed(),true);
			SyntaxSearch parser = new SyntaxSearch();
			FindSpec spec = new FindSpec(); spec.packRef = true; spec.setToFind(toSearch);
			Iterator it = fileSet.iterator(); int cnt = 0;
			// An interrupt of the running thread stops the loop after the current file, and the
			// hits found so far are still shown.
			while (it.hasNext() && !Thread.currentThread().isInterrupted()) {
				cnt++;
				// With 10 candidate files, the third pass shows "parsing 3 of 10 files ..".
				resultLabel.setText("parsing "+cnt+" of "+fileSet.size()+" files ..");
				parser.findSpec((String) it.next(), result, spec);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			enableGUI(true);
			searchFinished(result);
			resTree.repaint();
			setLabels();
			setButtonState(true);
			thread = null;
			if (runAfterSearch!=null) runAfterSearch.run();
		}
	}
	
		protected void searchFinished(Vector result) {
		// drop duplicate hits at the same file position
		HashSet filter = new HashSet(result.size());
		for (int n = 0; n < result.size(); n++) {
			// Each element of result is an Object[] row, and the search text's length is passed
			// with it.
			SearchResultItem item = new SearchResultItem((Object[])result.elementAt(n), toSearch.length(), toSearch);
			String key = item.getFile()+"#"+item.getLineStart()+"#"+item.getColStart();
			if (!filter.contains(key)) {
				resTree.addItem(item);
				filter.add(key);
			}
		}
	}
	
	
}
