/*
 * Wraps a parsed XML node as a list item in a file tree and reports its line and column as a
 * document position. Child items are built on each contents call as new XmlFileNodes sharing this
 * node's type and file path, so the tree is expanded one level at a time.
 */
package de.synevia.anyj.filenodes;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import java.awt.Image;

public class XmlFileNode extends BasicFileNode implements IDocPos
{
    Node root;
    public XmlFileNode(Node root, FileType type, String fi)
    {
        super(type, fi);
        this.root = root;
    } 
    String display = null;
    public String getDisplayString()
    {
        // Built once and cached: the node name followed by " name=value" for each attribute,
        // passing "" (two quote characters) as the default value; a failure caches "Parse Error"
        // for good.
        if (display == null)
        {
            try
            {
                display = root.getName();
                XMLIterator it = root.getAttributeNames();
                while (it.hasMoreElements())
                {
                    String att = (String) it.nextElement();
                    display += " " + att + "=" + root.getField(att, "\"\"");
                } 
            } 
            catch (Exception ex)
            {
                ex.printStackTrace(Tracer.This);
                display = "Parse Error";
            } 
        } 
        return display;
    } 
    public Image getImage()
    {
        return NCApplication.GetImage("/images/filetypes/xml.gif");
    } 
    public boolean hasContent()
    {
        if (root == null)
            return false;
        return root.getSubnodeCount() > 0;
    } 
    public IListItem[] contents()
    {
        try
        {
            // A null root throws here and, like any failure, ends in an empty array rather than
            // null.
            int max = root.getSubnodeCount();
            IListItem[] il = new IListItem[max];
            for (int n = 0; n < max; n++)
            {
                il[n] = new XmlFileNode((Node) root.getSubnode(n), type, file);
            } 
            return il;
        } 
        catch (Exception ex)
        {
            ex.printStackTrace(Tracer.This);
        } 
        return new IListItem[0];
    } 
    public String getPath()
    {
        return file;
    } 
    /**
     * @see IDocPos#getLine()
     */
    public int getLine()
    {
        // Without a node there is no position, so line and column fall back to 0.
        if (root == null)
            return 0;
        return root.getLine();
    } 
    /**
     * @see IDocPos#getCol()
     */
    public int getCol()
    {
        if (root == null)
            return 0;
        return root.getCol();
    } 
}
