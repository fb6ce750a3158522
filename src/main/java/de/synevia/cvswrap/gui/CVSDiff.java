/*
 * Shows the CVS log revisions of one file and diffs the chosen revisions in a DiffView. The
 * constructor calls initGui, which has CVSDiffGUI fill the component fields. setFile stores the
 * working directory and file name, loads the log into the RevisionChooser and ties the Diff
 * button's enabled state to the revision selection. diffBtn_actionPerformed reads the stored
 * names, runs the diff through DiffWrapper and hands its entries to the DiffView, while
 * setDocEnabled switches that view between shown and cleared.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.cvswrap.commands.DiffWrapper;
import de.synevia.cvswrap.commands.StatusWrapper;
import de.synevia.cvswrap.components.DiffView;
import de.synevia.cvswrap.components.RevisionChooser;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CVSDiff extends NCPanel
{
	public CVSDiff()
	{
		super();
		initGui();
	}

	public void initGui()
	{
		CVSDiffGUI builder = new de.synevia.cvswrap.gui.CVSDiffGUI();
		builder.createGui(this);
		// diffBtn is assigned inside createGui, so the mnemonic has to be set after that call.
		diffBtn.setMnemonic('d');
	}

	/**
	 * packageAsPath is not used; ApplicationHelper resolves images/ plus the name against this
	 * class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
		return ApplicationHelper.Singleton().getImage(getClass(),"images/" + imageName);
	}

	JLabel fileLabel;
	RevisionChooser revA;
	JButton diffBtn;
	JCheckBox ignoreWSChk;
	JLabel titleLabel;
	DiffView diffView;
	String wdir;
	String finam;
	ListSelectionListener revListener;


	public void setFile(File f)
	{
		// The panel is disabled while runLog fetches the log. A null return is treated as success;
		// any other value is error text and goes into fileLabel.
		setEnabled(false);
		StatusWrapper wrp = new StatusWrapper(null);

		wdir=f.getParent();
		finam=f.getName();
		String error=wrp.runLog(wdir,finam);
		setEnabled(true);
		if(error==null)
		{
			revA.setStatusWrapper(wrp);
			fileLabel.setText(f.getAbsolutePath());
		}
		else
		{
			fileLabel.setText(error);
		}
		setDocEnabled(false);
		diffBtn.setEnabled(true);
		titleLabel.setText("");
		// Removing the previous listener before adding the new one leaves a single listener on the
		// table across repeated setFile calls.
		revA.getTable().getSelectionModel().removeListSelectionListener(revListener);
		revListener=new ListSelectionListener()
					  {
						  public void valueChanged(ListSelectionEvent e)
						  {
							  diffBtn.setEnabled(revA.getSelectedRevisions()!=null);
						  }
					  };
		revA.getTable().getSelectionModel().addListSelectionListener(revListener);
		repaint();
	}

	void setDocEnabled(boolean b)
	{
		diffView.setDocsVisible(b);
		if(!b)
		{
			titleLabel.setText("");
			diffView.reset();
		}
		diffView.enablePrevNext(b);
	}

	public void diffBtn_actionPerformed(ActionEvent evt)
	{
		JWidgetsUtil.AddJob(new Runnable()
								{

									public void run()
									{
										setEnabled(false);
										setDocEnabled(false);
										repaint();


										// With one selected revision, that revision is diffed
										// against the local file. With two, for example 1.3 and
										// 1.5, the title reads "rev 1.3 against rev 1.5". Null
										// means nothing is selected, and the panel is only
										// re-enabled.
										String revs[]=revA.getSelectedRevisions();
										if(revs==null) { setEnabled(true); return; }
										String rev = revs[0];
										String revB=null;
										if(revs.length>1) revB=revs[1];
										DiffWrapper diff=new DiffWrapper(null);
										diff.setIgnoreWS(ignoreWSChk.isSelected());
										// A non-null result is error text; the early return
										// re-enables the panel without showing the documents.
										String res=diff.runDiff(wdir,rev,revB,finam);
										if(res!=null)
										{
											titleLabel.setText(res);
											setDocEnabled(false);
											setEnabled(true);
											return;
										}
										if(revB==null)
											titleLabel.setText("local version against rev "+rev);
										else
											titleLabel.setText("rev "+rev+" against rev "+revB);
										Vector v=diff.getDiffEntries();
										Vector oldRev=diff.getRevFile();
										// The fetched old revision is shown; the working file's
										// name picks the colouring.
										if(oldRev==null)
											diffView.applyDiffEntries(null,new File(wdir,finam),v,null);
										else diffView.applyDiffEntries(oldRev,null,v,new File(wdir,finam));
										diffBtn.setEnabled(true);
										setDocEnabled(true);
										setEnabled(true);
									}
								});
	}


	/**
	 * Opens a CVSCommit panel in a frame and starts it on a fixed source directory.
	 */
	public static void main(String[] args)
	   {
		  BriteZo.VVolume.New("process","c:\\temp");

		  CVSCommit cvsCommit=new CVSCommit();
		  JFrame fr = ApplicationHelper.Singleton().createFrameOn(cvsCommit);
		  fr.pack();
		  fr.show();
		  cvsCommit.initFromUpdate("D:\\work\\anyj\\source");
	   }

}
