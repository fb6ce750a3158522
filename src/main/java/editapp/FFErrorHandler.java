package editapp;

import Jack.ErrorHandler;
import Jack.JackInputStream;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.Scanner;

// <tt>ErrorHandler</tt> that counts errors
public class FFErrorHandler extends ErrorHandler {
    /* <b>Attributes</b> */

    /** the number of parser errors
     */
    public int errCnt;

    /** the number of scanner errors
     */
    public int scanCnt;    

    /* <b>Operations</b> */

    /** resets error counters
     */
    public void reset() {
        // Counts accumulate across runs until this is called, so reset before each parse whose
        // errors are wanted on their own.
        scanCnt = 0;
        errCnt = 0;
    }
    
    /** increases the scanner error counter.
     *  @param scan the scanner calling this method
     *  @param input the current input channel
     */
    public void scannerError(Scanner scan, JackInputStream input) {
        // Only counts. The scanner and input are not inspected.
        scanCnt++;
    }

    /** increases the parser error counter.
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
        // Kept apart from scanCnt, so callers can tell parser errors from scanner errors.
        errCnt++;
    }

}
