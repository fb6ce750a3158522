package editapp;

import Jack.ErrorHandler;
import Jack.JackInputStream;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.Scanner;

import java.util.Enumeration;

// <tt>ErrorHandler</tt> that does <em>nothing</em>
class EmptyErrorHandler extends ErrorHandler {
    /** resets the handler
     */
    public void reset() {
    }
    
    /** just called when scanner encounter an error.
     *  does nothing
     *  @param scan the scanner calling this method
     *  @param input the current input channel
     */
    public void scannerError(Scanner scan, JackInputStream input) {
    }

    /** just called when parser encounter an error sequence.
     *  does nothing
     *  @param pa the parser calling this method
     *  @param inputStack the inputchannel stack
     *  @param scan the scanner in use
     *  @param input the current input channel
     */
    public void parserError(
        ParserApplicationStub pa, 
        PInputStack inputStack, 
        Scanner scan,  
        JackInputStream input) 
    {
    }

    /** Missing items while creating a parser.
     *  Does nothing
     *  @param what optional information
     *  @param items enumeration of tokenspecification of missing productions
     */
    public void missingItems(String what, Enumeration items) {
    }
}
