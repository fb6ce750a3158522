/*
 * String helpers for escaping, wildcard-to-regex conversion, splitting, replacing, prefix search
 * and number parsing. Most are pure functions of their arguments. The two escape methods build
 * their lookup tables lazily from static pair arrays on first call. DumpException routes a stack
 * trace through SplitSeparatedString, and PrepareRegExp relies on the recursive Replace.
 */
package de.synevia.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import synevia.tools.INCPrintOut;


public class NCStringUtilities
{

  /**
   * processTerminated is ignored; only lines reach the stream.
   */
  public static INCPrintOut GetNCFromStream(final PrintStream ps)
  {
    return new INCPrintOut()
           {
             public void printLine(String line)
             {
               ps.println(line);
             }
             public void processTerminated(int v)
             {
             }
           };
  }

  /**
   * Keeps only characters allowed in Java identifiers, e.g. "my file.txt" becomes "myfiletxt".
   */
  public static StringBuffer MakeValidFile(String oldName)
  {
    StringBuffer res = new StringBuffer(oldName.length());
    for (int i=0; i<oldName.length(); i++)
    {
      if (Character.isJavaIdentifierPart(oldName.charAt(i)))
        res.append(oldName.charAt(i));
    }
    return res;
  }

  /**
   * Dots are escaped before stars are expanded, so the dot in ".*" stays unescaped. "*.txt"
   * becomes ".*\.txt" and is not wrapped; "abc" contains no ".*" and becomes ".*abc.*".
   */
  public static String PrepareRegExp(String input)
  {
    input= input.trim();

    input=Replace(input,".","\\." );
    input=Replace(input,"*",".*");

    if ((input.indexOf(".*"))<0)
    {
    	input=".*"+input+".*";
    }

    return input;
  }

  /**
   * Pairs of (character, replacement): a quote becomes backslash-quote and a backslash is doubled.
   */
  static String[] escmapJava = {"\"", "\\\"", "\\", "\\\\"};
  static Hashtable esctabJava = null;
  /**
   * Each character is looked up as a one-character string and replaced if mapped, so a"b becomes
   * a\"b.
   */
  public static String EscapeForJava(String toEscape)
  {
    if (esctabJava==null)
    {
      esctabJava = new Hashtable(6);
      for (int n=0; n<escmapJava.length; n+=2)
        esctabJava.put(escmapJava[n], escmapJava[n+1]);
    }
    StringBuffer result = new StringBuffer(toEscape.length());
    for (int n=0; n<toEscape.length(); n++)
    {
      String ch = new String(toEscape.substring(n, n+1));
      String toAdd;
      if ((toAdd=(String)esctabJava.get(ch))==null)
        toAdd = ch;
      result.append(toAdd);
    }
    return result.toString();
  }

  /**
   * Shrinks the candidate to the matching prefix with each element and stops early once it is
   * empty. "foobar", "foobaz", "fox" give "fooba", then "fo". An empty enumeration gives "".
   */
  public static String LongestCommonStart(Enumeration someStrings)
  {
    if (!someStrings.hasMoreElements())
      return "";

    String greatest = someStrings.nextElement().toString();
    while (someStrings.hasMoreElements() && greatest.length()>0)
    {
      String act = someStrings.nextElement().toString();
      int idx=0;
      int n=0;
      for (n=0, idx=Math.min(greatest.length(), act.length());
           n<idx && greatest.length()>0 && greatest.charAt(n)==act.charAt(n);
           n++);
      if (n!=greatest.length())
        greatest = greatest.substring(0, n);
    }
    return greatest;
  }

  /**
   * Only quote and ampersand are mapped; other HTML-special characters pass through unchanged.
   */
  static String[] escmap = {"\"", "&#34;", "&", "&amp;"};
  static Hashtable esctab = null;

  public static String EscapeForHtml(String toEscape)
  {
    if (esctab==null)
    {
      esctab = new Hashtable(6);
      for (int n=0; n<escmap.length; n+=2)
        esctab.put(escmap[n], escmap[n+1]);
    }
    StringBuffer result = new StringBuffer(toEscape.length());
    for (int n=0; n<toEscape.length(); n++)
    {
      String ch = new String(toEscape.substring(n, n+1));
      String toAdd;
      if ((toAdd=(String)esctab.get(ch))==null)
        toAdd = ch;
      result.append(toAdd);
    }
    return result.toString();
  }

  public static String Replace(String s, String key, String value)
  {
    return Replace(s, key, value, 0);
  }

  /**
   * A break is added only after a whitespace character, once more than prefWidth characters have
   * passed since the last break. Words are never split, so lines can exceed prefWidth. With width
   * 5, "aaa bbb ccc" gets sep after "aaa bbb ".
   */
  public static String WordWrap(String toWrap, int prefWidth, String sep)
  {
    StringBuffer result = new StringBuffer(toWrap.length()+10);
    int lastApp = 0;
    for (int i=0; i<toWrap.length(); i++)
    {
      result.append(toWrap.charAt(i));
      if (i-lastApp>prefWidth && Character.isWhitespace(toWrap.charAt(i)))
      {
        result.append(sep);
        lastApp = i;
      }
    }
    return result.toString();
  }


