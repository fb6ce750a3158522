package de.synevia.util.filecache;

import Jack.ErrorHandler;
import Jack.JackInputStream;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.Scanner;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects errors instead of reporting them. errors holds a string for each scanner error and the
 * parser's input vector for each parser error.
 */
class MyErrorHandler extends ErrorHandler {
	
	boolean hadErrors;
	Vector errors = new Vector();


	/**
	 * Does nothing; hadErrors and errors keep their contents.
	 */
	public void reset() {
	}
/**
 * Missing keyword entries are ignored.
 * 
 * @param msg Type of the problem
 * @param en Missing entries
 */
public void missingItems( String msg, Enumeration en ) {
}
/**
 * Error in the scanner; records a generic scanner error.
 * 
 * @param scan The scanner
 * @param input The input.
 */
public void scannerError( Scanner scan, JackInputStream input )
{	hadErrors = true; 
	errors.add(  "Scanner error" );
}
/**
 * Error in parser's action; records the parser's input vector.
 * 
 * @param pa The parser stub, which was used in this error situation
 * @param inputStack The stack with the input object already read
 * @param scan The scanner
 * @param input The input.
 */
public void parserError( ParserApplicationStub pa, PInputStack inputStack, Scanner scan, JackInputStream input ) {
	hadErrors = true; 
	errors.add( pa.getInputVector() );

} 

}
