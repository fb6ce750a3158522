/*
 * Searches files for a literal string or a regular expression and appends one Object[] row per hit
 * to a caller-supplied Vector, which is also returned. The path-list form splits on the platform
 * path separator and searches each existing entry; the file form without a filter uses a new
 * JGrep, whose accept lets through directories and source files. The filtered form walks a
 * directory, recursing into subdirectories when asked, and calls initFor to set the shared matcher
 * fields the per-file search then reads, so initFor must run before findString. Regex hits come
 * from the document text and get lines and columns afterwards; literal hits come from streaming
 * characters through findString.
 */
package editapp;

import DalbeRen.IntTable;

import BriteZo.ByteArrayReader;
import BriteZo.VFile;

import Jxe.TextDocument;

import com.stevesoft.pat.Regex;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.filenodes.FileType;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Reader;
import java.util.Vector;

public class JGrep implements FilenameFilter
{

  public JGrep()
   {
   }

  public Vector doGrep(File f, String toFind, boolean recurse, boolean matchCase, boolean matchWord,
                              Vector result,EditApp app,boolean ignoreComments,boolean regExp)
   {
     return doGrep(f,toFind,recurse,matchCase,matchWord,
                              result, app, ignoreComments, regExp, new JGrep());
   }

  public Vector doGrep(String strpath, String toFind, boolean recurse, boolean matchCase, boolean matchWord,
                              Vector result,EditApp app,boolean ignoreComments,boolean regExp)
   {
     // Each entry is searched by its own JGrep; entries that do not exist are skipped, and an
     // empty path list leaves result unchanged.
     Vector path = NCStringUtilities.SplitSeparatedString(File.pathSeparator,strpath);
     for (int n=0;n<path.size();n++)
      {
         String curr = (String)path.elementAt(n);
         if ( new File(curr).exists() == false ) continue;
         new JGrep().doGrep(new File(curr),toFind,recurse,matchCase,matchWord,
                              result,app,ignoreComments,regExp);
      }
     return result;
   }





