/*
 * Keeps output as bytes in a growable array, one byte per char with only the low 8 bits kept, and
 * adds searching, slicing and reading back to the inherited print and append methods. buf holds
 * the data and size counts the valid bytes. ensureSpace replaces buf with a larger copy when
 * needed, so code must reload buf after any call that may grow it. The bulk append overrides copy
 * straight into the array with the same line-end translation as the base class, while the
 * rawappend methods copy bytes unchanged. Data is read back with toString, getBytes, writeTo or
 * getInputStream, each limited to the first size bytes.
 */
package de.synevia.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayBuffer extends BasicPrintStream implements PrintOut {

    /**
     * Backing store starting at 256 bytes; only indexes below size hold data, and the array is
     * replaced, not resized, when it grows.
     */
    protected byte[] buf = new byte[256];
    protected int pos, size = 0;

    public ByteArrayBuffer() {
    }

    public ByteArrayBuffer(String terminator) {
        super(terminator);
    }

    protected byte[] ensureSpace(int pnSpace) {
        byte[] lxBuf = buf;
        int lnLen = lxBuf.length;
        // Grows unless size+pnSpace is strictly below capacity, so an exact fit still grows. For
        // example, capacity 256, size 250 and pnSpace 6 give 256, which is not below 256, so a new
        // array of max(256, 512) = 512 bytes is made and the 250 used bytes are copied into it.
        if (size+pnSpace < lnLen)
            return lxBuf;

        byte[] lxNewBuf = new byte[Math.max(size+pnSpace, lnLen * 2)];
        System.arraycopy(lxBuf, 0, lxNewBuf, 0, size);
        buf = lxNewBuf;
        return lxNewBuf;
    }

    public int size() {
        return size;
    }

    public void writeTo(OutputStream xOut) throws IOException {
        writeTo(xOut, 0, size());
    }

    public void writeTo(OutputStream xOut, int pnOffs, int pnLength) throws IOException {
        // Only the end of the range is checked; bytes past size are never written out.
        if (pnOffs + pnLength > size) throw new IndexOutOfBoundsException();
        xOut.write(buf, pnOffs, pnLength);
    }

    public InputStream getInputStream() {
        return getInputStream(0, size());
    }

    public InputStream getInputStream(int pnOffs, int pnLength) {
        // The stream keeps the array held now and a fixed end, so bytes appended later are not
        // seen. delete moves bytes within that same array, though, so it changes what an open
        // stream reads.
        final byte lxData[] = buf;
        final int offs = pnOffs;
        final int max = offs + pnLength;
        if (max > size) throw new IndexOutOfBoundsException();
        InputStream xResult = new InputStream() {
            int pos = offs;
            public int available() throws IOException {
                return max - pos;
            }
            public int read() throws IOException {
                if (pos >= max)
                    return -1;
                // Masking gives 0 to 255, as read() requires, instead of a negative value for
                // bytes above 127.
                return lxData[pos++] & 0xff;
            }
            public int read(byte[] aokDest, int pnDestOff, int pnDestLen) throws IOException {
                if (pos >= max)
                    return -1;
                // Clips the request to the bytes left; for example, 10 left and 4096 asked copies
                // 10. A request of 0 before the end returns 0, and -1 comes only once the range is
                // used up.
                if (pnDestLen > max - pos)
                    pnDestLen = max - pos;
                if (pnDestLen > 0) {
                    System.arraycopy(lxData, pos, aokDest, pnDestOff, pnDestLen);
                    pos += pnDestLen;
                }
                return pnDestLen;
            }
            public long skip(long pnLen) throws IOException {
                if (pos >= max)
                    return 0;
                if (pnLen > max - pos)
                    pnLen = max - pos;
                pos += pnLen;
                return pnLen;
            }
        };
        return xResult;
    }

    public void reset() {
        truncate(0);
    }

    public void truncate(int pnSize) {
        // Can only shrink. Bytes past the new size stay in the array but are no longer counted and
        // are overwritten by later appends.
        if (pnSize > size) throw new IllegalArgumentException();
        size = pnSize;
    }

    public void delete(int pnPos, int pnLength) {
        if (pnPos + pnLength > size) throw new IndexOutOfBoundsException();
        // Moves the tail left over the deleted span; for example, size 10 and delete(2, 3) copy
        // bytes 5 to 9 onto 2 to 6 and leave size 7. Deleting up to the end needs no copy.
        if (pnPos + pnLength < size)
            System.arraycopy(buf, pnPos + pnLength, buf, pnPos, size - pnPos - pnLength);
        size -= pnLength;
    }

    public String toString() {
        return toString(0, size());
    }

    public String toString(int pnOffs, int pnLength) {
        if (pnOffs+pnLength > size()) throw new IndexOutOfBoundsException();
        // This String constructor builds each char from one byte with the high byte 0, so bytes
        // map to chars 0 to 255 with no charset.
        return new String(buf, 0, pnOffs, pnLength);
    }

    public byte[] getInternal() {
        // Returns the live array, not a copy. Only the first size bytes are valid, and once a
        // later append grows the buffer this array no longer receives writes.
        return buf;
    }

    public byte[] getBytes() {
        return getBytes(0, size());
    }

    public byte[] getBytes(int pnOffs, int pnLength) {
        if (pnOffs + pnLength > size) throw new IndexOutOfBoundsException();
        byte aokResult[] = new byte[pnLength];
        System.arraycopy(buf, pnOffs, aokResult, 0, pnLength);
        return aokResult;
    }

    public void append(char v) {
        // The char is cast to byte, so only its low 8 bits are stored. '\n' becomes the linefeed
        // and '\r' is dropped, as in the base class.
        if (v=='\n') newline();
        else if (v=='\r') return;
        else {
            byte[] laoTgt = ensureSpace(1);
            laoTgt[size++] = (byte) v;
        }
    }

    public void append(String pcSrc, int offs, int len) {
        char v;
        // Space for len bytes is reserved up front, but a '\n' can expand to a multi-byte
        // linefeed. So capacity is rechecked each step, and laoDom is reloaded from buf after
        // newline(), since that call may have replaced the array.
        byte[] laoDom = ensureSpace(len);
        for (int i = 0; i < len; ++i) {
            if (size >= laoDom.length)
                laoDom = ensureSpace(len - i);
            v = pcSrc.charAt(offs + i);
            if (v=='\n') { newline(); laoDom = buf; }
            else if (v=='\r') continue;
            else laoDom[size++] = (byte) v;
        }
    }

    public void append(char[] ca, int offs, int len) {
        char v;
        byte[] laoDom = ensureSpace(len);
        for (int i = 0; i < len; ++i) {
            if (size >= laoDom.length)
                laoDom = ensureSpace(len - i);
            v = ca[offs + i];
            if (v=='\n') { newline(); laoDom = buf; }
            else if (v=='\r') continue;
            else laoDom[size++] = (byte) v;
        }
    }

    public void append(byte[] ca, int offs, int len) {
        byte v;
        byte[] laoDom = ensureSpace(len);
        for (int i = 0; i < len; ++i) {
            if (size >= laoDom.length)
                laoDom = ensureSpace(len - i);
            v = ca[offs + i];
            if (v==10) { newline(); laoDom = buf; }
            else if (v==13) continue;
            else laoDom[size++] = v;
        }
    }

    public void append(ByteArrayBuffer pgbaSrc) {
        // hasLinefeed runs on the source with this buffer's linefeed, so bytes are copied
        // unchanged only when both use the same line ending. Otherwise they are retranslated; for
        // example, a source ending lines with CR LF copied into a buffer whose linefeed is LF
        // loses each CR.
        if (pgbaSrc.hasLinefeed(linefeed))
            rawappend(pgbaSrc.buf, 0, pgbaSrc.size);
        else 
            append(pgbaSrc.buf, 0, pgbaSrc.size);
    }

    public void append(InputStream pgbiSrc, int pnLength) throws IOException {
        // read in chunks of at most 8192 bytes
        int lnOffs = 0;
        byte[] lxDest = new byte[8192];
        int lnHave;
        while (lnOffs < pnLength) {
            // Asks for at most 8192 bytes per read. A read of 0 just tries again, and -1 ends the
            // loop early, so fewer than pnLength bytes may be added.
            lnHave = pnLength - lnOffs < lxDest.length ?
                            pnLength - lnOffs : lxDest.length;
            lnHave = pgbiSrc.read(lxDest, 0, lnHave);
            if (lnHave > 0) {
                lnOffs += lnHave;
                append(lxDest, 0, lnHave);
            } else if (lnHave < 0)
                break;
        }
    }

    public void rawappend(InputStream pgbiSrc, int pnLength) throws IOException {
        int lnOffs = size();
        int lnThis = 0;
        int lnHave;
        // Reserves all pnLength bytes first, so the stream reads straight into buf after the
        // current end with no copy and no translation. size grows only by the bytes actually read.
        byte[] lxDest = ensureSpace(pnLength);

        while (lnThis < pnLength) {
            lnHave = pgbiSrc.read(lxDest, lnOffs + lnThis, pnLength - lnThis);
            if (lnHave > 0) {
                lnThis += lnHave;
            } else if (lnHave < 0)
                break;
        }
        size += lnThis;
    }

    public int indexOf(char pcSearchFor, final int pnFrom) {
        byte[] laoSearchIn = buf;
        final int lnSize = size;
        for (int lnPos = pnFrom; lnPos < lnSize; lnPos++) {
            // The byte is widened with its sign, so only chars below 128 can match; bytes above
            // 127 are negative and never equal a char.
            if (laoSearchIn[lnPos] == pcSearchFor)
                return lnPos;

        }
        return -1;
    }

    public int indexOf(String pcSearchFor, final int pnFrom) {
        final int lnLen = pcSearchFor.length();
        final int lnFinalStart = size - lnLen;

        byte[] laoSearchIn = buf;
        char cFirst;
        int lnPos, nI, nO;

        // An empty pattern matches at pnFrom itself, and a one-char pattern is handed to the char
        // search.
        if (lnLen == 0) return pnFrom; // empty string -> start position

        cFirst = pcSearchFor.charAt(0);

        // search first
        if (lnLen == 1) return indexOf(cFirst, pnFrom);

        // search others, too
        nO = pnFrom;
        while (true) {
            if (nO > lnFinalStart) return -1;
            // nO stops one past the matching first byte. The for loop then compares pattern chars
            // from index 1 with buf[nO] onward and returns nO - 1 once all lnLen chars match; for
            // example, "ab" in "xab" returns 1.
            while (laoSearchIn[nO++] != cFirst) {
                if (nO > lnFinalStart) return -1;
            }
            for (lnPos = 1, nI = nO; pcSearchFor.charAt(lnPos++) == laoSearchIn[nI++];) {
                if (lnPos == lnLen)
                    return nO - 1;
            }
        }
    }

    public int indexOfIgnorecase(char pcSearchFor, final int pnFrom) {
        byte[] laoSearchIn = buf;
        final int lnSize = size;
        // compare against both cases
        char lcLower = Character.toLowerCase(pcSearchFor);
        // Both case forms of the char are compared with each byte, so either case in the buffer
        // matches.
        pcSearchFor = Character.toUpperCase(pcSearchFor);

        for (int lnPos = pnFrom; lnPos < lnSize; lnPos++) {
            if (laoSearchIn[lnPos] == pcSearchFor)
                return lnPos;
            else if (laoSearchIn[lnPos] == lcLower)
                return lnPos;
        }
        return -1;
    }

    public int indexOfIgnorecase(String pcSearchFor, final int pnFrom) {
        final int lnLen = pcSearchFor.length();
        final int lnFinalStart = size - lnLen;

        byte[] laoSearchIn = buf;
        char cFirst, cFirst2;
        int lnPos, lnStartPos, nI, nO;

        if (lnLen == 0) return pnFrom; // empty string -> start position

        // search first
        if (lnLen == 1) return indexOfIgnorecase(pcSearchFor.charAt(0), pnFrom);

        // search others, too

        cFirst = Character.toLowerCase(pcSearchFor.charAt(0));
        cFirst2 = Character.toUpperCase(pcSearchFor.charAt(0));

        int lnEndStart = lnFinalStart;
        int lnStart = pnFrom;
        nO = lnStart;
        while (nO <= lnEndStart) {
            // Scans for either case of the first char, then checks the rest char by char in both
            // cases, and after a mismatch restarts one past the candidate. lnEndStart, which is
            // size - lnLen, is the last start where the whole pattern still fits.
            while (laoSearchIn[nO] != cFirst && laoSearchIn[nO] != cFirst2) {
                nO++;
                if (nO > lnEndStart)
                    return -1;
            }
            lnStartPos = nO;
            for (lnPos = 1, nI = nO + 1; lnPos < lnLen; lnPos++, nI++) {
                if (Character.toLowerCase(pcSearchFor.charAt(lnPos)) == laoSearchIn[nI] ||
                        Character.toUpperCase(pcSearchFor.charAt(lnPos)) == laoSearchIn[nI])
                    continue;
                else
                    break;
            }
            if (lnPos == lnLen) return lnStartPos;
            nO++;
        }
        return -1;
    }

    /**
     * no newline processing.
     */
    public void rawappend(byte[] pbSrc, int pnOffs, int pnLen) {
        byte[] loDom;
        loDom = ensureSpace(pnLen);
        // No line-end translation: bytes are copied unchanged in one block.
        System.arraycopy(pbSrc, pnOffs, loDom, size, pnLen);
        size += pnLen;
    }

    /**
     * no newline processing.
     */
    public void rawappend(byte pbSrc) {
        // Writes in place when there is room, skipping ensureSpace.
        if (size < buf.length)
            buf[size++] = pbSrc;
        else {
            byte[] loTd;
            loTd = ensureSpace(1);
            loTd[size++] = pbSrc;
        }
    }

    public void newline() {
        // Each linefeed char is cast to a byte, so only its low 8 bits are stored.
        byte[] laoTgt = ensureSpace(linefeed.length);
        for (int i=0; i<linefeed.length; i++) 
            laoTgt[size++] = (byte)linefeed[i]; // rely on "USASCII" conversion
    }
    
}
