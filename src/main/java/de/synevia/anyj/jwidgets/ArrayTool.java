/*
 * Saves nested Object[] trees of strings to a compact text format and reads them back, and
 * converts AWT values to and from tagged string arrays. EncodeArray turns a value into {tag,
 * fields...} made of strings, and DecodeArray reverses this. StoreArray runs Compress to give each
 * distinct leaf an Integer code, writes the code table with SaveHTab, and then writes the tree as
 * braces and base-RADIX codes. The loaders read the table with LoadHTab and rebuild the tree with
 * LoadArray(DataInputStream, String[]). The public LoadArray overloads differ only in where they
 * look for the stream.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ArrayTool
{
/*
  * array sample
  {"Array",
  	{"Array",{"Font","Arial",1,12},
  	{"Rectangle", 4,4,16,16},
  	{"Dimension",24,16},
  	{"String","Array at Level 2 - Font,Rect,Dim}"},
  	{"String","Level %1.2x"},
	{"null"}}

  	{"Integer",34}
  */

/*
  * sample usage of the array print functions
  */
public static void ArrayPrinter(Object o, int depth)
{
    // Arrays print nothing themselves. Each nesting level adds one space of indent, so leaves of
    // the root array passed with depth 0 print at depth 1.
    if(o instanceof Object[])
    {
        for(int n = 0; n < ((Object[])o).length; n++)
            ArrayPrinter(((Object[])o)[n], depth + 1);
        return;
    }
    for(int n = 0; n < depth; n++)
        Tracer.This.print(" ");
    Tracer.This.println(o);
}

/**
 * Works in place: every leaf in the caller's array is replaced by its Integer code. codeBase is a
 * one-element array so the counter survives recursion. Example: "Integer","34","Integer" become 0,
 * 1, 0, because equal leaves reuse the code already in ctab.
 */
static Object Compress(Object o, Hashtable ctab, int[] codeBase)
// replace all identical objects by a unique Integer
{
    if(o instanceof Object[])
    {
        for(int n = 0; n < ((Object[])o).length; n++)
        {
            ((Object[])o)[n] = Compress(((Object[])o)[n], ctab, codeBase);
        }
        return o;
    }
    if(ctab.containsKey(o))
        return ctab.get(o);
    ctab.put(o, new Integer(codeBase[0]));
    codeBase[0]++;

    return ctab.get(o);
}

/**
 * Example: Dimension(24,16) becomes {"Dimension","24","16"}, null becomes {"null"}, and an array
 * becomes {"Array", encoded children...}. A value of any other type yields null.
 */
public static Object[] EncodeArray(Object o)
{
    Object[] result = null;
    if(o == null)
    {
        Object[] sa = new Object[1];
        sa[0] = "null";
        result = sa;
    }
    else if(o instanceof Object[])
    {
        Object[] sa = new Object[((Object[])o).length + 1];
        sa[0] = ARRAY;
        for(int n = 1; n < sa.length; n++)
            sa[n] = EncodeArray(((Object[])o)[n - 1]);
        result = sa;
    }
    else if(o instanceof Boolean)
    {
        Object[] sa = new Object[2];
        sa[0] = BOOLEAN;
        sa[1] = o.toString();
        result = sa;
    }
    else if(o instanceof Dimension)
    {
        Object[] sa = new Object[3];
        sa[0] = DIMENSION;
        sa[1] = Integer.toString(((Dimension)o).width);
        sa[2] = Integer.toString(((Dimension)o).height);
        result = sa;
    }
    else if(o instanceof Rectangle)
    {
        Object[] sa = new Object[5];
        sa[0] = RECTANGLE;
        sa[1] = Integer.toString(((Rectangle)o).x);
        sa[2] = Integer.toString(((Rectangle)o).y);
        sa[3] = Integer.toString(((Rectangle)o).width);
        sa[4] = Integer.toString(((Rectangle)o).height);
        result = sa;
    }
    else if(o instanceof Font)
    {
        Object[] sa = new Object[4];
        sa[0] = FONT;
        sa[1] = ((Font)o).getName();
        sa[2] = Integer.toString(((Font)o).getStyle());
        sa[3] = Integer.toString(((Font)o).getSize());
        result = sa;
    }
    else if(o instanceof Color)
    {
        Object[] sa = new Object[4];
        sa[0] = COLOR;
        sa[1] = Integer.toString(((Color)o).getRed());
        sa[2] = Integer.toString(((Color)o).getGreen());
        sa[3] = Integer.toString(((Color)o).getBlue());
        result = sa;
    }
    else if(o instanceof Integer)
    {
        Object[] sa = new Object[2];
        sa[0] = INTEGER;
        sa[1] = ((Integer)o).toString();
        result = sa;
    }
    else if(o instanceof String)
    {
        Object[] sa = new Object[2];
        sa[0] = STRING;
        sa[1] = (String)o;
        result = sa;
    }
    return result;
}

