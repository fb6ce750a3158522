package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Window;

/** the Agent to show some polite help and voicestyles.
    the agent is alwas used by the application for some hints to
    help the user.
*/
public interface IHelpAgent  {
    /** called when the helpRequest has to be run. */
    public void helpEvent(Component c);
    /** called when the helpRequest has to be run. */
    public void helpEvent(String s);
    /** setpos. */
    public void setAgentPosition(Window w);
    /** layout from app. */
    public void showAgent(boolean b);
    /** layout from app. */
    public boolean isAgentShowing();
}
