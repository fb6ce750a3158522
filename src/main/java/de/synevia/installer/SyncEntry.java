/*
 * Holds one map-file record: an entry name and its CRC.
 */
package de.synevia.installer;

public class SyncEntry {

    String name;
    long crc;
    
    public SyncEntry(String aname,long acrc) {
        name=aname;
        crc=acrc;    
    }
}
