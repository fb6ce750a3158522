/*
 * Keeps strings interned in one growing byte array and uses the offset of each string's first byte
 * as its id. Each string is stored as the low byte of every char, followed by a zero byte. A hash
 * table of int pairs (stored hash, offset) finds an existing copy before a new one is appended.
 * Inserts and lookups go through locateIndex, which may grow the table first; keyAt, valueAt and
 * setKeyValue then read or fill the slot it returns. saveTo writes the bytes and the occupied
 * offsets, and readFrom rebuilds the table by re-adding each offset.
 */
package editapp.stringstore;

import de.synevia.util.Tracer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class JavaStringStore implements IStringStore{

    /**
     * Two ints per slot: the even index holds the stored hash, where 0 marks an empty slot, and
     * the odd index holds the string's offset in allchars. 100000 ints give 50000 slots.
     */
    int[] keyVal=new int[100000];

    /**
     * Zero-terminated string bytes; index 0 is never handed out, so offset 0 is never a valid id.
     */
    public byte[] allchars=new byte[2000000];

    /**
     * Next free offset in allchars; it starts at 1, so the first string gets id 1.
     */
    int actCount=1;
    /**
     * Number of occupied slots in keyVal, compared against its length to decide when to grow.
     */
    int size=0;
    boolean writeAll=false;

    /**
     * Drops every string and the index and returns to the initial sizes; ids handed out before
     * this no longer resolve to their strings.
     */
    public void reset() {
        Tracer.This.println("STRINGSTORE RESET");
        keyVal=new int[100000];
        allchars=new byte[2000000];
        actCount=1;
        size=0;
        writeAll=true;
    }

    /**
     * Returns the existing id when an equal string is stored, otherwise appends it and fills the
     * empty slot locateIndex found. Example: on an empty store addString("ab") writes bytes at 1
     * and 2 and a 0 at 3, then returns 1; a second call returns 1 again.
     */
    public synchronized int addString(String key){
        int pos=locateIndex(key,true);
        if (keyAt(pos)==0){
            size++;
            int value=privateAddString(key);
            setKeyValue(pos,computeHash(value),value);
            return value;
        }
        return valueAt(pos);
    }

    /**
     * Indexes a string already present in allchars at charIdx without copying it; readFrom uses
     * this to rebuild the table. If an equal string is already indexed, its offset is returned
     * instead.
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


    int privateAddString(String s){
        // Grows before writing so the string and its terminator fit with a small margin: the array
        // doubles while under 1,000,000 bytes, otherwise it gains 1,000,000, so the default
        // 2,000,000 becomes 3,000,000.
        if (s.length()+actCount>=allchars.length-5) {
            Tracer.This.println("*** PRE resize byte[] *****");
            int newLength=allchars.length;
            if (allchars.length<1000000)
                newLength=newLength*2;
            else
                newLength=newLength+1000000;
            byte[] newChars=new byte[newLength];
            System.arraycopy(allchars,0,newChars,0,allchars.length);
            allchars=newChars;
            Tracer.This.println("*** resize byte[] *****:"+newChars.length);
        }

        // Only the low 8 bits of each char are kept.
        for (int n=0;n<s.length();n++)
            allchars[actCount+n]=(byte)s.charAt(n);
        int resultingID=actCount;
        // Moves past the terminator, so the next string starts right after it.
        actCount+=s.length()+1;
        allchars[actCount-1]=0;
        return resultingID;
    }

    /**
     * Scans to the terminator for the length, then uses the hibyte String constructor, so each
     * byte becomes a char from 0 to 255. An offset inside a stored string yields that string's
     * tail.
     */
    public synchronized String getString(int id){
        int i;
        for (i=0;allchars[id+i]!=0;i++) {
            ;
        }
        return new String(allchars,0,id,i);
    }

    /**
     * Used while regrowing: it inserts the given hash and offset only if no equal string is
     * indexed yet, and keeps the hash as given rather than recomputing it.
     */
    public synchronized void put(int key,int value){
        int pos=locateIndex(value,true);
        if (keyAt(pos)==0){
            size++;
            setKeyValue(pos,key,value);
        }
    }

    int computeHash(String s){
        int h=0;
        // Hashes the bytes that privateAddString stores, as computeHash(int) does, so a string
        // with chars of 128 or above is found again after a reload or an index growth.
        for (int i=0;i<s.length() && (byte)s.charAt(i)>0;i++){
            h=h*37+(byte)s.charAt(i);
        }
        // A zero hash, as from the empty string, would look like an empty slot, so it becomes 13.
        if (h==0) h=13;
        return h;
    }


    int computeHash(int charIdx){
        int h=0;
        byte val[]=allchars;
        // Bytes are signed, so any byte of 0x80 or above ends the hash like the terminator does.
        // computeHash(String) stops the same way, so both give the same hash.
        for (int i=charIdx;allchars[i]>0;i++){
            h=h*37+allchars[i];
        }
        if (h==0) h=13;
        return h;
    }

    /**
     * True only when the low byte of every char matches and a terminator follows at once, so "ab"
     * does not match a stored "abc"; the bounds checks stop the scan at the array end.
     */
    boolean compare(String s,int idx2){
        int sidx;
        for (sidx=0;sidx<s.length() && idx2<allchars.length && (byte)s.charAt(sidx)==allchars[idx2];sidx++,idx2++) {
            ;
        }
        return sidx>=s.length() && idx2<allchars.length && 0==allchars[idx2];
    }

    /**
     * Equal offsets are the same string. Otherwise both are walked until a mismatch or a
     * terminator, and they count as equal only when both stop on the same byte, which is then 0.
     */
    boolean compareIds(int idx1,int idx2){
        if (idx1==idx2) return true;
        while(allchars[idx1]!=0 && allchars[idx2]!=0 && allchars[idx1]==allchars[idx2]) {
            idx1++;
            idx2++;
        }
        return allchars[idx1]==allchars[idx2];
    }

    /**
     * Allocates newCap slots only when the table is not already larger, then reinserts each
     * occupied pair through put. size is zeroed first because put increments it once for each pair
     * it reinserts.
     */
    protected void ensureCapacity(int newCap) {
        if (keyVal.length<=newCap*2) {
            int[] old=keyVal;
            keyVal=new int[newCap*2];
            int oldSize=size;
            size=0;
            Tracer.This.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ expanding index:"+keyVal.length+" size:"+oldSize);

            try {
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
     * Returns a slot index, not an int index: either the slot holding an equal string or the empty
     * slot where it belongs. With doGrow the table grows once it is a third full, and a failure to
     * grow is ignored unless the table is one slot short of full.
     */
    protected int locateIndex(int charId,boolean doGrow) {
        if (doGrow && size*3>=keyVal.length) {
            try {
                ensureCapacity(size*3/2);
            } catch (Exception e) {
                if (size+1==getCapacity())
                    throw new RuntimeException("unable to enlarge underlying collection "+size);
            }
        }
        int hashCode=computeHash(charId);
        int cnt=0;
        // Start slot example: hash 13 with 50000 slots gives 13*7621=99073, 99073%50000=49073, so
        // int index 98146; probing then wraps modulo the array length.
        int hpos=2*(((hashCode*7621)&0x7FFFFFFF)%(keyVal.length>>1));
        int pos;
        // linear probing until an empty slot or the matching entry is found
        for (pos=hpos;keyVal[pos]!=0 && !compareIds(charId,keyVal[pos+1]);pos=(pos+2)%(keyVal.length)) {
            cnt++;
        }
        return pos>>1;
    }

    /**
     * Same probe as the int version, but it matches a String not yet stored and grows toward
     * size*3 slots.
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
     * Slot count, which is half the int array length.
     */
    public int getCapacity() {
        return keyVal.length>>1;
    }

    /**
     * Slot i occupies ints 2i and 2i+1.
     */
    int keyAt(int i) {
        return keyVal[i<<1];
    }
    int valueAt(int i) {
        return keyVal[(i<<1)+1];
    }

    /**
     * Writes actCount, size, the int array length, bytes 0 to actCount-1, then each occupied
     * slot's offset in table order. Hashes are not written because readFrom recomputes them.
     * Errors are printed, not thrown.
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
            // out.flush is required because only the file stream is closed, which would leave data
            // in the 500000-byte buffer.
            out=new DataOutputStream(new BufferedOutputStream(fi=new FileOutputStream(file),500000));
            try {
            out.writeInt(actCount);
            out.writeInt(size);
            out.writeInt(keyVal.length);
            out.write(allchars,0,actCount);
            int cnt=0;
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
            Tracer.This.println("\tcharall:"+allchars.length);
            Tracer.This.println("\tactcount:"+actCount);
            Tracer.This.println("\tsize:"+size);
            Tracer.This.println("\tkeyval:"+keyVal.length);
            Tracer.This.println("\tTIME:"+(System.currentTimeMillis()-time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the layout saveTo writes and replaces the contents, keeping 300000 spare bytes for new
     * strings. The table is created at its saved length, and each offset is re-added through
     * addString(int), which recomputes its hash and recounts size. The file is closed before any
     * exception reaches the caller.
     */
    public synchronized void readFrom(String file) throws Exception {
        long time=System.currentTimeMillis();
        FileInputStream fi = null;
        int len=(int)new File(file).length();
        Tracer.This.println("** len "+len);
        fi= new FileInputStream(file);
        try {
        Tracer.This.println("** avail "+fi.available());
        DataInputStream in=new DataInputStream(fi);
        actCount=in.readInt();
        int prefSize=in.readInt();
        size=0;
        keyVal=new int[in.readInt()];
        allchars=new byte[actCount+300000];
        in.readFully(allchars,0,actCount);
        for (int n=0;n<prefSize;n++)
            addString(in.readInt());
        } finally {
            fi.close();
        }
        Tracer.This.println("loading JavaStringStore:"+(System.currentTimeMillis()-time));
        Tracer.This.println("\tcharall:"+allchars.length);
        Tracer.This.println("\tactcount:"+actCount);
        Tracer.This.println("\tsize:"+size);
        Tracer.This.println("\tkeyval:"+keyVal.length);
    }


    void setKeyValue(int i, int key, int value) {
        keyVal[i<<1]=key;
        keyVal[(i<<1)+1]=value;
    }
    /**
     * Demo: the three equal adds return 1, "Hallokabane123" gets 13 (1 plus 11 chars plus the
     * terminator) and "Hallokabane456" gets 28. The last add returns 1, and getString(1) gives the
     * string back.
     */
    public static void main(String[] arg) {
        JavaStringStore store=new JavaStringStore();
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
