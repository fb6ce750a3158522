package de.synevia.anyj.parsing;

import Jack.ErrorHandler;
import Jack.JackInputStream;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.Scanner;

import java.util.Enumeration;
import java.util.Vector;

	// An error handler that records scanner and parser errors.
class MyErrorHandler extends ErrorHandler {
    /** Indicates if parse errors have occured */
    /*package*/ boolean hadErrors;
    /**
     * Holds a String for scanner errors and the parser input vector for parser errors.
     */
    Vector errors = new Vector();

    public void reset() {
    }

    public void scannerError(Scanner scan, JackInputStream input) {
        hadErrors = true;
        // Only a fixed text is stored, so no position is kept.
        errors.add("Scanner error");
    }

    public void parserError(ParserApplicationStub pa, PInputStack inputStack, Scanner scan, JackInputStream input) {
        hadErrors = true;
	errors.add(pa.getInputVector());
    }

    public void missingItems(String message, Enumeration en) {
    }
}
