/*
 * Reports scanner and parser failures through `Tracer`. It rewinds the input with `pushBack` and
 * reads forward to print the text around the failing position, then for parser errors lists the
 * expected symbols. `errCount` is only cleared here.
 */
package Jack;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.Tracer;

import java.util.Enumeration;

/**
 * The ParserErrorHandler which can receive various parser messages.
 */
public class ErrorHandler {

	int errCount = 0;

	public void reset() { errCount = 0; }

	public void scannerError(Scanner scan,JackInputStream input) {
		JWidgetsUtil.StackTrace();
		Tracer.This.println("*** Scanner error at "+scan.filePosition()+" character "+input.read().intValue());

		// With the file position at 100, this pushes back 20 inputs, prints 19 of them, then the
		// marked one between ">>" and "<<", then the next 60.
		input.pushBack(Math.min(20,scan.filePosition()));
		Tracer.This.print("'");
		for(int i=0;i<Math.min(19,scan.filePosition()-1);i++) {
			Tracer.This.print((char)input.read().intValue());
			}
		Tracer.This.print("'  >>'"+(char)input.read().intValue()+"'<<  '");
		for(int i=0;i<60;i++) {
			Tracer.This.print((char)input.read().intValue());
			}
		Tracer.This.println("'");
		}

	public void parserError(ParserApplicationStub parser,PInputStack stack,Scanner scan,JackInputStream input) {
		int pos = parser.filePosition();
		JWidgetsUtil.StackTrace();
		Tracer.This.println("*** Parser error near "+pos+" character "+input.read().intValue());
		// Rewinds to up to 20 bytes before the parser position, then prints up to that position, a
		// marker, and 20 bytes past it.
		input.pushBack(scan.filePosition()-pos+Math.min(20,pos));
		// Ends only once reading from `input` moves `scan.filePosition()` up to `pos`.
		while(scan.filePosition() < pos) {
			Tracer.This.print((char)input.read().intValue());
			}
		Tracer.This.print("___.___");
		for(int i=0;i<20;i++) {
			Tracer.This.print((char)input.read().intValue());
			}
		Tracer.This.println();
		Tracer.This.println("Expecting:");
		parser.printLastExpected();
		}

	/**
	 * Prints `nodeId`, then each item followed by ", ".
	 */
	public void missingItems(String nodeId,Enumeration items) {
		Tracer.This.println("** "+nodeId+": ");
		while(items.hasMoreElements()) 
			Tracer.This.print(items.nextElement()+", ");
		Tracer.This.println();
		}

	}
