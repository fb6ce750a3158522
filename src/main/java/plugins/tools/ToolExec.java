/*
 * Runs the entered command through Executor.Exec in the working directory, disabling the buttons
 * while it starts and showing a non-modal error dialog if starting fails.
 */
package plugins.tools;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IClassCreator;

import java.awt.Frame;

import synevia.tools.Executor;

/**
 * Exec panel that runs the entered command as an external process
 * in the panel's working directory.
 */
public class ToolExec
  extends AJExecPanel
  {
    public ToolExec(IClassCreator cc)
       {
          super(cc);
       }

    /**
     * Clears earlier output first; on failure the buttons are enabled again so the command can be
     * corrected and rerun, since Exec threw and current was not assigned.
     */
    public void startProcess()
       {
        listPanel.clear();
        setButtonState(false);
        printLine("running with working dir "+getWdir());
        try
           {
             current = Executor.Exec(getCommandText(),getWdir(),this);
           }
        catch (Exception e)
          {
            e.printStackTrace();
            setButtonState(true);
            Confirm.UnModalMsg((Frame)getFrame(),"Error starting Process",
                               new String[]{"An error occured while starting",
                                         "an external Process.",
                                         "Check your PATH environment variable",
                                         "and/or your preferences path settings"});
          }
       }

  }
