/*
 * Turns text and bytes into single characters handed to the abstract append(char), so a subclass
 * only has to store one character to get OutputStream writes and a full set of print and println
 * overloads. Every bulk path loops over its input, replaces each '\n' with the instance's linefeed
 * sequence through newline() and drops each '\r'. Output line endings therefore follow the
 * linefeed field, not the input. The enforceLineFeed flag affects only the OutputStream write
 * methods: it picks between that translating path and the rawappend path, which passes values on
 * one by one. Subclasses may override the bulk and raw methods with faster versions.
 */
package de.synevia.util.xml;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BasicPrintStream extends OutputStream implements PrintOut /* uses append(char) to write chars */ {

    /**
     * Default line ending for new instances, read once in the static initializer from the
     * line.separator system property, or carriage return plus line feed when the property is not
     * set. The array is shared by every instance that did not get its own linefeed.
     */
    public static final char[] LINEFEED;

    static {
        String prop = System.getProperty("line.separator", "\r\n");
        LINEFEED = prop.toCharArray();
    }

    /**
     * Line ending written by newline() and compared by hasLinefeed; it starts as the shared
     * LINEFEED array unless the constructor is given another string.
     */
    protected char[] linefeed = LINEFEED;

    /**
     * When true, write() translates line endings as append does; when false, write() sends values
     * to rawappend. The print and append methods ignore this flag.
     */
    protected boolean enforceLineFeed = true;

    public BasicPrintStream() {}

    /**
     * Uses the chars of the given string as this instance's line ending; for example "\n" gives a
     * one-char linefeed. A null string throws NullPointerException from toCharArray.
     */
    public BasicPrintStream(String linefeed) {
        this.linefeed = linefeed.toCharArray();
    }

    public boolean isLineFeedEnforced() {
        return enforceLineFeed;
    }

    public void setLineFeedEnforced(boolean flag) {
        this.enforceLineFeed = flag;
    }

    /**
    * Writes a single character; all other output goes through this method.
    */
    public abstract void append(char c);

    // override these as required
    public void rawappend(int v) {
        // Default raw path: casts the value to char and passes it straight to append(char), with
        // no '\n' or '\r' handling in this class; what append(char) does with them is up to the
        // subclass.
        append((char)v);
    }

    public void rawappend(byte aok_data[], int start, int len) {
        // Feeds indices start to start+len-1 one at a time to rawappend; len 0 writes nothing. A
        // subclass with a backing array can replace this with a block copy.
        int maxPlus = start + len;
        for (int p = start; p < maxPlus; p++)
        rawappend(aok_data[p]);
    }

    public void write(int v) throws IOException {
        // The flag is read on every call, so changing it between writes switches paths mid-stream.
        if (enforceLineFeed) 
        append((char)v); 
        else rawappend(v);
    }

    public void write(byte aok_data[]) throws IOException {
        if (enforceLineFeed) 
        append(aok_data, 0, aok_data.length); 
        else rawappend(aok_data, 0, aok_data.length);
    }

    public void write(byte aok_data[], int start, int len) throws IOException {
        if (enforceLineFeed) 
        append(aok_data, start, len); 
        else rawappend(aok_data, start, len);
    }

    /**
     * Returns -1 here, meaning no write position is tracked; subclasses may report one.
     */
    public int currentPosition() {
        return -1;
    }

    /**
    *  Returns true if the given characters equal this stream's linefeed.
    */
    public boolean hasLinefeed(char[] chars) {
        // Length is checked first, so a sequence of another length fails before any element is
        // compared. For example, linefeed CR LF against {'\n'} returns false at once, while
        // against {'\r','\n'} both chars match and it returns true.
        if (linefeed.length != chars.length) 
        return false;
        for (int p = 0; p < chars.length; p++) 
        if (linefeed[p] != chars[p]) return false;
        return true;
    }

    // '\n' becomes the linefeed, '\r' is dropped
    public void append(String s, int off, int len) {
        char c;
        // Walks chars off to off+len-1. For example, a, CR, LF, b emits 'a', then newline() for
        // the LF, then 'b', and the CR is skipped by continue. Reading past the string's end
        // throws StringIndexOutOfBoundsException.
        for (int p=0; p<len; p++) {
            c = s.charAt(off+p);
            if (c=='\n') newline();
            else if (c=='\r') continue;
            else append(c);
        }
    }

    public void append(char[] ca, int off, int len) {
        char c;
        for (int p=0; p<len; p++) {
            c = ca[off+p];
            if (c=='\n') newline();
            else if (c=='\r') continue;
            else append(c);
        }
    }

    public void append(byte[] ca, int off, int len) {
        byte c;
        for (int p=0; p<len; p++) {
            // Bytes are compared with '\n' and '\r' as the numbers 10 and 13, and any other byte
            // is cast to char before append(char).
            c = ca[off+p];
            if (c=='\n') newline();
            else if (c=='\r') continue;
            else append((char)c);
        }
    }

    /**
    * append String (to be overridden if more efficient
    * than general core method).
    */
    public void append(String s) {
        // A null string prints the four letters null instead of throwing.
        if (s==null) s="null";
        append(s,0,s.length());
    }

    // append the linefeed characters
    public void newline() {
        // Each linefeed char goes through append(char). A subclass whose append(char) calls
        // newline() for '\n' must override this method, as ByteArrayBuffer does, or the two would
        // call each other without end.
        for (int i=0; i<linefeed.length; i++) 
        append(linefeed[i]);
    }

    //////
    // Print implementation
    //////

    public void print(boolean v) {
        append(v?"true":"false");
    }

    public void print(char v) {
        // Going through append(String) means print('\n') writes the full linefeed and print('\r')
        // writes nothing.
        append(String.valueOf(v));
    }

    public void print(int v) {
        append(String.valueOf(v));
    }

    public void print(long v) {
        append(String.valueOf(v));
    }

    public void print(float v) {
        append(String.valueOf(v));
    }

    public void print(double v) {
        append(String.valueOf(v));
    }

    public void print(char[] v) {
        // A null array throws NullPointerException, unlike print(String) and print(Object), which
        // write null.
        append(v,0,v.length);
    }

    public void print(String v) {
        append(v);
    }

    public void print(Object v) {
        // String.valueOf turns a null object into the text null and otherwise calls toString();
        // the result is then line-translated.
        append(String.valueOf(v));
    }

    public void println() {
        newline();
    }

    public void println(boolean v) {
        // Each println(x) is print(x) followed by newline(), so a '\n' inside x and the final line
        // end become the same linefeed.
        print(v);
        newline();
    }

    public void println(char v) {
        print(v);
        newline();
    }

    public void println(int v) {
        print(v);
        newline();
    }

    public void println(long v) {
        print(v);
        newline();
    }

    public void println(float v) {
        print(v);
        newline();
    }

    public void println(double v) {
        print(v);
        newline();
    }

    public void println(char[] v) {
        print(v);
        newline();
    }

    public void println(String v) {
        print(v);
        newline();
    }

    public void println(Object v) {
        print(v);
        newline();
    }

    public void print(String v1,String v2) {
        // The multi-argument forms write their strings in order with the three-argument append and
        // skip the null check of append(String). A null argument throws NullPointerException, and
        // the strings written before it stay written.
        append(v1,0,v1.length());
        append(v2,0,v2.length());
    }

    public void print(String v1,String v2,String v3) {
        append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
    }

    public void print(String v1,String v2,String v3,String v4) {
    append(v1,0,v1.length());
    append(v2,0,v2.length());
    append(v3,0,v3.length());
    append(v4,0,v4.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5) {
    append(v1,0,v1.length());
    append(v2,0,v2.length());
    append(v3,0,v3.length());
    append(v4,0,v4.length());
        append(v5,0,v5.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6,String v7) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9,String v10) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
    append(v10,0,v10.length());
    }

    public void print(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9,String v10,String v11) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
        append(v10,0,v10.length());
    append(v11,0,v11.length());
    }

    public void println(String v1,String v2) {
        // Same as the matching print overload followed by one newline(); a null argument throws
        // before the linefeed is written.
        append(v1,0,v1.length());
        append(v2,0,v2.length());
        newline();
    }

    public void println(String v1,String v2,String v3) {
        append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4) {
    append(v1,0,v1.length());
    append(v2,0,v2.length());
    append(v3,0,v3.length());
    append(v4,0,v4.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5) {
    append(v1,0,v1.length());
    append(v2,0,v2.length());
    append(v3,0,v3.length());
    append(v4,0,v4.length());
        append(v5,0,v5.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6,String v7) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9,String v10) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
    append(v10,0,v10.length());
        newline();
    }

    public void println(String v1,String v2,String v3,String v4,String v5,String v6,String v7,String v8,String v9,String v10,String v11) {
    append(v1,0,v1.length());
        append(v2,0,v2.length());
        append(v3,0,v3.length());
        append(v4,0,v4.length());
        append(v5,0,v5.length());
        append(v6,0,v6.length());
        append(v7,0,v7.length());
        append(v8,0,v8.length());
        append(v9,0,v9.length());
        append(v10,0,v10.length());
    append(v11,0,v11.length());
        newline();
    }

}
