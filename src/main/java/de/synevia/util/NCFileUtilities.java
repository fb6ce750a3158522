package de.synevia.util;

import DalbeRen.JSet;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.DirDiffResult;
import de.synevia.anyj.jwidgets.INCStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import synevia.tools.INCPrintOut;

/**
 * This class contains various useful methods to handle or manipulate files or directories.
 * With this methods you can search for files relative to classes, rename files, copy files,
 * delete files or extract informations from files.
 */
public class NCFileUtilities 
{
	static int cnt = 0;
	/**
	 * Returns a name that did not exist when checked; the file itself is not created. The counter
	 * is static, so names keep rising across calls.
	 */
	public static File GetTmpFile()
	{
		cnt++;
		File d = new File("c:\\temp");
		if (editapp.EditApp.App != null)
			d = new File(BriteZo.VFile.ResolveName("#process"));

		File f = new File(d,"tmpout"+cnt+".txt");
		while (f.exists())
		{
			f = new File(d,"tmpout"+cnt+".txt");
			cnt++;
		}
		return f;
	}

	/**
	*  Returns a File object. Constructed by: Take the files absolute path adding "~",
	*  and continue adding "~" until no such file exists.
	*/
	public static File GetRenamedFile(File start)
		{
		// Appends "~" until the name is free, e.g. "a.txt" gives "a.txt~", or "a.txt~~" if that
		// exists.
		File f;
		int cnt = 0;
		f = new File(start.getAbsolutePath()+"~");
		while (f.exists())
		{
			f = new File(f.getAbsolutePath()+"~");
		}
		return f;
		}

	/**
	*  FindCFGFile
	*  Tries to find the given file relative to the given directory.
	*/
	public static File FindCFGFile(String fiName,File dir)
		{
		File rdir = dir;
		// Walks up the parents and stops once the path has 3 or fewer characters, so a root like
		// "C:\" or "/" is never searched. Returns null if nothing is found.
		while (rdir != null && rdir.getAbsolutePath().length()>3)
			{
			File f = new File(rdir,fiName);
			if (f.exists())
				return f;
			rdir = rdir.getParentFile();
			}
		return null;
		}

	/**
	* AsProps 
	* file containing key=value properties, not serialized.
	* @return as a Java properties object
	* @param f 
	**/
	public static Properties AsProps(File f)
	{
	// Returns null for a null file or when the file cannot be read; the stream is closed in every
	// case.
	if (f != null)
	{
		Properties res = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			res.load(in);
			return res;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally
		{
			try {
				if (in != null) in.close();
			}
			catch (Exception sig) 
			{
				sig.printStackTrace();
			} 
		}
	}
	return null;
	}


	/**
	 * Wrapper for SourcepathLookUp(Vector,String).
	 * @param path A Java style classpath
	 * @param fullName A name relative to the classpath
	 */
	public static File SourcepathLookUp(String path,String fullName)
	{
		return SourcepathLookUp(GetPathAsVector(path),fullName);
	}

	public static void CopyDirRec(File source,File target,boolean deleteSource) throws Exception{
		target.mkdirs();
		synevia.file.RecursiveFileCopier rfCopier=new synevia.file.SimpleDirCopier(deleteSource);
		rfCopier.copyRecursive(source.getAbsolutePath(),target.getAbsolutePath());
	}

