package de.synevia.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handler class for one entry of a multipart/xyz MIME-Entity.
 * In there the content including headers are written.
 */
public class MultipartEntry {

    /** Hashtable with all the entry key/value relations. */
    protected Hashtable fields;

    /** Large byte array with the MultipartEntry content. */
    protected ByteArrayBuffer buf;
    /** Markers in "buf" to find the beginning of this MultipartEntry... */
    protected int from;
    /** and its end (plus the start of its content section). */
    protected int offs;
    /** The length of the content-section, i.e. without the headers. */
    protected int length;

    /**
    * Convenience method that parses all the MultipartEntries from the
    * given MIME/multipart conformant InputStream
    * and returns them in a (dense) Array.
    */
    public static Array getEntries(InputStream in, String boundary, int length) throws IOException {
        // All length bytes go into one buffer that every entry shares by offset.
        ByteArrayBuffer buf = new ByteArrayBuffer();

        buf.rawappend(in, length);

        // A quoted boundary loses its first and last character, and a delimiter is "--" plus the
        // boundary. boundary must not be empty.
        if (boundary.charAt(0) == '"')
            boundary = "--" + boundary.substring(1, boundary.length() - 1); //if
        else
            boundary = "--" + boundary; //if

        int pos = 0;
        int blen = boundary.length();
        int idx = 0;
        byte[] bytes = buf.getInternal();
        Array entries = new Array();

        while ((idx = buf.indexOf(boundary, idx)) >= 0) {
            // Bytes before the first delimiter never form an entry. An entry ends two bytes before
            // the next delimiter, leaving out the CR LF that precedes it.
            if (pos > 0)
                // do not use a buffer copy per part but
                // request part one-by-one (subpools the byte[])
                entries.add(new MultipartEntry(buf, pos, idx - pos - 2)); //if

            idx += blen;
            // Only a delimiter followed by CR LF (13, 10) starts another entry; anything else,
            // such as the "--" of the closing delimiter, ends the scan.
            if (idx + 1 < bytes.length && bytes[idx++] == 13 && bytes[idx++] == 10)
                pos = idx; //if
            else
                break; //else-break
        } //while

        return entries;
    } //getEntries

    /**
    * Creates a new MultipartEntry object taking those bytes from the
    * given buffer that are after the from position and not longer
    * than length.
    * Multipart entries should be created using the getEntries()
    * method passing it a stream (containing the entries) and a boundary.
    *
    * @see #getEntries(InputStream, String, int)
    */
    public MultipartEntry(ByteArrayBuffer buf,
        int from, int length) {
        this.buf = buf;
        this.from = from;

        // A negative length is treated as 0.
        int end = from + (length > 0 ? length : 0);
        byte[] bytes = buf.getInternal();
        int idx = from;
        // the headers end at the first empty line
        while ((idx = buf.indexOf("\r\n", idx)) >= 0)
            if ((idx += 2) >= end || bytes[idx] == 13)
                break; //if
        // Content starts after the CR LF of the first empty line. Example: "A: b\r\n\r\nxyz" from
        // 0 gives offs 8 and length 3. Without an empty line before end the content is empty, and
        // offs is capped at end so length is never negative.
        offs = idx >= 0 && idx < end ? idx + 2 : end;
        if (offs > end)
            offs = end; //if

        this.length = end - offs;
    } //MultipartEntry

    /**
    * Parses and stores the MIME fields found in the Multipart's buffer.
    */
    protected void parseFields() {
        fields = new Hashtable();
        boolean typeSpec = false;

        // Each header line is read as "Key: value" with exactly one character skipped after the
        // colon. Keys are compared case-sensitively.
        for (int idx = from; idx < offs && buf.getInternal()[idx] != 13; ) {
            int pos = buf.indexOf(':',  idx);
            // A colon at or past offs lies in the content, so parsing stops.
            if (pos < 0 || pos >= offs)
                break; //if
            String key = buf.toString(idx, pos - idx);
            if (key.equals("Content-Type"))
                typeSpec = true; //if
            idx = buf.indexOf('\r', pos);
            if (idx < 0 || idx > offs)
                break; //if
            // Nothing after ": " gives the empty string.
            String val = idx - pos - 2 > 0 ? buf.toString(pos + 2, idx - pos - 2) : "";
            fields.put(key, val);
            idx += 2;
        } //for

        // The MIME default applies when no Content-Type header was found.
        if (!typeSpec)
            // If the header is missing assume defaults.
            fields.put("Content-Type", "text/plain; charset=us-ascii"); //if
    } //parseFields

    /**
    * Returns an enumeration of the MIME tag-IDs.
    */
    public XMLIterator getFieldNames() {
        // Fields are parsed on first use, here or in getField.
        if (fields == null)
            parseFields();
        return fields.keys();
    } //getFieldNames

    /** Returns the value of the header field named by name. */
    public String getField(String name) {
        if (fields == null)
            parseFields();
        return (String)fields.get(name);
    } //getField

    /**
    * Returns the content part of this MultipartEntry as a String.
    * This method might not be perfect because it does not support
    * special char encodings such as base64 encoding (which is ASCII-
    * based).
    */
    public String getContentString() {
        return buf.toString(offs, length);
    } //getContentString

    /**
    * Returns the content part of this MultipartEntry as a byte array.
    */
    public byte[] getContentBytes() {
        return buf.getBytes(offs, length);
    } //getContentBytes

    /**
    * Copies the content part of this MultipartEntry to the given OutputStream.
    */
    public void writeContentTo(OutputStream out) throws IOException {
        buf.writeTo(out, offs, length);
    } //writeContentTo

    public int getContentLength() {
        return length;
    } //getContentLength
} //MultipartEntry