  public Vector doGrep(File f, String toFind, boolean recurse, boolean matchCase, boolean matchWord,
                              Vector result,EditApp app,boolean ignoreComments,boolean regExp, FilenameFilter filter)
   {

     File files[] = null;
     Reader fr = null;

     if ( f.isDirectory() )
      {
        // A directory expands to its filtered entries, and a null listing, as for an unreadable
        // directory, becomes an empty array; a plain file is searched on its own.
        String sfil[] = f.list(filter);
        if ( sfil == null ) sfil = new String[0];
        files = new File[sfil.length];
        for (int fn=0;fn<sfil.length;fn++)
         {
           files[fn] = new File(f,sfil[fn]);
         }
      }
     else
      {
        files = new File[1];
        files[0] = f;
      }
     // Case-insensitive search is set up per mode: regex gets the (?i) flag prefixed, while the
     // literal pattern is upper-cased and findString upper-cases the input to match.
     if ( regExp )
      {
        initFor(matchCase?toFind:"(?i)"+toFind,regExp);
      }
     else
      {
        initFor(matchCase?toFind:toFind.toUpperCase(),regExp);
      }
     // The interrupt check before each entry lets a caller stop a long search by interrupting the
     // searching thread; recursive calls check it too.
     for (int fn=0;fn<files.length && !Thread.currentThread().isInterrupted();fn++)
      {
            if (files[fn].isDirectory())
             {
               if (recurse)
                {
                  doGrep(
                    files[fn],
                    toFind,recurse,matchCase,matchWord,
                    result,app,ignoreComments,regExp,filter
                  );
                }
             }
            else
             {


              if ( regExp )
               {
                 // Text open in an edit frame is searched as held there; otherwise the file is
                 // loaded from disk.
                 EditFrame ef = app == null ? null : app.getEditFrameIfPresent(files[fn]);
                 TextDocument doc = null;
                 if ( ef != null )
                  {
                    doc = ef.getDocument();
                  }
                 else
                  {
                    doc = new TextDocument(files[fn]);
                  }

                 String s = doc.toString();
                 Vector matches = new Vector(50);
                 // Each search resumes at the end of the previous hit, or one past an empty hit,
                 // so hits never overlap.
                 for (int pos=0;pos<=s.length() && regex.searchFrom(s,pos);pos=regex.matchedTo()>regex.matchedFrom()?regex.matchedTo():regex.matchedTo()+1)
                  {
                     // Row layout: name, a line:col label filled in below, absolute path, the
                     // marker regex, then start and end offsets in slots 4 and 6; slots 5 and 7
                     // are filled during the line scan.
                     Object aline[] = new Object[8];

                     Tracer.This.println(regex.stringMatched());

                     aline[0] = VFile.NameWithExtension(files[fn].getAbsolutePath());
                     aline[1] = null;
                     aline[2] = files[fn].getAbsolutePath();
                     aline[3] = "regex";

                     aline[4] = new Integer(regex.matchedFrom());
                     aline[5] = null;
                     aline[6] = new Integer(regex.matchedTo());

                     matches.add(aline);

                  }
                 if (matches.size()>0)
                  {


                    // Hits are in increasing offset order, so one forward pass over the text
                    // converts them all. Each match is visited twice: at its start offset it gets
                    // slot 1, column in 4 and line in 5, and start becomes its end offset; at that
                    // end it gets line-1 in slot 6 and the column in 7, then the next match is
                    // loaded. For text abc with a hit on b at offsets 1 to 2, the row ends as 1:1,
                    // 1, 1, 0, 2.
                    int matchIndex=0;

                    // find line numbers and columns

                    int line=1;
                    int col=0;

                    Object[] cur = (Object[])matches.get(matchIndex);
                    int start = ((Integer)cur[4]).intValue();
                    // The scan runs up to s.length() inclusive so a hit ending at the end of the
                    // text still gets its end recorded; the inner while lets an empty hit, whose
                    // start equals its end, finish in the same step.
                    for (int n=0;n<=s.length() && matchIndex<matches.size();n++)
                     {
                       while (( n >= start ) && ( matchIndex<matches.size()) )
                        {
                          if ( cur[5] == null )
                           {
                             cur[1] = line+":"+col;
                             cur[4] = new Integer(col);
                             cur[5] = new Integer(line);
                             start = ((Integer)cur[6]).intValue();
                           }
                          else
                           {
                             cur[6] = new Integer(line-1);
                             cur[7] = new Integer(col);
                             // next match
                             matchIndex++;
                             if (matchIndex<matches.size())
                              {
                                cur = (Object[])matches.get(matchIndex);
                                start = ((Integer)cur[4]).intValue();
                              }
                           }
                        }
                       // The column is reset at a newline and then incremented, so the first
                       // character of the first line is column 0 while the first character of each
                       // later line is column 1.
                       if (n<s.length() && s.charAt(n)=='\n')
                        {
                          col=0;
                          line++;
                        }
                       col++;
                     }

                    result.addAll(matches);

                  }
               }
              else
               {

                  try
                   {
                    // With an application the reader comes from it, with ignoreComments passed
                    // along; without one the file's raw bytes are read in full.
                    if ( app != null )
                        {

                           fr = app.getReaderFor(files[fn],ignoreComments);
                        }
                       else
                        {
                          byte b[] = de.synevia.util.NCFileUtilities.GetFileBytes(files[fn]);
                          fr = new ByteArrayReader(b);
                        }
                    findString(
                      fr,
                      matchCase,
                      matchWord,
                      result,
                      files[fn].getAbsolutePath());
                   }
                  catch (Exception e)
                   {
                     // A failure on one file is logged and the search continues with the next
                     // file.
                     e.printStackTrace(Tracer.This);
                   }
                  finally
                   {
                     try
                      {
                        fr.close();
                      }
                     catch (java.lang.Exception e1)
                      {
                        e1.printStackTrace();
                      }
                   }

               }
             }
      }

     return result;
   }

  IntTable charTable;
  int findLength;
  String findString;
  Regex regex;

    /**
     * For a literal pattern it builds charTable, mapping each character code to the positions
     * where it occurs: for ABCA, A maps to 0 and 3, B to 1, and C to 2. findString uses these
     * positions to line up a candidate hit around one sampled character. For a regex only the
     * compiled Regex is kept.
     */
    public void initFor(String toFind,boolean regexp)
     {
      if (!regexp)
       {
        charTable = new IntTable(toFind.length()*4);
        for (int n=0;n<toFind.length();n++)
         {
           int i = (int)toFind.charAt(n);
           if (charTable.get(i) == null )
            {
              charTable.put(i,new Vector(3));
            }
           ((Vector)charTable.get(i)).addElement(new Integer(n));
         }
        findLength = toFind.length();
        findString = toFind;
      }
     else
      {
        regex = new Regex(toFind);
      }
     }

