package Jack;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This is the general structure of recognized input.
 */
public class InputObject {

	////////////////////////////////////////////////////////////////////////////////////////
	public static InputObject NOINPUT = new InputObject(-3,null);
	/**
	 * Reserved end-of-input id, 2^28-1. Together with -3 it is a special id outside the range of
	 * regular input values.
	 */
	public static int  EOFID = 268435455;
	public static InputObject  EOF = new InputObject(EOFID,null);
	////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static InputObject[] Cache = new InputObject[1000];
	/**
	 * CacheUse is the peak usage reported by ResetCache. ReleaseCache also drops the references.
	 */
	public static int CacheUse = 0;
	public static int CacheSize = 0;
	public static void ResetCache(){
		Tracer.This.println("Jack Cache MaxUsage:"+CacheUse);
		CacheUse = 0;
		}
	public static void ReleaseCache(){
		Tracer.This.println("Jack Cache Release");
		for(int i=0;i<Cache.length;i++){
			Cache[i] = null;
			}
		CacheUse = 0;
		CacheSize = 0;
		}
	public static InputObject New(int id,int filePos,int line,int col,InputObject[] cont){
		return new InputObject(id,filePos,line,col,cont);
		}
		
	public static InputObject New(int id){
		return New(id,-1,-1,-1,null);
		}
		
	/**
	 * Position, line and column come from the first child, since the fields start at -1.
	 */
	public static InputObject New(int id,InputObject[] cont){
		InputObject ret = New(id,-1,-1,-1,cont);
		ret.filePos = ret.filePos();
		ret.line = ret.linePosition();
		ret.col = ret.colPosition();
		return ret;
		}
		
	public static InputObject New(int id,InputObject[] cont,boolean t){
		InputObject ret = New(id,cont);
		ret.copyUp = t;
		return ret;
		}
	
	/* Start Cache Stuff */
	public void reInit(int id,int filePos,int line,int col,InputObject[] cont){
		this.value = id;
		this.filePos = filePos;
		this.line = line;
		this.col = col;
		this.cont = cont;
		copyUp = false;
		myStringUsage = 0;
		}
	/* End Cache Stuff */
		
	/** The type of this <code>InputObject</code>. */
	int value;

	/** The starting position in the input-stream. */
	int filePos;

	/** A line-number for this input. */
	int line;

	/** A column-number for this input. */
	int col;
	
	/** a flag, to produce rules like
	   NoNewlines : (~WrapWS)*; should the inputs be copied up?
	 */
	boolean copyUp;

	/** Bytes of singleInput-Objects*/
	byte[] myString;
	
	/**
	 * Count of valid bytes in myString; the array may be longer.
	 */
	int myStringUsage;

	/** Another <code>InputObject</code>s that are included by
	 * this object.
	 */
	InputObject[] cont;

	/** Creates an input-object of the specified <code>type</code>. */
	public InputObject(int value,int filePos,int line,int col,InputObject[] cont) {
		reInit(value,filePos,line,col,cont);
		}

	public InputObject(int value) {
		this(value,-1,-1,-1,null);
		}

	public InputObject(int value,InputObject[] cont) {
		this(value,-1,-1,-1,cont);
		filePos = filePos();
		line = linePosition();
		col = colPosition();
	}

	public InputObject(int value,InputObject[] cont,boolean t) {
		this(value,cont);
		copyUp = t;
	}

	/** returns the InputObjects contained in this object. */
	public InputObject[] content() {
		return cont;
	}

	public void content(InputObject[] cont) {
		this.cont = cont;
		}

	public InputObject[] getContent() { return content(); }
	public void setContent(InputObject[] cont) { content(cont); }
	public int getIntVal() { return intValue(); }
	public void setIntVal(int value) { intValue(value); }
	public int lineStartPosition() { return linePosition(); }
	/** The column counted from 0 as in a document; colPosition() counts from 1. */
	public int colStartPosition() { return colPosition() - 1; }
		
	public String toString() {
		return this.toString(null);
	}

