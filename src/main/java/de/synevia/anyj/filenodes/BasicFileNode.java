/*
 * A list item for a file path with a FileType and a tree depth set by its caller; it displays
 * "undefined", has no content, and picks its icon from /images/filetypes by the type's lower-case
 * extension.
 */
package de.synevia.anyj.filenodes;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

public class BasicFileNode extends BasicListItem
{
    int depth;
    FileType type;
    String file;
    public void setDepth(int d)
    {
        depth = d;
    }
    public int getDepth() {
        return depth;
    }
    public BasicFileNode(FileType type, String fi)
    {
        this.type = type;
        this.file = fi;
    }
    public String getDisplayString()
    {
        return "undefined";
    } 

    public Image getImage()
    {
        return NCApplication.GetImage("/images/filetypes/" + type.getExtension() + ".gif");
    } 

    public boolean hasContent()
    {
        return false;
    } 

}
