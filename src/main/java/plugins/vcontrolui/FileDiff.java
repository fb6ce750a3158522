/*
 * Provides a standalone window that compares two files picked by path. Each path comes from a text
 * field or a file chooser; the compare button or Enter in either field loads both files into the
 * inherited editors and calls the inherited compare. Resetting the paths also empties both editors
 * and drops the previous diff result.
 */
package plugins.vcontrolui;

import Jxe.EditPanel;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;

public class FileDiff extends SimpleFileDiffPanel {
	
	JTextField aTxt, bTxt;
	NCButton selABtn, selBBtn, compareBtn;
	
	public void init() {
		super.init();
		aTxt=(JTextField)getComponent("aTxt");
		bTxt=(JTextField)getComponent("bTxt");
		// editA, editB and currDiff are inherited; here the editors are taken from the loaded
		// layout.
		editB=(EditPanel)getComponent("editB");
		editA=(EditPanel)getComponent("editA");
		selABtn=(NCButton)getComponent("selABtn");
		selBBtn=(NCButton)getComponent("selBBtn");
		compareBtn=(NCButton)getComponent("compareBtn");
		setFiles("","");
		selABtn.addTarget(this,"actionSelFileA");
		selBBtn.addTarget(this,"actionSelFileB");
		compareBtn.addTarget(this,"actionCompare");
		aTxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionCompare"));
		bTxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionCompare"));
		setName("hidFileDiff");
	}
	
	public void setFiles(String sa, String sb) {
		aTxt.setText(sa);
		bTxt.setText(sb);
		editA.getDocument().reset();
		editB.getDocument().reset();
		editA.forceComponentRepaint();
		editB.forceComponentRepaint();
		// Clearing currDiff keeps no diff result for documents that were just emptied.
		currDiff=null;
	}
	
	public Object actionSelFileA(Object arg, Object sen) {
		String[] f=getApplication().getFileName(false,NCApplication.getWorkingDir(),null);
		if (f!=null) {
			// The chooser returns directory and file name in two slots, joined here with the
			// platform separator.
			aTxt.setText(f[0]+File.separatorChar+f[1]);
		}
		return null;
	}
	public Object actionSelFileB(Object arg, Object sen) {
		String[] f=getApplication().getFileName(false,NCApplication.getWorkingDir(),null);
		if (f!=null) {
			bTxt.setText(f[0]+File.separatorChar+f[1]);
		}
		return null;
	}
	
	public Object actionCompare(Object arg, Object sen) {
		File fileA=new File(aTxt.getText()), fileB=new File(bTxt.getText());
		NCApplication.Pln(""+fileA+" "+fileB);
		// Both paths must name existing regular files; otherwise an error is shown and the editors
		// keep their content.
		if (fileA.isDirectory() || !fileA.exists() || fileB.isDirectory() || !fileB.exists()) {
			Confirm.ModalMsg((Frame)getFrame(),"Error", new String[] {"The specified files are Directories or not existent"});
			return null;
		}
		// compare works on the documents in the editors, so both loads must come first.
		editA.getDocument().coreLoad(fileA);
		editB.getDocument().coreLoad(fileB);
		compare();
		return null;
	}
	
    public String getJIBName() {
        return "filediff.jib";
    }

	/**
	 * Closing removes this window from the application's frame handling.
	 */
	public void frameClosing() {
		((EditApp)getApplication()).dropFrame((Window)getFrame());
	}
}
