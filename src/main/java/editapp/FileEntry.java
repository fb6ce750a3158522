package editapp;

import DalbeRen.JSet;
import DalbeRen.JSortedArray;

import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.jwidgets.IDataItem;

import java.io.File;
import java.util.Enumeration;

import synevia.collections.NCArray;

/** Represents an entry in the IndexFile.
 * a fileentry contains:<ul>
 *  <li>the lastModified value since last modification
 *  <li>the package declaration (probably empty)
 *  <li>the full path of the file
 *  <li>an NCArray containing a set of IndexEntry(s)
 * </ul>
 * @see SourceBase
 */
public class FileEntry implements IDataItem {
    /** the filename with path to the file
     */
    String fullPath;
    
    /** entries addressed to this file
     */
    NCArray entries;
    
    /** lastTimeStamp when parsed info was created
     */
    long lastParsed;
    
    /** package name read from the file
     */
    String packageName;
    
    /**
     * A shared empty array. New entries and cleanUp set imports to it.
     */
    static String[] emptyStringArr = new String[0];
    
    private String[] imports = emptyStringArr;

    public FileEntry() {
    }
    
    public Object dataObject() {
        return new File(fullPath);
    }
    
    /** creates a fileentry for size 0
     * @param path full filename, e.g. c:\proj\Flop.java
     */
    FileEntry(String path) {
        this(path, 0);    
    }
    
    /** creates a fileentry for a given size estimate
     * @param path full filename, e.g. c:\proj\Flop.java
     * @param initialSiz an estimate about how many elements to expect.
     */
    FileEntry(String path, int initialSiz) {
        fullPath = path;
        entries = new NCArray(initialSiz);
        lastParsed = 0;
    }
    
    /** creates a fileentry that was last parsed at lastParsed
     * @param path full filename, e.g. c:\proj\Flop.java
     * @param _lastParsed if a last-time stamp is already known
     */
    FileEntry(String path, long _lastParsed) {
        fullPath = path;
        entries = new NCArray(3);
        lastParsed = _lastParsed;
    }
    
    /** updates the time stamp information either when it is
     * 1) parsed the first time
     * 2) reparsed due major changes
     */
    void updateTime() {
        // File.lastModified gives 0 for a missing file, so a vanished file stores 0.
        lastParsed = (new File(fullPath)).lastModified();
    }
    
    /** checks wether the parsed entries are upt to date
     * @return true when nothing have changed
     */
    boolean isUpToDate() {
        // Any difference counts as stale, including an older time. A missing file reads 0 and so
        // matches an entry that was never parsed.
        return (lastParsed == (new File(fullPath)).lastModified());
    }
    
    /** checks wether there is a file associated with
     * this fileentry
     * @return wether the file exists
     */
    boolean isValid() {
        File f = new File(fullPath);
        return (!f.isDirectory()) && f.exists(); 
    }
    
    /**
     * Removes every entry from each collection in remColls. Then it starts a fresh entries array
     * with at least 10 slots and clears the imports.
     */
    void cleanUp(JSortedArray[] remColls) {
        Enumeration e = enumerate();
        while (e.hasMoreElements()) {
            IndexEntry ie = ((IndexEntry)e.nextElement());
            for (int n = 0; n < remColls.length; n++) {
                remColls[n].remByEqualness(ie);
            }
        }
        entries = new NCArray(Math.max(entries.size(), 10));
        imports = emptyStringArr;
    }
    
    /** adds an ie to the entries
     * @param ie the IndexEntry to add
     */
    void add(IndexEntry ie) {
        entries.rem(ie);
        entries.add(ie);
    }

    /** constructs an enumeration for the contained entries
     * @return an Enumeration for the contained entries
     */
    Enumeration enumerate() {
        return entries.enumerate();
    }
    
    /** the number of contained entries
     * @return size the number of contained entries
     */
    int size() {
        return entries.size();
    }
    
    void setPackage(String s) {
        packageName = s;
    }
    
    /**
     * Files declared in java. or sun. packages count as fixed. A null package never does.
     */
    public boolean isFixedFile() {
    	return packageName != null && (packageName.startsWith("java.") || packageName.startsWith("sun."));
    }
    
    /** reads the packageName at start of the File.
     * @return packageName the name of the package.
     */
    String packageName() {
        // Resolved lazily: scanned from the file first, otherwise taken from the path's last
        // directory.
        if (packageName == null) {
            File tmpFi = new File(fullPath);
            if (!tmpFi.isDirectory()) packageName = DocumentStream.ScanPackage(tmpFi);
            if (packageName == null) {
                packageName = VFile.ExtractDir(fullPath);
                packageName = packageName.substring(packageName.lastIndexOf(File.separator), packageName.length());
            }
        }
        return packageName;
    }

    public void addImport(String pack) {
        // Duplicates are ignored. Each add copies the whole array, so n adds copy about n*n/2
        // elements in total.
        if (importsContain(pack)) return;
        String[] s = new String[imports.length + 1];
        System.arraycopy(imports, 0, s, 0, imports.length);
        s[imports.length] = pack;
        imports = s;
    }

    public boolean importsContain(String pack) {
    	for (int n = 0; n < imports.length; n++) {
    		if (imports[n].equals(pack)) return true;
    	}
    	return false;
    }
    
    public JSet importsAsSet() {
    	// Initial capacity is twice the number of imports.
    	JSet set = new JSet(imports.length * 2);
    	for (int n = 0; n < imports.length; n++) 
    		set.add(imports[n]);
    	return set;
    }
    
    public String[] imports() {
        return imports;
    }
    
    void setImports(JSet js) {
    	// The two extra slots hold java.lang and the file's own package, always appended after the
    	// set's entries. packageName must be set before this runs, or intern throws.
    	imports = new String[js.size() + 2];
    	Enumeration en = js.enumerate();
    	int idx = 0;
    	
    	while(en.hasMoreElements()) {
    		imports[idx] = (String)en.nextElement(); idx++;
    	}
    	imports[idx++] = "java.lang".intern();
    	imports[idx++] = packageName.intern();
    	
    }

}
