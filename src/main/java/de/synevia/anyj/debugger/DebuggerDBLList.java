package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

/**
 * A label above a split pane that holds two tree lists.
 */
public class DebuggerDBLList extends NCPanel {
	public DebuggerDBLList() {
		super();
		initGui();
		// createGui adds the lists directly to the panel; they are detached here so they sit only
		// inside the split pane.
		remove(leftList);
		remove(rightList);

		splitPane.setLeftComponent(leftList);
		splitPane.setRightComponent(rightList);
	}

	/**
	 * Creates the UI for this class.
	 */
	public void initGui() {
		
		new DebuggerDBLListGUI().createGui(this);

		// Requires createGui to have set splitPane.
		EditApp.AdjustSplitPane(splitPane);
	}

	/**
	 * Returns the Image for the specified imageName.
	 *
	 * @param imageName String
	 * @param packageAsPath String
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + imageName);
	}

	NCTreeBean rightList;

	JLabel label;
	/**
	 * Method getSplitPane.
	 * @return JSplitPane
	 */
	public javax.swing.JSplitPane getSplitPane() {
		return splitPane;
	}

	/**
	 * Method getRightList.
	 * @return NCTreeBean
	 */
	public NCTreeBean getRightList() {
		return rightList;
	}

	/**
	 * Method getLeftList.
	 * @return NCTreeBean
	 */
	public NCTreeBean getLeftList() {
		return leftList;
	}

	/**
	 * Method getLabel.
	 * @return JLabel
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * Method setText.
	 * @param text
	 */
	public void setText(String text) {
		getLabel().setText(text);
	}

	/**
	 * Method getText.
	 * @return String
	 */
	public String getText() {
		return getLabel().getText();
	}

	NCTreeBean leftList;

	JSplitPane splitPane;

}
