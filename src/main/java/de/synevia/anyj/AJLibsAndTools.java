package de.synevia.anyj;

import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;

import synevia.tools.Platforms;

/**
 * This Object is a simple bean, that is used to view/edit 'libs and tools'
 */
public class AJLibsAndTools
	extends NCPanel
{
	NCTextField htmlCLine;
	NCTextField explorerCLine;
	JButton win32DefBtn, linuxDefBtn;
	NCButton cancelBtn, applyBtn;
	DefaultListModel model;
	/**
	 * Holds the most recently constructed panel.
	 */
	public static AJLibsAndTools This;

	public AJLibsAndTools()
	{
		This = this;
	}

	public void initGui()
	{
		// createGui fills the widget fields used below, so it must run first.
		new AJLibsAndToolsGUI().createGui(this);

		// The buttons are disabled before the listeners are attached. Any later text change,
		// including setText from readFromSysProps or the default buttons, enables Ok and Cancel
		// again.
		enableApplyButtons(false);

		// listen on the edits...
		javax.swing.event.DocumentListener enableButtons = new javax.swing.event.DocumentListener()
			{
				public void removeUpdate(javax.swing.event.DocumentEvent e)
				{
					enableApplyButtons(true);
				}
				public void insertUpdate(javax.swing.event.DocumentEvent e)
				{
					enableApplyButtons(true);
				}
				public void changedUpdate(javax.swing.event.DocumentEvent e)
				{
					enableApplyButtons(true);
				}
			};
		htmlCLine.addDocumentListener(enableButtons);
		explorerCLine.addDocumentListener(enableButtons);

		applyBtn.setMnemonic('O');
		cancelBtn.setMnemonic('C');

		win32DefBtn.setEnabled(Platforms.IsWindows());
		linuxDefBtn.setEnabled(Platforms.IsReallyLinux());

		// the fields show the workspace's values once they are read
		EditApp.App.binderApplication().addTarget(this, "actionApplication");
	}

	public Object actionApplication(Object arg, Object sender)
	{
		if (((IValue)arg).stringValue().equals("propertiesRead"))
		{
			readFromSysProps();
			enableApplyButtons(false);
		}
		return null;
	}

	/**
	 * Change the image-name to match the package of this class
	 */
	public java.awt.Image getImageForBuilder(String imageName, String packageAsPath)
	{
		// packageAsPath is not used. An image name "ok.gif" is looked up as "images/ok.gif"
		// relative to this class.
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	void enableApplyButtons(boolean b)
	{
		applyBtn.setEnabled(b);
		cancelBtn.setEnabled(b);
	}

	boolean ignoreUpdates = false;

	/**
	 * Write all Libs&Tools from the GUI into the workspace properties
	 */
	public void writeToSysProps()
	{
		ignoreUpdates = true;
		EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", htmlCLine.getText());
		EditApp.App.setWorkspaceProperty("Commandline.Explorer", explorerCLine.getText());
		// read back the stored values from props
		htmlCLine.setText("" + EditApp.App.getWorkspaceProperty("Commandline.HtmlBrowser"));
		explorerCLine.setText("" + EditApp.App.getWorkspaceProperty("Commandline.Explorer"));

		ignoreUpdates = false;

		EditApp.App.getOptions().updatePropertiesInPropDiag();
	}

	/**
	 * Update the GUI from the Properties that might have changed somewhere
	 * else
	 */
	public void readFromSysProps()
	{
		// skip while writeToSysProps is storing these props
		if (ignoreUpdates)
			return;

		// A missing HtmlBrowser property shows as an empty field (the system's browser), while a
		// missing Explorer property falls back to "explorer /e,".
		String html = EditApp.App.getWorkspaceProperty("Commandline.HtmlBrowser");
		htmlCLine.setText(html == null ? "" : html);
		String ex = EditApp.App.getWorkspaceProperty("Commandline.Explorer");
		if (ex == null)
			ex = "explorer /e,";
		explorerCLine.setText(ex);
	}

	// set the linux defaults
	public void linuxDefBtn_actionPerformed(ActionEvent evt)
	{
		explorerCLine.setText("konqueror");
		htmlCLine.setText("konqueror file://");
	}

	// set the win32 defaults: empty html browser means system default
	public void win32DefBtn_actionPerformed(ActionEvent evt)
	{
		explorerCLine.setText("explorer /e,");
		htmlCLine.setText("");
	}

	public void cancelBtn_actionPerformed(ActionEvent evt)
	{
		readFromSysProps();
		// Must follow the reload, because its setText calls fire the document listener and enable
		// the buttons again.
		enableApplyButtons(false);
	}

	public void applyBtn_actionPerformed(ActionEvent evt)
	{
		writeToSysProps();
		// Must follow the write for the same reason: the read-back setText calls enable the
		// buttons again.
		enableApplyButtons(false);
	}
}
