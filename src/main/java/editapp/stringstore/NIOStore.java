/*
 * Interns strings: each distinct string is stored once as zero-terminated bytes in a growable
 * direct buffer, and its start offset serves as its id. An open-addressing table of (hash, offset)
 * pairs finds an existing copy by comparing bytes. addString runs locateIndex, then
 * privateAddString and setKeyValue when the slot is empty. When the table fills, ensureCapacity
 * rebuilds it by re-inserting each pair through put. The public add, read and save methods are
 * synchronized over the shared table, buffer, actCount and size.
 */
package editapp.stringstore;

import de.synevia.util.Tracer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Same table layout and id scheme as JavaStringStore, but the characters live in a direct
 * ByteBuffer. allcharsLen tracks its size.
 */
public class NIOStore implements IStringStore{

    /**
     * Even index holds a string's hash, with 0 marking an empty slot; the next odd index holds the
     * string's offset in allchars. Slot i spans indexes 2i and 2i+1.
     */
    int[] keyVal=new int[150000];

    ByteBuffer allchars=null;
    int allcharsLen;

    /**
     * Next free byte offset in allchars and so the next id; starting at 1 means no string gets id
     * 0.
     */
    int actCount=1;
    /**
     * Count of occupied slots; locateIndex grows the table once size*3 reaches keyVal.length.
     */
    int size=0;
    boolean writeAll=false;


    /**
     * reset() runs here, so writeAll is true from the start.
     */
    public NIOStore() {
        reset();
    }

    public void reset() {
        Tracer.This.println("NIOStore RESET");
        keyVal=new int[150000];
        // Being above 1,000,000, the first growth adds 1,000,000 bytes: 3,000,000 -> 4,000,000.
        allcharsLen=3000000;
        allchars=ByteBuffer.allocateDirect(allcharsLen);
        actCount=1;
        size=0;
        writeAll=true;
    }

    /**
     * Returns the offset of an equal stored string, or appends the string and returns its new
     * offset. Example: on a fresh store "Hallokabane" gets id 1 and "Hallokabane123" then gets id
     * 13.
     */
    public synchronized int addString(String key){
        int pos=locateIndex(key,true);
        if (keyAt(pos)==0){
            size++;
            int value=privateAddString(key);
            setKeyValue(pos,computeHash(value),value);
            // The two hashes can differ when the string has chars of 128 or more, since the byte
            // hash stops at a negative byte. Only a trace line is written; the entry stays.
            if (computeHash(value)!=computeHash(key)) {
                Tracer.This.println("FATAL ERROR: HASHKEYS DIFFER");
            }
            return value;
        }
        return valueAt(pos);
    }

    /**
     * Indexes a string already written at offset charIdx, found by its bytes; if an equal string
     * is already indexed, that offset is returned and charIdx stays unindexed.
     */
    public synchronized int addString(int charIdx){
        int pos=locateIndex(charIdx,true);
        if (keyAt(pos)==0){
            size++;
            int value=charIdx;
            setKeyValue(pos,computeHash(value),value);
            return value;
        }
        return valueAt(pos);
    }


    /**
     * Appends the low byte of each char plus a 0 terminator at actCount and returns the start
     * offset.
     */
    int privateAddString(String s){
        // Growth happens at most once per call and before any write, keeping a five-byte margin.
        if (s.length()+actCount>=allcharsLen-5) {
            Tracer.This.println("*** PRE resize byte[] *****");
            int newLength=allcharsLen;
            if (allcharsLen<1000000)
                newLength=newLength*2;
            else
                newLength=newLength+1000000;
            ByteBuffer newChars=ByteBuffer.allocateDirect(newLength);
            // Absolute get/put leave both buffers' positions unchanged.
            for (int n=0;n<allcharsLen;n++)
                newChars.put(n,allchars.get(n));
            allcharsLen=newLength;
            allchars=newChars;
            Tracer.This.println("*** resize byte[] *****:"+newLength);
        }

        for (int n=0;n<s.length();n++)
            allchars.put(actCount+n,(byte)s.charAt(n));
        // Example: with actCount 1 and "Hallokabane", bytes go to offsets 1..11 and the terminator
        // to 12; the id is 1 and actCount becomes 13.
        int resultingID=actCount;
        actCount+=s.length()+1;
        allchars.put(actCount-1,(byte)0);
        return resultingID;
    }

