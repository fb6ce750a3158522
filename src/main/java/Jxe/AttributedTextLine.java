/*
 * Holds one editor line as two parallel byte arrays, one with the characters and one with a style
 * index for each character, and gives it a StringBuffer-like editing interface plus drawing and
 * HTML export. When an edit gets a TextDocument, a read-only document blocks the edit, and
 * otherwise the change is recorded with addDiff before the arrays are replaced. Drawing and HTML
 * export first expand tabs into the static buffer and styleBuff arrays, then output runs of equal
 * style. Because those arrays are static, all lines share them, so two such calls running at once
 * would overwrite each other's data. The column helpers convert between character index and screen
 * column using JXEOptions.TAB.
 */
package Jxe;

import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintStream;

/**
*   ein AttributedTextLine ist eine Zeile im Buffer, und hat eine StringBuffer
*   analoge Schnittstelle mit einigen zusaetzlichen Methoden.
*
*/

public class AttributedTextLine {

  // farben selektierter Zeichen
   public static Color selectiontext = JWColor.For("selection.fg");
   /**
    * Both selection colors are looked up once, when the class loads; drawOn paints selected runs
    * with selectionbg behind selectiontext.
    */
   public static Color selectionbg   = JWColor.For("selection.bg");

  /**
   * 11 ist das highlighted-word in einer EditorLine
   * 12 ist fur // *** gedacht.
   */
   char marker = 0;
   /**
    * Raw line bytes without the line break; the String constructors cast each char to byte, so
    * only its low 8 bits are kept.
    */
   byte text[];
   /**
    * Always the same length as text; each entry indexes the CharAttr array, and insert, delete and
    * copyFrom keep both arrays aligned.
    */
   byte style[];
   public short histate = 0;
   public short kldepth = 0;
   /** tree node mark */
   public Object mark;

   public static int StyleCount = 13;

