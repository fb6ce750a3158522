package de.synevia.anyj.debugger;

import javax.swing.JSplitPane;

/**
 *	The panel with the Watches. <br>
 *
 */
public class DebuggerWatchPanel extends javax.swing.JPanel
{
	/**
	 * The three components are assigned by DebuggerWatchPanelGUI.createGui. They stay null if
	 * creating the GUI failed.
	 */
	JSplitPane evalSplit;
	DBGEvalPanel evalPanel;

	/**
	 *	Constructs and initializes the panel <br>
	 *
	 */
	public DebuggerWatchPanel()
	{
         initGui();
	}
	/**
	 *	Initializes the GUI<br>
	 *
	 */
	public void initGui()
	{
		new DebuggerWatchPanelGUI().createGui(this);
	}
	/**
	 *	Returns the evaluation Panel<br>
	 *
	 */
	public DBGEvalPanel getEvalPanel()
	{
		return evalPanel;
	}
	/**
	 *	Returns the Splitpane showing eval and watches<br>
	 *
	 */
	public JSplitPane getEvalSplit()
	{
		return evalSplit;
	}
	/**
	 *	Returns the watches Panel<br>
	 *
	 */
	public DBGWatchPanel getWatchPanel()
	{
		return watchPanel;
	}
	DBGWatchPanel watchPanel;
	/**
	 *	Image lookup used by the generated GUI code.<br>
	 *
	 *	@return the image loaded from the "images/" resources of this class
	 */
	public java.awt.Image getImageForBuilder(String resourceName, String pack)
	{
		// getImage in the GUI class calls this reflectively, so the signature must stay (String,
		// String) returning Image. pack is ignored.
		return(de.synevia.runtime.ApplicationHelper.Singleton().getImage((getClass()), "images/"+resourceName));
	}
}
