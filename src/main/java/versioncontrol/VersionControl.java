/*
 * Keeps a line-based version history for text files in a "JSRS" directory beside each file: a
 * ".last" copy of the most recently recorded content and a ".diff" file of chained records.
 * makeVersion diffs the current file against ".last" with TextDocument.diffTo and keeps only
 * strictly increasing matched line pairs. saveDiffs then writes the unmatched lines, and after
 * that the file is copied over ".last". iterate walks the records from offset 0 along their
 * next-offsets, and historyFor gathers them after recording the current state. restoreDocument
 * starts from ".last" and applies records backward down to the wanted one; directories are handled
 * file by file, filtered by accept against fileTypes.
 */
package versioncontrol;

import DalbeRen.DirIterator;
import DalbeRen.JIterationFunc;
import DalbeRen.JUnsafeArray;

import BriteZo.VFile;
import BriteZo.VVolume;

import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.Tracer;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.util.Vector;

//#############################################################
//#############################################################
//#############################################################
public class VersionControl implements FilenameFilter
{
	/**
	 * File name endings that accept matches; must be set before a directory is versioned.
	 */
	Vector fileTypes;
	
	public void setFileTypes(Vector aVector)
			{
			fileTypes=aVector;
			}
			
	public Vector getFileTypes()
			{
			return fileTypes;
			}
	
