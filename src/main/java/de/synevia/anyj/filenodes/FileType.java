package de.synevia.anyj.filenodes;

import de.synevia.anyj.jwidgets.IListItem;

import java.io.FilenameFilter;
import java.util.Hashtable;

/**
 * A file type keyed by its ending; it also filters file names by registered endings.
 */
public class FileType implements FilenameFilter
{
    public static Hashtable TypeRegistry = new Hashtable(10);
    public static FileType This = new FileType();
    /**
     * the file ending shows the kind of resource.
     */
    String ending, image;

    /**
     * if isSource is set, this type is tagged as a source, which users could edit.
     */
    boolean isSource;

    /**
     * registers a file type under its ending.
     */
    public static void RegisterType(FileType f)
    {
        // Hashtable keys cannot be null. A second type with the same ending replaces the first.
        TypeRegistry.put(f.ending, f);
    }

    /**
     * Removes a filetype.
     */
    public static void UnRegisterType(FileType f)
    {
        TypeRegistry.remove(f.ending);
    }

    /**
     * gets all registered file types.
     */
    public static java.util.Enumeration GetFileTypes()
    {
        return TypeRegistry.elements();
    }

    /**
     * gets all registered file endings.
     */
    public static java.util.Enumeration GetFileEndings()
    {
        return TypeRegistry.keys();
    }

    /**
     * Looks up the registered FileType for an ending, trying it as given,
     * then in upper case, then in lower case.
     */
    static public FileType Named(String ending)
    {
        if (ending == null)
        {
            return null;
        } 
        // Tries the ending as given, then upper case, then lower case, so "Xml" finds a type
        // registered as "xml".
        FileType result = (FileType) TypeRegistry.get(ending);
        if (result == null)
        {
            result = (FileType) TypeRegistry.get(ending.toUpperCase());
        }
        if (result == null)
        {
            result = (FileType) TypeRegistry.get(ending.toLowerCase());
        }
        return result;
    } 

    /**
     * resolve the file type by looking up the extension of the path.
     */
    static public FileType Of(String path)
    {
        // No extension gives null instead of a type.
        String ending = BriteZo.VFile.Extension(path);
        if (ending != null)
        {
            return Named(ending);
        } 
        return null;
    } 

    /**
     * Not registered, and its ending stays null.
     */
    FileType()
    {
    } 

    public FileType(String end, String im)
    {
        this(end, im, true);
    } 

    /**
     * Constructing a type registers it at once, so creating one is enough to make it known.
     */
    public FileType(String end, String im, boolean isSource)
    {
        this.ending = end;
        this.image = im;
        this.isSource = isSource;
        FileType.RegisterType(this);
    } 
    public String getExtension()
    {
        return ending.toLowerCase();
    } 
    /**
     * Only the exact spellings "CVS" and "cvs" are skipped.
     */
    public boolean acceptDir(java.io.File dir, String name)
    {
        return !"CVS".equals(name) && !"cvs".equals(name);
    } 
    public boolean accept(java.io.File dir, String name)
    {
        // A name without a dot is looked up whole, so "Makefile" passes only if registered under
        // that name.
        if (name.indexOf('.') < 0)
            return Named(name) != null;
        String s = BriteZo.VFile.Extension(name);
        return Named(s) != null;
    } 

    /**
     * gets the image name of this filetype. When the string is null the method getExtension() is used.
     */
    public String getImageName()
    {
        return image == null ? getExtension() : image;
    } 
    /**
     * is this a sourcefile ?
     */
    public boolean isSource()
    {
        return isSource;
    } 

    public boolean hasContent()
    {
        return false;
    } 
    public IListItem[] constructContent(java.io.File f)
    {
        return null;
    } 
}
