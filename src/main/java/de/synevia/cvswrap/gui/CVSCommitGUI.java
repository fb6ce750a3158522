/*
 * Builds the Swing panel for a CVSCommit. createGui creates a path selector, a three-tab pane
 * (tree, log, legend), a status label and four toolbar buttons. It stores each one in a field of
 * the target, places them with ScalingLayout, styles them and wires their events to handler
 * methods on the target. Button icons come from getImage, which reflectively calls the target's
 * getImageForBuilder with the file name and the target's package path. Any exception while
 * building is printed, and the remaining setup steps are skipped.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public
class CVSCommitGUI implements java.io.Serializable {
	public void createGui(final CVSCommit target) {
		try {

			// Beans.instantiate loads the bean by class name through this class's loader; if the
			// class is missing, the exception goes to the catch at the end.
			PropertyFileSel pathTxt = (PropertyFileSel) java.beans.Beans
					.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			JTabbedPane tabbedPane = new JTabbedPane();
			JPanel treePanel = new JPanel();
			NCTreeBean tree = (NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(),
					"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JPanel logPanel = new JPanel();
			JList updateLogList = new JList();
			// The scroll pane is not kept in a variable: its constructor wraps the list in a
			// viewport, so list, then viewport, then scroll pane is the parent chain that the Log
			// tab later reaches with getParent().getParent().
			new JScrollPane(updateLogList);
			JPanel legendPanel = new JPanel();
			CVSHelp help = (CVSHelp) java.beans.Beans.instantiate(getClass().getClassLoader(),
					"de.synevia.cvswrap.gui.CVSHelp");
			JLabel statusLabel = new JLabel();
			JButton syncBtn = new JButton();
			syncBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			JButton addBtn = new JButton();
			addBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			JButton commitBtn = new JButton();
			commitBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			JButton updateBtn = new JButton();
			updateBtn.setMargin(new java.awt.Insets(1, 1, 1, 1));
			// These layouts must be set before any putProps call, because each call casts
			// getLayout() to ScalingLayout and would fail on any other layout.
			target.setLayout(new de.synevia.runtime.ScalingLayout(249, 296, 1398, 935));
			treePanel.setLayout(new de.synevia.runtime.ScalingLayout(243, 163, 1391, 803));
			logPanel.setLayout(new de.synevia.runtime.ScalingLayout(243, 163, 1391, 803));
			legendPanel.setLayout(new de.synevia.runtime.ScalingLayout(243, 163, 1391, 803));
			// The components are handed to the target's fields before any listener is attached, so
			// the target's handlers can reach them.
			target.pathTxt = pathTxt;
			target.tabbedPane = tabbedPane;
			target.tree = tree;
			target.updateLogList = updateLogList;
			target.statusLabel = statusLabel;
			target.syncBtn = syncBtn;
			target.addBtn = addBtn;
			target.commitBtn = commitBtn;
			target.updateBtn = updateBtn;
			target.add(pathTxt);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(pathTxt, 4.0, 52.0,
					240.0, 24.0, 4.0, 52.0, 1392.0, 24.0);
			target.add(tabbedPane);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(tabbedPane, 0.0, 80.0,
					248.0, 188.0, 0.0, 80.0, 1396.0, 828.0);
			tabbedPane.addTab("Tree", treePanel);
			treePanel.add(tree);
			((de.synevia.runtime.ScalingLayout) treePanel.getLayout()).putProps(tree, 0.0, 0.0,
					244.0, 164.0, 0.0, 0.0, 1392.0, 804.0);
			tabbedPane.addTab("Log", logPanel);
			// The scroll pane, not the bare list, goes into the tab, so the log list can scroll.
			logPanel.add(updateLogList.getParent().getParent());
			((de.synevia.runtime.ScalingLayout) logPanel.getLayout()).putProps(updateLogList.getParent()
					.getParent(), 0.0, 0.0, 244.0, 164.0, 0.0, 0.0, 1388.0, 804.0);
			tabbedPane.addTab("Legend", legendPanel);
			legendPanel.add(help);
			((de.synevia.runtime.ScalingLayout) legendPanel.getLayout()).putProps(help, 0.0, 4.0,
					240.0, 145.0, 0.0, 4.0, 1368.0, 784.0);
			target.add(statusLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(statusLabel, 0.0, 272.0,
					248.0, 24.0, 0.0, 912.0, 1396.0, 24.0);
			target.add(syncBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(syncBtn, 164.0, 4.0,
					80.0, 44.0, 164.0, 4.0, 80.0, 44.0);
			target.add(addBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(addBtn, 4.0, 4.0, 48.0,
					44.0, 4.0, 4.0, 48.0, 44.0);
			target.add(commitBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(commitBtn, 52.0, 4.0,
					52.0, 44.0, 52.0, 4.0, 52.0, 44.0);
			target.add(updateBtn);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(updateBtn, 104.0, 4.0,
					56.0, 44.0, 104.0, 4.0, 56.0, 44.0);

			pathTxt.setToolTipText("Base Directory used for 'Check Status'l");
			// A value of 1 is SwingConstants.TOP, which puts the tabs above their content.
			tabbedPane.setTabPlacement(1);
			tree.setDrawIndent(true);
			tree.setDrawLines(true);
			tree.setTree(true);
			statusLabel.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			statusLabel.setOpaque(true);
			statusLabel.setIconTextGap(8);
			statusLabel.setText("a Label");
			// A value of 10 is SwingConstants.LEADING, which puts the status text at the leading
			// edge.
			statusLabel.setHorizontalAlignment(10);
			syncBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			syncBtn
					.setToolTipText("<html>Look for modified, updated or <br> new files in the base directory.</html>");
			syncBtn.setVerticalAlignment(0);
			// Vertical alignment 0 (CENTER) and text position 3 (BOTTOM), together with horizontal
			// text position 0 (CENTER) below, put each button's caption centered under its icon.
			syncBtn.setVerticalTextPosition(3);
			syncBtn.setLabel("Check Status");
			{
				// The icon file name is resolved by the target itself through getImage, using the
				// target's package as the base path.
				ImageIcon icon = new ImageIcon(getImage(target, "checkstatus.gif"));
				syncBtn.setIcon(icon);
			}
			syncBtn.setHorizontalTextPosition(0);
			addBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			addBtn.setToolTipText("add selected Files to the repository");
			addBtn.setVerticalAlignment(0);
			addBtn.setVerticalTextPosition(3);
			addBtn.setLabel("Add");
			{
				ImageIcon icon = new ImageIcon(getImage(target, "add.gif"));
				addBtn.setIcon(icon);
			}
			addBtn.setActionCommand("Add Selected Files");
			addBtn.setHorizontalTextPosition(0);
			addBtn.setHorizontalAlignment(0);
			commitBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			commitBtn.setToolTipText("Commit selected Files to the repository");
			commitBtn.setVerticalAlignment(0);
			commitBtn.setVerticalTextPosition(3);
			commitBtn.setLabel("Commit");
			{
				ImageIcon icon = new ImageIcon(getImage(target, "commit.gif"));
				commitBtn.setIcon(icon);
			}
			commitBtn.setHorizontalTextPosition(0);
			commitBtn.setHorizontalAlignment(0);
			updateBtn.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			updateBtn.setToolTipText("update selected Files from the repository");
			updateBtn.setVerticalAlignment(0);
			updateBtn.setVerticalTextPosition(3);
			updateBtn.setLabel("Update");
			{
				ImageIcon icon = new ImageIcon(getImage(target, "update.gif"));
				updateBtn.setIcon(icon);
			}
			updateBtn.setHorizontalTextPosition(0);
			updateBtn.setHorizontalAlignment(0);
			// add event handlers
			tabbedPane.addChangeListener(new TabbedPaneChangeListener(this, target));
			// The mouse listener is attached to the list itself, not to its scroll pane, so only
			// clicks on list cells reach updateLogList_mouseClicked.
			updateLogList.addMouseListener(new UpdateLogListMouseListener(this, target));
			// Each anonymous listener captures target, which is why the parameter is final, and
			// forwards the event unchanged to the matching handler.
			syncBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					target.syncBtn_actionPerformed(e);
				}
			});
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					target.addBtn_actionPerformed(e);
				}
			});
			commitBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					target.commitBtn_actionPerformed(e);
				}
			});
			updateBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					target.updateBtn_actionPerformed(e);
				}
			});
			
		} catch (Exception ex) {
			// Components created and assigned to the target before the failure stay in place;
			// later steps such as listener wiring do not run.
			ex.printStackTrace();
		}
	}

	/**
	 * Asks the target for an image through its getImageForBuilder(String, String) method,
	 * passing the file name and the target's package as a path.
	 * Returns null if the target has no such method or the call fails.
	 * 
	 * @param target a target, the package from its type is taken into account
	 * @param file a relative path to the image
	 */

	public Image getImage(Object target, String file) {
		// The leading dot means lastIndexOf always finds a dot, so a class in the default package
		// yields an empty path. Example: "de.synevia.cvswrap.gui.CVSCommit" becomes
		// "/de/synevia/cvswrap/gui".
		String iconPackage = "." + target.getClass().getName();
		int pos = iconPackage.lastIndexOf('.');
		iconPackage = iconPackage.substring(0, pos).replace('.', '/');
		Image result = null;
		try {
			// getMethod finds only public methods, inherited ones included. If no matching method
			// exists, it throws NoSuchMethodException, the catch turns that into null, and the
			// caller gets no image.
			Method imageGetter = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The declared return type must be exactly Image; a method declared to return any
			// other type, even a subclass, is not called.
			if (imageGetter != null && imageGetter.getReturnType() == Image.class) {
				// The arguments go in lookup order: the relative file first, then the
				// slash-separated package path, for example "checkstatus.gif" and
				// "/de/synevia/cvswrap/gui".
				result = (java.awt.Image) imageGetter.invoke(target, new Object[] { (Object) file, (Object) iconPackage });
			}
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * These are the parameter types getMethod matches against, two Strings in the order getImage
	 * passes them.
	 */
	static Class[] imageGetterArgs = new Class[] { String.class, String.class};
}
