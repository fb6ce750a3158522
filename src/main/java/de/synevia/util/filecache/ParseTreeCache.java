/*
 * Parses a source file with a fresh clone of the parser from JWJavaParser.getParser() and returns
 * the parser's input vector. One global instance is reached through This(). The parser used last
 * is kept in stub for getLastParser. constructBytes and deConstructBytes convert the first element
 * of a parse result to bytes and back through InputObject's writeTo and readFrom.
 */
package de.synevia.util.filecache;

import Jack.InputObject;
import Jack.ParserApplicationStub;
import Jack.StringInputStream;

import editapp.JWJavaParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 *  ParseTreeCache
 *  no memory, just parsing
 */
public class ParseTreeCache {

	static int MAX_FILE_SIZE  = 0;
	public static int MAX_FULL_SIZE  = 3000000;

	static ParseTreeCache This;
	/**
	 * Returns the global parse tree cache, creating it on first use.
	 */
	public static ParseTreeCache This() {
		if( This == null )
			This = new ParseTreeCache();
		return This;
	}


	public ParseTreeCache() {
		// Every construction replaces the global instance, so This() afterwards returns the newest
		// one.
		This = this;
		files = new HashMap( 500 );
		times = new HashMap( 500 ); // todo: do some simple LRU.
	}
		
	HashMap files, times;
	long allSize;
	ParserApplicationStub stub;
	
	void addTree( Vector tree ) {}
	
	
	
	public Vector getFileParseTree(  File f  ) throws Exception {
		return justParse( f );
	}
	
	
	Vector deConstructBytes( byte[] b ) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream( b );
		Vector res = new Vector( 1 );
		InputObject o = new InputObject(0);
		// Only one InputObject is read, so the result holds exactly one element, matching what
		// constructBytes writes.
		o.readFrom( new DataInputStream( in ) );
		res.add( o );
		return res;
	}
	
	byte[] constructBytes( File f,  Vector res[] ) throws Exception {
		Vector v = justParse( f );
		if ( v == null )
			return null;
		// res is an out-parameter: the caller passes an array of at least one slot and gets the
		// parsed vector in res[0] alongside the bytes.
		res[0] = v;
		ByteArrayOutputStream bout = new ByteArrayOutputStream( 20000 );
		((InputObject) v.elementAt(0)).writeTo( new DataOutputStream( bout ) );
		return bout.toByteArray();
	}
	private Vector justParse(  File f  ) {
		// Each call gets a new clone and a new MyErrorHandler, so errors recorded by one parse
		// stay apart from the next.
		stub = JWJavaParser.getParser().cloneParser();
		stub.setErrorHandler( new MyErrorHandler() );
		stub.setInput( StringInputStream.StreamFromFile( f.getAbsolutePath() ) );
		try {
			// Exceptions from parsing are printed and not rethrown; the input vector is returned
			// either way.
			stub.parse();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return stub.getInputVector();
	}
	
	/**
	 * Null until the first parse.
	 */
	public  ParserApplicationStub getLastParser() {
		return stub;
	}
	
	static int hitCount, missCount;
	
}
