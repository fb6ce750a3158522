/*
 * Represents one indexed symbol (a class, interface, method or field) as a list item whose names
 * are kept as StringStore ids and whose full Declaration is stored in one of two random-access
 * database files. The entry's kind is read from the shape of its names: a class name starting with
 * a space marks a class, and a field name ending in ")" marks a method. The declaration is written
 * when the entry is built and is reloaded lazily through decl(). Loaded declarations are held in a
 * static ring cache, which frees older ones as slots are reused. InitDBFile must run before any
 * read or write, because the file and stream fields stay null until then.
 */
package editapp;

import BriteZo.StringUnifier;
import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import editapp.stringstore.StringStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import alvatix.DocumentPosition;
import alvatix.IJEIndexEntry;

public final class IndexEntry extends BasicListItem implements IJEIndexEntry {

/**
 * Frees every declaration held by the old ring before replacing it, so no entry keeps a stale
 * inCache flag.
 */
static void SetCacheSize(int n) {
	CACHESIZE = n;
	ClearExternalCache();
	ExternalCache = new IndexEntry[CACHESIZE];
	ExternalCacheCnt = 0;
	CacheTurnedOn = true;
	}

public Object dataObject() { return this; }

/**
 * Each pair of streams wraps the same file descriptor as its RandomAccessFile, so a seek on the
 * file moves the position the streams read and write at; failures are only printed, leaving the
 * fields null.
 */
public static void InitDBFile() {
	try {
		ExternalCache = new IndexEntry[CACHESIZE];
		ExternalCacheCnt = 0;

		String dbPath = editapp.SourceBase.This().getDBFile();
		(new File(dbPath)).getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(dbPath, "rw");
		fo = new DataOutputStream(new FileOutputStream(raf.getFD()));
		fi = new DataInputStream(new FileInputStream(raf.getFD()));
		dynamicFile = raf;

		raf = new RandomAccessFile(editapp.SourceBase.This().getFixedDBFile(), "rw");
		fixedFi = new DataInputStream(new FileInputStream(raf.getFD()));
		fixedFo = new DataOutputStream(new FileOutputStream(raf.getFD()));
		fixedFile = raf;
		}
	catch (Exception e) { e.printStackTrace(); }
	}

/**
 * Closing the RandomAccessFile also ends the streams that share its descriptor.
 */
static void ExitDBFile() { 
	try {
		dynamicFile.close(); 
		fixedFile.close(); 
		}
	catch (Exception e) { e.printStackTrace(); }
	}

static DataOutputStream fo;
static DataInputStream fi;
static DataInputStream fixedFi;
static DataOutputStream fixedFo;

static RandomAccessFile dynamicFile;
static RandomAccessFile fixedFile;


static int CACHESIZE = 6000;
/**
 * Ring buffer of entries whose declaration is loaded; ExternalCacheCnt is the next slot to
 * overwrite.
 */
static IndexEntry ExternalCache[] = new IndexEntry[CACHESIZE];
static int ExternalCacheCnt = 0;
static boolean CacheTurnedOn = true;
static Vector WriteQueue = new Vector(200);


int fieldId = 0;
int classId = 0;
int superId = 0;
transient Declaration decl;
int id = 0; // offset within the database file
int fileId; // high bits set: entry lives in the fixed database
String fileName;
/**
 * Set once readZIP has loaded the declaration and registered the entry in the ring; freeMem clears
 * it so the entry can be registered again.
 */
boolean inCache = false;

public String fieldName() { return StringStore.getString(fieldId); }
public String className() { return StringStore.getString(classId); }
String superClass() { return StringStore.getString(superId); }
public void fieldName(String name) { fieldId = StringStore.addString(name); }
public void className(String name) { classId = StringStore.addString(name); }
/**
 * A null superclass is stored as "Object"; an empty string is stored as given.
 */
void superClass(String name) { 
	if (name == null) name = "Object";
	superId = StringStore.addString(name); 
	}

IndexEntry() { }

/**
 * Interns the names, takes a superclass only from class declarations, then appends the declaration
 * to its database at once, so InitDBFile must already have run.
 */
IndexEntry(String _fieldName, String _className, Declaration _decl) {
	fieldName(_fieldName);
	className(_className);
	decl = _decl;

	if (decl instanceof ClassDescription)
		superClass(((ClassDescription)decl).superClass());
	else superClass("");

	id = 0; 
	// Example: package "java.util" gives 0x01000000, a bit above the low 24, so isFixed() is true
	// and the fixed file is used.
	fileId = (decl.packageName().startsWith("java.") || decl.packageName().startsWith("sun."))?0x01000000:0; 
	fileName = _decl.getFile();

	writeZIP();
	}

/**
 * After this, the next decl() call rereads the declaration from the file at offset id.
 */
public void freeMem() {
	decl = null;
	inCache = false;
	}


/**
 * Reads the five ints in the order writeExternal writes them; fileName is not restored, so
 * fileString() later recovers it through decl().
 */
public void readExternal(ObjectInput in, StringUnifier uni) throws IOException, ClassNotFoundException {
	fieldId = in.readInt();
	classId = in.readInt();
	superId = in.readInt();
	id = in.readInt();
	fileId = in.readInt();

	}

public void unifyTo(StringUnifier uni) {
	}

public void writeExternal(ObjectOutput out, StringUnifier uni) throws IOException { 
	if (fieldId == 0) fieldName();
	if (classId == 0) className();
	if (superId == 0) superClass();

	out.writeInt(fieldId);
	out.writeInt(classId);
	out.writeInt(superId);
	out.writeInt(id);
	out.writeInt(fileId);
	}

/**
 * Frees and clears every slot, so no entry remains marked inCache.
 */
public static void ClearExternalCache() {
	for (int n = 0; n < ExternalCache.length; n++) {
		if (ExternalCache[n] != null) ExternalCache[n].freeMem();
		ExternalCache[n] = null;
		ExternalCacheCnt = 0;
		}
	}

/**
 * Before a slot is reused for a different entry, the previous occupant's declaration is dropped,
 * which caps the number of declarations the ring holds at its length. With CACHESIZE 6000, the
 * trace prints when the counter reaches 5999, that is, just after slot 5998 is filled and one slot
 * before the counter wraps to 0.
 */
public static synchronized void AddEntry(IndexEntry ie) {
	if (!CacheTurnedOn || ie.inCache) return;
	if (ExternalCache[ExternalCacheCnt] != null && ExternalCache[ExternalCacheCnt] != ie) ExternalCache[ExternalCacheCnt].freeMem();
	ExternalCache[ExternalCacheCnt] = ie;
	ExternalCacheCnt = (ExternalCacheCnt+1)%ExternalCache.length;
	if (ExternalCacheCnt == CACHESIZE-1) {
		Tracer.This.println("**************** cache turnaround **************");
		(new Exception("Stack trace")).printStackTrace(Tracer.This);
		}
	}

/**
 * Locks on the shared file so that another entry's seek cannot move the position between this seek
 * and the reads. The first byte selects the declaration kind (1 class, 2 method, 3 field). An
 * unknown byte throws, and the catch only prints it, leaving decl null.
 */
synchronized void readZIP() { 
	try {
		synchronized(getRAFile()) {
			getRAFile().seek(id);

			int clazz = getInStream().readByte();
			switch (clazz) {
				case 1: 
					decl = new ClassDescription();
					break;
				case 2: 
					decl = new MethodDescription(); 
					break;
				case 3: 
					decl = new FieldDescription(); 
					break;
				default:
					throw new RuntimeException("Unknown clasid in sourcebase, pls rebuild");
				}

			decl.loadProperty(getInStream());
			AddEntry(this);
			inCache = true;
		}
		}
	catch (Exception e) { e.printStackTrace(Tracer.This); }
	}

/**
 * Always appends: id becomes the current file length, the byte offset that readZIP later seeks to.
 */
void writeZIP() {
	try {
		synchronized(getRAFile()) {
			id = (int)getRAFile().length();

			getRAFile().seek(id);

			decl().storeProperty(getOutStream());
			}
		}
	catch (Exception e) { e.printStackTrace(Tracer.This); }
	}

/**
 * Fixed entries are never rewritten, and an id of 0 is treated as never written, so the
 * declaration is appended instead. Otherwise the record is overwritten in place at its stored
 * offset.
 */
public void rewriteZIP() {
	if (isFixed()) return;
	if (id == 0) { writeZIP(); return; }

	try {
		synchronized(getRAFile()) {
			getRAFile().seek(id);
			decl.rewriteProperty(getOutStream());
			}
		}
	catch (Exception e) { e.printStackTrace(Tracer.This); }
	}


/**
 * This method and the two stream getters below pick the fixed or dynamic file by isFixed().
 */
RandomAccessFile getRAFile() {
	if (isFixed()) return fixedFile;
	return dynamicFile;
	}

DataOutputStream getOutStream() {
	if (isFixed()) return fixedFo;
	return fo;
	}

DataInputStream getInStream() {
	if (isFixed()) return fixedFi;
	return fi;
	}


/**
 * True when any of the top eight bits of fileId is set; for example, 0x01000000 gives true and
 * 0x00123456 gives false.
 */
public boolean isFixed() {
	return (fileId&~0x00FFFFFF) != 0;
	}

/**
 * A method whose name begins with its class name, e.g. "Foo(int)" in class "Foo".
 */
public boolean isConstructor() {
	return isMethod() && fieldName().startsWith(className());
	}

public boolean isInterface() {
	return className().endsWith("(interface)");
	}

public Declaration decl() { 
	if (decl == null) readZIP();
	return decl;
	}

public DocumentPosition docPos() {
	return decl().docPos();
	}


/**
 * Compares names only. For a method, the other entry must start with the text before '(' plus "(",
 * so "add(int)" matches "add(String)". Two constructors match each other whatever their names. For
 * fields, the other name only needs to start with this name.
 */
public boolean isSameProtoIgnoreArgs(IndexEntry ie) {
	String thisField = fieldName();
	String otherField = ie.fieldName();

	String name = null;
	if (isMethod()) {
		int paren;
		name = fieldName().substring(0, paren=thisField.indexOf('('));
		} 
	else name = fieldName();

	if (otherField.startsWith(name+(isMethod()?"(":"")));
	else 
	if (isConstructor() && ie.isConstructor());
	else return false;

	return true;
	}

/**
 * Walks both argument lists in step, comparing type text argument by argument and ignoring
 * parameter names. For example, "f(int a)" against "f(int b)" matches "int" on both sides, skips "
 * a" and " b" to ')' and returns true. Non-methods are never equal, and an out-of-range index is
 * printed and gives false.
 */
public boolean isSameProto(IndexEntry ie) {
	if (!isMethod()) return false;
	String thisField = fieldName();
	String otherField = ie.fieldName();

	int pos1;
	String name = fieldName().substring(0, pos1=thisField.indexOf('('));

	if (otherField.startsWith(name));
	else 
	if (isConstructor() && ie.isConstructor());
	else return false;
	pos1++;

	int pos2 = pos1;
	// A constructor's name can differ in length from this one's, so the other scan starts just
	// after its own '('.
	if (ie.isConstructor()) pos2 = otherField.indexOf('(')+1;

	
	try {
	for (;;) {
		// skip a leading "final" modifier of the current argument
		if (thisField.length() >= pos1+5 && thisField.charAt(pos1+0)=='f' && thisField.charAt(pos1+1)=='i' && thisField.charAt(pos1+2)=='n' && thisField.charAt(pos1+3)=='a' && thisField.charAt(pos1+4)=='l') pos1+=5;
	    if (otherField.length() >= pos2+5 && otherField.charAt(pos2+0)=='f' && otherField.charAt(pos2+1)=='i' && otherField.charAt(pos2+2)=='n' && otherField.charAt(pos2+3)=='a' && otherField.charAt(pos2+4)=='l') pos2+=5;

	    // Advances over the shared type text up to a space, a ')' or the first differing
	    // character.
	    while (thisField.charAt(pos1) != ' ' && otherField.charAt(pos2)==thisField.charAt(pos1) && thisField.charAt(pos1)!=')' && otherField.charAt(pos2)!=')') { pos1++; pos2++; }

		if (otherField.charAt(pos2) != thisField.charAt(pos1)) return false;
		if (otherField.charAt(pos2) == thisField.charAt(pos1) && thisField.charAt(pos1)==')') return true;

		char tmp;
		
		// Counts array brackets in the rest of the argument, e.g. "a[]" in "int a[]", so that
		// array parameters must agree in dimensions.
		int brackets1 = 0;
		while ((tmp=thisField.charAt(pos1)) != ',' && tmp!=')') {
			if (tmp == '[') brackets1++;
			pos1++;
			}

		int brackets2 = 0;
		while ((tmp=otherField.charAt(pos2)) != ',' && otherField.charAt(pos2)!=')') {
			if (tmp == '[') brackets2++;
			pos2++;
			}
		if (brackets1 != brackets2) return false;

		if (otherField.charAt(pos2) == thisField.charAt(pos1) && thisField.charAt(pos1)==')') 
			return true;
		// One list ended before the other, so the argument counts differ.
		if (otherField.charAt(pos2) == ')' || thisField.charAt(pos1)==')') return false;
		pos1++; pos2++;
		}
	}
	catch (Exception e) { 
		e.printStackTrace(); 
		NCApplication.Pln(toString() + "----" + ie.toString());
		return false; 
		}
	}


/**
 * A DocumentPosition is compared with this entry's position, which loads the declaration; another
 * entry is compared by interned ids and by file name ignoring case.
 */
public boolean equals(Object o) {
	if (o instanceof DocumentPosition) return ((DocumentPosition)o).equals(docPos());
	if (o instanceof IndexEntry) {
		IndexEntry ie = (IndexEntry)o;
		return fieldId == ie.fieldId && classId == ie.classId && superId == ie.superId && 
	    fileString().equalsIgnoreCase(((IndexEntry)o).fileString());
		}
	return false;
	}

public String declString() {
	Declaration decl = decl();
	// decl stays null when readZIP failed, for example on an unknown kind byte.
	if (decl == null) return "INDEX CORRUPT, PLS RESET AND REBUILD";
	return decl.toString();
	}
/**
 * Caches the file name, loading the declaration for entries restored by readExternal.
 */
public String fileString() { 
	if (fileName == null) fileName = decl().getFile();
	return fileName; 
	}

public String getDisplayString() {
	return fieldName()+", "+className();
	}

public String toString() {
	return getDisplayString();
	}

public String realClassName() {
	if (isClass()) return fieldName();
  return className();
	}

/**
 * For a class, className holds a space and then the package, so " java.util" gives "java.util";
 * leading dots are then stripped. Any failure yields the message string instead of throwing.
 */
public String realPackage() {
	try {
		String res = null;

		if (isClass() && !isInterface()) res = className().substring(1);
		else res = decl().packageName();

		while (res.startsWith(".")) res = res.substring(1);
		return res;
		}
	catch (Exception ex) { 
		return "SourceIndex CORRUPTED. Pls reset+rebuild";
		}
	}

public boolean isClass() {
	return className().startsWith(" ");
	}

public boolean isClassOrInterface() {
	return isClass() || isInterface();
	}

public boolean isMethod() {
	return !isClass() && fieldName().endsWith(")");
	}


public boolean isField() {
	return !isMethod() && !isClass();
	}

