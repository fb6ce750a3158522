/*
 * Represents one debugger breakpoint as a list item, keyed by a class name and a line, with the
 * source path kept alongside. The constructor takes the class name from a .java file's scanned
 * package and file name, and gives every other file the class "JSP". Equality and hashing use only
 * class and line. The enabled flag chooses between two shared flag images, and the path relative
 * to a webapps directory is computed on first request and cached in jspFile.
 */
package de.synevia.anyj.debugger.communication;

import Jxe.DocumentStream;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.io.File;

import alvatix.IJEBreakPoint;

public class BreakPoint extends BasicListItem implements IJEBreakPoint
{
    String clazz;
    String file;
    int line;
    boolean enabled = true;
    String jspFile;
    public static Image enabIm;
    public static Image disabIm;

    public BreakPoint(int li, File f)
    {
        if (f.getName().endsWith(".java"))
        {
            // Joins package and simple name, e.g. package a.b and file Foo.java give a.b.Foo.
            String clazz = DocumentStream.ScanPackage(f) + "." + f.getName().substring(0, f.getName().length() - ".java".length());
            // An empty package part leaves a leading dot, as in .Foo, which is cut off here.
            if (clazz.startsWith("."))
                clazz = clazz.substring(1);
            init(clazz, f.getAbsolutePath(), li);
        }
        else
        {
            clazz = "JSP";
            init("JSP", f.getAbsolutePath(), li);
        }
    }

    void init(String cl, String _file, int li)
    {
        this.clazz = cl;

        if (clazz != null)
            clazz = clazz.trim();

        this.line = li;
        this.file = _file;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public int getLine()
    {
        return line;
    }

    public String getFile()
    {
        return file;
    }

    public String getClazz()
    {
        return clazz;
    }

    /**
     * Matches equals: both use only class and line, so the file path never affects identity in a
     * set or map, and all JSP breakpoints differ only by line.
     */
    public int hashCode()
    {
        return clazz.hashCode() ^ line;
    }

    public boolean equals(Object o)
    {
        if (o instanceof BreakPoint)
        {
            return clazz.equals(((BreakPoint) o).getClazz()) 
                    && getLine() == ((BreakPoint) o).getLine();
        }
        else
        {
            return false;
        }
    }

    public String toString()
    {
        return "" + clazz + "," + line + ", " + file;
    }

    /**
     * Sets the line.
     * 
     * @param n The line to set
     */
    public void setLine(int n)
    {
        line = n;
    }

    /**
     * Sets the file.
     * 
     * @param fpath The file to set
     */
    public void setFile(String fpath)
    {
        this.file = fpath;
    }

    public String getDisplayString()
    {
        return toString();
    }

    public String getRelaticeJSPFile()
    {
        try
        {

            if (jspFile == null)
            {
                String s = getFile();
                File f = new File(s);
                // search webapps
                while (!f.getParentFile().getName().equals("webapps"))
                {
                    f = f.getParentFile();
                }
                jspFile =
                    s.substring(
                        f.getAbsolutePath().length());
                Tracer.This.println("JSPRELFILE:" + jspFile);
            }
            return jspFile;
        }
        catch (Exception ex)
        {
            ex.printStackTrace(Tracer.This);
        }
        return null;
    }

    public Image getImage()
    {
        // Both images are loaded lazily and shared by all breakpoints through the static fields.
        if (enabIm == null)
            enabIm = NCApplication.GetImage("/images/flagred.gif");
        if (disabIm == null)
            disabIm = NCApplication.GetImage("/de/synevia/anyj/images/flaggray.gif");
        return getEnabled() ? enabIm : disabIm;
    }
}