    /**
     * Streams input through ring buffers of 4 x findLength slots holding characters, lines and
     * columns. Only sampled positions are examined, and the gap between samples never exceeds
     * findLength, so any hit of findLength characters covers at least one sample. That character's
     * charTable entries give its possible offsets within the pattern, and each offset is checked
     * backwards and forwards in the buffer. Rows hold name, empty text, path, empty text, column
     * and 1-based line.
     */
    public void findString(Reader input, boolean matchCase, boolean matchWord, Vector result,String fname)
     {
                           // Starting at findLength keeps every backward index, down to
                           // filePos-pos-1, at zero or above. This matters because % of a negative
                           // int is negative. Reading starts there too, after findLength empty (-1)
                           // slots, so a hit at the start of the file is examined as well.
                           int filePos=findLength;
                           int readPos=findLength;
                           int buffer [] = new int [findLength*4];
                           java.util.Arrays.fill(buffer,0,findLength,-1);
                           int lineBuffer [] = new int [findLength*4];
                           int colBuffer [] = new int [findLength*4];
                           int line=0;
                           int col=0;

                           // Reads run ahead up to filePos + 2 x findLength and checks reach back
                           // to filePos - findLength, a span of 3 x findLength + 1 slots, which
                           // fits in 4 x findLength for any pattern of one or more characters.
                           int modulo = findLength*4;

                           while (true)
                            {

                              // once enough characters are read ahead, examine the current position
                              if (readPos>=filePos+findLength*2)
                               {
                              // Adding 256 before the remainder turns the end marker -1 into 255
                              // and keeps the charTable key non-negative; codes 0 to 255 are
                              // unchanged.
                              int ch = (buffer[filePos%modulo]+256)%256;


                              if (charTable.fastGet(ch) != null)
                               {
                                 Vector v = (Vector)charTable.get(ch);
                                 int foundAt = 0;


                                 for (int posCount=0;posCount<v.size();posCount++)
                                  {
                                    int pos = ((Integer)v.elementAt(posCount)).intValue();
                                    int maxRead = 0;

                                    boolean matched = true;
                                    for (int n=1;n<=pos;n++)
                                     {
                                       if (buffer[(filePos-n)%modulo] != findString.charAt(pos-n))
                                        {
                                          matched=false;
                                          break;
                                        }
                                     }
                                    // With matchWord set, an identifier character just before the
                                    // candidate's start rejects it.
                                    if ((matchWord==true )&& ( Character.isJavaIdentifierPart((char)buffer[(filePos-pos-1)%modulo]) == true))
                                     {
                                       matched=false;
                                     }
                                    if (matched)
                                     {
                                       for (int n=1;n<findLength-pos;n++)
                                        {
                                          if (buffer[(filePos+n)%modulo] != findString.charAt(pos+n))
                                           {
                                             matched=false;
                                             break;
                                           }
                                        }
                                       // With matchWord set, an identifier character right after
                                       // the candidate's end rejects it too.
                                       if ((matchWord==true ) && ( Character.isJavaIdentifierPart((char)buffer[(filePos+findLength-pos)%modulo])))
                                        {
                                          matched=false;
                                        }
                                     }

                                    if (matched)
                                     {
                                       foundAt=pos;
                                       Integer li = new Integer(1+lineBuffer[(filePos-pos)%modulo]);
                                       Integer co = new Integer(colBuffer[(filePos-pos)%modulo]);

                                       Object aline[] = new Object[6];

                                       String s = VFile.NameWithExtension(fname);

                                       aline[0] = s;
                                       aline[1] = "";
                                       aline[2] = fname;
                                       aline[3] = "";
                                       aline[4] = co;
                                       aline[5] = li;


                                       result.addElement(aline);
                                   }
                                  }

                                 // After a hit, filePos - foundAt is its start, so this moves to
                                 // the first character past it; with no hit the step is a full
                                 // findLength.
                                 filePos+=findLength-foundAt;
                               }
                              else
                               {
                                 filePos+=findLength;
                               }

                              if ((buffer[filePos%modulo] == -1) || (buffer[filePos%modulo] == '\uffff'))
                               {
                                return;
                               }
                              continue;
                               }

                              int idx = readPos%modulo;
                              try
                               {
                                if (!matchCase)
                                 {
                                   buffer[idx] = Character.toUpperCase((char)input.read());
                                 }
                                else
                                 {
                                   buffer[idx] = input.read();
                                 }
                                col++;
                                // The newline's own slot gets column 0 and the new line number, so
                                // the next character gets column 1.
                                if (buffer[idx]=='\n') { line++;col=0; }
                                lineBuffer[idx] = line;
                                colBuffer[idx] = col;
                                readPos++;
                               }
                              catch (Exception e)
                               {
                                 // A failed read marks the slot like end of input.
                                 buffer[idx] = -1;
                                 readPos++;
                               }

                            }
     }

  /**
   * Directories are accepted so the recursive walk can enter them; files pass if the lower-cased
   * name ends in .java or its extension names a source FileType.
   */
  public boolean accept(File dir,String _name)
   {
       String name = _name.toLowerCase();
      FileType ft = FileType.Named(VFile.Extension(name));
    return
            (name.endsWith(".java")) ||
            ((ft != null)
             &&
             ((ft).isSource()))
            ||
            (new File(dir,_name).isDirectory()==true)
            ;
   }

}