	/**
	 * The "\java.awt." test comes first because such ids also contain "\java."; backslashes become
	 * '/' for zip entry names. Bytes are read one by one as chars. The result is null when no
	 * archive applies, the entry is missing or an error occurs, and the zip is closed in every
	 * case.
	 */
	StringBuffer getJarDoc(String id) {
		ZipFile zf = null;
		try {
			Tracer.This.println("jdoc lookup "+id);
			if (id.indexOf("\\java.awt.") >= 0) zf = new ZipFile(new VFile("#staticdata/doc/agent/java.awt.zip"));
			else 
			if (id.indexOf("\\java.") >= 0) zf = new ZipFile(new VFile("#staticdata/doc/agent/java.misc.zip"));
			else 
			if (id.indexOf("\\javax.") >= 0) zf = new ZipFile(new VFile("#staticdata/doc/agent/javax.zip"));
			else return null;

			Tracer.This.println("jdoc lookup file "+zf.getName());
			id = id.replace('\\', '/');
			ZipEntry ze = zf.getEntry(id);
			if (ze != null) {
				java.io.InputStream in = zf.getInputStream(ze);
				StringBuffer res = new StringBuffer(1000);
				int c = 0;
				while ((c=in.read()) >= 0) res.append((char)c);
				in.close();
				return res;
				}
			else return null;
			}
		catch (Exception ex) { ex.printStackTrace(); return null; }
		finally { if (zf != null) try { zf.close(); } catch (IOException e) { } }
		}

/**
 * Entries scanned from classes or jars use the split doc archives, with a fallback notice; source
 * entries take the comment found at their line in the source file.
 */
public StringBuffer getJavaDoc() {
	StringBuffer buff = null;

	if (isFromClass() || isFromJar()) {	
		String jarid = computeDocId();
		buff = getJarDoc(jarid);
		if (buff == null) {
			buff = new StringBuffer(1000);
	    buff.append("<b>"+decl().toExactString()+"</b><br><br>");
	    buff.append("No JavaDoc found, because scanned from "+fileString()+".");
			}
		return buff;
		}

	StringBuffer buff0 = DocumentStream.FindJavaDoc(new File(getFileString()), getDocumentLine()); 
	if (buff0.length() == 0) buff0.append("no javadoc found");
	buff = new StringBuffer(buff0.length()+50);

	buff.append("<b>"+decl().toExactString()+"</b> ["+VFile.NameWithExtension(fileString())+"]<br><br>");

	int state = 0;
	for (int n = 0; n < buff0.length(); n++) {
		char c = buff0.charAt(n);

		if (c == '>') {
			// blank out links, images and rules already copied into buff
			int i; for (i = n; i >= 0 && buff0.charAt(i) != '<'; i--);
			if (i >= 0) {
				int tagL = n-i;
				char tagC[] = new char[tagL];
				buff0.getChars(i, i+tagL, tagC, 0);
				String tag = new String(tagC).toLowerCase();
				if (tag.startsWith("<hr") || tag.startsWith("<a") || tag.startsWith("</a") || tag.startsWith("<img")) {
					for (int nn = 0; nn < tag.length(); nn++) buff.setCharAt(buff.length()-nn-1, ' ');
					c = ' ';
					}
				}
			}
			
		buff.append(c);
		}
	return buff;
	}

/**
 * Example: method "add(int)" in class "Vector" of package "java.util" gives
 * "temp\jdocsplit\java.util\Vector_add"; a class entry gives an id ending in "_".
 */
String computeDocId() {
	String pack = realPackage();
	String clazz = realClassName();
	String fieldName = "";
	if (isField() || isMethod()) {
		fieldName = fieldName();
		int i = fieldName.indexOf("(");
		if (i >= 0) fieldName = fieldName.substring(0, i);
		}
	return "temp\\jdocsplit\\"+pack+"\\"+clazz+"_"+fieldName;
	}

public String getArglist() {
	if (isMethod()) return ((MethodDescription)decl()).argString;
	else return null;
	}

public String getDeclarationString() {
	return decl().toString();
	}

public int getDocumentColumn() {
	return decl().getCol();
	}

public int getDocumentLine() {
	return decl().getLine();
	}

public int getDocumentEndColumn() {
	return decl().getColEnd();
	}

public int getDocumentEndLine() {
	return decl().getLineEnd();
	}

public boolean isFromJar() {
	return getFileString().endsWith(")");
	}

public boolean isFromClass() {
	return getFileString().endsWith(".class");
	}

public String getFileString() { return fileString(); }

public String[] getInterfaces() {
	return ((ClassDescription)decl()).interfacesAsArray();
	}

public String getName() { return fieldName(); }

public String getPackageName() {
	return realPackage();
	}

public String getSuperClass() {
	return isClass() || isInterface()?superClass():null;
	}

/**
 * Class and interface entries return className.fieldName; any other entry must hold a
 * FieldDescription declaration.
 */
public String getType() {
	return isClass() || isInterface()?className()+"."+fieldName():
		((FieldDescription)decl()).typeClass;
	}

/**
 * Casts, so any IJEIndexEntry other than an IndexEntry throws ClassCastException.
 */
public boolean isSameProto(IJEIndexEntry ie) { return isSameProto((IndexEntry)ie); }

public java.util.ArrayList getMethodsAndFields() {
	return SourceBase.This().getMethodsAndFieldsOf(this);
	}

public java.util.ArrayList getFields() {
	java.util.ArrayList arr = getMethodsAndFields();
	// Removes from the end so the indices still to be visited stay valid.
	for (int i = arr.size()-1; i >=0; i--) {
		IndexEntry ie = (IndexEntry)arr.get(i);
		if (!ie.isField()) arr.remove(i);
		}
	return arr;
	}

public java.util.ArrayList getMethods() {
	java.util.ArrayList arr = getMethodsAndFields();
	for (int i = arr.size()-1; i >=0; i--) {
		IndexEntry ie = (IndexEntry)arr.get(i);
		if (!ie.isMethod()) arr.remove(i);
		}
	return arr;
	}


} // IndexEntry
