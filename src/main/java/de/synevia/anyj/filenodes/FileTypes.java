/*
 * Registers the xml, gml and ajpr endings as XML types; each constructor call adds the new type to
 * FileType's shared registry keyed by its ending, so the created objects need not be kept.
 */
package de.synevia.anyj.filenodes;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlReader;

import java.io.File;

public class FileTypes
{
    public static void RegisterTypes()
    {
        new XMLFileType("xml");
        new XMLFileType("gml");
        new XMLFileType("ajpr");
    } 
    public static class XMLFileType extends FileType
    {
        public XMLFileType(String name)
        {
            super(name, name, true);
        } 
        public boolean hasContent()
        {
            return true;
        } 
        public IListItem[] constructContent(File f)
        {
            try
            {
                Node root = (Node) XmlReader.readFromFile(f.getAbsolutePath());
                // Parses the whole file into one root XmlFileNode, typed by the registered type
                // for the file's own extension; a read or parse failure is printed and null
                // returned.
                return new IListItem[] { new XmlFileNode(root, FileType.Named(BriteZo.VFile.Extension(f.getAbsolutePath())), f.getAbsolutePath())
                };
            } 
            catch (Exception ex)
            {
                ex.printStackTrace();
            } 
            return null;
        } 
    } 
}