	public String normalizeDir(String dir)
	{
		// Both slash kinds become the platform separator, so paths stored on either kind of system
		// compare alike.
		if(File.separatorChar!='/') dir=dir.replace('/',File.separatorChar);
		if(File.separatorChar!='\\') dir=dir.replace('\\',File.separatorChar);
		return dir;
	}
	//###########################################
	public String getVCFileFor(String fn, String extension, boolean doCreate)
	{
		fn=normalizeDir(fn);
		// Version files live in a "JSRS" subdirectory of the file's own directory.
		String file=VFile.ExtractDir(fn)+File.separator+"JSRS"+File.separator;
		// Only callers about to write pass doCreate; readers just build the name.
		if(doCreate)
		{
			try
			{
				new File(file).mkdirs();
			}catch(Exception e)
			{
				Confirm.ModalMsg(new Frame(),
								 "Fatal error",
					 			 new String[]{"Unable to create the VersionControl directory:",
					 				 		  file+"  .",
					 				 		  "Ensure write access is enabled."});
				e.printStackTrace();
				return null;
			}
		}
		String name=VFile.NameWithExtension(fn);
		// codeName turns a name like "A.java" into "A_java", and the extension such as ".last" is
		// appended after that.
		fn=file+codeName(name)+extension;
		return fn;
	}
	//###########################################
	public void checkIn(File file,String comment) throws Exception
		{
		makeVersion(file,comment,System.currentTimeMillis());
		}
	//###########################################
	public void checkOut(File file,String comment) throws Exception
		{
		}
	//###########################################
	public void makeVersion(File file,
							String comment) throws Exception
	{
		makeVersion(file,comment,System.currentTimeMillis());
	}
	//###########################################
	void makeVersion(File file,
					 String comment,
					 final long when) throws Exception
	{
		if(file.isDirectory())
		{
			makeVersionDir(file,comment,when);
			return;
		}
		TextDocument doc=new TextDocument();
		doc.init(null);
		File former=new File(getVCFileFor(file.getAbsolutePath(),".last",true));
		// Automatic "system" snapshots are skipped when ".last" is not older than the file; a
		// missing ".last" reports time 0, so a first version is always made.
		if("system".equals(comment) && former.lastModified()>=file.lastModified()) return;
		File original=null;
		if(former.exists())
		{
			TextDocument docNew=new TextDocument();
			docNew.init(null);
			// doc gets the previously recorded text and docNew the current one, so each diff pair
			// maps an old line number (index 0) to a new one (index 1).
			doc.coreLoad(former);
			docNew.coreLoad(file);
			original=file;
Tracer.This.println("doc.diffTo former: "+former.getAbsolutePath()+" \n       other:"+file.getAbsolutePath());
			int[][] diffs=doc.diffTo(docNew);
			JUnsafeArray ja=new JUnsafeArray(diffs.length);
			for(int n=0;n<diffs.length;n++)
				ja.add(diffs[n]);
Tracer.This.println("diff length "+diffs.length);
Tracer.This.println("diffvector size "+ja.size());
			// saveDiffs walks the pairs in step with both documents, so each pair must raise both
			// indexes. A pair that does not is dropped, and the next one is checked against the
			// same kept predecessor, e.g. (0,0),(2,1),(1,2) keeps (0,0),(2,1).
			for(int n=1;n<ja.size();n++)
			{
				if(((int[])ja.at(n))[0]<=((int[])ja.at(n-1))[0])
				{
					Tracer.This.println("vcontrol:: fehler in diff links"+((int[])ja.at(n))[0]+"=>"+((int[])ja.at(n))[1]);

Tracer.This.println();
Tracer.This.println();
Tracer.This.println();
Tracer.This.println();
					ja.remAt(n);n--;
					continue;
				}
				if(((int[])ja.at(n))[1]<=((int[])ja.at(n-1))[1])
				{
Tracer.This.println("vcontrol:: fehler in diff rechts"+((int[])ja.at(n))[0]+"=>"+((int[])ja.at(n))[1]);
Tracer.This.println();
Tracer.This.println();
Tracer.This.println();
Tracer.This.println();
					ja.remAt(n);n--;
				}
			}
			// The stored copy is replaced after the diff is written. If saveDiffs throws, .last
			// still holds the previous content.
			saveDiffs(comment,
					  original,
					  when,
					  new File(getVCFileFor(file.getAbsolutePath(),".diff",false)),
					  ja,
					  doc,
					  docNew);
			VFile.Copy(file,former);
		}else
		{
			// First version: the whole file becomes ".last", and the ".diff" gets only a newest
			// record with no changes.
			VFile.Copy(file,former);
			original=file;
Tracer.This.println("FIRST FILE former:"+former.getAbsolutePath()+" "+file.getAbsolutePath());
			saveDiffs(comment,
					  original,
					  when,
					  new File(getVCFileFor(file.getAbsolutePath(),".diff",true)),
					  null,
					  null,
					  null);
		}
	}
	//###########################################
	public TextDocument restoreDocument(JUnsafeArray history,int targetIndex,String baseDir)
	{
		// The target entry's stored path is cut to its bare name, so ".last" is looked up under
		// baseDir and only entries for that name are applied, even in a directory history that
		// mixes several files.
		String file=normalizeDir(((FileDiffEntry)(history.at(targetIndex))).fileName);
		file=VFile.NameWithExtension(normalizeDir(file));
		String finame=file;
		file=baseDir+File.separator+file;
		File diff=new File(getVCFileFor(file,".last",false));
		TextDocument doc=new TextDocument();doc.init(null);
		doc.coreLoad(diff);
		// Each record holds the step from its own version to the next, so applying records from
		// the newest down to targetIndex undoes one version per record.
		for(int n=history.size()-1;n>=targetIndex;n--)
		{
			String name=((FileDiffEntry)(history.at(n))).fileName;
			name=normalizeDir(name);
			name=VFile.NameWithExtension(normalizeDir(name));
			if(name.equals(finame))
				((FileDiffEntry)(history.at(n))).applyBackwardTo(doc);
		}
		return doc;
	}
	//###########################################
	public TextDocument restoreDocument(JUnsafeArray history,int targetIndex)
	{
		String file=((FileDiffEntry)(history.at(targetIndex))).fileName;
		// The stored path itself is passed as baseDir.
		return restoreDocument(history,targetIndex,file);
	}
	//###########################################
	// Records are chained: each starts with the offset of the next record
	// (-1 for the newest one) and the file ends with the offset of the newest
	// record. A new version appends the changed lines to the previous record,
	// links that record forward and then appends a new newest record.
	public void saveDiffs(String comment,
						  File original,
						  long time,
						  File file,
						  JUnsafeArray arr,
						  TextDocument docA,
						  TextDocument docB) throws Exception
	{
		RandomAccessFile fi=new RandomAccessFile(file,"rw");
		try
		{
			// markPos stays 0 for an empty file, so the first record is written at offset 0, where
			// iterate starts.
			long markPos=0;
			long len=fi.length();
			if(len>0)
			{
				// The trailing long holds the newest record's offset; the write position moves
				// back onto it so that the counts and lines replace it.
				fi.seek(len-8);
				markPos=fi.readLong();
				fi.seek(len-8);
			}else fi.seek(len);
			int arrCnt=0;
			int entries=0;
			if(docA!=null)
			{
			// The counts cover unmatched lines of docA, then of docB; e.g. docA with 3 lines, docB
			// with 4 and pairs (0,0),(2,3) give one old line (1) and two new lines (1,2).
			for(int n=0;n<docA.size();n++)
				if(arrCnt<arr.size() && ((int[])arr.at(arrCnt))[0]==n) arrCnt++;
				else entries++;
			fi.writeInt(entries);
			arrCnt=0;entries=0;
			for(int n=0;n<docB.size();n++)
				if(arrCnt<arr.size() && ((int[])arr.at(arrCnt))[1]==n) arrCnt++;
				else entries++;
			fi.writeInt(entries);
			arrCnt=0;
			for(int n=0;n<docA.size();n++)
			{
				if(arrCnt<arr.size() && ((int[])arr.at(arrCnt))[0]==n) arrCnt++;
				else
				{
					fi.writeInt(n);
					fi.writeUTF(docA.lineAt(n).toString());
				}
			}
			arrCnt=0;
			for(int n=0;n<docB.size();n++)
			{
				if(arrCnt<arr.size() && ((int[])arr.at(arrCnt))[1]==n) arrCnt++;
				else
				{
					fi.writeInt(n);
					fi.writeUTF(docB.lineAt(n).toString());
				}
			}
			long tmp=fi.getFilePointer();
			// The previous newest record's leading -1 is overwritten with the offset where the new
			// record begins.
			fi.seek(markPos);
			fi.writeLong(tmp);
			fi.seek(fi.length());
			}
			long mark=fi.getFilePointer();
			// -1 marks this record as the newest until the next save links it.
			fi.writeLong(-1);
			fi.writeLong(time);
			fi.writeUTF(comment);
			fi.writeUTF(original.getAbsolutePath());
			fi.writeLong(mark);
		}finally
		{
			fi.close();
		}		
	}
	//###########################################
	void makeVersionDir(File dir,String comment,long when) throws Exception
	{
		makeVersionDir(dir,comment,when,true);
	}
	
