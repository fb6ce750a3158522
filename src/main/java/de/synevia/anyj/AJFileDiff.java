/*
 * Panel that shows the differences between two TextDocuments under a title. The constructor has
 * AJFileDiffGUI fill in diffView and titleLabel, and setDocuments then sets the title and hands
 * both documents to DiffView.anyjDiff. getImageForBuilder is the method AJFileDiffGUI.getImage
 * finds by reflection.
 */
package de.synevia.anyj;

import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.cvswrap.components.DiffView;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;

import plugins.vcontrolui.ChangeBrowserPanel;

public class AJFileDiff extends NCPanel {
	DiffView diffView;
	JLabel titleLabel;
	protected int[][] currDiff;
	public AJFileDiff() {
		initGui();
	}
	public void initGui() {
		new AJFileDiffGUI().createGui(this);
		setName("hidFileDiff");
	}
	public void setDocuments(TextDocument docA, TextDocument docB, String title) {
		titleLabel.setText(title);
		diffView.anyjDiff(docA, docB);
	}
	/**
	 * Ignores packageAsPath and resolves images/ plus imageName relative to this class through
	 * ApplicationHelper.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public DiffView getDiffView() {
		return diffView;
	}

	/**
	 * Removes the window holding this panel, obtained through the inherited getFrame, from
	 * ChangeBrowserPanel.App.
	 */
	public void frameClosing() {
		ChangeBrowserPanel.App.dropFrame((Window)getFrame());
	}
	//----------------- main -------------------------------------------

	public static void main(String[] args) {
		TextDocument docA = new TextDocument();
		TextDocument docB = new TextDocument();
		docA.init(null);
		docB.init(null);
		docA.coreLoad(new File("D:\\AnyJ3.0\\incoming\\Tryst.java"));
		docB.coreLoad(new File("D:\\AnyJ3.0\\incoming\\Tryst1.java"));
		AJFileDiff fileDiff = new AJFileDiff();
		JFrame fileDiffFrame = new JFrame();
		fileDiffFrame.getContentPane().add("Center", fileDiff);
		fileDiffFrame.pack();
		fileDiffFrame.setBounds(0, 0, 800, 1000);
		fileDiffFrame.show();
		// The documents are set only after the frame is shown, and the title is empty.
		fileDiff.setDocuments(docA, docB, "");
	}
}