  /**
   * Each recursion resumes the search after the inserted value, so the value is never rescanned:
   * Replace("aa","a","aa") ends as "aaaa". Recursion depth grows by one per occurrence.
   */
  public static String Replace(String s, String key, String value, int start)
  {
    int i=s.indexOf(key, start);
    if (i<0)
      return s;
    else
    {
      StringBuffer res = new StringBuffer(s.length());
      res.append(s.substring(0, i)).append(value).append(s.substring(i+key.length()));
      return Replace(res.toString(), key, value, i+value.length());
    }
  }

  /**
   * Text after the last separator: "a.b.c" with "." gives "c"; with no separator, the whole
   * string.
   */
  public static String GetLastString(String separatingString, String withSeparators)
  {
    int idx = withSeparators.lastIndexOf(separatingString);
    if (idx>=0)
      return withSeparators.substring(idx+separatingString.length());
    else
      return withSeparators;
  }
  /**
   * Text before the last separator: "a.b.c" gives "a.b".
   */
  public static String GetLastStringComplement(String separatingString, String withSeparators)
  {
    int idx = withSeparators.lastIndexOf(separatingString);
    if (idx>=0)
      return withSeparators.substring(0, idx);
    else
      return withSeparators;
  }

  /**
   * Numbers are stored in reverse order of appearance: "12,34" with 2 gives [34, 12]. Slots never
   * reached stay 0, and a minus sign negates the number being built without closing it, so "-5"
   * gives -5.
   */
  public static int[] GetMultiInt(String number, int numbersToGet)
  {
    int res[] = new int[numbersToGet];
    try
    {
      int resIdx=0;
      int pot=1;
      int sign=1;
      // scans from the end; every non-digit other than '-' closes the current number
      for (int n=number.length()-1; n>=0 && resIdx<numbersToGet; n--)
      {
        int c = number.charAt(n)-'0';
        if (c<=9 && c>=0)
        {
          res[resIdx] += c*pot;
          pot *= 10;
        }
        else if (c==('-'-'0'))
        {
          sign = -1;
        }
        else
        {
          pot = 1;
          res[resIdx] *= sign;
          resIdx++;
          sign = 1;
        }
      }
      // The first number is not closed by a separator.
      if (resIdx<numbersToGet) res[resIdx] *= sign;
      return res;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Integer.MAX_VALUE marks null, empty or failed input.
   */
  public static int GetHexInt(String hexNumber)
  {
    try
    {
      if (hexNumber==null || hexNumber.length()==0)
        return Integer.MAX_VALUE;

      hexNumber = hexNumber.trim().toUpperCase();
      int res=0;
      int pot=1;
      for (int n=hexNumber.length()-1;n>=0;n--)
      {
        // Subtracting 7 maps 'A'..'F' (17..22 from '0') onto 10..15. A character mapping above 15
        // ends the scan, keeping the digits to its right: "1G2" gives 2, "1F" gives 31.
        int c = hexNumber.charAt(n)-'0';
        if (c>9)
          c -= 7;
        if (c>15)
          break;
        res += pot * c;
        pot *= 0x10;
      }
      return res;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Leading indentation and blank lines of the trace are lost, because SplitSeparatedString trims
   * each piece and drops empty ones.
   */
  public static void DumpException(INCPrintOut po, Throwable ex)
  {
    StringWriter out= new StringWriter(1000);
    ex.printStackTrace(new PrintWriter(out, true));
    Vector v = SplitSeparatedString("\n", out.getBuffer().toString());
    for (int i=0; i<v.size();i++)
    {
      po.printLine(v.get(i)+"");
    }
  }

  /**
   * The result depends on the default locale's MEDIUM format; the last three characters are cut
   * off, and spaces, colons and dots become underscores.
   */
  public static String GetNumericDateTime()
  {
    DateFormat df = DateFormat.getDateTimeInstance(
                          DateFormat.MEDIUM,
                          DateFormat.MEDIUM);
    String res = df.format(new Date());
    res = res.substring(0, res.length()-3);
    res = res.replace(' ', '_');
    res = res.replace(':', '_');
    res = res.replace('.', '_');
    return res;
  }

  public static Vector SplitSeparatedString(String separator, String listOfStringsWithSeparators)
  {
    return SplitSeparatedString(separator, listOfStringsWithSeparators, false);
  }
  /**
   * A null input gives an empty vector. A separator is appended when missing so the last piece is
   * also taken. Pieces are trimmed: "a, b,,c" on "," gives [a, b, c], or [a, b, "", c] when
   * keeping empty strings.
   */
  public static Vector SplitSeparatedString(String separator, String listOfStringsWithSeparators, boolean keepEmptyStrings)
  {
    if (listOfStringsWithSeparators==null)
      return new Vector(0);
    Vector res = new Vector(20);
    String s = listOfStringsWithSeparators;
    if (!s.endsWith(separator))
      s = s + separator;
    while (s.indexOf(separator)>=0)
    {
      String p = s.substring(0, s.indexOf(separator));
      s = s.substring(p.length()+1);
      p = p.trim();
      if (p.length()>0 || keepEmptyStrings)
        res.addElement(p);
    }
    return res;
  }

   
}
