// Stand-in for the DynamicJava interpreter (koala.dynamicjava), which no reachable registry serves:
// the error TreeInterpreter reports when a source cannot be parsed or run.
package koala.dynamicjava.interpreter;

public class InterpreterException extends RuntimeException {

	public InterpreterException(String message) {
		super(message);
	}
}