  /**
   * Every entry uses the same plain font and the given background, and only the foreground
   * differs; fg is used only for index 1, and index 12 uses bg.darker(), so bg must not be null.
   */
  public static CharAttr[] createDefaultStyles(String fam, int size, Color fg, Color bg) {
    CharAttr[] ht = new CharAttr[StyleCount];
    ht[0] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(0, 0, 0), bg);
    ht[1] = new CharAttr(new Font(fam, Font.PLAIN, size), fg, bg);
    ht[2] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(0, 0, 100), bg);
    ht[3] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(200, 0, 0), bg);
    ht[4] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(0, 0, 100), bg);
    ht[5] = new CharAttr(new Font(fam, Font.PLAIN, size), Color.darkGray, bg);
    ht[6] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(100, 0, 0), bg);
    ht[7] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(0, 100, 0), bg);
    ht[8] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(200, 0, 0), bg);
    ht[9] = new CharAttr(new Font(fam, Font.PLAIN, size), Color.darkGray, bg);
    ht[10] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(100, 0, 0), bg);
    ht[11] = new CharAttr(new Font(fam, Font.PLAIN, size), new Color(0, 0, 0), bg);

    ht[12] = new CharAttr(new Font(fam, Font.PLAIN, size), bg.darker(), bg);
    return ht;
  }

  /** dies per line eines FileBuffers kopieren - line ohne \n */
  public AttributedTextLine(byte[] b, int offset, int length) {
    text = new byte[length];
    System.arraycopy(b, offset, text, 0, length);
    style = new byte[text.length];
  }

  public AttributedTextLine() {
    text = new byte[0];
    style = new byte[0];
  }

  public AttributedTextLine(StringBuffer s) {
    text = new byte[s.length()];
    for (int n = 0; n < text.length; n++)
      text[n] = (byte) s.charAt(n);
    style = new byte[text.length];
    setStyle(0);
  }

  public AttributedTextLine(String s) {
    text = new byte[s.length()];
    for (int n = 0; n < text.length; n++)
      text[n] = (byte) s.charAt(n);
    style = new byte[text.length];
    setStyle(0);
  }

  public byte[] getText() {
    return text;
}

  public void mark(char c) {
    marker = c;
  }

  public char getMark() {
    return marker;
  }
  /**
   * Shared scratch arrays for tab-expanded columns; a line that expands past 32768 columns makes
   * printHtml or drawOn throw ArrayIndexOutOfBoundsException.
   */
  static char[] buffer = new char[32768]; // wirklich groß:
  static byte[] styleBuff = new byte[32768];

  public String toString() {
    return new String(text);
  }

  /**
   * Converts character index x to a screen column, with each tab moving to the next multiple of
   * TAB; an index past the end adds one column per character. Example with TAB 4, text "\tab" and
   * x=2: the tab brings buffn to 4 and 'a' brings it to 5, so the result is 2+5-2=5.
   */
  public int translateX(int x) {
    int buffn  = 0;
    int textn  = 0;

    while (textn < Math.min(text.length, x)) {
      if (text[textn] == '\t') {
        buffn += JXEOptions.TAB - buffn % JXEOptions.TAB;
        textn++;
      } else {
        buffn++;
        textn++;
      }
    }
    return x + buffn - textn;
  }

  /**
   * Same tab expansion as translateX, but over the whole line, which gives its width in columns.
   */
  public int screenSize() {
    int buffn  = 0;
    int textn  = 0;

    while (textn < size()) {
      if (text[textn] == '\t') {
        buffn += JXEOptions.TAB - buffn % JXEOptions.TAB;
        textn++;
      } else {
        buffn++;
        textn++;
      }
    }
    return buffn;
  }

  public int untranslateX(int x) {
    return untranslateX(x, JXEOptions.TAB);
  }

  /**
   * Inverse of translateX: it walks until column x is reached, and a column inside a tab maps to
   * the character after that tab. With tabSize 4 and "\tab", x=2 stops after the tab and returns
   * 1; x=10 ends with buffn=6 and textn=3 and returns 10-(6-3)=7.
   */
  public int untranslateX(int x, int tabSize) {
    int buffn = 0;
    int textn = 0;

    while (textn < text.length && buffn < x)
    {
      if (text[textn] == '\t') {
        buffn += tabSize - buffn % tabSize;
        textn++;
      } else {
        buffn++;
        textn++;
      }
    }
    if (buffn >= x)
      return textn;
    else {
      return x - (buffn - textn);
    }
  }

  /** hier wird der Hintergrund gelöscht, je nach Debugger-Marke, Cursorzeile und marker */
  private void clearBG(Graphics g, int x, int y, int w, int h, TextDocument doc, int lineNo) {
    // Background priority: a debugger mark on this line (translucent red), then the cursor line
    // when a debugger panel exists and is not stopped, the cursor is shown and there is no
    // selection, then marker 2, then marker 1, then the plain editor background. Markers 1 and 2
    // also fill from x=0.
    int tmpMark = marker;
    int debuggerMark = 0;
    if (DebuggerMainPanel.This() != null)
        if (doc.getFile() != null)
            debuggerMark = DebuggerMainPanel.This().getEditorMark(lineNo,doc.getFile().getAbsolutePath());
    if (debuggerMark != 0){
        g.setColor(new Color(255,0,0,48));
    }else if (DebuggerMainPanel.This() != null && DebuggerMainPanel.This().getState() != DebuggerMainPanel.BREAKED && doc.cY() == lineNo && !doc.cursorHidden && !doc.hasSelection()) {
        g.setColor(JXEOptions.EditorLineBG);
    }else if (tmpMark == 2) {
      g.setColor(JXEOptions.EditorBGDiff);
    }else if (tmpMark==1) {
      g.setColor(JXEOptions.EditorBGDiffDel);
    }else
      g.setColor(JXEOptions.EditorBG);

    if (tmpMark!=0 && tmpMark <= 2)
      g.fillRect(0, y, w + x, h);
    else
      g.fillRect(x, y, w, h);
  }

  /** prints html formatted - TABs are expanded to spaces */
  public void printHtml(PrintStream ps) {
    // Emits one HTML fragment for each run of equal style, escaping &, < and > and using the
    // global JXEOptions styles rather than a passed-in array.
    int textEnd = size();
    int start = 0;
    CharAttr curSty = null;
    int lastN = start;
    System.arraycopy(style, 0, styleBuff, 0, style.length);
    int buffn = 0;
    int textn = 0;
    while (textn < text.length) {
      if (text[textn] == '\t') {
        int tn = 0;
        int maxCnt = JXEOptions.TAB - buffn % JXEOptions.TAB;
        while (tn < maxCnt) {
          styleBuff[buffn] = style[textn];
          buffer[buffn++] = ' ';
          tn++;
        }
        textn++;
      } else {
        styleBuff[buffn] = style[textn];
        // Adding 256 and taking the remainder maps a signed byte back to 0..255, e.g. byte -23
        // becomes char 233.
        buffer[buffn++] = (char) (((char) text[textn++] + 256) % 256);
      }
    }
    // textEnd becomes the expanded column count, so the run loop works on columns rather than
    // character indexes.
    textEnd += buffn - textn;
    for (int n = start; n < textEnd; n++) {
      // A run ends at the last column or where the next style differs; lastN holds the first
      // column of the current run.
      if (n == textEnd - 1 || styleBuff[n] != styleBuff[n + 1]) {
        curSty = JXEOptions.GetStyles()[styleBuff[n]]; //hier ein array von CharAttrs...

        if (curSty.font.isBold())
          ps.print("<b>");
        if (curSty.font.isItalic())
          ps.print("<i>");
        // getRGB is ARGB, so an opaque Color(200,0,0) gives "ffc80000", and dropping the first two
        // digits leaves "c80000".
        ps.print("<font color=#" + Integer.toHexString(curSty.fg.getRGB()).substring(2) + ">");
        String out = new String(buffer, lastN, n - lastN + 1);
        out = NCStringUtilities.Replace(out, "&", "&amp;");
        out = NCStringUtilities.Replace(out, "<", "&lt;");
        out = NCStringUtilities.Replace(out, ">", "&gt;");
        ps.print(out);
        ps.print("</font>");
        if (curSty.font.isItalic())
          ps.print("</i>");
        if (curSty.font.isBold())
          ps.print("</b>");
        lastN = n + 1;
      }
    }
  }

  /**
   * Paints columns from start up to end at baseline pixY, placing every column charW pixels apart,
   * updates doc.maxWidth and returns the width of the whole expanded line in pixels, not just the
   * part drawn.
   */
  public int drawOn(Graphics g, int pixY,
      int start, int end,
      int startInverse, int endInverse,
      CharAttr[] styles, int charW, int charH, int maxAsc, TextDocument doc, int[] charWidth, int docIndex) {

    // textEnd is clipped in characters here and converted to columns after the loop by adding the
    // extra columns produced by all tabs.
    int textEnd = Math.min(end, size());
    start = Math.max(0, start);
    Color darkBG = Color.gray;
    CharAttr curSty = null;
    int lastN = start;
    int pixX = 0;

    String markWord = doc.getHiLightWord();
    if (markWord == null)
      markWord = "";
    int markWordCount = 0;

    boolean isAusblend = toString().trim().startsWith("//***");
    //convert to c2, compute maxwidth & mark highlight word
    int buffn = 0;
    int textn = 0;

    while (textn < text.length) {
      if (text[textn] == '\t') {
        int tn = 0;
        int maxCnt=JXEOptions.TAB - buffn % JXEOptions.TAB;
        while (tn < maxCnt) {
          styleBuff[buffn] = style[textn];
          buffer[buffn++] = ' ';
          tn++;
        }
        textn++;
      } else {
        styleBuff[buffn] = style[textn];
        //set to //*** style if given:
        if (isAusblend)
          styleBuff[buffn] = 12;

        buffer[buffn] = (char) (((char) text[textn++] + 256) % 256);
        // markWordCount counts how many characters of the highlight word have matched so far; the
        // comparison is case-insensitive unless the document asks for matching case, and a
        // mismatch resets the count to 0.
        if (markWord.length() > markWordCount) {
          if ((!doc.getHilightWordMatchCase()
            && Character.toLowerCase(buffer[buffn]) == Character.toLowerCase(markWord.charAt(markWordCount)))
            ||
            (doc.getHilightWordMatchCase()
              && buffer[buffn] == markWord.charAt(markWordCount))) {

            markWordCount++;
            if (markWord.length() == markWordCount) {

              boolean doMark = false;
              //valid also for Ending:
              if (doc.getHilightWordWholeWord()) {
                // buffn is at the last matched column, so buffn - markWordCount is the column just
                // before the match; e.g. "ab" matched at columns 4..5 checks column 3, and the
                // next raw byte text[textn] is checked for the word's end.
                if ((buffn - markWordCount < 0
                  || !Character.isJavaIdentifierPart(buffer[buffn - markWordCount]))
                  && (textn >= text.length || !Character.isJavaIdentifierPart((char) text[textn])))
                  doMark = true;
              } else
                doMark = true;

              if (doMark)
                for (int n = 0; n < markWordCount; n++)
                  styleBuff[buffn - n] = 11;

              markWordCount = 0;
            }
          } else
            markWordCount = 0;
        }
        buffn++;
      }
    }
    // maxWidth is kept in expanded columns, the widest line drawn so far.
    doc.maxWidth = Math.max(doc.maxWidth, buffn);
    textEnd += buffn - textn;
    // The background is cleared 1024 character widths wide, regardless of how long the line is.
    clearBG(g, 0, pixY - maxAsc, charW * 1024, charH, doc, docIndex);

    // Both bounds being -1 means this line has no selection.
    if (startInverse == -1 && endInverse == -1) {
      for (int n = start; n < textEnd; n++) {
        if (n == textEnd - 1 || styleBuff[n] != styleBuff[n + 1]) {
          curSty = styles[styleBuff[n]];
          pixX = charW * lastN;
          // Highlighted-word runs are drawn white on gray instead of with their style's
          // foreground.
          if (styleBuff[n] == 11) {
            g.setColor(darkBG);
            g.fillRect(pixX, pixY - maxAsc, (n - lastN + 1) * charW, charH);
            g.setColor(Color.white);
          } else
            g.setColor(curSty.fg);

          g.setFont(curSty.font);
          g.drawChars(buffer, lastN, n - lastN + 1, pixX, pixY);
          lastN = n + 1;
        }
      }
    } else {
      //translate char index to screen column
      startInverse = translateX(startInverse);
      endInverse = translateX(endInverse);

      // An empty line, or a selection that ends at column 0, still shows a half-character
      // selection mark at the left edge.
      if (endInverse == 0 || textEnd == 0) {
        g.setColor(selectionbg);
        g.fillRect(0, pixY - maxAsc, charW / 2, charH);
      }

      //sets Background
      if (endInverse > textEnd) {
        g.setColor(Color.lightGray);
        g.fillRect(charW * textEnd, pixY - maxAsc, charW * (endInverse - textEnd), charH);
      }

      for (int n = start; n < textEnd; n++)
      {
        // Runs also break at the selection edges, so each run lies fully inside or fully outside
        // the selection.
        if ( n == textEnd - 1 ||
            styleBuff[n] != styleBuff[n + 1] ||
            n == startInverse - 1 ||
            n == endInverse - 1) {
          curSty = styles[styleBuff[n]];
          pixX = charW * lastN;

          // A run counts as selected when it starts at or after startInverse and the selection
          // reaches past its last column.
          if (startInverse <= lastN && endInverse > n && endInverse > startInverse) {
            g.setColor(selectionbg);
            g.fillRect(pixX, pixY - maxAsc, charW * (n - lastN + 1), charH);
            g.setColor(selectiontext);
          } else
            g.setColor(curSty.fg);

          g.setFont(curSty.font);

          g.drawChars(buffer, lastN, n - lastN + 1, pixX, pixY);
          lastN = n + 1;

        }
      }
    }
    return buffn * charW;
  }

  /**
   * Positions past the end of style are ignored; start is not clamped, so a negative start throws.
   */
  public void setStyle(int sty, int start, int end) {
    for (int n = start; n < end && n < style.length; n++)
      style[n] = (byte) sty;
  }

  public void setStyle(int sty) {
    setStyle(sty, 0, size());
  }

  public int size() {
    return text.length;
  }

  public char charAt(int x) {
    return (char) text[x];
  }

  public char styleAt(int x) {
    return (char) style[x];
  }

  public void insert(String s, int start,int line,TextDocument doc) {
    insert(new AttributedTextLine(s), start,line,doc);
  }

  /**
   * start must lie in 0..size(), or arraycopy throws. The diff (type 2, with the inserted bytes)
   * is recorded before the arrays change, and styles are copied from t, so insert(String) adds
   * style 0.
   */
  public void insert(AttributedTextLine t, int start,int line,TextDocument doc) {
    if (doc!=null) {
      if (doc.isReadOnly())
        return;
      doc.addDiff(new GeneralDiff(line,start,2,t.text,this));
    }

    byte[] newText = new byte[size() + t.size()];
    byte[] newStyle = new byte[size() + t.size()];
    System.arraycopy(text, 0, newText, 0, start);
    System.arraycopy(t.text, 0, newText, start, t.size());
    System.arraycopy(text, start, newText, start + t.size(), size() - start);
    System.arraycopy(style, 0, newStyle, 0, start);
    System.arraycopy(t.style, 0, newStyle, start, t.size());
    System.arraycopy(style, start, newStyle, start + t.size(), size() - start);
    text = newText;
    style = newStyle;
    // Here maxWidth is raised by the character count, with no tab expansion.
    if (doc!=null)
    doc.maxWidth = Math.max(text.length, doc.maxWidth);
  }

  /**
   * Both bounds are clamped to 0..length first. With a read-only document nothing changes;
   * otherwise the removed bytes are recorded as a type 3 diff before new arrays without them
   * replace the old ones.
   */
  public void delete(int start, int end,int line,TextDocument doc) {
    start = Math.max(0, start);
    end = Math.max(0, end);
    start = Math.min(text.length, start);
    end = Math.min(text.length, end);
    
    if (doc!=null && doc.isReadOnly())
    	return;

    {
    	byte[] del=new byte[Math.max(0,end-start)];
    	System.arraycopy(text, start, del, 0, del.length);
    	if (doc!=null)
    		doc.addDiff(new GeneralDiff(line,start,3,del,this));
    }

    start = Math.max(0, start);
    end = Math.min(end, size());
    
    byte[] newText = new byte[Math.max(0, size() - (end - start))];
    byte[] newStyle = new byte[Math.max(0, size() - (end - start))];
    System.arraycopy(text, 0, newText, 0, start);
    System.arraycopy(text, end, newText, start, size() - end);
    System.arraycopy(style, 0, newStyle, 0, start);
    System.arraycopy(style, end, newStyle, start, size() - end);
    text = newText;
    style = newStyle;
  }

  /** kopiert text und style von start bis end in eine neue zeile */
  public AttributedTextLine copyFrom(int start, int end) {
    end = Math.min(end, size());
    start = Math.min(Math.max(0, start), end);

    AttributedTextLine result = new AttributedTextLine();
    result.text = new byte[end - start];
    result.style = new byte[end - start];
    try {
      System.arraycopy(text, start, result.text, 0, end - start);
      System.arraycopy(style, start, result.style, 0, end - start);
    } catch (Exception e) {
      Tracer.This.println("????? start:" + start + " end-start" + (end - start) + " textlen:" + result.text.length);
      e.printStackTrace();
      result.text = new byte[0];
      result.style = new byte[0];
    }
    return result;
  }

  /** ganze strings kopieren */
  public AttributedTextLine createCopy() {
    return copyFrom(0, size());
  }
  
  public CollapsedTextLine createCopyCollapsed() {
    return copyFromAsCollapsed(0, size());
  }

  
  /**
   * Same clamping and copying as copyFrom, but the result is a CollapsedTextLine that starts with
   * no folded lines.
   */
  public CollapsedTextLine copyFromAsCollapsed(int start, int end) {
    end = Math.min(end, size());
    start = Math.min(Math.max(0, start), end);

    CollapsedTextLine result = new CollapsedTextLine();
    result.text = new byte[end - start];
    result.style = new byte[end - start];
    try {
      System.arraycopy(text, start, result.text, 0, end - start);
      System.arraycopy(style, start, result.style, 0, end - start);
    } catch (Exception e) {
      Tracer.This.println("????? start:" + start + " end-start" + (end - start) + " textlen:" + result.text.length);
      e.printStackTrace();
      result.text = new byte[0];
      result.style = new byte[0];
    }
    return result;
  }

  
  /** splittet diesen string, die zurueckgegebene copy enthält alle zeichen
   *  von pos bis ans Ende, dieser behält die zeichen bis pos
   */
  public AttributedTextLine split(int pos,int line,TextDocument doc) {
    // In a read-only document this line stays whole and an empty line is returned; otherwise the
    // tail is copied before delete records the removal as a diff.
    if (doc!=null && doc.isReadOnly())
      return new AttributedTextLine("");
    AttributedTextLine result = copyFrom(pos, size());
    delete(pos, size(),line,doc);
    return result;
  }

  /** gib den index und NICHT das character zurück */
  public int getFirstChar() {
    // Characters up to and including the space count as blank; returns size() when the line is
    // empty or all blank.
    int x = 0;
    while (x < size()) {
      if (charAt(x) > ' ')
        return x;
      x++;
    }
    return x;
  }

  /**
   * Returns char 0 when the line holds no non-blank character.
   */
  public char getFirstCharacter() {
    int x = 0;
    while (x < size()) {
      if (charAt(x) > ' ')
        break;
      x++;
    }
    return x >= 0 && x < size() ? charAt(x) : 0;
  }

  /** gib den index und nicht das character zurück */
  public int getLastChar() {
    // Returns -1 when the line is empty or all blank.
    int x = size() - 1;
    while (x >= 0) {
      if (charAt(x) > ' ')
        return x;
      x--;
    }
    return x;
  }

  public char getLastCharacter() {
    int x = size() - 1;
    while (x >= 0) {
      if (charAt(x) > ' ')
        break;
      x--;
    }
    return x >= 0 && x < size() ? charAt(x) : 0;
  }

  /**
   * Re-indents line[start,end) from READINTAB-wide tabs to TAB-wide tabs: it measures the width of
   * the leading blanks with READINTAB tab stops, then writes as many TAB tabs as fit plus spaces
   * and copies the rest unchanged. Example with READINTAB 8 and TAB 4: "\t  x" has width 10, so it
   * becomes two tabs, two spaces and "x".
   */
  public byte[] applyTabSettings(byte[] line, int start, int end) {
    byte[] result;
    if (JXEOptions.TAB == JXEOptions.READINTAB) {
      result = new byte[end - start];
      System.arraycopy(line, start, result, 0, end - start);
      return result;
    } else {
      int internal = JXEOptions.TAB;
      int external = JXEOptions.READINTAB;
      int externalCnt = 0;
      int internalCnt = 0;
      int internalNumTabs = 0;
      int internalNumChars = 0;
      int idx = start;
      while (idx < end && (line[idx] == ' ' || line[idx] == '\t')) {
        if (line[idx] == '\t')
          externalCnt = external - externalCnt % external + externalCnt;
        else
          externalCnt++;
        idx++;
      }

      // idx now counts the leading blank bytes to drop.
      idx -= start;
      internalNumTabs = externalCnt / internal;
      internalNumChars = externalCnt % internal;

      result = new byte[internalNumTabs + internalNumChars + end - start - idx];

      for (int n = internalNumTabs - 1; n >= 0; n--)
        result[n] = '\t';

      for (int n = internalNumChars - 1; n >= 0; n--)
        result[n + internalNumTabs] = ' ';

      System.arraycopy(line, start + idx, result, internalNumTabs + internalNumChars, end - start - idx);
      return result;
    }
  }

  public int hashCode() {
    if (text.length < 1) {
      return 0;
    } else {
      // Samples the length and three bytes, so lines that are equal under equals(false) get the
      // same hash; styles are not part of either.
      return text.length + (text[text.length / 2] << 8) + (text[text.length / 4] << 16) + (text[2 * text.length / 3] << 24);
    }
  }

  public boolean equals(Object o) {
    if (o != null && o instanceof AttributedTextLine)
      return isEqual((AttributedTextLine) o, false);
    else
      return false;
  }

  /**
   * With ignoreWS, bytes up to 32 are skipped on both sides, so "a b" equals "ab"; without it, the
   * lengths and every byte must match.
   */
  public boolean isEqual(AttributedTextLine tl, boolean ignoreWS) {
    if (ignoreWS || (tl.size() == size())) {
      if (!ignoreWS) {
        for (int n = 0; n < size(); n++)
          if (text[n] != tl.text[n])
            return false;
        return true;
      }
      else {
        int x1 = 0;
        int x2 = 0;

        while (true) {
          while (x1 < text.length && text[x1] <= 32)
            x1++;
          while (x2 < tl.text.length && tl.text[x2] <= 32)
            x2++;

          if (x2 >= tl.text.length && x1 >= text.length)
            return true;

          if (x2 >= tl.text.length || x1 >= text.length)
            return false;

          if (tl.text[x2] != text[x1])
            return false;
          x1++;
          x2++;
        }
      }
    }
    //failure
    return false;
  }

}
