package Jxe;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JUnsafeArray;
import DalbeRen.JUnsafeTable;
import DalbeRen.JUnsafeVector;

import TelneVia.ExtBeautifyCode;

import alvatix.ICompletionProvider;

import de.synevia.anyj.AJEditOptions;
import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IActor;
import de.synevia.anyj.jwidgets.JApplication;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.cvswrap.commands.DiffEntry;
import de.synevia.cvswrap.commands.DiffWrapper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

import synevia.tools.Platforms;

/**
 * an instance of this class represents the model of the JXE editor,
 * it contains an reference to the corresponding TextView
 * and can be changed, scrolled and so on. A TextDocument offers
 * methods for such operations. 
 */

public	class TextDocument implements IActor,ClipboardOwner,TextView,Cloneable {
	
	
	
	/**
	 * Object.clone is shallow, so the copy shares the line vector, the undo and redo stacks, the
	 * view and the binder with td. Returns null if cloning throws.
	 */
	public static TextDocument CloneTextDocument(TextDocument td){
		try {
			return (TextDocument) td.clone();		
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}		
	
	/**
	 * Holds one AttributedTextLine per line. A loaded document always has at least one line,
	 * because the reader also adds the text after the last separator when it is empty.
	 */
	JUnsafeVector lines;
	/**
	 * Never null after setView. Without a separate view it points to this document, whose own
	 * TextView methods do nothing or forward only to a different view.
	 */
	TextView tv;	
	public CharAttr[] styles;
	int maxWidth;
	
	/**
	 * Static, so every document pastes the same copy while this process still owns the system
	 * clipboard.
	 */
	static TextDocument clipboard = null;
	static byte TABCODE=(byte)' ';
	/**
	 * A selStartLine of -1 means no selection. The stored start is never after the end because
	 * setSelection orders the two points.
	 */
	int selStartLine = -1;
	int selEndLine   = -1;
	int selStartX = 0;
	int selEndX   = 0;
	/**
	 * Anchor of a selection being dragged; -1 when there is none.
	 */
	int selectingStartX = -1;
	int selectingStartY = -1;
	
	/**
	 * Cursor column and line. The column indexes the line's bytes; visual columns come from
	 * translateX.
	 */
	int cX=0,cY=0;
	boolean cursorHidden;
	boolean modified = false;
	boolean isSelecting = false;
	/**
	 * Set when another owner takes the system clipboard; clipboardPaste then reads the system
	 * clipboard instead of the static copy.
	 */
	boolean lostClip = true;
	boolean readOnly;
	IHighlighter hil;
	File lastFile;
	long lastAccessTime = 0;

	String hiLightWord;
	boolean hilightWordMathCase = false;
	boolean hilightWordWholeWord = false;

	/** The error range underlined in red (see markError); kringelEndY is the row after the last. */
	boolean drawKringel;
	int kringelStartX, kringelStartY, kringelEndX, kringelEndY;
	String kringelText;

	/** Completer state kept per document by the completers. */
	public Object completionEngineContext;
	/** Running CountedDelayedRepaint threads. */
	volatile int threadCount;
	ICompletionProvider completionProvider;
	/** Texts copied from any document, oldest first; holds the last ten. */
	public static ArrayList clipBoardRing = new ArrayList(10);

    Stack redo;
    Stack undo;
	PositionTracker tracker;
	
    public TextDocument(){
    	
    }
    
    /**
     * Keeps the passed vector itself, so later edits change it.
     */
    public TextDocument(JUnsafeVector lines){
    	this.init(null);
    	this.lines = lines;
    }
    
    /**
     * The view is this document, so setFile records the file but does not pick a highlighter.
     */
    public TextDocument(File f){
    	this.init(null);
		this.load(f);
		this.setFile(f);
    }
    
	public void setHilightWordMatchCase(boolean v){
		hilightWordMathCase = v;
	}
	public boolean getHilightWordMatchCase(){
		return hilightWordMathCase;
	}	
	public void setHilightWordWholeWord(boolean v){
		hilightWordWholeWord = v;
	}
	public boolean getHilightWordWholeWord(){
		return hilightWordWholeWord;
	}
	public void setHiLightWord(String in){
		hiLightWord = in;
	}
	public String getHiLightWord(){
		return hiLightWord;
	}

    public void setSelectingStartY(int y){
    	selectingStartY = y;
    }
    public int getSelectingStartY(){
    	return selectingStartY;
    }
    public void setSelectingPoint(int x , int y){
    	selectingStartX = x;
    	selectingStartY = y;
    }
    public void setSelectingStartX(int x){
    	selectingStartX = x;
    }
    public int getSelectingStartX(){
    	return selectingStartX;
    }
    
    /**
     * Errors are only logged. The stream is closed a second time in case reading failed before the
     * first close, and markers are cleared in either case.
     */
    public void load(File file){
     if (file != null) {	
       FileInputStream is = null;
       try {
         is = new FileInputStream(file);
         DataInputStream dis = new DataInputStream(is);
	     this.readFromStream(dis);
         is.close();
       } catch(Exception e) {
	     JApplication.Pln(e.toString()); 
   	   };	
       try { 
         is.close(); 
       } catch(Exception e) {  }
       this.clearMarkers();
     }	 
    }
	
	
	/**
	 * The style table is only set when none exists yet, so a cloned document keeps its styles.
	 */
	public void init(TextView tv){		
		this.lines = new JUnsafeVector(3);
	
		setView(tv);
		
		if (styles==null) { 
			if (JXEOptions.StyleTable != null)	
				this.styles =  JXEOptions.StyleTable;
			else		
				this.styles = AttributedTextLine.createDefaultStyles(
					JXEOptions.Monospaced,JXEOptions.FontSize,
                    Color.black,Color.white); 
		}
		
	    undo = new Stack();
    	redo = new Stack();
    	
    	hil = new NoHighlighter();
    	
    	
	}
	public void highlightAll(){
		hil.highlightAll(this);
	}
	/**
	 * Falling back to this keeps tv non-null, so callers use tv without a null check.
	 */
	public void setView(TextView tv){	
		this.tv = tv;
		if (this.tv==null) this.tv =this;
	}
	
	public boolean hasTracker(){ return (tracker!=null); }
	public void setTracker(PositionTracker tracker){
		 this.tracker = tracker; 
		 binder().notifyTargets("trackerChanged");
    }
	public PositionTracker getTracker(){ return tracker; }

	public void reset(){
		this.reset(3);
	}

  public boolean isVirtualSpace(){
  	return JXEOptions.VIRTUALSPACE;
  }
  
  public void setReadOnly(boolean set){readOnly = set;}
  public boolean isReadOnly(){return readOnly;}
  /**
   * Starts an empty document: undo history, tracker and selection are dropped and the modified
   * flag is cleared.
   */
  public void reset(int linesize){
     this.lines = new JUnsafeVector(linesize);
     setModified(false);
     this.tracker = null;
     this.undo    = new Stack();
	 this.redo    = new Stack();
	 selEndLine = -1;
	 selStartLine = -1;
	 maxWidth = 0;
	 tv.adjustPosition(0,0);
	 moveCursorAbs(0,0);
   }

  public CharAttr[] styleTable(){
 	return this.styles;
  }
  
	Binder binder=new Binder(this);
     public Binder binder(){return binder;}
     public File getFile(){return lastFile;}

     /**
      * Derives the highlighter class from the file extension, e.g. "Foo.java" gives
      * Jxe.highlighters.JavaHighlighter. Any failure to build or load that class falls back to
      * NoHighlighter. Requires getFile() to be non-null.
      */
     public void guessHiLighter(){
     	 guessHilighterFrom(getFile().getAbsolutePath());
     }

     public void guessHilighterFrom(String name){
     	 int pos = name.lastIndexOf(".");
      	 IHighlighter  hil  = null;     	
     	 if (pos >=0){
     	 	try {
     	 	 name = name.substring(pos+1).toLowerCase();
     	 	 name = (""+name.charAt(0)).toUpperCase()+name.substring(1)+"Highlighter";
     	 	 hil = (IHighlighter)Class.forName("Jxe.highlighters."+name).newInstance();     	 	 
     	 	} catch (Throwable t){
     	 		Tracer.This.println(
     	 		   "could not find Jxe.highlighters."+name);
     	 	}
     	 }
     	 if (hil==null) hil = new NoHighlighter();
     	 setHighlighter(hil);
     }
     

     /**
      * A highlighter is only guessed when a separate view is attached. The file's modification
      * time is kept for getAccessTimeWhenLoaded.
      */
     public void setFile(File f){
       	this.lastFile=f;  
       	if (lastFile!=null && tv!=this && tv != null){
       		this.lastAccessTime = lastFile.lastModified(); 
       		guessHiLighter();
       	}
     }
     public void setHighlighter(IHighlighter hil){
     	this.hil= hil;
     }
     
     public IHighlighter getHighlighter(){
     	return hil;
     }     
     
     /**
      * The load dialog starts in the last file's directory or in the working directory. A file
      * that cannot be written makes the document read-only.
      */
     public void load(){
		Frame bh=new Frame();
		FileDialog fd = new FileDialog(bh,"Load Text",FileDialog.LOAD);
		if (lastFile==null) {
			fd.setDirectory(System.getProperty("user.dir")+System.getProperty("file.separator"));
		} else {			
			// Directory part: the path with the file name cut off its end.
			fd.setDirectory(lastFile.getPath().substring(0,lastFile.getPath().length()-lastFile.getName().length()));
			fd.setFile(lastFile.getName());			
		}		
		fd.show();
		String filename=fd.getFile();		
		if (filename!=null) {
			// A name ending in "*.*" loses the pattern.
			if (filename.endsWith("*.*"))
			  filename = filename.substring(0,filename.length()-3);
			setFile(new File(fd.getDirectory()+filename));	
			FileInputStream fs=null;  
		   try {   	      
			  File f = this.lastFile;
			  fs=new FileInputStream(f);
			  DataInputStream ds = new DataInputStream(fs);
			  this.clearMarkers();
			  readFromStream(ds);
			  ds.close(); fs.close();
			  lastAccessTime = f.lastModified();
			} catch (FileNotFoundException fnf) { 
			  Tracer.This.println ( "LoadFile: "+fnf );
			} catch (Exception e) { 
			  Tracer.This.println ( "LoadFile: "+e ); 
			}
		}
		bh.dispose();
		
		if (this.lastFile!=null && !this.lastFile.canWrite())
		     setReadOnly(true);
    }
    
    /**
     * load without filedialog
     * */
     
    public void coreLoad(File f){
      // Loads without a dialog. Unlike load(), markers are not cleared; a file that cannot be
      // written still sets the read-only flag.
      this.setFile(f);    
      FileInputStream fs=null;  
	   try {   	      
		  File file = this.lastFile;
		  fs=new FileInputStream(file);
		  DataInputStream ds = new DataInputStream(fs);
		  readFromStream(ds,true);
   		  ds.close(); fs.close();
		  lastAccessTime = f.lastModified();		  
		} catch (FileNotFoundException fnf) { 
		  Tracer.This.println ( "LoadFile: "+fnf );
		} catch (Exception e) { 
		  Tracer.This.println ( "LoadFile: "+e ); 
		}
	   if (!f.canWrite())
		     setReadOnly(true);
    }
	
    /**
     * save to the given file and keep the current file afterwards
     * @param saveAs
     * @throws Exception
     */
    public void save(File saveAs) throws Exception {
    	// Saves under saveAs, then restores the previous file so the document keeps its name.
    	// setFile runs twice and may pick the highlighter again each time. A null saveAs asks with
    	// the save dialog; a cancel there throws, so callers do not take it for a save.
    	File backup = this.lastFile;
    	setFile(saveAs);
    	try {
    		forcedSave();
    		if (this.lastFile==null) throw new FileNotFoundException("No file chosen");
    	} finally {
    		setFile(backup);
    	}
    }
    
	/**
	 * copy the bytes of all lines into one flat array
	 * @return byte[] the concatenated line contents
	 */
	public byte[] toByteArray(){
		// Concatenates the bytes of all lines with no separators between them.
		int sum = 0;
		for ( int i = 0 ; i < this.size(); i ++ ){
			sum += this.lineAt(i).size();			 
		}
		byte[] result = new byte[sum];
		int w = 0;
		for ( int i = 0 ; i < this.size(); i ++ ){
			System.arraycopy(this.lineAt(i).text, 0, result, w, this.lineAt(i).size());			 
			w += this.lineAt(i).size();			 
		}
		return result;
	}
	
	public void save() throws Exception {
		forcedSave();		
	}
	
 	public void forcedSave() throws Exception {
 		// With no file yet, the save dialog chooses one and saves there; a cancel saves nothing.
 		if (this.lastFile==null){
 			saveAs();
 			return;
 		}
 		FileOutputStream fs=null;
 		File f = this.lastFile;
 		fs=new FileOutputStream(f);
 		// Writes with tab conversion through a 10000-byte buffer. The modification time is read
 		// after close, so it matches the written file.
 		DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fs,10000));
 		writeToStream(dos);
 		dos.close(); fs.close();
 		lastAccessTime = lastFile.lastModified();
 		setModified(false);		
	 }
 
    /**
     * Writes the bytes unchanged to targetFile without changing the document's own file.
     */
    public void coreSave(File targetFile) throws Exception {    
    	FileOutputStream fs=null;
    	File f = targetFile;
    	fs=new FileOutputStream(f);
    	DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(fs,10000));
    	coreWriteToStream(dos);
    	dos.close(); fs.close();
    	lastAccessTime = f.lastModified();
    	setModified(false);
    }
 
    public void saveAs() throws Exception {
 		Frame bh=new Frame();
 		FileDialog fd = new FileDialog(bh,"Save Text",FileDialog.SAVE);
 		if (lastFile==null) {
 			fd.setDirectory(System.getProperty("user.dir")+System.getProperty("file.separator"));
 		} else {			
	 		fd.setDirectory(lastFile.getPath().substring(0,lastFile.getPath().length()-lastFile.getName().length()));
			fd.setFile(lastFile.getName());			
		}		
 		fd.show();
 		String filename=fd.getFile();		
 		if (filename!=null) {
	 		if (filename.endsWith("*.*"))
	   		 filename = filename.substring(0,filename.length()-3);
			setFile(new File(fd.getDirectory()+filename));
			setModified(true);	
 			save();
		}
		bh.dispose();
 	}

    /**
     * Called by AWT when another owner replaces the clipboard content.
     */
    public void lostOwnership(Clipboard clipboard,Transferable contents){
       Tracer.This.println ( "-------lost Clipboard" );
       lostClip = true;
    }

    public void repaintAll(){
		if (tv!=null && tv != this)
		tv.updateView(0,size(),0,1024);		
	}
	public void repaintLines(int line){
	   if (tv!=null)
		 tv.updateView(line,line+1,0,1024);		
	}
	public void repaintLines(int fromInc,int toExc){
	   if (tv!=null && tv != this)
		tv.updateView(fromInc,toExc,0,1024);
	}

	public void clearMarkers(){
		// A mark of character 0 means unmarked.
		for (int i=0;i<size();i++) {
			lineAt(i).mark((char)0);
		}
	}
	public int[] markedLines(){
		Vector result=new Vector(10);
		for (int i=0;i<size();i++) {
			if (isMarked(i)) result.addElement(new Integer(i));
		}

		int[] re=new int[result.size()];
		for (int i=0;i<result.size();i++) {
			re[i] = ((Integer)result.elementAt(i)).intValue();
		}
		return re;
	}
	public boolean isMarked(int i){
	   return lineAt(i).getMark() != (char)0;		
	}
	public void mark(int line,char mark){
	  lineAt(line).mark(mark);	
	  tv.updateView(line,line+1,0,1024);
	}
	public AttributedTextLine lineAt(int number){
	  return (AttributedTextLine) lines.elementAt(number);
	}
	public char charAt(int cx,int cy){
      AttributedTextLine sl = (AttributedTextLine) lines.elementAt(cy);
      // Columns past the line end read as a blank, so word and brace scans can run beyond the
      // text.
      if (cx >= sl.text.length)  return ' ';
	  // Maps the signed byte to 0..255; byte -23 becomes (65513+256)%256 = 233.
	  return (char) (((char)sl.text[cx]+256)%256);
    }
	public char styleAt(int cx,int cy){
      AttributedTextLine sl = (AttributedTextLine) lines.elementAt(cy);
      // Past the line end the style is 0.
      if (cx >= sl.text.length)  return (char)0;
	  return (char)sl.style[cx];
    }
	public int maxWidth(){
		return maxWidth;
	}
	public int size() { return lines.size(); }
	public int selStartX() { return selStartX ; }
	public int selEndX() { return selEndX ; }		
	public int selStartY() { return selStartLine; }		
	public int selEndY() { return selEndLine; }		
	public int cX() { return cX; }
	public int cY() { return cY; }
	public boolean hasSelection() {return selStartLine != -1;}
	/**
	 * Repaints the cursor cell only when the state actually changes.
	 */
	public void hideCursor(boolean set){
		if(this.cursorHidden != set) {
		  cursorHidden = set;
		  tv.updateView(this.cY(),this.cY()+1,this.cX(),this.cX()+1);
		};
	}
	
	/**
	 * Always ends a drag. The range is cleared, and its old lines repainted, only if a selection
	 * existed.
	 */
	public void unsetSelection(){
		this.isSelecting = false;
		if (!this.hasSelection()) return;
		int start = selStartLine;
		int stop = selEndLine;
		selEndLine = -1; selStartLine = -1;
		selectingStartY = -1;
		selectingStartX = -1;
		tv.updateView(start,stop+1,0,1024);		
	}
	public void setLineStyle(int style, int lineNo, boolean repaint){
		setStyle(style,0,lineNo,this.lineAt(lineNo).size(), lineNo, repaint);
	}
	/**
	 * An end beyond the last line is clamped to the end of the last line; a start beyond it does
	 * nothing. Empty lines are skipped in the multi-line case.
	 */
	public void setStyle(int style,int selStartX, int selStartY, int selEndX, int selEndY, boolean repaint){
		if ( selStartY >= this.size()) return;
		if ( selEndY >= this.size()){
			selEndY = this.size() -1;
			selEndX = this.lineAt(selEndY).size(); 	
		}
		if ( selEndY > selStartY ) {
		    if (this.lineAt(selStartY).size() > 0)	
			   this.lineAt(selStartY).setStyle(style,selStartX, this.lineAt(selStartY).size());
		    for ( int y = selStartY+1 ; y < selEndY; y ++ ){
		    	if (this.lineAt(y).size() > 0)
		    		this.lineAt(y).setStyle(style);
		    }	
		    if (selEndY > selStartY && this.lineAt(selEndY).size() > 0)
		       this.lineAt(selEndY).setStyle(style,0,selEndX);
		    if (repaint){
		       tv.updateView(selStartY,selEndY+1,0,1024);
		    }
		
		} else {
			this.lineAt(selStartY).setStyle(style,selStartX,selEndX);
			if (repaint){
			    tv.updateView(selStartY,selEndY+1,selStartX,selEndX+1);	
			}
		}
	}	
	
	/**
	 * (mx,my) is the moving end and the other pair the anchor. They are ordered so the stored
	 * start never lies after the end.
	 */
	public void setSelection(int mx,int my,int selectingStartX, int selectingStartY){		

		int selectEndX   = -1;
		int selectEndY = -1;
		int selectStartX = -1;
		int selectStartY = -1;
		
		if ( (my > selectingStartY) || (my == selectingStartY && mx > selectingStartX) ) {
			selectEndX = mx; selectEndY = my;
			selectStartX = selectingStartX; selectStartY = selectingStartY;
		}
		else if ( (my < selectingStartY) || (my == selectingStartY && mx < selectingStartX) ) {
			selectEndX = selectingStartX; selectEndY = selectingStartY;
			selectStartX = mx; selectStartY = my;
		}
		else {
			selectEndX = mx; selectEndY = my;
			selectStartX = selectingStartX; selectStartY = selectingStartY;
		}

		// Only changed lines are repainted. When one end stays put, just the span between the old
		// and new position of the other end is repainted; otherwise the union of the old and new
		// selections. Example: anchor on line 5, end moving from line 9 to 12 repaints lines 9 to
		// 12.
		int startLine,stopLine;
		if (selStartLine==-1) {
			startLine = selectStartY; 
			stopLine  = selectEndY;
		} else if ((selectStartY==selStartLine && selectStartX==selStartX) || 
			      (selectEndY==selEndLine && selectEndX==selEndX)) {
			if (selectStartY==selStartLine && selectStartX==selStartX) {
				startLine = Math.min(this.selEndLine,selectEndY);
				stopLine  = Math.max(this.selEndLine,selectEndY);
			} else {
				startLine = Math.min(selStartLine,selectStartY);
				stopLine  = Math.max(selStartLine,selectStartY);
			}
		} else {
			startLine = Math.min(selStartLine,selectStartY);
			stopLine  = Math.max(selEndLine,selectEndY);			
		}
		this.selStartLine = selectStartY;
		this.selEndLine = selectEndY;
		this.selStartX = selectStartX;
		this.selEndX = selectEndX;
		isSelecting = true;
		tv.updateView(startLine,stopLine+1,0,1024);		
	}
	
    /**
     * Looks at the character left of the column. If no word is there, it returns that single
     * character when it is printable.
     */
    public String completionWordAsString(int dCX,int dCY){
    	if (dCX > 0) dCX--;
		String result3 = (lineSelAsString(this.getWordAt(dCX,dCY)));
		if ( result3.trim().length() == 0 ){
		   if (this.charAt(dCX,dCY) >= ' ')
		      return "" + this.charAt(dCX,dCY);
		}
		return result3;    	
    }
	
	public String completionWordAsString(){
		return completionWordAsString(this.cX(),this.cY());
	}
	
	
	/**
	 * A single-line selection takes priority over p. Otherwise returns the characters above blank
	 * in columns [p.x, p.y) of the cursor line.
	 */
	String lineSelAsString(Point p){
		String result3 = "";
  	    int x = -2; 
		if (this.hasSelection() 
		  && this.selStartY() == this.selEndY()){		
		   x = this.selStartX(); 
		} else {
		   x = p.x;
		}		  	    

  	    if (this.hasSelection() 
  	      && this.selStartY() == this.selEndY())
  	     for (;x < this.selEndX();x++)
  	       result3 += this.charAt(x,this.selStartY()); 
  	    else 	      
  	      while (x < p.y){
  	    	if (this.charAt(x,this.cY()) > ' ')
  	    	  result3 += this.charAt(x,this.cY());
  	    	x++;
  	      }
		return result3;
	}

	/**
	 * Collects the characters above blank in [startX, endX) of the line, skipping blanks and
	 * control characters.
	 */
	public String getPartAsString(int line,int startX,int endX){
	  String result3 = "";
  	  while (startX < endX){
	  	if (this.charAt(startX,line) > ' ')
	  	  result3 += this.charAt(startX,line);
  	    startX++;
  	  }
	  return result3;  	
	}
	
	public String getCurrentWordAsString(){ return currentWordAsString(); }
	/**
	 * Any failure gives an empty string.
	 */
	public String currentWordAsString(){
		try {
		return lineSelAsString(this.getCurrentWord());
		} catch (Exception e){
			return "";
		}
	}		

	/**
	 * Selects the identifier left of the cursor; does nothing when that character is not an
	 * identifier part.
	 */
	public void selectCompletionWord(){
		if (cX() == 0) return;
		Point p = this.getWordAt(cX()-1,cY());
		if (!Character.isJavaIdentifierPart(this.charAt(cX()-1,cY()))) return;
		moveCursorAbs(p.x,cY());
		setSelection(p.x,this.cY(),p.y,this.cY());
	}
	
	public void selectCurrentWord(){
		Point p = this.getCurrentWord();
		moveCursorAbs(p.x,cY());
		setSelection(p.x,this.cY(),p.y,this.cY());
	}
	
	
	/**
	 * Relative move. Vertical moves keep the visual column through translateX/untranslateX, so
	 * tabs do not shift the cursor sideways. Out-of-range targets are left to moveCursorAbs, which
	 * ignores them.
	 */
	public void moveCursor(int dx,int dy) {
	    int hX = this.cX() + dx; 
        int hY = this.cY() + dy;
	    if (hY < this.size() && hY >= 0){
	     if ( this.isVirtualSpace() ){ 
			if (dx==0) {
				int nX = this.lineAt(this.cY()).translateX(this.cX());
	            hX = this.lineAt(hY).untranslateX(nX);
			}
		
			// With cursor wrapping, moving left from column 0 goes to the end of the previous
			// line.
			if (JXEOptions.WRAP_CURSOR && hX < 0 && hY > 0 && dx == -1){
				hY --;
				hX = this.lineAt(hY).size();
			} 
		  } else {
		  	// no virtualspace, let the cursor jump to the neighbouring line
		  	if (dx==0) {
		  		int nX = this.lineAt(this.cY()).translateX(this.cX());
			    hX = this.lineAt(hY).untranslateX(nX);
		  	}
		  	// Moving left from beyond the line end first snaps to the last character: cursor 10 on
		  	// a 5-byte line goes to min(9,4) = 4.
		  	if (dx==-1 && dy==0) hX = Math.min(hX,this.lineAt(hY).size()-1);
		  	// Left from column 0 goes to the end of the previous line; right from the line end
		  	// goes to the start of the next line.
		  	if (hX < 0 && dx == -1 && hY > 0){
		  		hY --;
				hX = this.lineAt(hY).size();
		  	} else if (dx == +1 && dy ==0 && cX() >= this.lineAt(hY).size()) {
		  		hY++;
		  		hX = 0;
		  	}
		  }  
		} 
		// An existing selection that is not being dragged collapses: right or down moves land on
		// its end, other moves on its start.
		if (this.hasSelection() && !this.isSelecting){		  	
            if (dx > 0 || dy > 0){
		  		hX = this.selEndX;
		  		hY = this.selEndLine;
		  	} else {
		  		hX = this.selStartX;
		  		hY = this.selStartLine;
		  	}
		}
		moveCursorAbs(hX,hY);
	}
	
	
	/**
	 * Scrolls so the line sits 10 lines below the top of the view, or at the top for lines 0 to 9.
	 */
	public void centerPosition(int line){
		tv.setOffset( Math.max(0,line-10) );
	    moveCursorAbs(cX(),line);
	}	
	public void centerPosition(){
		tv.setOffset(Math.max(0,cY()-10));
	}
	
	/**
	 * Ignores a negative column or a line outside the document. The column is not checked against
	 * the line length, so it may lie beyond the line end.
	 */
	public void moveCursorAbs(int cX,int cY){
	  if (cX < 0 || cY < 0 || cY >= size()) return;
	  
	  moveCursorNoScroll(cX,cY);	  	   
	  if (tv instanceof Component 
	   && ((Component)tv).isShowing()) JWMenuBar.ResetMenu();
	  tv.adjustPosition(this.cX(),this.cY());	  
   }
	public TextView getView(){
		return tv;		
	}
	public void adjustPosition(){
		tv.adjustPosition(this.cX(),this.cY());
	}

	/**
	 * Repaints the old and the new cursor cell, flashes a matching brace and notifies binder
	 * targets with "moveCursor", all without scrolling.
	 */
	public void moveCursorNoScroll(int cX,int cY){
	  if (cX < 0 || cY < 0 || cY >= size()) return;
	  int oldX = this.cX();
	  int oldY = this.cY();
	  this.cX = cX;
	  this.cY = cY;
	  this.tv.updateView(oldY,oldY+1,oldX,oldX+1);
	  this.tv.updateView(cY,cY+1,cX,cX+1);
	  try{
  	   markCorrespondingBrace();
      } catch (Exception e){
  	   e.printStackTrace(Tracer.This);
      }	  
     this.binder().notifyTargets("moveCursor");
   }

   public void insert(String in,int style,int cy,int cx){
   	  insertQuiet(in,style,cy,cx);
   	  tv.updateView(cy,cy+1,cx,1024);
   }
   
   /**
    * Inserts without repainting. With virtual space a column past the line end is padded: line
    * size 3 and cx 6 insert "   "+in at column 3. Without it the column is clamped to the line
    * end.
    */
   protected void insertQuiet(String in,int style,int cy,int cx){
      setModified(true);
	  StringBuffer sb = null; 	
	  if (this.isVirtualSpace() ){
	   sb= new StringBuffer(this.lineAt(cy).size()+in.length());
       int nx = cx - this.lineAt(cy).size();
    
	   while (nx > 0) { sb.append(' '); nx--; cx--; }
 	   sb.append(in);
      } else {
	  	 cx = Math.min(cx,this.lineAt(cy).size());
	  }

	  AttributedTextLine line = new AttributedTextLine((sb==null)?in:sb.toString());
	  line.setStyle(style);
	  this.lineAt(cy).insert(line,cx,cy,this);
   	  
   }
		
   /**
    * Line indexes are clamped into the document. For several lines the tail of the first and the
    * head of the last are cut, the lines between removed, and the two remainders joined.
    */
   public void cut(int selStartY, int selEndY,int selStartX,int selEndX){
	setModified(true);	
	int first = Math.min(Math.max(0,selStartY),this.size()-1);
	int last = Math.min(Math.max(0,selEndY),this.size()-1);
	if (first == last) {
		this.delete(first,selStartX,selEndX);
		return; 
	}
	try {	
  	  // Repaints are held back during removal; the unlock in finally runs even if a step throws.
  	  this.tv.lockUpdate(true);
	  this.delete(first,selStartX,this.lineAt(first).size());
	  this.delete(last,0,selEndX);
	  int count = last-first-1;
	  for (int i=0;i<count;i++) {
		 // Always removes the line after first, since each removal moves the following lines up.
		 this.remLineAt(Math.min(first+1,this.size()-1));
	  }
	} finally {
	  this.tv.lockUpdate(false);
	  this.tv.repaintAll();
	}
	this.unLineBreakAt(first);
   }

   public String getSelectionAsString(){
   	if (this.hasSelection())
   	 return getSelection().toString();
   	return null;	
   }
   
   public TextDocument getSelection(){
   	if (this.hasSelection())
	  return createCopy(selStartY(),selEndY(),selStartX(),selEndX());
    return null;
   }
   
   /**
    * Middle lines are inserted before the last copied line, in order. For lines 2 to 5 the copy
    * goes [2,5], [2,3,5], [2,3,4,5].
    */
   public TextDocument createCopy(int selStartY, int selEndY,int selStartX,int selEndX){
    TextDocument copy = new TextDocument();
    copy.init(null);
  	int first = Math.min(size()-1,selStartY);
  	int last = Math.min(size()-1,selEndY);
  	if (first != last) {
  	  copy.addLineWithoutUndo(this.lineAt(first).copyFrom(selStartX,this.lineAt(first).size()));
  	  copy.addLineWithoutUndo(this.lineAt(last).copyFrom(0,selEndX));
  	  int count = last-first-1;
  	  for (int i=0;i<count;i++) {
  	    copy.addLineWithoutUndoAt(copy.size()-1,this.lineAt(first+i+1).copyFrom(0,this.lineAt(first+i+1).size()));
  	  }
  	} else {  	
  	  copy.addLineWithoutUndo(this.lineAt(first).copyFrom(selStartX,selEndX));
  	}
  	return copy;        	
   }

   /**
    * Keeps the copy in the static clipboard and puts its text on the system clipboard with this
    * document as owner.
    */
   public void clipboardCopy(){
	if (hasSelection()){
	  	clipboard = createCopy(selStartLine,selEndLine,selStartX,selEndX);
    	Toolkit tk = Toolkit.getDefaultToolkit();
    	Clipboard cb=tk.getSystemClipboard();
    	cb.setContents(new StringSelection(clipboard.toString()),this);
    	lostClip = false;
    	clipBoardRing.add(clipboard.toString());
    	if (clipBoardRing.size() > 10) clipBoardRing.remove(0);
	}      	
   }
   
   
   /**
    * In a template, '|' marks the cursor position and ($name) a variable. Each variable is asked
    * for once and reused for later occurrences. Lines after the first are indented to the visual
    * column of the first line's first character. The view must be an NCPanel when a variable has
    * to be asked for.
    */
   public void insertTemplate(TextDocument tmp){
   	this.markUndoDiff();
   	int templateX=cX();
   	int templateY=cY();
   	int startY = cY();
   	int startX = lineAt(cY()).translateX(templateX);   	
   	Hashtable vars = new Hashtable(5);
   	    
   	// read the var positions of a template
   	for (int line = 0 ; line < tmp.size() ; line ++ ){
   		   String content=tmp.lineAt(line).toString();
   		   int pos=content.indexOf("|");
   		   if (pos >=0){ 
   		   	  templateX += pos;
   		   	  templateY+= line;	
   		   }
   		   int pos2=content.indexOf("#");
   		   if (pos2 >=0) {   		   
   			int tabX = pos2;
   		    int tabY = line;   		    
   		   }
		} 

		for ( int line = 0 ; line < tmp.size() ; line ++ ) { 

		  AttributedTextLine tli = tmp.lineAt(line);
		  String content=tli.toString();

		  int varstart=-1;
		  while ((varstart=content.indexOf("($"))>=0){
		  	int varend=content.indexOf(")",varstart); 
		  	if (varend >=0) {
		  	  String var = content.substring(varstart+2,varend);
		  	  String was = (String)vars.get(var);
		  	  if (was==null){
		  	  	was = Confirm.GetText((Window)((NCPanel)getView()).getFrame(),
		  	  	 null,"Value of ($"+var+")",
		  	  	  new String[]{"Please enter the value of the variable"},
		  	  	   "");
		  	  	// A cancelled prompt counts as an empty value.
		  	  	if (was==null) was="";  
		  	  	vars.put(var,was);
		  	  } 
		  	  content = NCStringUtilities.Replace(content,"($"+var+")",was);
		  	} else break;
		  	
		  }
		  
		  
		    String insert = "";		    
		    if (line == 0)  {
		    	this.insertAndMove(content);
		    	insert = this.lineAt(startY).toString();
  			} else {
		      insert = constructSpace(startX) + content ; 
		      this.addLineAt(startY+line,new AttributedTextLine(insert));	  
			}
			
			int cursorPos = insert.indexOf("|");
			if (cursorPos >= 0) {
		      templateX = cursorPos;
			}
			// After the first line, the indent reference becomes that line's first character.
			if (line == 0 ) startX = lineAt(startY).translateX(lineAt(startY).getFirstChar());
   		}   	

   		this.moveCursorAbs(templateX,templateY);
        // The '|' marker is removed by stepping over it and deleting backward.
        if (this.charAt(templateX,templateY) == '|'){
  		  	this.moveCursor(+1,0);
        	this.deleteBackward();   		
        }
     for ( int i = 0 ; i < tmp.size() ; i ++ ){
       this.highLightLine(startY+i);   
	   } 	
   	this.repaint();
   	}
	
	
	/**
	 * Inserts tmp at (startX,startY) and takes tmp's line objects into this document, so callers
	 * pass a copy when tmp is kept. A start column past the line end is first padded with spaces.
	 */
	public void paste(TextDocument tmp,int startY,int startX){
		setModified(true);
		String space = "";
		tv.lockUpdate(true);
		int diff = startX - lineAt(startY).size();
		while ( diff > 0){
			space = " " + space;
			diff--;
		}
		if (space.length() > 0){
		  AttributedTextLine ll = new AttributedTextLine(space);
		  lineAt(startY).insert(ll,lineAt(startY).size(),startY,this);
		}
		
		if (tmp.size() > 1){
		
  		  AttributedTextLine ll = this.lineAt(startY).split(startX,startY,this);
  		  lineAt(startY).insert(tmp.lineAt(0),startX,startY,this);
  		  // Middle lines are inserted at startY+1 from last to first, so they end up in order.
  		  for (int i = tmp.size()-2;i >= 1;i--) 
  		 	this.addLineAt(startY+1,tmp.lineAt(i));
  		  // The text after startX, split off before, is re-added with the last pasted line in
  		  // front of it.
  		  this.addLineAt(startY+tmp.size()-1,ll);  		  
  		  this.lineAt(startY+tmp.size()-1).insert(tmp.lineAt(tmp.size()-1),0,startY+tmp.size()-1,this);
  		  // Leaves the cursor after the last pasted text.
  		  this.moveCursorAbs(tmp.lineAt(tmp.size()-1).size(),(tmp.size()-1)+startY);
  		} else {
  		  this.lineAt(startY).insert(tmp.lineAt(0),startX,startY,this);
  		  this.moveCursorAbs(startX+tmp.lineAt(0).size(),startY);		 
		}
		tv.lockUpdate(false);
		if (hil!=null){
	  	   hil.processChange(this,startY,startY+tmp.size(),tmp.size(),true,false);
	    } 
	    tv.updateView(startY,this.size(),0,1024);
	}

	/**
	 * Pastes at the cursor as one undo step. When another owner holds the system clipboard, its
	 * text is read again: first as a String, otherwise from the plain-text stream.
	 */
	public void clipboardPaste(){
	markUndoDiff();
	setModified(true);
	if (lostClip){		
	   Toolkit tk = Toolkit.getDefaultToolkit();
	   Clipboard cb=tk.getSystemClipboard();
	   Transferable comb=cb.getContents(this);
	   try {
	    if (comb!=null) {
    	   String content=(String)comb.getTransferData(DataFlavor.stringFlavor);
    	   clipboard = new TextDocument();
    	   clipboard.init(null);
    	   // StringBufferInputStream keeps only the low eight bits of each character.
    	   clipboard.readFromStream(new DataInputStream(new StringBufferInputStream(content)));
    	}
    	} catch (Exception e1){
    	  try {
    	   InputStream is = (InputStream)comb.getTransferData(DataFlavor.plainTextFlavor);
    	   int c;
    	   StringBuffer sb = new StringBuffer(1000);
    	   while ( (c = is.read()) >= 0 ){
    	  	 sb.append((char)c);
    	   }
    	   String content=sb.toString(); 
    	   clipboard = new TextDocument();
    	   clipboard.init(null);
    	   clipboard.readFromStream(new DataInputStream(new StringBufferInputStream(content)));
    	  } catch (Exception e2){
    	  	e2.printStackTrace(); 
    	  }
    	}    	
   	}

   if (clipboard != null) {
	  int startY = cY();
   	  // Pastes a copy, so the static clipboard's lines are never shared with the document.
   	  paste(clipboard.createCopy(0,clipboard.size()-1,0,clipboard.lineAt(clipboard.size()-1).size()),cY(),cX);
		// With FORMATONPASTE, multi-line pastes into .java, .cpp and .c files are reformatted.
		if (JXEOptions.FORMATONPASTE && getFile()!=null &&
			(getFile().getName().endsWith(".java")  || 
			getFile().getName().endsWith(".cpp") || getFile().getName().endsWith(".c")))
   	  try {
   	  	 if (clipboard.size() > 1 && JXEOptions.FORMATONPASTE )
   	  	ExtBeautifyCode.Format1(this,startY,startY+clipboard.size()-1);
   	  } catch (Exception e){ e.printStackTrace(); }	
   	}   	
  }

  /**
   * Deletes columns [startx, endx) of line starty, with endx clamped to the line. A line outside
   * the document, or a start at or past the line end, does nothing.
   */
  public void delete(int starty, int startx,int endx){
	if (starty >= this.size()) return;
   	int end = Math.min(this.lineAt(starty).size(),endx);
	if (this.lineAt(starty).size() <= startx) return;
   	setModified(true);	
    lineAt(starty).delete(startx,end,starty,this);	
    if (hil!=null){
   	  hil.processChange(this,starty,starty+1,end -startx,false,true);	   
    } else
	  tv.updateView(starty,starty+1,startx,1024);    
   }


   /**
    * Splits at afterCol, clamped to the line end. The new line is indented so its first character
    * lands at visual column startX, counting the indentation it already has: startX 8 and text
    * starting at column 2 add 6 columns.
    */
   public void lineBreakAt(int lineNo,int afterCol,int startX){
	setModified(true);
	int goodAfterCol= Math.min(lineAt(lineNo).size(),afterCol);	
    AttributedTextLine sl = lineAt(lineNo).split(goodAfterCol,lineNo,this);
    addLineAt(lineNo+1,sl);
    sl.insert(constructSpace(startX-lineAt(lineNo+1).
     translateX(lineAt(lineNo+1).getFirstChar())).toString(),0,lineNo+1,this );
    tv.updateView(lineNo,this.size(),0,1024);
   }

   /**
    * Produces whitespace of startX visual columns; negative values count as 0. Each full TAB width
    * becomes a tab or TAB spaces, and the rest spaces: TAB 4, startX 10 and tabs on give two tabs
    * and two spaces.
    */
   public StringBuffer constructSpace(int startX){
    startX= Math.max(startX,0);
    StringBuffer sb = new StringBuffer(startX);
	while (startX >= JXEOptions.TAB) {
	 	if (!JXEOptions.USE_TABS)
          for (int i=0;i<JXEOptions.TAB;i++) sb.append(' ');
	 	else 
	 	  sb.append('\t');
        startX -= JXEOptions.TAB;	    
    };
    for (int i=0;i<startX;i++) sb.append(' ');
    return sb;
   }

   public void deleteLine(int cy){
    setModified(true);
	this.remLineAt(cy);
	tv.updateView(cy,this.size(),0,1024);
   }

	
   /**
    * Appends the next line to lineNo. On the last line nothing is joined, but the document is
    * still marked modified.
    */
   public void unLineBreakAt(int lineNo){
    setModified(true);
  	if (lineNo==size()-1) return;
    lineAt(lineNo).insert(lineAt(lineNo+1),lineAt(lineNo).size(),lineNo,this);
    remLineAt(lineNo+1);
	tv.updateView(lineNo,this.size(),0,1024);
   }

   /**
    * Re-reads the file's modification time through setFile.
    */
   public void updateAccessTime(){ setFile(this.getFile());   }
   /**
    * Fetched from the file lazily when no time was recorded yet.
    */
   public long getAccessTimeWhenLoaded(){
   	if (lastAccessTime ==0 && lastFile!=null){
   	  lastAccessTime = this.getFile().lastModified();
   	} 
   	return lastAccessTime;
   }
   
   /**
    * A selection is cut instead. At or past the line end the next line is joined. The space
    * inserted and removed first pads the line up to a cursor in virtual space, so the joined text
    * starts at the cursor column.
    */
   public void deleteForward(){
   	setModified(true);
	if ( this.hasSelection() ){
	    this.cutSelection();
		return;
	}
	if (cX() >= lineAt(cY()).size()){
	    insertAndMove(" ");
  	    deleteBackward();
  		unLineBreakAt(this.cY());
	} else
	  delete(cY(),cX(),cX()+1);
   }
   
   public int getFirstCharX(int lin){
     return lineAt(lin).getFirstChar();
   }	
   
   public int getLastCharX(int lin){
   	return lineAt(lin).getLastChar();
   }	
   
   /**
    * A selection is cut instead. At column 0, or on an empty line without virtual space, the line
    * is joined to the previous one with the cursor at the join.
    */
   public void deleteBackward(){
   	setModified(true);
	if ( this.hasSelection() ){
	  this.cutSelection();
	  return;
	}	  
    if (cX() == 0 || (!isVirtualSpace() && lineAt(cY()).size() == 0)) {
    	if (cY()==0) return;
    	moveCursorAbs(lineAt(cY()-1).size(),cY()-1);
		unLineBreakAt(this.cY());
	} else {
      moveCursor(-1,0);
      delete(cY(),cX(),cX()+1);
	}
   }
   /**
    * Starts a new undo step, then cuts with the cursor at the selection start.
    */
   public void cutSelection(){
    	this.markUndoDiff();
   	setModified(true);
    this.moveCursorAbs(selStartX,selStartLine);
    this.cut(selStartLine,selEndLine,selStartX,selEndX);
    this.unsetSelection();
   }

   public void lineBreak(){setModified(true);
    if ( hasSelection() ){
	  this.cutSelection();
	}
	// The new line gets the visual indentation of the current line's first character.
	int startx = lineAt(this.cY()).translateX(this.getFirstCharX(this.cY()));
      this.lineBreakAt(this.cY(),this.cX(),startx);
	  this.moveCursorAbs(lineAt(this.cY()+1).untranslateX(startx),this.cY()+1);
   }
	
	int lastBraceHighlightLine=-1;
	/**
	 * Flashes the brace matching the character left of the cursor; errors are only printed.
	 */
	public void markCorrespondingBrace(){
		try {
		if (this.cX     ()==0) return;
		markOpeningBrace(this.cX     ()-1,this.cY     ());
		markClosingBrace(this.cX     ()-1,this.cY     ());
		} catch (Exception e){
		 e.printStackTrace();	
		}
	}
	
	
	public void markOpeningBrace(int x,int y){
		if ( x < 0 || x >= lineAt(y).size() || ")]}".indexOf(charAt(x,y)) < 0) return;
		if ( x == 0){
			y--;
			if ( y < 0) return;
			x = lineAt(y).size();
		}
    	int m[] = getOpeningBrace(x,y);
    	if (m == null) return;
    	if (m[1] > 0){
    	// The previous flash line is repainted first, so its restored style shows.
    	if (lastBraceHighlightLine >= 0 && lastBraceHighlightLine<size()) repaintLines(lastBraceHighlightLine,lastBraceHighlightLine+1);
          lastBraceHighlightLine = m[1];
		  // The brace is drawn in style 11, the repaint is forced to finish, and the old style is
		  // restored without repaint. A thread repaints the line 200 ms later, so the flash is
		  // brief.
		  char c = styleAt(m[0],m[1]); 	    	
		  this.setStyle(11,m[0],m[1],m[0]+1,m[1],true);
		  if (getView() instanceof JComponent) Platforms.ensureRepaintFinished((JComponent)getView());
		  this.setStyle(c,m[0],m[1],m[0]+1,m[1],false);
		  new Thread(new Runnable(){
		        int m[];
   	    	  	Runnable init(int m[]){
   	    	  	         this.m = m;
   	    	  	         return this;
   	    	  	} 
		  	    public void run(){
		  	    	try {
		  	    		Thread.sleep(200);
		  	    	} catch (Exception e){
		  	    		
		  	    	}
		  	    	repaintLines(m[1],m[1]+1);
		  	    }
		  }.init(m)).start(); 		  
    	}
	}
	
	/**
	 * The scan for the matching closer starts right after the opener at (x,y).
	 */
	public void markClosingBrace(int x,int y){
		if (x < 0 || x > lineAt(y).size() || "({[".indexOf(charAt(x,y)) < 0) return;
		if ( x == lineAt(y).size()){
			y++;
			if ( y >= size()) return;
			x =0;
		}
    	int m[] = getClosingBrace(x+1,y);
    	if (m == null) return;
    	if (m[1] < size()){
    	if (lastBraceHighlightLine >= 0 && lastBraceHighlightLine<size()) repaintLines(lastBraceHighlightLine,lastBraceHighlightLine+1);
          lastBraceHighlightLine = m[1];
		  char c = styleAt(m[0],m[1]); 	    	
		  this.setStyle(11,m[0],m[1],m[0]+1,m[1],true);
		  if (getView() instanceof JComponent) Platforms.ensureRepaintFinished((JComponent)getView());
		  this.setStyle(c,m[0],m[1],m[0]+1,m[1],false);
		  new Thread(new Runnable(){
		  	    int m[];
   	    	  	Runnable init(int m[]){
   	    	  	         this.m = m;
   	    	  	         return this;
   	    	  	} 
		  	    public void run(){
		  	    	try {
		  	    		Thread.sleep(200);
		  	    	} catch (Exception e){
		  	    		
		  	    	}
					repaintLines(m[1],m[1]+1);
		  	    }
		  }.init(m)).start(); 		  
    	}
	}

    /**
     * A line holding only '}' is outdented one INDENT step at a time. It stops once its
     * indentation is no deeper than the line with the matching opener.
     */
    void performAutoIndentIfBrace(){
    	if (!JXEOptions.AUTOINDENT) return;
    	if (lineAt(cY()).getLastCharacter() == '}' && lineAt(cY()).getFirstCharacter() == '}'){
     	  int c = lineAt(cY()).getLastChar();
     	  if (c> 0){
          int m[] = getOpeningBrace(c-1,cY());
          if (m == null) return;
    	  if ( m[1] > 0 ){
    		int c2 = lineAt(m[1]).getFirstChar();
     		int x = lineAt(m[1]).translateX(Math.max(0,c2));
            if (lineAt(cY()).getFirstChar() != lineAt(cY()).getLastChar()) return;
     		if (x < lineAt(cY()).translateX(lineAt(cY()).getFirstChar())){
     			while (x < lineAt(cY()).translateX(lineAt(cY()).getFirstChar())){
     				insertTabInternal(this.cY(),-JXEOptions.INDENT);				
     				moveCursorAbs(lineAt(cY()).size(),cY());
     			}
      		}
    		}
      	 }
    	}
    	}
	
	/**
	 * Without AUTOINDENT this is a plain line break; otherwise the new line keeps the current
	 * line's indentation.
	 */
	public void lineBreakAutoIndent(){
		if (!JXEOptions.AUTOINDENT){
			lineBreak();
			return;	
		}
	setModified(true);
    if ( hasSelection() ){
	  this.cutSelection();
	}	
	int c =getFirstCharX(this.cY());
	int x = lineAt(this.cY()).translateX(c);
	// behind the last char: indent one level more after '{'
	// or after a keyword that opens a block
	if (this.cX() > lineAt(this.cY()).getLastChar()){ 
		boolean b = false;
		if (JXEOptions.IFAUTO && startsWithIndentKW(lineAt(this.cY()).toString().trim()))
		 b = true;
		if (lineAt(this.cY()).getLastCharacter()=='{' || b )	 		
		     x = lineAt(this.cY()).translateX(c+JXEOptions.INDENT);
	}
    this.lineBreakAt(this.cY(),this.cX(),x);
	this.moveCursorAbs(lineAt(this.cY()+1).untranslateX(x),this.cY()+1);
	
	}
	
	/** check if a trimmed line opens a block without braces (if, case, else, while, for, do) */
    boolean startsWithIndentKW(String in){
    	// Matches at the start of the trimmed line, except "else", which is matched at its end.
    	return ( in.startsWith("if(") || in.startsWith("if (") || in.startsWith("case ") ||
    	         in.endsWith("else") ||
    	         in.startsWith("while(") || in.startsWith("while (") ||
    	         in.startsWith("for(") || in.startsWith("for (") ||
    	         in.startsWith("do(") || in.startsWith("do ("));
    }

   public void insertAndMove(String s ){
    setModified(true);
	 if ( this.hasSelection() ){
	 	this.cutSelection();
	}
	if (hil!=null) {
		  this.insertQuiet(s,0,cY,cX);
	   	  hil.processChange(this,this.cY(),this.cY()+1,s.length(),true,true);
	    } else 
	   		insert(s,0,cY,cX);
	   	 	// Runs after either branch. After virtual-space padding the cursor is pulled back to
	   	 	// the insert point: line "ab", cursor 5 and s "x" give "ab   x", cX = min(6-1,5) = 5,
	   	 	// and the move then puts it at 6.
	   	 	cX = Math.min(lineAt(cY).size()-s.length(),cX);
			moveCursor(s.length(),0);				
			if (s.equals("}")) performAutoIndentIfBrace();
			// A '{' typed after a line that starts a brace-less block and ends in ')', or that
			// ends in else, removes one INDENT.
			if (JXEOptions.AUTOINDENT && JXEOptions.IFAUTO && s.equals("{") && this.cY()>0){
		        String last = lineAt(this.cY()-1).toString().trim();
 				if ((startsWithIndentKW(last) && lineAt(this.cY()-1).getLastCharacter() == ')') || 
 				     last.endsWith("else")) unInsertTab();
			}
			
   }

   public void highLightLine(int sy){
   	  if (hil!=null) {
	   	  hil.processChange(this,sy,sy+1,1024,true,true);	   
	    }
   }
   
   /**
    * A multi-line selection outdents lines selStartY up to but not including selEndY. Otherwise
    * the current line is outdented, keeping the cursor's distance from the first character.
    */
   public void unInsertTab(){
   	String tab = "";
   	setModified(true);
    if ( this.hasSelection() && selEndY() != selStartY() ){
	    for (int line=selStartY();line<selEndY();line++)
		 insertTabInternal(line,-JXEOptions.INDENT);		
	    tv.updateView(this.selStartY(),this.selEndY(),0,1024);
	    return;
   	}
   	int diff = cX()- (lineAt(cY()).getFirstChar());
   	insertTabInternal(this.cY(),-JXEOptions.INDENT);
	moveCursorAbs(lineAt(this.cY()).getFirstChar()+diff,this.cY());
	tv.updateView(this.cY(),this.cY()+1,0,1024);
   }

   /**
    * Replaces the line's leading whitespace with whitespace diff columns wider, never below 0:
    * first character at visual 8 and diff -4 gives 4 columns.
    */
   public void insertTabInternal(int start,int diff){
   	 AttributedTextLine al = lineAt(start);
   	 int firstChar = al.getFirstChar();
     diff = al.translateX(firstChar) + diff;
     al.delete(0,firstChar,start,this);
   	 String ins;
     al.insert(ins = constructSpace(Math.max(0,diff)).toString(),0,start,this);   	
   }

   /**
    * A multi-line selection indents lines selStartY up to but not including selEndY. With the
    * cursor after the first character, a tab or spaces up to the next INDENT stop are inserted:
    * INDENT 4 at visual column 6 gives 2 spaces. Otherwise the leading whitespace grows to the
    * next stop and the cursor follows.
    */
   public void insertTab(){
   	String tab = "";
    setModified(true);

    if ( this.hasSelection() && selEndY() != selStartY() ){
	    for (int line=selStartY();line<selEndY();line++)
		 insertTabInternal(line,JXEOptions.INDENT);
	    tv.updateView(this.selStartY(),this.selEndY(),0,1024);
		return;
   	}
   	
   	if (getFirstCharX(cY()) < Math.min(cX(),lineAt(cY()).size())){
   	  if (JXEOptions.USE_TABS) {
   		this.insertAndMove("\t");   	  
   	  } else { 
        int sx = lineAt(cY()).translateX(cX());
		while (tab.length() < JXEOptions.INDENT - (sx%JXEOptions.INDENT)) tab += " ";
		insertAndMove(tab);
   	  }
   	  return;
   	}
   	
   	if (JXEOptions.INDENT < JXEOptions.TAB){

      int nx = lineAt(cY()).translateX(cX());
      if (!JXEOptions.VIRTUALSPACE)
        nx = Math.min(nx,lineAt(cY()).translateX(lineAt(cY()).size()));
        
   	  insertTabInternal(this.cY(),JXEOptions.INDENT - (nx%JXEOptions.INDENT));
   	  
	  moveCursorAbs(lineAt(this.cY()).untranslateX(nx+JXEOptions.INDENT-(nx%JXEOptions.INDENT)),
			this.cY());
   	  
   	} else {

   	  if (JXEOptions.USE_TABS) {
   		this.insertAndMove("\t");   	  
   	  } else {
   	  int nx = lineAt(cY()).translateX(cX());
	  insertTabInternal(this.cY(),JXEOptions.INDENT - (nx%JXEOptions.INDENT));
	  moveCursorAbs(nx + (JXEOptions.INDENT - (nx%JXEOptions.INDENT)),
			this.cY());
     }
	}
   }

   /**
    * Moves the cursor a page without scrolling, then the view scrolls the same amount. A target
    * outside the document leaves the cursor where it is.
    */
   public void pageDown(){
     int linesize = tv.visibleLines();
	 this.lockUpdate(true);
     this.moveCursorNoScroll(this.cX(),this.cY()+linesize);
     this.lockUpdate(false);
     tv.page(+linesize);
   }

   public void pageUp(){
   	 int linesize = tv.visibleLines();
     this.lockUpdate(true);
     this.moveCursorNoScroll(this.cX(),this.cY()-linesize);
     this.lockUpdate(false);
     tv.page(-linesize);
   }

   /**
    * Default separator CRLF; loading replaces it with the one found in the file.
    */
   byte linefeed[] = new byte[]{13,10};
   
   /**
    * An editor setting of 1 forces LF and 2 forces CRLF; any other value keeps the separator found
    * on load.
    */
   byte[] getLinefeed(){
   	byte[] linebrk = linefeed;
 	if (AJEditOptions.This!=null )	
  	  switch (AJEditOptions.This.getLFSetting()){
         case 1 : linebrk = new byte[] {10}; break;
         case 2 : linebrk = new byte[] {13,10}; break;
         default : break;
  	  }
   	return linebrk;
   }
   
   /**
    * No separator follows the last line. A file ending in a line break still round-trips, because
    * loading added an empty last line for it. I/O errors are rethrown unchecked, and the document
    * then stays modified.
    */
   public void writeToStream(DataOutputStream out){
	try {
 	byte[] linefeed = getLinefeed();
 	byte tabbuf[] =new byte[JXEOptions.TAB];
 	Object t;
 	int i,j;
	boolean isblank;
	for (i=0;i<this.size();i++) {
	  byte[] inta = lineAt(i).text;
	  isblank = true;
	  // Leading tabs become spaces up to the next TAB stop: TAB 4 and a tab at column 1 write 3
	  // spaces. Tabs after the first byte above space are written unchanged.
	  if (!JXEOptions.USE_TABS && JXEOptions.WRITE_TABS){ // replace tabs by space
	   int k=0,x=0;	
	   for (j=0;j<inta.length;j++) {	
	     if ( inta[j] > 32 ) isblank=false;
		 if (isblank && inta[j] == '\t') {
		  k =( JXEOptions.TAB - (x % JXEOptions.TAB));
		  for (int i2=0;i2<k;i2++) {
		  	out.writeByte(' ');
					x++;
		   }			
	  	} else {	
	  	  out.writeByte(inta[j]);
		  x++;
	  	}  	
	   }
       if (i!=size()-1) 
	     out.write(linefeed);		
	  } else{
	  // Bytes go out in TAB-sized groups. While only spaces have been seen and WRITE_TABS is set,
	  // a full group becomes one tab: TAB 4 and "        x" write two tabs and "x". A partial last
	  // group is written as it is.
	  j=0;	
	  for (;j<inta.length;j++) {
		if (inta[j]!=' ' || !JXEOptions.WRITE_TABS) isblank = false;
		tabbuf[j%JXEOptions.TAB]=inta[j];
		if ((j % JXEOptions.TAB) == (JXEOptions.TAB-1)){
			if (isblank) out.writeByte('\t'); else out.write(tabbuf);		
		}
	}
	if ((j % JXEOptions.TAB) != 0) {
	 	out.write(tabbuf,0,j%JXEOptions.TAB);	
	}
	   if (i!=size()-1) 
	     out.write(linefeed);		
        }
	  }
	} catch (Exception e) {
		 throw new RuntimeException(e);
	 }
	this.setModified(false); // now we are in sync with HD
	this.binder().notifyTargets("save");
   }

   /**
    * Collects the distinct line objects named by undo entries other than STOP and REMOVELINE. The
    * undo history is cleared only by reset, init and loading, not by saving.
    */
   public JUnsafeVector getModifiedLinesSinceLastSave(){
   	JSet lineset  = new JSet(undo.size());
   	for ( int i = 0 ;i < undo.size(); i++){
   	  GeneralDiff gd = (GeneralDiff)undo.elementAt(i);
   	  if (gd.kind != GeneralDiff.STOP && gd.kind != GeneralDiff.REMOVELINE && gd.aline != null)
   	   lineset.add(gd.aline);
   	}
   	JUnsafeVector lines = new JUnsafeVector(lineset.size());
   	Enumeration e = lineset.enumerate();
   	while ( e.hasMoreElements()){
   		lines.addElement(e.nextElement());
   	}
    return lines;
   }

   /** write the lines unchanged, without tab conversion
    * */
   public void coreWriteToStream(DataOutputStream out){
	// Errors are rethrown unchecked, and the document then stays modified.
	try {
 	byte[] linefeed = getLinefeed();
 	Object t;
 	int i,j;
	for (i=0;i<this.size();i++) {
	  byte[] inta = lineAt(i).text;
      out.write(inta);
      if (i!=size()-1) 
	   out.write(linefeed);		
      } 
	} catch (Exception e) { throw new RuntimeException(e); }
	
	this.setModified(false); // now we are in sync with HD
	this.binder().notifyTargets("save");
   }

   
   /**
    * Splits on LF, CR or CRLF. The separator starts as LF and becomes CRLF once any CR is seen.
    * The text after the last separator is always added: "a\r\nb\r\n" gives lines "a", "b" and "".
    */
   public void readFromByteArrayNoReplace(byte[] all){
    int written=0,start=0;
	lines = new JUnsafeVector(all.length/40);
	linefeed = new byte[] {10};
	while ( written < all.length  ) {
	  if (all[written] == 13 || all[written] == '\n' || start-written > 1023 ){		
	    lines.addElement(new AttributedTextLine(all,start,written-start));
		if (all[written]==13) {
			if ( linefeed.length == 1) 
			  linefeed = new byte[] { 13 ,10 };			
		    written++;
		}
		if (written < all.length && all[written]==10) 
		   written++;		
	    start = written;
	    if (start-written >=1023) setModified(true);
	  } else {
	    written++;
	  }
	}
	lines.addElement(new AttributedTextLine(all,start,written-start));
   }
	
   /**
    * LF ends a line, a TAB becomes READINTAB TABCODE bytes, and other control bytes are dropped.
    * buf has READINTAB spare bytes, so a tab expanded near the split length still fits.
    */
   protected void readFromByteArrayFiltered(byte[] all){
	  byte buf[] = new byte[1024+JXEOptions.READINTAB]; 
	  int written=0,start=0;
	  try{
	  StringBuffer tab = new StringBuffer(JXEOptions.READINTAB*2);
	  lines = new JUnsafeVector(all.length/20);
	  linefeed  = new byte[] {10};
	  // The loop has no exit test. It ends when reading past the end of all throws; what buf holds
	  // then becomes the last line.
	  do {
	    buf[written] = all[start++];
		if (written >= 1024 || buf[written] <= 31 ) {
		 if (buf[written] == '\n' || written >= 1023){
		   lines.addElement(new AttributedTextLine(buf,0,written)); 
	       written=0;
		   if (written >=1023) setModified(true);
		  } else {
            switch ( buf[written] ){
              case 13 : if ( linefeed.length == 1) 
			  	linefeed = new byte[] { 13 ,10 };
            		  break;		
			  case 9 : {
			   // replace TABs on loading by spaces
  	    	   int t = 0;
        	   while (t < JXEOptions.READINTAB) {
					    buf[written++] = TABCODE;
					    t++;
				   }
				 } break;
              default : 
          	  	 break;	
		}}} else {
		    written++;
		}
	  } while (true);
	  } catch (Exception e) { }
	 if (written>=0) {
	   lines.addElement(new AttributedTextLine(buf,0,written)); 
	 }
   }

  public void readFromStream(DataInputStream input){
	readFromStream(input,false);
  }
     