    /**
     * Scans from id to the 0 terminator for the length, then copies that many bytes; id must be a
     * start offset that addString returned.
     */
    public synchronized String getString(int id){
        int i;
        for (i=0;allchars.get(id+i)!=0;i++) {
            ;
        }
        byte[] b=new byte[i];
        // Relative get moves the position past the string. Every other access is absolute, so
        // nothing depends on the position.
        allchars.position(id);
        allchars.get(b,0,i);
        // Decodes with the platform default charset, not the byte-to-char mapping JavaStringStore
        // uses.
        return new String(b);
    }

    /**
     * Inserts the pair only when no string with the same bytes as offset value is indexed; the
     * slot comes from the bytes' hash, not from key. ensureCapacity relies on this to rebuild the
     * table.
     */
    public synchronized void put(int key,int value){
        int pos=locateIndex(value,true);
        if (keyAt(pos)==0){
            size++;
            setKeyValue(pos,key,value);
        }
    }

    /**
     * Multiplies by 37 and adds each char, wrapping on int overflow; a result of 0 becomes 13 so
     * it never equals the empty-slot marker.
     */
    int computeHash(String s){
        int h=0;
        for (int i=0;i<s.length();i++){
            h=h*37+s.charAt(i);
        }
        if (h==0) h=13;
        return h;
    }


    /**
     * Same hash over stored bytes from charIdx, stopping at the first byte that is 0 or negative;
     * for chars below 128 it equals computeHash(String) of the same text.
     */
    int computeHash(int charIdx){
        int h=0;
        for (int i=charIdx;allchars.get(i)>0;i++){
            h=h*37+allchars.get(i);
        }
        if (h==0) h=13;
        return h;
    }

    /**
     * True only when every char's low byte matches the buffer from idx2 on and a 0 terminator
     * follows at once, so a stored string that merely starts with s does not match.
     */
    boolean compare(String s,int idx2){
        int sidx;
        for (sidx=0;sidx<s.length() && idx2<allcharsLen && (byte)s.charAt(sidx)==allchars.get(idx2);sidx++,idx2++) {
            ;
        }
        return sidx>=s.length() && idx2<allcharsLen && 0==allchars.get(idx2);
    }

    /**
     * Walks both zero-terminated strings while their bytes are positive and equal, then compares
     * the bytes where it stopped; equal offsets match at once.
     */
    boolean compareIds(int idx1,int idx2){
        if (idx1==idx2) return true;
        while(allchars.get(idx1)>0 && allchars.get(idx2)>0 && allchars.get(idx1)==allchars.get(idx2)) {
            idx1++;
            idx2++;
        }
        return allchars.get(idx1)==allchars.get(idx2);
    }

    /**
     * Rebuilds when the table holds at most newCap*2 ints, sizing it to exactly newCap*2; size is
     * zeroed because put counts each entry again as it is re-inserted.
     */
    protected void ensureCapacity(int newCap) {
        if (keyVal.length<=newCap<<1) {
            int[] old=keyVal;
            keyVal=new int[newCap<<1];
            int oldSize=size;
            size=0;
            Tracer.This.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ expanding index:"+keyVal.length+" size:"+oldSize);

            try {
                // Walks the old pairs from the end; each occupied slot is re-hashed from its
                // bytes, since the new length moves every start position.
                for (int n=old.length-2;n>=0;n-=2) {
                    if (old[n]!=0) {
                        put(old[n],old[n+1]);
                    }
                }
            } catch (Exception th) {
                th.printStackTrace();
            }
            Tracer.This.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ size nach put:"+size);
        }
    }