	/** returns the value of this input */
	public int intValue() {
		return value;
	}
	
	public void intValue(int value) {
		this.value = value;
	}

	/**
	 * Composite length is the sum of its children. A leaf without myString has length 0, although
	 * toString yields one character for it.
	 */
	public int length() {
		int len = 0;
		if(cont != null) {
			for(int i=0;i<cont.length;i++) {
				len += cont[i].length();
			}
			return len;
		} else
			if(myString != null) len = myStringUsage;
		return len;
	}

	/**
	 * The first child's position is cached on first use. With no children -1 is returned and not
	 * cached.
	 */
	public int filePos() {
		if(filePos >= 0) return filePos;
		if(cont != null
		  &&  cont.length >=1) {
			filePos = cont[0].filePos();
			return filePos;
			}
		return -1;
		}

	public int linePosition() {
		if(line >= 0) return line;
		if(cont != null
		  &&  cont.length >=1) {
			line = cont[0].linePosition();
			return line;
			}
		return -1;
		}

	public int colPosition() {
		if(col >= 0) return col;
		if(cont != null
		  &&  cont.length >=1) {
			col = cont[0].colPosition();
			return col;
			}
		return -1;
		}

	/** The line of the last character: the last child's, or this leaf's line plus its line breaks. */
	public int lineEndPosition() {
		if(cont != null && cont.length >= 1) return cont[cont.length-1].lineEndPosition();
		int l = line;
		for(int i=0;i<myStringUsage;i++) if(myString[i]=='\n') l++;
		return l;
		}

	/** The column after the last character, counted from 0 like colStartPosition()+length() on one line. */
	public int colEndPosition() {
		if(cont != null && cont.length >= 1) return cont[cont.length-1].colEndPosition();
		int c = col - 1;
		for(int i=0;i<myStringUsage;i++) c = myString[i]=='\n' ? 0 : c+1;
		return c;
		}

	/** Writes this tree, to be read back by readFrom. */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(value);
		out.writeInt(filePos);
		out.writeInt(line);
		out.writeInt(col);
		out.writeBoolean(copyUp);
		out.writeInt(myString == null ? -1 : myStringUsage);
		if(myString != null) out.write(myString,0,myStringUsage);
		out.writeInt(cont == null ? -1 : cont.length);
		for(int i=0;cont != null && i<cont.length;i++) cont[i].writeTo(out);
		}

	/** Fills this object with a tree written by writeTo. */
	public void readFrom(DataInputStream in) throws IOException {
		reInit(in.readInt(),in.readInt(),in.readInt(),in.readInt(),null);
		copyUp = in.readBoolean();
		int n = in.readInt();
		myString = n < 0 ? null : new byte[n];
		if(n > 0) in.readFully(myString);
		myStringUsage = Math.max(n,0);
		n = in.readInt();
		if(n >= 0) cont = new InputObject[n];
		for(int i=0;i<n;i++) {
			cont[i] = new InputObject(0);
			cont[i].readFrom(in);
			}
		}

	/** returns the string-value of this object with the given indent */
	public String toString(String indent) {
		if(cont != null) {
			StringBuffer ret = new StringBuffer(cont.length);
			for(int i=0; i<cont.length; i++) {
				ret.append(cont[i].toString(indent));
				// The indent follows every child, including the last; a null indent means plain
				// concatenation.
				if(indent != null) ret.append(indent);
				}
			return ret.toString();
			}
		else
			return myString == null ? ""+(char)value : new String(myString,0,myStringUsage);
		}

	/** prints this object with the given indent */
	public void printMe(ISymbolTranslator syms,String indent){
		Tracer.This.println(indent+syms.symbolFor(value)+"( ");
		if(cont != null) {
			for(int i=0;i<cont.length;i++) {
				cont[i].printMe(syms,indent+"  ");
				}
			}
		else
		Tracer.This.println(indent+"   "+toString(null));		
		Tracer.This.println(indent+")");
		}
	
}