	//###########################################
	void makeVersionDir(File dir,
						final String comment,
						final long when,
						boolean recurse) throws Exception
	{
		// Each file's exception is printed inside the callback, so one failing file does not stop
		// the others; this instance, a FilenameFilter, is passed along with recurse.
		DirIterator.Iterate(dir,new JIterationFunc()
		{
			public boolean func(Object file)
			{
				try{
					makeVersion((File)file,comment,when);
					}catch(Exception e)
					{
					e.printStackTrace();
					}
				return false;
			}
		},recurse,this);
	}
	//###########################################
	public void iterate(String fileName,JIterationFunc func) throws Exception
	{
		RandomAccessFile fi=new RandomAccessFile(getVCFileFor(fileName,".diff",false),"r");
		try
		{
			long mark=0;
			fi.length();
			FileDiffEntry df=null;
			do
			{
				fi.seek(mark);
				// Each record starts with the next record's offset, and a negative value marks the
				// newest one, which has no change counts; the loop also stops when func returns
				// true.
				mark=fi.readLong();
				df=new FileDiffEntry(fi,mark<0);
			}while(!func.func(df) && mark>=0);
		}finally {fi.close();}
	}
	//###########################################
	public void iterateCoded(String fileName,JIterationFunc func) throws Exception
	{
		// Same walk as iterate, but on a ".diff" file named directly.
		RandomAccessFile fi=new RandomAccessFile(VFile.StripDoubleSeps(fileName,File.separatorChar).toString(),"r");
		try
		{
			long mark=0;
			fi.length();
			FileDiffEntry df=null;
			do
			{
				fi.seek(mark);
				mark=fi.readLong();
				df=new FileDiffEntry(fi,mark<0);
			}while(!func.func(df) && mark>=0);
		}finally {fi.close();}
	}
	//###########################################
	public JUnsafeArray historyFor(String fileName) throws Exception
	{
		if(new File(fileName).isDirectory())
		{
			// Records the current state of each accepted file directly inside the directory, not
			// in subdirectories, skipping unchanged files; then every ".diff" in its JSRS
			// directory is read.
			makeVersionDir(new File(fileName),"system",System.currentTimeMillis(),false);
			File dir=new File(fileName+File.separator+"JSRS");
			String[] list=dir.list();
			final JUnsafeArray res=new JUnsafeArray(200);
			if(list!=null)
			for(int n=0;n<list.length;n++)
				if(list[n].endsWith(".diff"))
				{
					iterateCoded(dir.getAbsolutePath()+File.separatorChar+list[n],new JIterationFunc()
								{
									public boolean func(Object o)
									{
										res.add(o);
										return false;
									}
									});
				}
			// Entries are grouped per ".diff" file in listing order, each group oldest first.
			return res;
		}else
		{
			final JUnsafeArray res=new JUnsafeArray(30);
			// The file is recorded first so that the history includes its current content.
			makeVersion(new File(fileName),"system");
			// Long.MIN_VALUE lets every record pass the date filter.
			internalHistoryFor(fileName,Long.MIN_VALUE,res);
			return res;
		}
	}
	//###########################################
	void internalHistoryFor(final String fileName,final long startDate,final JUnsafeArray arr) throws Exception
	{
		iterate(fileName,new JIterationFunc()
		{
			public boolean func(Object o)
			{
				if(((FileDiffEntry)o).date>=startDate)
					arr.add(o);
				return false;
			}
		});
	}
	//###########################################
	String codeName(String name)
	{
		// Path separators, dots and colons all become '_', so "A.java" becomes "A_java".
		name=VFile.StripDoubleSeps(name,File.separator.charAt(0)).toString();
		name=name.replace(File.separator.charAt(0),'_');
		name=name.replace('.','_');
		name=name.replace(':','_');
		return name;
	}
	//###########################################
	public static void main(String[] arg)
	{
		// Demo run: loads one file, records a version and dumps its history.
		TextDocument doc=new TextDocument();doc.init(null);
		VVolume.New("history","g:\\tmp");
		doc.coreLoad(new File("g:\\j11\\projects\\Edit\\EditApp.java"));
		VersionControl vc=new VersionControl();
		try{
		vc.makeVersion(doc.getFile(),"1st");
		JUnsafeArray ar=vc.historyFor(doc.getFile().getAbsolutePath());
		for(int n=0;n<ar.size();n++)
			((FileDiffEntry)ar.at(n)).dump();
		}catch(Exception e) {e.printStackTrace();}
	}
	//###########################################
	//###########################################
	// interface FilenameFilter
	//###########################################
	public boolean accept(File dir,String name)
		{
		String na=name.toLowerCase();
		// Directories are always accepted; other names are lower-cased and compared against each
		// fileTypes entry as given, so an entry containing upper case never matches.
		if(new File(dir,name).isDirectory()) return true;
		for(int n=0;n<fileTypes.size();n++)
			if(na.endsWith(fileTypes.elementAt(n).toString())) return true;
		return false;
		}
	//###########################################
}
