/*
 * Shows an execution output panel with its stop button, input field and process button hidden, and
 * a startProcess that does nothing, so the panel only displays output.
 */
package alvatix;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.IClassCreator;

class JEBatchHostExecPanel extends AJExecPanel
{
	private final JEBatchHostFrame host;
	JEBatchHostExecPanel(JEBatchHostFrame host, IClassCreator cc)
	{
		super(cc);
		this.host = host;
	}
	public void init()
	{
		super.init();
		getStopBtn().hide();
		getTxtField().hide();
		getProcessBtn().hide();
	}
	public void startProcess()
	{
	}
}
