/*
 * Turns a list of FileDiffEntry objects into table rows, keeping only entries that pass the date,
 * change-count and comment filters. Each row has six slots: five shown columns and the entry
 * itself in slot 5. Sorting compares the string form of one column.
 */
package plugins.vcontrolui;

import DalbeRen.ISortFunc;
import DalbeRen.JUnsafeArray;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.JWArrayTableModel;
import de.synevia.anyj.jwidgets.JWValueEditor;
import de.synevia.anyj.jwidgets.NCTableView;

import java.text.DateFormat;
import java.util.Date;

import versioncontrol.FileDiffEntry;

class DiffTableModel extends JWArrayTableModel {
	
	public DiffTableModel() {
	}
	
	/**
	 * An entry is kept when its date lies strictly between minDate and maxDate, it has more than
	 * minChange directions, and, for a non-empty subComment, its comment contains that text.
	 */
	public void init(JUnsafeArray fileEntries, long minDate, long maxDate, String subComment, int minChange) {
		String[] tit={"File     ","Date       ","Comment       ","Diffs","Dir            "};
		titles=tit;
        lines=new JUnsafeArray(fileEntries.size());
        DateFormat format=DateFormat.getDateTimeInstance();
		for (int n=0; n<fileEntries.size(); n++) {
		     FileDiffEntry fd=(FileDiffEntry)fileEntries.at(n);
		     if (fd.date > minDate && fd.date < maxDate && fd.directions.length>minChange &&
		    	(subComment==null || subComment.length()==0 || fd.comment.lastIndexOf(subComment)>=0)) {
			     // Slot 5 has no title and stays hidden, but it lets callers find the entry behind
			     // a row.
			     Object[] line=new Object[6];
			     line[0]=VFile.NameWithExtension(fd.fileName);
			     line[1]=format.format(new Date(fd.date));
			     line[2]=fd.comment;
			     line[4]=VFile.ExtractDir(fd.fileName);
			     line[3]=""+fd.directions.length;
			     line[5]=fd;
			     lines.add(line);
		     }
		}		
	}

	/**
	 * Comparison is on text, so the Diffs column orders "10" before "9" and dates follow their
	 * formatted form.
	 */
	protected ISortFunc getSortFuncRow(final int col) {
		return new ISortFunc() {
			public boolean isGreaterOrEqual(Object left, Object right) {
				return ((Object[]) left)[col].toString()
				.compareTo(((Object[])right)[col].toString()) >= 0;
			}
		}; 
	}
	
	/**
	 * Returning null leaves every cell read-only.
	 */
	public JWValueEditor requestEditAt(int x, int y, NCTableView tv) {
		return null;
	}
}
