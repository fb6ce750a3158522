/*
 * Hands out characters of a held string one at a time, tracking index, line and column, and allows
 * stepping back. Static factories read a whole stream or file into a byte array with two trailing
 * blanks and wrap it in a ByteStringInputStream.
 */
package Jack;

import de.synevia.util.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 StringInputStream represents an InputStream for a Scanner.
 */
public class StringInputStream extends JackInputStream
{
	public static int TAB=8;
	
	public static StringInputStream StreamFromFile(String filename){
		return StreamFromFile(filename,false);
	}
	
	public static StringInputStream StreamFromStream(InputStream in){
		byte res[]=new byte[10000];
		int n=0;
		int c=0;
		try {
		while((c=in.read())>=0){
			res[n++]=(byte)c;
			// The buffer doubles each time it fills, from 10000 to 20000 and so on.
			if (n==res.length){	
				byte nb[]=new byte[res.length*2];
				System.arraycopy(res,0,nb,0,res.length);
				res=nb;
			}
		}
		} catch(Exception e){
			// A read error is printed, and the bytes read so far are still returned.
			e.printStackTrace();
		}
		byte ret[];
		// The two extra slots hold blanks after the data.
		ret=new byte[n+2];
		System.arraycopy(res,0,ret,0,n);
		ret[n+1]=' ';
		ret[n]=' ';
		return new ByteStringInputStream(ret);		
	}	
	/**
	 creates a StringInputStream from a File.
	 */
	
	public static StringInputStream StreamFromFile(String filename,boolean unicode){
		byte result[]=null;
		try {
			File inputFile=new File(filename);
			FileInputStream inp = new FileInputStream(inputFile);
			int length=(int)inputFile.length();
			result=new byte[length+2];
			int off=0, r;
			while(off<length && (r=inp.read(result,off,length-off))>=0) off+=r;
			result[length+1]=' ';
			result[length]=' ';
			inp.close();
		} catch ( FileNotFoundException e){
			Tracer.This.println("can't load File: "+e);
			// Returns null on failure, so callers must check for it.
			return null;
		} catch (Exception e){
			Tracer.This.println("can't load File "+e);
			return null;
		}		
		return new ByteStringInputStream(result);
	}	
	
	// Class Data
	String s;
	
	int actIndex;		// index of the next character to read
	int line;			// actual line
	int col;			// actual col.
	
	/**
	 * A ring of eight saved line lengths, where each length counts the newline, lets pushBack
	 * restore the column after crossing a line break.
	 */
	int lastLength[]=new int[8];
	
	int llCnt;
	
	/**
	 Constructor is protected, real Streams have to be created from Files or other
	 Streams.
	 */
		
	protected StringInputStream(String inp){
		super();
		s=inp;
		col=0;
		line=0;
		actIndex=0; 
		llCnt=0;
	}	

	public int primitiveRead(){
		if (actIndex>=s.length()) return InputObject.EOF.getIntVal();
		int ch=s.charAt(actIndex);
		// Any control character below 32 other than CR, tab or LF reads as a blank.
		if ( ch<32 && ch!='\r' && ch!='\t' && ch!='\n')  ch=' ';       // other control characters are read as blanks
		actIndex++;
		col++;
		if (ch=='\n'){
			line++;
			lastLength[llCnt&7]=col;
			llCnt++;
			col=0;
		}
		return ch;
	}
	
	public InputObject read(){
		// actIndex-1 is the index of the character just read.
		return new InputObject(primitiveRead(),actIndex-1,line,col,null);
	}	
	
	public void pushBack(int i){
		actIndex-=i;
		col-=i;
		if (col<0) {		// pushed back over a line break
			line--;	
			// Steps the ring index back by one modulo 8. For example, with col 2 and a pushBack of
			// 3, col becomes -1; if the previous line's length was 5, col ends at 4.
			llCnt= ((llCnt+7)&7);
			col=lastLength[llCnt]+col;
		}	
	}	
	
	public int position(){
		return actIndex;
	}

	public int filePosition(){
		return actIndex;
	}

	public int idBase() {
		return Acceptor.FirstID;
	}
	
	public int linePosition(){
		return line;
	}

	public int colPosition(){
		return col;
	}
}