	/**
	 * Returned a (source) File object, or null if not found.
	 * @param path A vector of directory names, which usually are source roots
	 * @param fullName A name relative to on of the source roots pointing to a Java source file.
	 * @see #SourcepathLookUp(String,String)
	 */
	public static File SourcepathLookUp(Vector path,String fullName)
	{
		// Dots and slashes both become separators, so "java.util.Vector" is looked up as
		// <root>/java/util/Vector.java. Roots are tried in order and the first match wins.
		if (fullName == null)
			return null;
		try {
			//the name given is relative, eg java.util.Vector, and must be looked up
			//in the sourcepath:
			fullName = fullName.replace('.',File.separatorChar);
			fullName = fullName.replace('/',File.separatorChar);
			for(int n=0;n<path.size();n++)
			{
				String dir = path.elementAt(n).toString();
				File f = new File(dir+File.separator+fullName+".java");
				if (f.exists())
				{
					// On a case-insensitive file system exists() also matches "vector.java";
					// comparing with the canonical name accepts only the exact case of the last
					// component.
					String ccase = f.getCanonicalFile().getName();
					if (ccase.equals(f.getName()))
						return f;
				}
			}
			return null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

		public static DirDiffResult compare(java.io.File a,java.io.File b,final FilenameFilter filter,
														final boolean ignoreComments,final boolean ignoreWS) throws Exception
		{
		// Canonical paths make the prefix lengths below exact, so each recorded name is relative
		// to its root and starts with a separator.
		a = a.getCanonicalFile();
		b = b.getCanonicalFile();
		final JSet setA = new JSet(100);
		final JSet setB = new JSet(100);
		final JSet diffs = new JSet(100);
		final int aLen = a.getAbsolutePath().length();
		final int bLen = b.getAbsolutePath().length();
		DalbeRen.DirIterator.Iterate(a,new DalbeRen.JIterationFunc() {public boolean func(Object o) {String s = ((File)o).getAbsolutePath().substring(aLen);setA.add(s);return false;} },true,filter);
		DalbeRen.DirIterator.Iterate(b,new DalbeRen.JIterationFunc() {public boolean func(Object o) {String s = ((File)o).getAbsolutePath().substring(bLen);setB.add(s);return false;} },true,filter);
			// Enumerate over the files:
			Enumeration e = setA.enumerate();
			while (e.hasMoreElements())
				{
				String s = (String)e.nextElement();
				// Files present in both trees are loaded and compared. A file that fails to load
				// is printed and is not counted as a difference.
				if (setB.find(s) != null)
					{
					// s was contained in both dirs:
					try {
						TextDocument docA = new TextDocument();
						docA.init(null);
						docA.coreLoad(new File(a.getAbsolutePath() + File.separator + s));
						TextDocument docB = new TextDocument();
						docB.init(null);
						docB.coreLoad(new File(b.getAbsolutePath() + File.separator + s));
						if (!ignoreComments) {
							if (!docA.isEqual(docB,ignoreWS))
								diffs.add(s);
						}
						else {
							if (!docA.isEqualsIgnoreComments(docB,ignoreWS))
								diffs.add(s);
						}
					}
					catch (Exception ex) {ex.printStackTrace();} 
					}
				}
			// rem common from a and b:
			JSet toRemove = new JSet(200);
			e = setB.enumerate();
			while (e.hasMoreElements())
				{    
				String s = (String)e.nextElement();
				if (setA.contains(s))
					toRemove.add(s);
				}
			    
			e = toRemove.enumerate();
			while (e.hasMoreElements())
				{    
				String s = (String)e.nextElement();
				setA.rem(s);
				setB.rem(s);
				}
		return new DirDiffResult(a.getAbsolutePath(),b.getAbsolutePath(),setA,setB,diffs,filter);
		}

public static byte[] GetFileBytes(File f) throws IOException
{
	// The buffer is sized from the file length at the time of the call.
	byte[] b = new byte[(int)f.length()];
	FileInputStream fin = new FileInputStream(f);
	try {
		new java.io.DataInputStream(fin).readFully(b);
	}
	finally {
		fin.close();
	}
	return b;
}

public static void BuildImportMap(Vector files,HashMap fileToImport,HashSet knownPacks,INCPrintOut warnings,INCStatus status)
{
	if (status != null)
	{
		status.setText("Scanning for unknown packages ");
		status.setDone(0);
	}
	Vector v = files;
	if (status != null)
		status.setToDo(v.size());
	// One set is cleared and reused for every file. The map is keyed by absolute path, and
	// directories are skipped.
	JSet tmpCol = new JSet();
	for(int i=0;i<v.size();i++)
	{
		if (status != null)
			status.setDone(i);
		File fi = (File)v.get(i);
		if (fi.isDirectory() == false)
		{		
			tmpCol.clear();
			TextDocument tmpDoc = new TextDocument(fi);
			String pack = DocumentStream.ScanImports(tmpDoc,tmpCol);
			fileToImport.put(fi.getAbsolutePath(),tmpCol.asVector());
			knownPacks.add(pack);
		}
	}
}

	public static Vector IsSourceRootDir(String baseDir,boolean[] abort)
	{
		Vector v = DalbeRen.DirIterator.DirContent(new File(baseDir),".java",true/*recursive*/);
		Vector result = new Vector();
		// abort[0] becomes true on any package mismatch; the array needs at least one element. An
		// empty directory leaves it false.
		abort[0] = false;	
		if (v.size() != 0)
		{
			for(int i=0;i<v.size();i++)
			{
				File f = (File)v.get(i);
				if (!f.isDirectory())
				{
					String pack = DocumentStream.ScanPackage(f);
					pack = pack.replace('.',File.separatorChar);
					// A file in package a.b is expected at baseDir/a/b/<name>.
					if (!f.equals(new File(baseDir,pack+File.separator+f.getName())))
					{
						result.add("Package / Directory mismatch in "+f.getAbsolutePath());
						abort[0] = true;
					}
					// After the 16th message, "more errors .." is added and the scan stops.
					if (result.size() > 15)
					{
						result.addElement("more errors ..");
						return result;
					}	
				}
			}
		}
		else
		{
			abort[0] = false;
			result.add("Directory contains no .java Files !");
		}
		return result;
	}

	/**	
	* CheckSourceDir: checks a single directory
	**/
	public static void CheckSourceDir(String baseDir,HashMap fqClazzToFile,INCPrintOut warnings,INCStatus status,List packMismatch,List doubleClass)
	{
		if (status != null)
		{
			status.setText("Scanning "+baseDir);
			status.setDone(0);
		}
		Vector v = DalbeRen.DirIterator.DirContent(new File(baseDir),".java");
		if (status != null)
			status.setToDo(v.size());
		for(int i=0;i<v.size();i++)
		{
			if (status != null)
				status.setDone(i);
			File fi = (File)v.get(i);
			if (fi.isDirectory() == false)
			{		
				String pack = DocumentStream.ScanPackage(fi);
				if (pack == null || pack.length() == 0)
				{
					if (warnings != null)
						warnings.printLine("[WARN ] NO PACKAGE - "+fi.getAbsolutePath()+":0");
					pack = "";
				}
				String fqClass = (pack.length() == 0 ? "" : pack + ".")+ ((fi.getName()).substring(0,fi.getName().length()-".java".length()));
				pack = pack.replace('.',File.separatorChar);
				// check for package/dir mismatch:
				if (!fi.getParent().endsWith(pack))
				{
					if (warnings != null)
						warnings.printLine("[ERROR] PACKAGE/DIRECTORY MISMATCH - "+fi.getAbsolutePath()+":0:");
					packMismatch.add(fi);
				}
				String conflict = ((String)fqClazzToFile.get(fqClass));
				// The first file seen keeps the map entry. Each later file with the same class
				// name is recorded as {first path, new path}; seeing the same path again is not a
				// conflict.
				if (conflict != null && !fi.getAbsolutePath().equals(conflict))
				{
					// conflict detected
					if (warnings != null)
					{
						warnings.printLine("[ERROR] Double Class - "+fi.getAbsolutePath() + ":0:");
						warnings.printLine("                     - "+conflict + ":0:");
					}
					doubleClass.add(new Object[] {conflict,fi.getAbsolutePath()});
				}
				else fqClazzToFile.put(fqClass,fi.getAbsolutePath());
			}
	}
	}

	/**
	* GetPathAsVector
	* converts a java style path spec to a vector of
	* directory strings without trailing separators.
	**/
	public static Vector GetPathAsVector(String path)
	{
		Vector res = NCStringUtilities.SplitSeparatedString(File.pathSeparator,path);
		// Example: "a/" and "b//" become "a" and "b".
		for(int n=0;n<res.size();n++)
			{
			String s = (String)res.get(n);
			// strip trailing File.separator :
			while (s.endsWith(File.separator))
				s = s.substring(0,s.length()-1);
			res.set(n,s);
		}
		return res;
	}

	public static String GetVectorAsPath(Vector path)
	{
		String res = "";
		// Every entry is followed by a separator, including the last: ["a","b"] gives "a:b:" on
		// Unix, and an empty vector gives "".
		for(int i=0;i<path.size();i++)
			res += path.get(i) + File.pathSeparator;
		return res;
	}


	/**
	* RelativePath
	* converts an absolute java style path according to the given baseDir
	* to a path using "."/".." semantics
	**/
	public static String RelativePath(Hashtable env,String baseDir,String path)
	{
		// Both slash kinds and ';' are mapped to the platform characters before splitting, so
		// Windows-style lists also work on Unix.
		path = path.replace('/',File.separatorChar);
		path = path.replace('\\',File.separatorChar);
		path = path.replace(';',File.pathSeparatorChar);
		Vector v = NCStringUtilities.SplitSeparatedString(File.pathSeparator,path);
		StringBuffer result = new StringBuffer(path.length()*2);
		for(int n=0;n<v.size();n++)
		{
			// Entries are joined with no trailing separator.
			if (n == v.size()-1) //no pathSeparator for last entry
				result.append(RelativeFile(env,baseDir,v.elementAt(n).toString()));
			else
				result.append(RelativeFile(env,baseDir,v.elementAt(n).toString()) + File.pathSeparator);
		}	
		return result.toString();
	}


	public static String InsertEnv(Hashtable tab,String file)
	{
		Enumeration en = tab.keys();
		while (en.hasMoreElements())
			{
			String s = (String)en.nextElement();
			String val = (String)tab.get(s);
			// Empty values are skipped. The first matching value in hashtable order wins, so with
			// overlapping values the choice is unspecified.
			if (val.length() > 0 )
			{
				if (file.startsWith(val))
				{
					// This holds when no "($" exists yet, or when one lies inside the matched
					// prefix. Example: with JDK="/opt/jdk", "/opt/jdk/lib" becomes "($JDK)/lib".
					if (file.indexOf("($") < val.length()) // NOT yet in there
					{
						file = NCStringUtilities.Replace(file,val,"($"+s+")");	
						return file;
					}
				}
			}
		}
		return file;
	}


	/**
	* RelativeFile
	* converts an absolute java style filename according to the given baseDir
	* to a path using "."/".." semantics
	**/
	public static String RelativeFile(Hashtable env,String baseDir,String file)
	{
		if (env != null)
			file = InsertEnv(env,file);

		if (file.indexOf("($") >= 0)
			return file; //not impl->only path manipualtions for files WITHOUT env vars in there
		if (file.indexOf("(_$") >= 0)
			return file; //not impl->only path manipualtions for files WITHOUT env vars in there

		file = BriteZo.VFile.StripDoubleSeps(file,File.separatorChar).toString();
		Vector fiV = NCStringUtilities.SplitSeparatedString(File.separator,file);
		baseDir = BriteZo.VFile.StripDoubleSeps(baseDir,File.separatorChar).toString();
		Vector baseV = NCStringUtilities.SplitSeparatedString(File.separator,baseDir);
		StringBuffer result = new StringBuffer("");
		int n=0;
		// Components are compared ignoring case. With base [a,b,c] and file [a,b,d,X.java], n is 2
		// and the result is "../d/X.java".
		for(n=0;n<Math.min(fiV.size(),baseV.size());n++)
			if (!baseV.get(n).toString().equalsIgnoreCase(fiV.get(n).toString()))
				break;
		if (n==0)
		{
			// No common subpart:
			return file;
		}
		int resultStartIndex=0;
		if (n<baseV.size())
		{
			for (int i=n;i<baseV.size();i++)
				result.append(".."+File.separator);
		}
		for(int i=n;i<fiV.size();i++)
		{
			// "./" is added only when no ".." was written: base [a,b] with file [a,b,c] gives
			// "./c", and identical paths give ".".
			if (result.length() == 0)
				result.append("."+File.separator);
			result.append(fiV.get(i));
			if (i<fiV.size()-1)
				result.append(File.separator);
		}
		if (result.length() == 0)
			return ".";
		else
			return result.toString();
	}

	/**
	*  Converts the given file or dir to a filename with absolute path,
	*  using the getCanonicalPath() - method.
	**/
	public static String DerelativeDir(String baseDir,String fileOrDir)
	{
		if (fileOrDir == null)
			fileOrDir = "";
		if (fileOrDir.endsWith(File.pathSeparator))
			fileOrDir = fileOrDir.substring(0,fileOrDir.length()-1);

		if (fileOrDir.indexOf("($") >= 0)
			return fileOrDir; //not impl->only path manipualtions for files WITHOUT env vars in there
		if (fileOrDir.indexOf("(_$") >= 0)
			return fileOrDir; //not impl->only path manipualtions for files WITHOUT env vars in there

		fileOrDir = fileOrDir.replace('/',File.separatorChar);
		fileOrDir = fileOrDir.replace('\\',File.separatorChar);
		File f = new File(baseDir + File.separator + fileOrDir);
		// Names starting with "." are resolved against baseDir. Other names that contain a dot are
		// canonicalized against the working directory. Names without a dot are returned with only
		// their separators changed, and so is any name whose canonicalization fails.
		if (fileOrDir.startsWith(".") || fileOrDir.startsWith(".."))
		{
			try {
			return new File(baseDir,fileOrDir).getCanonicalPath();
			}
			catch (Exception ex) {ex.printStackTrace();}
		}
		if (fileOrDir.indexOf(".") >= 0)
		{
			try {
			return new File(fileOrDir).getCanonicalPath();
			}
			catch (Exception ex) {ex.printStackTrace();}
		}
		return fileOrDir;
	}

	/**
	* DerelativePath
	* converts an relative java style path according to the given baseDir
	* to a path using absolute paths
	**/
	public static String DerelativePath(String baseDir,String path)
	{
		path = path.replace('/',File.separatorChar);
		path = path.replace('\\',File.separatorChar);
		path = path.replace(';',File.pathSeparatorChar);
		Vector v = NCStringUtilities.SplitSeparatedString(File.pathSeparator,path);
		StringBuffer result = new StringBuffer(path.length()*2);
		for(int n=0;n<v.size();n++)
			result.append(DerelativeDir(baseDir,v.elementAt(n).toString()) + File.pathSeparator);

		String resultString = result.toString();
		if (resultString.endsWith(File.pathSeparator))
			resultString = resultString.substring(0,resultString.length()-1);
		return resultString;
	}

	/**
	* Deletes recursively the given directory or file.
	* Returns true on success.
	**/
	public static boolean DelRecursive(File target) throws Exception
	{
		Vector v = DalbeRen.DirIterator.DirContent(target,"");
		int lastSiz = 0;
		// Each pass deletes whatever it can. Passes repeat while at least one deletion succeeds,
		// because a directory can be deleted only once it is empty. The result is true only if
		// every listed entry is gone.
		do
		{
			lastSiz = v.size();
			for(int i=0;i<v.size();i++)
			{
				File f = (File)v.get(i);
				if (f.delete())
				{
					v.remove(i);
					i--;
				}
			}
		}
		while (v.size() != lastSiz);
		return v.size() == 0;
	}

	
	
	public static void main(String[] args) throws Exception
	{
	// Exits immediately.
	System.exit(0);
		
	}
}