public static Object DecodeArray(Object[] obj)
{
    Object result = null;
    // Interning lets the tag be compared by == with the interned constants below. An unknown tag
    // yields null.
    String type = ((String)obj[0]).intern();
    if(type == ARRAY)
    {
        Object[] res = new Object[obj.length - 1];
        for(int n = 1; n < obj.length; n++)
            res[n - 1] = DecodeArray((Object[])obj[n]);
        result = res;
    }
    else if(type == NULL)
        result = null;
    else if(type == DIMENSION)
        result = new Dimension(Integer.parseInt((String)obj[1]),
                               Integer.parseInt((String)obj[2]));
    else if(type == RECTANGLE)
        result = new Rectangle(Integer.parseInt((String)obj[1]),
                               Integer.parseInt((String)obj[2]),
                               Integer.parseInt((String)obj[3]),
                               Integer.parseInt((String)obj[4]));
    else if(type == FONT)
        result = new Font((String)obj[1],      // Name
                          Integer.parseInt((String)obj[2]),    // Style
                          Integer.parseInt((String)obj[3]));   // Size

    else if(type == COLOR)
        result = new Color(Integer.parseInt((String)obj[1]),   // Red
                           Integer.parseInt((String)obj[2]),   // Green
                           Integer.parseInt((String)obj[3]));  // Blue
    else if(type == BOOLEAN)
        result = new Boolean((((String)obj[1]).equals("true")));
    else if(type == STRING)
        result = (String)obj[1];
    else if(type == INTEGER)
        result = new Integer(Integer.parseInt((String)obj[1]));

    return result;
}

/**
 * Parses the same table-then-tree format as the file loaders; read errors are printed and null is
 * returned.
 */
public static Object[] LoadFromString(String data)
{
    Object[] result = null;
    try
    {
        StringBufferInputStream inp = new StringBufferInputStream(data);
        DataInputStream dis = new DataInputStream(inp);
        String[] table = LoadHTab(dis);
        result = LoadArray(dis, table);
        dis.close();
        inp.close();
    }
    catch(java.io.IOException e)
    {
        e.printStackTrace(Tracer.This);
    }
    return result;
}

