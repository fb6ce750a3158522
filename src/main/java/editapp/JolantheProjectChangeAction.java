package editapp;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Action to change the current project to the given project path.
 */
class JolantheProjectChangeAction extends AbstractAction
{
    private final String projectPath;
    private final Jolanthe owner;

    JolantheProjectChangeAction(Jolanthe owner, String path)
    {
        super();
        this.owner = owner;

        this.projectPath = path;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Switches the application to the project directory given when this action was created.
        EditApp.App.changeProject(new File(this.projectPath));
    }
}// JolantheProjectChangeAction
