package de.synevia.anyj.debugger;

import java.io.Reader;

import koala.dynamicjava.interpreter.InterpreterException;
import koala.dynamicjava.interpreter.TreeInterpreter;
import koala.dynamicjava.parser.wrapper.JavaCCParserFactory;

/**
 * Wraps the interpreter that RemoteInterpreter runs inside the debuggee. RemoteInterpreter calls
 * reset() and the defineVariable overloads through JDI by name and JNI signature, so these keep
 * their names and one overload per primitive type.
 */
public class MyInterpreter {
	TreeInterpreter interpreter = new TreeInterpreter(new JavaCCParserFactory());

	public Object interpret(Reader r, String name) throws InterpreterException {
		return interpreter.interpret(r, name);
	}

	public void setVariable(String name, Object value) {
		interpreter.defineVariable(name, value);
	}

	public void defineVariable(String name, short value) { setVariable(name, new Short(value)); }
	public void defineVariable(String name, boolean value) { setVariable(name, new Boolean(value)); }
	public void defineVariable(String name, byte value) { setVariable(name, new Byte(value)); }
	public void defineVariable(String name, char value) { setVariable(name, new Character(value)); }
	public void defineVariable(String name, int value) { setVariable(name, new Integer(value)); }
	public void defineVariable(String name, long value) { setVariable(name, new Long(value)); }
	public void defineVariable(String name, float value) { setVariable(name, new Float(value)); }
	public void defineVariable(String name, double value) { setVariable(name, new Double(value)); }
	public void defineVariable(String name, Object value) { setVariable(name, value); }

	/**
	 * Drops all defined variables by starting over with a fresh interpreter.
	 */
	public void reset() {
		interpreter = new TreeInterpreter(new JavaCCParserFactory());
	}
}