    /**
     * Returns the slot index, not the int index, of either the slot holding a string equal to the
     * one at charId or the empty slot where it may go.
     */
    protected int locateIndex(int charId,boolean doGrow) {
        if (doGrow && size*3>=keyVal.length) {
            try {
                // Here both paths pass size*3, giving size*6 ints. For example, 150000 ints grow
                // at size 50000 to 300000 ints.
                ensureCapacity(size*3);
            } catch (Exception e) {
                // When growing fails, the old table is kept unless it is one entry from full.
                if (size+1==getCapacity())
                    throw new RuntimeException("unable to enlarge underlying collection "+size);
            }
        }
        int hashCode=computeHash(charId);
        int cnt=0;
        // Scrambles the hash, clears the sign bit and reduces it modulo the slot count, then
        // doubles it to get the even index of that slot's key.
        int hpos=2*(((hashCode*7621)&0x7FFFFFFF)%(keyVal.length>>1));
        int pos;
        // linear probing until an empty slot or the matching entry is found
        for (pos=hpos;keyVal[pos]!=0 && !compareIds(charId,keyVal[pos+1]);pos=(pos+2)%(keyVal.length)) {
            cnt++;
        }
        return pos>>1;
    }

    /**
     * Same search as the int overload, but compares against a String that is not yet in the
     * buffer.
     */
    protected int locateIndex(String key,boolean doGrow) {
        if (doGrow && size*3>=keyVal.length) {
            try {
                ensureCapacity(size*3);
            } catch (Exception e) {
                if (size+1==getCapacity())
                    throw new RuntimeException("unable to enlarge underlying collection "+size);
            }
        }
        int hashCode=computeHash(key);
        int cnt=0;
        int hpos=2*(((hashCode*7621)&0x7FFFFFFF)%(keyVal.length>>1));
        int pos;
        // linear probing until an empty slot or the matching entry is found
        for (pos=hpos;keyVal[pos]!=0 && !compare(key,keyVal[pos+1]);pos=(pos+2)%(keyVal.length)) {
            cnt++;
        }
        return pos>>1;
    }

    /**
     * Number of slots, half the ints in keyVal.
     */
    public int getCapacity() {
        return keyVal.length>>1;
    }

    int keyAt(int i) {
        return keyVal[i<<1];
    }
    int valueAt(int i) {
        return keyVal[(i<<1)+1];
    }

    /**
     * Writes the header and the offsets of occupied slots; the character bytes are not written.
     */
    public synchronized void saveTo(String file) {
        long time=System.currentTimeMillis();
        try {
            int oldLen=0;
            File oldFile=null;
            try {
                oldFile=new File(file);
                oldLen=(int)oldFile.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (oldLen>0 && !writeAll) {
            }
            FileOutputStream fi=null;
            DataOutputStream out=null;
            // A 500,000-byte buffer batches the many small writeInt calls.
            out=new DataOutputStream(new BufferedOutputStream(fi=new FileOutputStream(file),500000));
            try {
            // Header: next free offset, entry count and table length in ints, each as a big-endian
            // int.
            out.writeInt(actCount);
            out.writeInt(size);
            out.writeInt(keyVal.length);
            int cnt=0;
            // One offset per occupied slot, in slot order; hashes are not written.
            for (int n=0;n<keyVal.length;n+=2) {
                if (keyVal[n]!=0) cnt++;
                if (keyVal[n]!=0) {
                    out.writeInt(keyVal[n+1]);
                }
            }
            out.flush();
            fi.flush();
            } finally {
                fi.close();
            }
            Tracer.This.println("wrote JavaStringStore:"+(System.currentTimeMillis()-time));
            Tracer.This.println("\tcharall:"+allcharsLen);
            Tracer.This.println("\tactcount:"+actCount);
            Tracer.This.println("\tsize:"+size);
            Tracer.This.println("\tkeyval:"+keyVal.length);
            Tracer.This.println("\tTIME:"+(System.currentTimeMillis()-time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void readFrom(String file) throws Exception {
    }


    void setKeyValue(int i, int key, int value) {
        keyVal[i<<1]=key;
        keyVal[(i<<1)+1]=value;
    }
    /**
     * Repeated adds print the same id and new strings print fresh ids; then the first string is
     * read back by its id.
     */
    public static void main(String[] arg) {
        NIOStore store=new NIOStore();
        Tracer.This.println(store.addString("Hallokabane"));
        Tracer.This.println(store.addString("Hallokabane"));
        Tracer.This.println(store.addString("Hallokabane"));
        Tracer.This.println(store.addString("Hallokabane123"));
        Tracer.This.println(store.addString("Hallokabane456"));

        int i=store.addString("Hallokabane");
        Tracer.This.println(i);
        Tracer.This.println(store.getString(i));
    }
}