/**
 * Replaces the whole content with the bytes available from input, read in one piece. Tracker, undo
 * and redo are dropped, the cursor goes to 0,0, and "load" is sent to binder targets.
 */
public void readFromStream(DataInputStream input,boolean quiet){
     byte[] all=null;
     tracker = null;
     maxWidth = 0;
         try{
                 all=new byte[input.available()];
                 input.readFully(all);
         } catch (Exception e){ e.printStackTrace(); return;}
         setModified(false);
         readFromByteArrayNoReplace(all);
	
    if (hil!=null) {
	   hil.highlightAll(this);
	}
         
         if (tv!=null){
           tv.repaintAll();
		   moveCursorAbs(0,0);
	   	 }
		 undo = new Stack();
    	 redo = new Stack();
	     this.binder().notifyTargets("load");
   }


        /**
         * Column range of the word under the cursor, as a Point (x start, y end exclusive).
         */
        public Point getCurrentWord(){
    	    return getWordAt(cX,cY);
    	}

    	public String getSelectedString(){
    		if (this.hasSelection() && selStartY() == selEndY())
    		  return getSelectionAsString();
    		return null;  
    	}
    	
    	/**
    	 * Returns a column range, not a coordinate: x is the first identifier character around cX
    	 * and y one past the last. A non-identifier character gives the range [cX, cX+1).
    	 */
    	public Point getWordAt(int cX,int cY){
  	      int ret1,ret2,sret1=0,sret2=0;
  	      if (Character.isJavaIdentifierPart(charAt(cX,cY))){
  	        ret1 = cX;
  	        while (ret1 >= 0 && 
  	         Character.isJavaIdentifierPart(charAt(ret1,cY))) ret1--;
  	        // The scan stops one left of the word, so step back onto its first character.
  	        if (cX-ret1 > 0) ret1++;
  	        ret2 = cX;
  	        while (Character.isJavaIdentifierPart(charAt(ret2,cY))) ret2++;
  	      } else {
  	      	ret1 = cX;
  	      	ret2 = cX+1;
		   }
  		  return new Point(ret1,ret2);	      
  		} 
  		
  		
    boolean accessorModified=false;
    /**
     * A read-only document never reports changes.
     */
    public boolean isModified(){
      if (readOnly) return false;	
      return accessorModified;
    }

    /**
     * Marking the document modified drops the redo history, since a new edit invalidates it.
     * Listeners hear only real changes, and never for read-only documents.
     */
    public void setModified(boolean b){
      if (b && !redo.isEmpty())
      	 redo.removeAllElements();
      this.modified=b;
      if (accessorModified != b) {
        accessorModified=b;
        if (!readOnly)
          propagateAction("documentModified", new Boolean(b),this);
      }
      accessorModified=b;
    }


    /**
     * Notifies listeners even when the value is unchanged, and keeps the redo history.
     */
    public void setModifiedQuiet(boolean b) {
  	  this.modified=b;
  	  accessorModified = b;
  	  if (!readOnly)
          propagateAction("documentModified", new Boolean(b),this);
    }
    
    /**
     * Forwarded only to a separate view, never back to this document.
     */
    public void propagateAction(String msg, Object parm1, Object parm2){
	   if (tv!=this)
	   tv.propagateAction(msg,parm1,parm2);
	}
    
   public void addLine(AttributedTextLine s) {
      this.addLineAt(this.lines.size(),s);
   }
   public void setLine(int i, AttributedTextLine s){
      this.lines.setElementAt(s,i);
   }
   
   public void addLine(String s) {
      this.addLineAt(this.lines.size(),new AttributedTextLine(s));
   }
   
   /**
    * Records an ADDLINE entry for undo after inserting.
    */
   public void addLineAt(int pos,AttributedTextLine s){
      this.addLineWithoutUndoAt(pos,s);
	  this.addDiff(new GeneralDiff(pos,0,GeneralDiff.ADDLINE,s));
   }
   public void insertLine(int at, AttributedTextLine s){
   	  this.addLineAt(at,s);
   }
   public void insertLine(int at, String s){
   	  this.addLineAt(at,new AttributedTextLine(s));
   }
   /**
    * Ignored for read-only documents; the position tracker is told about the new line.
    */
   public void addLineWithoutUndoAt(int pos,AttributedTextLine s){
   	 if (isReadOnly()) return;	  
     this.lines.insertElementAt(s,pos);
     if (tracker !=null) tracker.notifyInsert(pos);
   }
   public void addLineWithoutUndo(AttributedTextLine s) {
   	 if (isReadOnly()) return;	
   	 this.lines.addElement(s);
   	 if (tracker !=null) tracker.notifyInsert(lines.size());   	 
   }

   /**
    * The diff is recorded before removal, so it holds the removed line object for undo.
    */
   public void remLineAt(int pos){
	 this.addDiff(new GeneralDiff(pos,0,GeneralDiff.REMOVELINE,this.lineAt(pos)));
	 this.remLineWithoutUndoAt(pos);
   }
   public void remLineWithoutUndoAt(int pos){
	this.remLineWithoutUndoAt(pos,false);
   }

   /**
    * A set flag removes the line even from a read-only document.
    */
   public void remLineWithoutUndoAt(int pos,boolean flag){
   	 if (!flag && isReadOnly()) return;	
     this.lines.removeElementAt(pos);
     if (tracker!=null) tracker.notifyRemove(pos);
   }

   public void lockUpdate(boolean set){
    if (tv!=null && tv != this)
	 this.tv.lockUpdate(set);
  }

  /**
   * Replays the last undone step. Entries come out in the order they were first applied, because
   * undo pushed them in reverse. addLineAt and remLineAt record new undo entries, and the closing
   * STOP makes the replay one undo step.
   */
  public void redo(){
   while (!redo.empty() && ((GeneralDiff)redo.lastElement()).kind == GeneralDiff.STOP)
    redo.pop();
  	
   // size()*10 and -1 mean no line touched yet; afterwards they span the changed lines for
   // highlighting and repaint.
   int minline=this.size()*10,maxline=-1;
   int docurx=0,docury=0; 
   boolean resetLines = false;  	
  	
  this.lockUpdate(true);
  while (!redo.empty() && ((GeneralDiff)redo.lastElement()).kind != GeneralDiff.STOP) {
  	 GeneralDiff diff = (GeneralDiff)redo.pop();
	 minline = Math.min(diff.line,minline); maxline = Math.max(diff.line,maxline);
     switch ( diff.kind ) {
     	case GeneralDiff.ADDLINE    : 
		  this.addLineAt(diff.line,diff.aline); 
		  
		  docurx = this.cX(); docury = diff.line;
		  resetLines = true; break;
		case GeneralDiff.REMOVELINE : 
		  this.remLineAt(diff.line);
		  resetLines = true;
   		  docurx = this.cX(); docury = diff.line; break;
		case GeneralDiff.INSERT     : this.lineAt(diff.line).
		  insert(new AttributedTextLine(diff.what,0,diff.what.length),diff.col,diff.line,this);
		  docurx = diff.col; docury = diff.line;
		  break;
		case GeneralDiff.DELETE : this.lineAt(diff.line).
		  delete(diff.col,diff.col+diff.what.length,diff.line,this);
		  docurx = diff.col; docury = diff.line;
		  break;
      }	 
  }
  this.lockUpdate(false);
  if (maxline >= 0 && minline < size()) {
   
   moveCursorAbs(docurx,docury);
   
  if (hil!=null) {
      hil.processChange(this,minline,Math.min(size(),maxline+1),0,true,false);
	}

   if (resetLines)
     tv.updateView(minline,size()-1,0,1024);
   else  	
     tv.updateView(minline,maxline+1,0,1024);
    }
   markUndoDiff();
  }

  /**
   * Leading STOP markers are skipped, then entries are reversed until the next STOP. Each entry
   * goes onto redo after a fresh STOP, so redo sees one group. The without-undo variants keep the
   * reversal out of the undo history.
   */
  public void undo(){
   while (!undo.empty() && ((GeneralDiff)undo.lastElement()).kind == GeneralDiff.STOP)
    undo.pop();
   redo.push(new GeneralDiff(GeneralDiff.STOP));
   int minline=this.size()*10,maxline=-1;
   int docurx=0,docury=0; 
   boolean resetLines = false;
   this.lockUpdate(true);
   while (!undo.empty() && ((GeneralDiff)undo.lastElement()).kind != GeneralDiff.STOP) {
  	 GeneralDiff diff = (GeneralDiff)undo.pop();
  	 redo.push(diff);
	 minline = Math.min(diff.line,minline); maxline = Math.max(diff.line,maxline);
     switch ( diff.kind ) {
     	case GeneralDiff.ADDLINE    : 
		  this.remLineWithoutUndoAt(diff.line);
		  docurx = this.cX(); docury = diff.line;
		  resetLines = true;
		  break;
		case GeneralDiff.REMOVELINE : 
		  this.addLineWithoutUndoAt(diff.line,diff.aline);
		  resetLines = true;
		  docurx = this.cX(); docury = diff.line;
		  break;
   	       case GeneralDiff.INSERT     : this.lineAt(diff.line).
			  delete(diff.col,diff.col+diff.what.length,diff.line,null);
			  docurx = diff.col; docury = diff.line;
			  break;
		case GeneralDiff.DELETE     : 
	     	  this.lineAt(diff.line).insert(new AttributedTextLine(diff.what,0,diff.what.length),diff.col,diff.line,null);
    		  docurx = diff.col; docury = diff.line;
		  break;
      }
   }
   this.lockUpdate(false);
   if (maxline >= 0 && minline < size()) {
   	moveCursorAbs(docurx,docury);
   	if (hil!=null) {
	      hil.processChange(this,minline,Math.min(size(),maxline+1),0,true,false);
        }
   
  	 
   	   if (resetLines)
  	     tv.updateView(minline,size()-1,0,1024);
   	   else
  	     tv.updateView(minline,maxline+1,0,1024);
  }
 }

 public void repaint(){
  tv.repaintAll();	
 }
 

 public void markUndoDiff(){
 	this.addDiff(new GeneralDiff(GeneralDiff.STOP));
 }

 

 /**
  * Consecutive STOP markers collapse into one, so no empty undo steps arise.
  */
 public void addDiff(GeneralDiff gd){
  if (gd.kind==GeneralDiff.STOP && undo.size() > 0 && ((GeneralDiff)undo.lastElement()).kind==GeneralDiff.STOP) return;
  undo.push(gd);
 }
 
 
 /**
  * Lines are joined by "\n" whatever separator the file used, with none after the last line.
  */
 public String toString(){
 	Tracer.This.println ( "------------------TD.toString()-----------------------" );
  StringBuffer sb = new StringBuffer(this.size()*40);
  for (int i=0;i<this.size();i++){
    sb.append(lineAt(i).toString());
    if (i!=size()-1) {
     sb.append("\n");
    }
  }
  return sb.toString();
 }
 
 public boolean isEqual(TextDocument a,boolean ignorecase){
  if (a.size()!=this.size()) return false;  	 
  for (int i=0;i<this.size();i++)
    if (!lineAt(i).isEqual(a.lineAt(i),ignorecase)) return false; 
  return true;  		
 }
 
 /**
  * Selects the match found from (startAtX,startAtY), or clears the selection; the cursor returns
  * to where it was.
  */
 public void findAndSelectForward(String what,int startAtX,int startAtY){
 	int cx2 = this.cX();
    int cy2 = this.cY();
   
 	
 	
 	
 	if (what==null) return;
	if (what.length()==0) return;
	DocumentStream reader = new DocumentStream(this,startAtX,startAtY);
	lockUpdate(true);
  	if (reader.findNext(what,true,false)){
  	 this.setSelection(reader.posX()-what.length(),reader.posY(),reader.posX(),reader.posY()); 
  	 moveCursorAbs(reader.posX(),reader.posY());
  	} else {
  	 this.unsetSelection();	
  	}
  	moveCursorAbs(cx2,cy2);
  	
	lockUpdate(false);
	this.repaintAll();
	
 }

 /**
  * Each occurrence from the document start is replaced as its own edit. When with is longer than
  * what, the reader skips the extra characters and continues after the inserted text. The cursor
  * is restored afterwards.
  */
 public void replaceAll(String what, String with){
 	int cx2 = this.cX();
 	int cy2 = this.cY();

 	if (what==null) return;
 	if (with==null) return; 	
 	if (what.length()==0) return;
	DocumentStream reader = new DocumentStream(this,0,0);
	lockUpdate(true);
  	while (reader.findNext(what,true,false)){
  	 this.setSelection(reader.posX()-what.length(),reader.posY(),reader.posX(),reader.posY()); 
  	 moveCursorAbs(reader.posX(),reader.posY());
  	 insertAndMove(with); 	 
 	 for (int i=0;i<with.length()-what.length();i++)
 	   reader.read();
 	 if (with.length() < what.length())
 	   reader.setPosition(reader.posX()-what.length()+with.length(),reader.posY());
  	} 
	this.unsetSelection();
	moveCursorAbs(cx2,cy2);
	lockUpdate(false);
 }
	  	
