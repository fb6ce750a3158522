package editapp;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item for a project; its text is the project path.
 */
class JolantheProjectMenuItem extends JMenuItem
{
    private final String projectPath;
    private final Jolanthe owner;

    JolantheProjectMenuItem(Jolanthe owner, String path, String fileName, Icon icon)
    {
        super(fileName, icon);
        this.owner = owner;

        this.projectPath = path;
    }

    /**
     * Reports the project path instead of the fileName passed to super as the label.
     */
    @Override
    public String getText()
    {
        return this.projectPath;
    }
}// JolantheProjectMenuItem