public static Object[] LoadArrayFromFile(String fileName)
{
    Object[] result = null;
    try
    {
        File inputFile = new File(fileName);
        FileInputStream inp = new FileInputStream(inputFile);
        // Buffering with 5000 bytes avoids a disk read for each of the byte-by-byte reads done by
        // LoadHTab and LoadArray.
        java.io.DataInputStream dis = new DataInputStream(
            new BufferedInputStream(inp, 5000));
        String[] table = LoadHTab(dis);
        result = LoadArray(dis, table);
        dis.close();
        inp.close();
    }
    catch(java.io.FileNotFoundException e)
    {
        e.printStackTrace(Tracer.This);
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    return result;
}

public static Object[] LoadArrayFromAbsolutePath(String fileName)
{
    Object[] result = null;
    try
    {
        File InputFile = new File(fileName);
        FileInputStream inp = new FileInputStream(InputFile);
        DataInputStream dis = new DataInputStream(inp);
        if(JWidgetsUtil.DEBUG)
            Tracer.This.println("loading Array from " + fileName +
                               " input:" + inp + " dis:" + dis);
        String[] table = LoadHTab(dis);
        result = LoadArray(dis, table);
        dis.close();
    }
    catch(java.io.IOException e)
    {
        e.printStackTrace(Tracer.This);
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    return result;
}

/*
* load from the resources
*/
public static Object[] LoadArray(File file)
{
    // Lookup order: the resource /jibs/<lowercased file name>, then the resource at the path with
    // forward slashes, then either a resource named like the file relative to ArrayTool's package
    // (when the file does not exist) or the file on disk. Any exception is printed and null is
    // returned.
    try
    {
        java.io.DataInputStream dis = null;
        Tracer.This.println("JIB LOCATION resource:" + file.getPath ().replace (File.separatorChar, '/'));
        Tracer.This.println("   0:/jibs/" + file.getName ().toLowerCase ());
        java.io.InputStream in = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream(
                                 "/jibs/" + file.getName ().toLowerCase ());
        if(in == null) {
            in = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream(
                                 "/" + file.getPath ().replace (File.separatorChar, '/'));
        }

        if (in != null){
            dis = new java.io.DataInputStream (in);
        }
        if(dis == null)
        {
            if(!file.exists())
                dis = new java.io.DataInputStream(
                    (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream(
                    file.getName()));
            else
                dis = new java.io.DataInputStream(
                    new FileInputStream(file)
                    );
        }
        String[] table = LoadHTab(dis);
        Object[] result = LoadArray(dis, table);
        dis.close();
        return result;
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    return null;
}


/*
Load from a fileName specified
*/
public static Object[] LoadArray(String fileName)
{
    // With a document base, its file path is prepended and the first character dropped. For
    // example "/docs" and "a.jib" give "docs/a.jib".
    Object[] result = null;
    URL url = null;
    String orgFile = fileName;
    try
    {
        if(NCApplication.GetDocumentBase() != null)
        {
            fileName = NCApplication.GetDocumentBase().getFile() + "/" +
                       fileName;
            fileName = fileName.substring(1);
        }

        java.io.DataInputStream dis = null;
        Tracer.This.println("JIB LOCATION resource:" +
                                   fileName.replace (File.separatorChar, '/'));
        // Resources are looked up by the lowercased name after the last '/' or '\'; ".gif" names
        // are looked up under /images/ and all others under /jibs/.
        String baseName = fileName.toLowerCase ();
        int i = baseName.lastIndexOf ('/');
        if (i >=0){
            baseName = baseName.substring (i+1);
        }
        i = baseName.lastIndexOf ('\\');
        if (i >= 0){
            baseName = baseName.substring (i+1);
        }
        Tracer.This.println ("  1:/jibs/" + baseName);
        InputStream inp;
        if (baseName.endsWith(".gif")){
            inp = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream(
                                     "/images/" + baseName);
        } else {
            inp = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream(
                                     "/jibs/" + baseName);
        }
        
        // If no resource was found under that name, the method falls back to the whole path as a
        // resource and then to a file on disk.
        if (inp == null) {
            inp = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.ArrayTool")) : objectClass).getResourceAsStream("/" + 
                    fileName.replace (File.separatorChar, '/'));
        }
        
        if (inp == null){    
            fileName.replace('/', '\\');
            if(new File(fileName).exists()) 
                inp = new FileInputStream(fileName);
        }
        
        dis = new java.io.DataInputStream(inp);
        if(JWidgetsUtil.DEBUG)
            Tracer.This.println("loading Array from " + url + " fname " +
                               fileName + " input:" + inp + " dis:" + dis);
        String[] table = LoadHTab(dis);
        result = LoadArray(dis, table);
        dis.close();
    }
    catch(java.io.IOException e)
    {
        e.printStackTrace(Tracer.This);
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    return result;
}



/**
 * Reads one level of nesting: '{' recurses, '}' returns what was collected, and other bytes up to
 * '~' form a code. Digits are least significant first. Example: "GB" gives 'B'=1 and then
 * 1*24+('G'-65)=30, so table[30]. The top-level call never sees a closing brace, so EOF returns
 * its single collected element, which is the whole tree.
 */
static Object[] LoadArray(DataInputStream dis, String[] table)
{
    Vector inner = new Vector();
    char c;
    try
    {
        StringBuffer s = new StringBuffer(10);
        for (;;)
        {
            c = (char)dis.readByte();
            switch(c)
            {
                case '{':
                    Object o = LoadArray(dis, table);
                    if(o != null)
                        inner.addElement(o);
                    break;
                case '}':
                    Object[] result = new Object[inner.size()];
                    for(int n = 0; n < result.length; n++)
                        result[n] = inner.elementAt(n);
                    return result;
                default:
                    int idx = 0;
                    s.setLength(0);
                    do
                    {
                        s.append(c);
                    }
                    while((c = (char)dis.readByte()) != '~');
                    for(int n = s.length() - 1; n >= 0; n--)
                        idx = (idx * RADIX) + (s.charAt(n) - 65);
                    if(s.length() != 0)
                        inner.addElement(table[idx]);
            }
        }
    }
    catch(java.io.EOFException eof)
    {
        return (Object[])inner.elementAt(0);
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    return null;
}

/*
 * Hashtable Tag Table mapping a unique Integer to the Objects
 * saved and later referenced by the Integer
 */

static void SaveHTab(Hashtable ht, DataOutputStream fos) throws IOException
// s1~s2~...~sn~~
{
    // Each key must be a String and the codes must run from 0 to size-1 without gaps, because the
    // code is used as the slot index. The output lists strings in code order as s1~s2~...~sn~~. A
    // string therefore cannot contain '~' or be empty. writeBytes keeps only the low eight bits of
    // each char.
    Enumeration en = ht.keys();
    Object[] arr = new Object[ht.size()];
    while(en.hasMoreElements())
    {
        String s = (String)en.nextElement();
        arr[((Integer)ht.get(s)).intValue()] = s;
    }
    for(int n = 0; n < arr.length; n++)
        fos.writeBytes(arr[n] + "~");
    fos.writeBytes("~");
}

/**
 * Each string's position in the result is its code. An empty entry, which is the second '~' of
 * "~~", ends the table. On a read error the strings read so far are returned.
 */
static String[] LoadHTab(DataInputStream dis)
{
    Vector v = new Vector(50);
    char c;
    try
    {
        StringBuffer s = new StringBuffer(100);
        while(true)
        {
            while((c = (char)dis.readUnsignedByte()) != '~')
                s.append(c);
            if(s.length() != 0)
            {
                v.addElement(s.toString());
                s.setLength(0);
            }
            else
                break;
        }
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
    String[] result = new String[v.size()];
    for(int n = 0; n < result.length; n++)
        result[n] = (String)v.elementAt(n);
    return result;
}

/**
 * Compress must run before the table and tree are written, since StoreArray(Object,
 * DataOutputStream) casts each leaf to Integer. As a result, obj holds Integer codes after this
 * call.
 */
public static void StoreArray(Object[] obj, String fileName)
{
    try
    {
        File outputFile = new File(fileName);
        FileOutputStream fils = new FileOutputStream(outputFile);
        DataOutputStream fos = new DataOutputStream(fils);
        try
        {
            Hashtable ht = new Hashtable(30);
            int[] code =
                {
                0};
            Compress(obj, ht, code);
            SaveHTab(ht, fos);
            StoreArray(obj, fos);
        }
        finally
        {
            fos.close();
            fils.close();
        }
    }
    catch(FileNotFoundException e)
    {
        e.printStackTrace(Tracer.This);
    }
    catch(IOException e)
    {
        e.printStackTrace(Tracer.This);
    }
}

static void StoreArray(Object o, DataOutputStream fos)
{
    try
    {
        if(o instanceof Object[])
        {
            fos.writeBytes("{");
            for(int n = 0; n < ((Object[])o).length; n++)
            {
                StoreArray(((Object[])o)[n], fos);
            }
            fos.writeBytes("}");
            return;
        }
        // Writes the code in base RADIX with digits 'A' onward, least significant first. The
        // do-while always writes at least one digit, so 0 becomes "A~", and 30 becomes "GB~"
        // because 30%24=6 gives 'G' and 30/24=1 gives 'B'.
        int value = ((Integer)o).intValue();
        StringBuffer s = new StringBuffer();
        do
        {
            s.append((char)((value % RADIX) + 65));
            value /= RADIX;
        }
        while(value > 0);
        fos.writeBytes(s.toString() + "~");
    }
    catch(Exception e)
    {
        e.printStackTrace(Tracer.This);
    }
}

/**
 * With 24 digits starting at 'A' (65), the digits run from 'A' to 'X', so they never collide with
 * '{', '}' or '~' when LoadArray reads them back.
 */
static int RADIX = 24;
/**
 * These tags are interned so that DecodeArray can compare them with == after interning the tag it
 * reads.
 */
public static String INTEGER = "Integer".intern();
public static String NULL = "null".intern();
public static String ARRAY = "Array".intern();
public static String BOOLEAN = "Boolean".intern();
public static String COLOR = "Color".intern();
public static String FONT = "Font".intern();
public static String RECTANGLE = "Rectangle".intern();
public static String DIMENSION = "Dimension".intern();
public static String STRING = "String".intern();
/**
 * Caches the ArrayTool class, looked up lazily and used as the anchor for getResourceAsStream.
 */
static Class objectClass;

// deep Array copy
public static Object[] DeepArrayCopy(Object[] o)
{
    // Only nested Object[] arrays are copied. All other elements are shared between the original
    // and the copy.
    Object[] result = new Object[o.length];
    for(int n = 0; n < o.length; n++)
    {
        if(o[n] instanceof Object[])
            result[n] = DeepArrayCopy((Object[])o[n]);
        else
            result[n] = o[n];
    }
    return result;
}

/**
 * Turns a missing class into NoClassDefFoundError so the lazy lookups above need no checked
 * exception handling.
 */
static Class classForName(String className) {
    try {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
}
}