/**
 * search a marker of the form //$$pattern in this document,
 * beginning at the given line number;
 * returns the line of the match or -1
 *
 * */
	public int findPatternLine(int endLine,String pattern){
	  DocumentStream doc = new DocumentStream(this,0,endLine);
	  // state 0 and 1 count the slashes, 2 and 3 the dollars, and 4 means "//$$" has been read;
	  // any other character resets it. Returns the line where the last pattern character was read.
	  // A read of 0 or less ends the search.
	  int v = 0,state = 0;
	  i:while ((v = doc.read()) > 0){
	  	if (v=='/' && state < 2){ state++; continue i; }
	  	if (v=='$' && (state == 2 || state == 3)){ state++; continue i;}	  	
	  	if (state == 4){
	  		int i = 0;
	  		while (true) {
	  	      if (v!=pattern.charAt(i++)){ state = 0; continue i; }
	  	      if (i == pattern.length())
	  	       return doc.posY();
	  		  if ((v = doc.read()) <= 0) continue i;
	  		}
	  	}	
	  	state = 0;
	  }
	  return -1;
	}
	
	/**
	 * Rows hold [line here, line in the other document, marked flag]. After marking a run, rows
	 * before it are searched again with the run's first right-hand line as upper bound, and rows
	 * after it with its last one as lower bound. Row limit is read, so mark needs one spare row.
	 */
	void findSequenceAndMark(int left,int right,int startp,int limit,int[][] mark){
		int start = -1;		
		if (mark[startp][1] > left && mark[startp][1] < right)
			start = startp;
		else {
		 for (start=startp+1; start < limit; start++) {
			if ( mark[start][1] > left && mark[start][1] < right) break;
		 }
		 if (start >= limit) return;
		}

		// longest ascending run inside (left,right) is [we,wes)
		int we =  start,wes = start+1;  		
		int ws =  start,wss = start;	

		l2:for (ws = start;ws < limit; ws++) {
		  if ( mark[ws][1] < mark[ws+1][1] && mark[ws][1] < right && mark[ws][1] > left) { 
		   if (wes-we < ws+2-wss) {
			we = wss;
			wes = ws+2;
		   }
		  } else {
			wss = ws;
		  }				  			
		}
		
		for (int x = we, max = wes; x < max; x++) {
			mark[x][2] = 1;
		}

		
		if (startp < we)
		 findSequenceAndMark(left,mark[we][1],startp,we,mark);
		if (limit > wes)
		 findSequenceAndMark(mark[wes-1][1],right,wes,limit,mark);
	}
	
	/**
	 * Pairs lines of [start,maxin) here with lines that occur only once in [start2,max2) of out,
	 * keeps a rising chain, and recurses into the gaps between pairs. Each call appends its mark
	 * array to target, ended by a row with -1 in column 0.
	 */
	public void diffToInternal(int left,int right,int start , int maxin, TextDocument out,int start2,int max2, JUnsafeVector target){
		if ((maxin-start)>0 && (max2-start2)>0){	
		JUnsafeTable htoutidx  = new JUnsafeTable((max2-start2)*2); 
		Object o;
		
		
		// Room for every match plus the end and start sentinels and the row read past the last
		// match.
		int[][] mark        = new int[Math.min(maxin-start,max2-start2)+3][3];
		int cntmark=0;
		
		int uniqs = 0;
		
		// An out line seen twice is replaced by Boolean.TRUE, so only lines unique in the range
		// keep their index.
		for ( int i = start2; i < max2; i++){
		  if ((o = htoutidx.get(out.lineAt(i)))!=null){
		    if (!(o instanceof Boolean))
			  uniqs --;
		    htoutidx.put(out.lineAt(i),Boolean.TRUE);
		  } else {
		  	htoutidx.put(out.lineAt(i),new Integer(i));
			uniqs ++;
		  }
		}
		   	
		if (uniqs == 0){
		  // no unique line: use the first one as a virtual unique line
		  htoutidx.put(out.lineAt(start2),new Integer(start2));
		} 	

		
		// A unique out line pairs with at most one line here, because it is removed from the table
		// once matched.
		for (int i=start;i<maxin;i++){	
		 if ((o = htoutidx.get(this.lineAt(i)))!=null && !(o instanceof Boolean))  {
		   if (i==58) i = -1+i+1;
		   mark[cntmark][0] = i;
		   mark[cntmark++][1] = ((Integer)o).intValue();
		   htoutidx.remove(this.lineAt(i));
		  } 
		}

	  findSequenceAndMark(left,right,0,cntmark,mark); 
	
	// sentinels for the end and the start of the range
      mark[cntmark][0] = maxin;
	  mark[cntmark][1] = max2; 
	  mark[cntmark++][2] = 1;
      mark[cntmark][0] = start-1;
	  mark[cntmark][1] = left; 
	  mark[cntmark][2] = 1;
	  
	
	// x is the last marked row. Starting at the start sentinel makes the first gap begin at the
	// range start.
	int x = cntmark;	  
	  
	if (maxin-start > 1)
	for (int i=0;i< cntmark;i++) {
	  // Gaps of more than one line between marked rows are diffed again, except a gap spanning the
	  // whole range, which would repeat this call.
	  if (mark[i][2] != 0 && (
	  	mark[i][0]-mark[x][0] > 1 && (mark[x][1]!=left || mark[i][1]!=right ))){
		diffToInternal(mark[x][1],mark[i][1],mark[x][0]+1,mark[i][0],out,mark[x][1]+1,mark[i][1],target);
	  }
	  
	  if (mark[i][2] != 0)
	    x = i;
	}
	
	
	// The end sentinel row becomes the terminator that diffTo stops at.
	cntmark--;
	mark[cntmark][0] = -1;
	target.addElement(mark); 

    	 }   		
  	}
      /**
       * Returns [line here, line in out] pairs of matching lines. The partial results of all
       * recursion levels are merged, sorted by left line and filtered again to one chain.
       */
      public int[][] diffTo(TextDocument out){
      JUnsafeVector idxmap = new JUnsafeVector(50);
      this.diffToInternal(-1,9999999,0,this.size(),out,0,out.size(),idxmap);
	  int cnt = 0;
	  for (int i=0;i<idxmap.size();i++){
	    int[][] map = (int[][])idxmap.elementAt(i);	
	    for (int n=0;map[n][0]>=0 ;n++){
	      if ( map[n][2] != 0 )
			cnt++;
	    }
	  }
	   
	   // collect the matched line pairs of all partial results
		JUnsafeArray mtable = new JUnsafeArray(cnt);
	  for (int i=0;i<idxmap.size();i++){
	    int[][] map = (int[][])idxmap.elementAt(i);	
	    for (int n=0;map[n][0]>=0 ;n++){
	      if ( map[n][2] != 0 ) {
		    mtable.add(map[n]);
		  }
	    } 	
	  }

	   
		JArray.QuickSort(mtable,new ISortFunc(){
		   public	boolean isGreaterOrEqual(Object s,Object x){
		   	 return ((int[])s)[0] >= ((int[])x)[0];	
		   }	
		});

	   
		// One extra row for the lookahead in findSequenceAndMark.
		int[][] map2 = new int[mtable.size()+1][3]; 	
		for ( int n=0;n<mtable.size();n++){
	   	 int[] lmap   = (int[])mtable.at(n);
	   	 map2[ n][0] = lmap[0];
	   	 map2[ n][1] = lmap[1];
     	 map2[ n][2] = 0;
		}	    
		findSequenceAndMark(-1,99999999,0,map2.length-1,map2); 
       
	    cnt = 0;
	    for (int n=0;n<map2.length-1;n++){ if ( map2[n][2] != 0 ) { cnt++; } }
        
	    int[][] map3 = new int[cnt][2]; int x = 0; 
	    for (int n=0;n<map2.length-1;n++){
		  if ( map2[n][2] != 0 ) { 
		   map3[x][0] = map2[n][0];	
           map3[x][1] = map2[n][1];
		   x++;
		  }
		}    
				
		// Pairs dropped by the second filter are only logged.
		if (x != map2.length-1){
		   Tracer.This.println ( "!     Diff Warning: nachbesserung war nötig" );   				  	
		   Tracer.This.println ( "" );   				  	
		   Tracer.This.println ( "" );   				  	
		   Tracer.This.println ( "" );   				  	
		   Tracer.This.println ( "" );   				  	
		}	
		
		// The rising order of both columns is checked and violations logged; the result is
		// returned either way.
		boolean mu = false;
        for (int w=1;w<map3.length;w++){
          if (map3[w][0] <= map3[w-1][0]) {
           Tracer.This.println ( "!!!!!!!!!!!!!!!!!!! fehler in diff links"+map3[w-1][0]+"=>"+map3[w-1][0] );
           Tracer.This.println ( "!!!!!!!!!!!!!!!!!!!                     "+map3[w][0]  +"=>"+map3[w][0] );
			mu = true;
		 }	
		  if (map3[w][1] <= map3[w-1][1]) {
           Tracer.This.println ( "!!!!!!!!!!!!!!!!!!! fehler in diff rechts"+map3[w-1][1]+"=>"+map3[w-1][1] );
           Tracer.This.println ( "!!!!!!!!!!!!!!!!!!!                      "+map3[w][1]  +"=>"+map3[w][1] );
			mu = true;
		 }
		}
	    
		if (!mu ) return map3;

		for (int w=0;w<map3.length;w++){
		 Tracer.This.println ( map3[w][0]+" "+map3[w][1] );
		}

		return map3;
	}
	
	/**
	 * For each line here, gives the Integer index of an equal line in orig (the last one when
	 * several are equal), or the line's text when orig has none.
	 */
	public Object[] recoveryDiff(TextDocument orig){
	 JUnsafeTable tab = new JUnsafeTable(orig.size()*2);
	 Object[] ol = new Object[this.size()];

     for (int i=0;i<orig.size();i++) {
      tab.put(orig.lineAt(i),new Integer(i)); 	
     }
	 	 
 	 for ( int i = 0 ;i <ol.length; i++){
 	  if (tab.get(lineAt(i))  !=null)
 	   ol[i] = tab.get(lineAt(i));
 	  else 
 	   ol[i] = lineAt(i).toString(); 	
	 }
	 return ol;
	} 
	

 /**
  * Scans forward from (x,y), counting openers and closers. Returns [column, line] of the first
  * closer that brings the count below 0, so (x,y) should lie just after an opener. Reaching the
  * end gives null.
  */
 public int[] getClosingBrace(int x,int y){
 	 int cb = 0;
 	 int ret[] = new int[2];
	 while (y < this.size() && cb >= 0){
      switch ( this.charAt(x,y) ){
        case '{' :
        case '(' :
        case '[' : cb++;
      }
      switch ( this.charAt(x,y) ){
        case '}' :
        case ')' :
        case ']' : cb--;
      }
      ret[0] = x;
	  ret[1] = y; 
      x++;
  	  if (x >= this.lineAt(y).size()){
  	    y++;
		x=0;
  	  }	    	
    }
	if (cb >= 0) return null;
	return ret;
  }
  
  /**
   * Selects both braces and everything between: the innermost opener before the cursor or
   * selection start, and its closer after the cursor or selection end. Always returns false.
   */
  public boolean markBraces(){
    int x,y;
    if ( hasSelection() ){
      x = selStartX();
      y = selStartY();	
    } else {
      x = cX();
      y = cY();
	}
    x--; // start left of the cursor
    int pos=0;
	while (y >=0 && pos >= 0){
	  if (x < 0) {
		y--;
		if (y >=0)
		  x = this.lineAt(y).size();
		else
		  x = 0;
	  }		 
      switch ( this.charAt(x,y) ){
        case '}' : 
        case ')' :
        case ']' : pos++; break;
      }    
      switch ( this.charAt(x,y) ){
        case '{' :
        case '(' :
        case '[' : pos--;  
      }        
	  x--;
    }	
    // The scan stops one left of the opener, so step back onto it.
    x++;
	int mystartX = x; int mystartY = y;	
	mystartY = Math.max(0,mystartY);
	if (hasSelection()) {
     x = selEndX();
     y = selEndY();	
   } else {
     x = cX();
     y = cY();
   }
   pos = 0;	  		
   
   while (y < this.size() && pos >= 0){
   	 switch ( this.charAt(x,y) ){
        case '{' :
        case '(' :
        case '[' : pos++;
      }
      switch ( this.charAt(x,y) ){
        case '}' :
        case ')' :
        case ']' : pos--;
      }
      x++;
  	  if (x >= this.lineAt(y).size()){
  	    y++;
		x=0;
  	  }	    	
    }


  	
	  y = Math.min(size()-1,y);
	  // A closer at a line end leaves x at the start of the next line, so step back to the end of
	  // the closer's line.
	  if (y>0 && x==0) {
	  	if (y==size()-1 && lineAt(y).size()==1){} else 
	  	y--;
	    x = lineAt(y).size();
	  }

	
	moveCursorAbs(mystartX,mystartY);	  
	setSelection(mystartX,mystartY,x,y);
	return false;
  }

  	/**
  	 * Scans backward from left of (x,y). Returns [column, line] of the first opener not closed in
  	 * between, or null at the document start.
  	 */
  	public int[] getOpeningBrace(int x,int y){
		int cb = 0;
        while (y >= 0 && cb >= 0){
		  x--;
		  if (x < 0){
		    y--;
		    if (y>=0) x=this.lineAt(y).size();
		    else x = 0;
		  }	
          switch ( this.charAt(x,y) ){
		        case '{' :
		        case '(' :
		        case '[' : cb--;
          }
          switch ( this.charAt(x,y) ){
		        case '}' :
		        case ')' :
		        case ']' : cb++;
          }
        }
		if (y < 0) return null;
		int retarray[] = { x , Math.max(0,y) };
		return retarray;
  }

   
   public static void main(String[] args){
       TextDocument doc = new TextDocument();
       doc.coreLoad(new File("g:\\j11\\classes11\\Jxe\\TextDocument.java"));       
       Tracer.This.println ( doc.findPatternLine(0,"234") );
       Tracer.This.println ( doc.findPatternLine(0,"app_init") );
       Tracer.This.println ( doc.findPatternLine(0,"strulli") );
      try {
       Thread.sleep(1000);
      } catch (Exception e){
       e.printStackTrace();
      }
      System.exit(-1);
   }
   

	/* methods dealing with TextView update */
	public int visibleLines(){
      if (tv!=null && tv != this)
  	    return tv.visibleLines();
      return 0;
    }
    /**
     * As its own view this document ignores repaints.
     */
    public void updateView(int startY,int endY,int startX,int endX) {}
    public void setOffset(int d) {
      if (tv!=null && tv != this)
  	     tv.setOffset(d);
    }
    public void page(int howLines) {
      if (tv!=null && tv != this)
  	    tv.page(howLines);
    }
    public Frame getTopFrame() {
   	 if (tv!=null && tv != this)
   	    return tv.getTopFrame();
     return null;
    }
    public void adjustPosition(int x,int y) {
     if (tv!=null && tv != this)
   	    tv.adjustPosition(x,y);
    }

    
	/**
	 * Inserts the file's text at the cursor.
	 */
	public void pasteFile(File file){
		pasteDoc(new TextDocument(file));
	}
	
	public void pasteDoc(TextDocument doc){
		this.paste(doc,cY(),cX());
	}	

	/** Pastes a text of one or more lines at the cursor, as one undo step. */
	public void pasteString(String s){
		markUndoDiff();
		TextDocument tmp = new TextDocument();
		tmp.init(null);
		tmp.readFromStream(new DataInputStream(new StringBufferInputStream(s)));
		pasteDoc(tmp);
	}

	/** A copy of the whole document. */
	public TextDocument createCopy(){
		return createCopy(0,size()-1,0,lineAt(size()-1).size());
	}

	/** {startCol, startLine, endCol, endLine} of the selection. */
	public int[] getSelectionPosition(){
		return new int[] { selStartX(), selStartY(), selEndX(), selEndY() };
	}

	/** Shrinks the selection so it neither starts nor ends with whitespace or line breaks. */
	public void trimSelection(){
		if (!hasSelection()) return;
		int sx = selStartX, sy = selStartLine, ex = selEndX, ey = selEndLine;
		while ((sy < ey || sx < ex) && charAt(sx,sy) <= ' ')
			if (sx >= lineAt(sy).size()) { sy++; sx = 0; } else sx++;
		while ((sy < ey || sx < ex) && (ex == 0 || charAt(ex-1,ey) <= ' '))
			if (ex == 0) { ey--; ex = lineAt(ey).size(); } else ex = Math.min(ex,lineAt(ey).size()+1)-1;
		setSelection(ex,ey,sx,sy);
	}

	public void setCompletionProvider(ICompletionProvider cp){
		completionProvider = cp;
	}
	/** The provider set for this document, or null for the one chosen by its type. */
	public ICompletionProvider getCompletionProvider(){
		return completionProvider;
	}

	/** Compares like isEqual after the comments of both documents are dropped. */
	public boolean isEqualsIgnoreComments(TextDocument a,boolean ignoreWS){
		return withoutComments().isEqual(a.withoutComments(),ignoreWS);
	}
	TextDocument withoutComments(){
		DocumentStream ds = new DocumentStream(this,0,0);
		StringBuffer sb = new StringBuffer(size()*40);
		for (int c = ds.readIgnoreComments(); c >= 0; c = ds.readIgnoreComments()) sb.append((char)c);
		TextDocument res = new TextDocument();
		res.init(null);
		res.readFromByteArrayNoReplace(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		return res;
	}

	/**
	 * Underlines the range {startCol, startLine, endCol, endLine} (end exclusive) in red, with
	 * text as its tooltip; a null range removes the underline.
	 */
	public void markError(int[] range,String text){
		drawKringel = range != null;
		if (range != null) {
			kringelStartX = range[0]; kringelStartY = range[1];
			kringelEndX = range[2]; kringelEndY = range[3]+1;
		}
		kringelText = text;
		repaintAll();
	}
	public boolean getDrawKringel(){ return drawKringel; }
	public int getKringelStartX(){ return kringelStartX; }
	public int getKringelStartY(){ return kringelStartY; }
	public int getKringelEndX(){ return kringelEndX; }
	public int getKringelEndY(){ return kringelEndY; }
	public String getKringelText(){ return kringelText; }

	/** True if (x,y) lies from (sx,sy) on and before column ex of row ey-1, ey being the row after the last. */
	public boolean isInRange(int x,int y,int sx,int sy,int ex,int ey){
		return y >= sy && y < ey && (y > sy || x >= sx) && (y < ey-1 || x < ex);
	}

	/**
	 * Runs diff with the options on a and b and returns its changes as DiffEntry objects, the
	 * "<" and ">" lines included.
	 */
	public static Vector DiffExternal(File a,File b) throws Exception {
		return DiffExternal(a,b,"");
	}
	public static Vector DiffExternal(File a,File b,String opts) throws Exception {
		Vector cmd = new Vector();
		cmd.addElement("diff");
		StringTokenizer st = new StringTokenizer(opts);
		while (st.hasMoreTokens()) cmd.addElement(st.nextToken());
		cmd.addElement(a.getAbsolutePath());
		cmd.addElement(b.getAbsolutePath());
		String[] c = new String[cmd.size()];
		cmd.copyInto(c);
		Process p = Runtime.getRuntime().exec(c);
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		Vector res = new Vector();
		DiffWrapper parser = new DiffWrapper(null);
		DiffEntry act = null;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.startsWith("<") || line.startsWith(">")) act.getLines().addElement(line);
			else if (line.length() > 0 && Character.isDigit(line.charAt(0))) {
				parser.parseDiffHead(line, act = new DiffEntry());
				res.addElement(act);
			}
		}
		in.close();
		p.waitFor();
		return res;
	}

	/**
	 * Applies the DiffEntry changes of this document's text against another: its removed lines
	 * get the mark '\u0001', and the other text's added lines are inserted with the mark '\u0002'.
	 */
	public void applyDiffEntries(Vector entries){
		int off = 0;
		for (int n=0;n<entries.size();n++) {
			DiffEntry de = (DiffEntry)entries.elementAt(n);
			int at = de.getLineNoAt(0) + off - ("a".equals(de.getType()) ? 0 : 1);
			for (int i=0;i<de.getLines().size();i++,at++) {
				String line = (String)de.getLines().elementAt(i);
				if (line.startsWith(">")) {
					addLineWithoutUndoAt(at,new AttributedTextLine(line.substring(Math.min(2,line.length()))));
					off++;
				}
				lineAt(at).mark(line.startsWith(">") ? '\u0002' : '\u0001');
			}
		}
	}

	/**
	 * Lines a change both removes and adds again unchanged, at the start or end of the change,
	 * become unchanged lines.
	 */
	public void optimizeDiff(){
		for (int i=0;i<size();i++) {
			if (lineAt(i).getMark() != '\u0001') continue;
			int j = i;
			while (j < size() && lineAt(j).getMark() == '\u0001') j++;
			int k = j;
			while (k < size() && lineAt(k).getMark() == '\u0002') k++;
			while (i < j && j < k && lineAt(i).isEqual(lineAt(j),false)) {
				lineAt(i++).mark((char)0); remLineWithoutUndoAt(j,true); k--;
			}
			while (i < j && j < k && lineAt(j-1).isEqual(lineAt(k-1),false)) {
				lineAt(k-1).mark((char)0); remLineWithoutUndoAt(j-1,true); j--; k -= 2;
			}
			i = k-1;
		}
	}

	/** Unfolds every folded line, the nested ones included. */
	public void expandAll(){
		for (int i=0;i<size();i++)
			while (lineAt(i) instanceof CollapsedTextLine) ((CollapsedTextLine)lineAt(i)).expand(this,i);
	}

	/** Unfolds the folded line at the cursor. */
	public void expandBlock(){
		if (lineAt(cY()) instanceof CollapsedTextLine) ((CollapsedTextLine)lineAt(cY())).expand(this,cY());
		repaintAll();
	}

	/**
	 * Folds the block opened on the cursor line, else the one around the cursor, up to the line of
	 * its closing brace.
	 */
	public void collapseBlock(){
		int x = lineAt(cY()).toString().indexOf('{');
		int[] open = x >= 0 ? new int[] { x, cY() } : getOpeningBrace(cX(),cY());
		int[] close = open == null ? null : getClosingBrace(open[0]+1,open[1]);
		if (close != null && CollapsedTextLine.Collapse(this,open[1],close[1]) != null) moveCursorAbs(0,open[1]);
		repaintAll();
	}

	/** Folds every block whose '{' opens brace level lev; the class body is level 1. */
	public void collapseToLevel(int lev){
		DocumentStream ds = new DocumentStream(this,0,0);
		int depth = 0, start = 0;
		for (int c = ds.readIgnoreComments(); c >= 0; c = ds.readIgnoreComments()) {
			if (c == '{' && ++depth == lev) start = ds.posY();
			if (c == '}' && depth-- == lev && CollapsedTextLine.Collapse(this,start,ds.posY()) != null)
				ds.setPosition(ds.posX(),start+1);
		}
		moveCursorAbs(0,Math.min(cY(),size()-1));
	}

	/** Folds every comment that starts a line and spans several, its last line included. */
	public void collapseComments(){
		for (int i=0;i<size();i++)
			if (lineAt(i).toString().trim().startsWith("/*"))
				for (int j=i;j<size();j++)
					if (lineAt(j).toString().indexOf("*/") >= 0) { CollapsedTextLine.Collapse(this,i,j+1); break; }
	}

	/** The index of the line that shows the unfolded line y, folded lines counting all they hide. */
	public int computeFoldedYFromUnfoldedY(int y){
		int i = 0;
		for (int u = 0; i < size()-1 && (u += 1+hiddenLines(lineAt(i))) <= y; i++);
		return i;
	}
	static int hiddenLines(AttributedTextLine l){
		int n = 0;
		for (int i=0;l instanceof CollapsedTextLine && i<((CollapsedTextLine)l).collapsed.size();i++)
			n += 1+hiddenLines((AttributedTextLine)((CollapsedTextLine)l).collapsed.get(i));
		return n;
	}

	/** Moves to the unfolded position (x,y), unfolding the lines that hide it. */
	public void moveCursorAbsWithFolding(int x,int y){
		int f;
		while (y > 0 && (f = computeFoldedYFromUnfoldedY(y)) == computeFoldedYFromUnfoldedY(y-1)
			&& lineAt(f) instanceof CollapsedTextLine)
			((CollapsedTextLine)lineAt(f)).expand(this,f);
		moveCursorAbs(x,computeFoldedYFromUnfoldedY(y));
	}
	
	/**
	 * Writes the lines as preformatted HTML headed by the file path, so a file must be set. Errors
	 * are only printed.
	 */
	public void saveHtml(String filename){   
		try {
			PrintStream out = new PrintStream(new FileOutputStream(filename));
			out.println("<html><body>");
			out.println("<h3>"+this.getFile().getAbsolutePath()+"</h3>");
			out.println("<pre>"); 
			for (int i=0;i<this.size();i++) {
			 this.lineAt(i).printHtml(out);		  		
			 out.println();
		 	}
		 	 out.println("</pre>");
		 	 out.println("</html></body>");
		out.flush(); out.close();
		}  catch (Exception e){
			e.printStackTrace();
	    }
		}	
	 
}
