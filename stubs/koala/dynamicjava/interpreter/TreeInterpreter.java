// Stand-in for the DynamicJava interpreter (koala.dynamicjava), which no reachable registry serves.
// Only the members the scripting plug-in, AnyJAPI and the debugger's remote interpreter use; the
// Java source is parsed and run by BeanShell (org.apache-extras.beanshell:bsh).
package koala.dynamicjava.interpreter;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.TargetError;

import java.io.File;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import koala.dynamicjava.interpreter.error.CatchedExceptionError;
import koala.dynamicjava.parser.wrapper.JavaCCParserFactory;

public class TreeInterpreter {
	protected Interpreter interpreter;
	/** asks its parent first, so classes the program has already loaded stay the same classes */
	protected ClassLoader classLoader = TreeInterpreter.class.getClassLoader();

	public TreeInterpreter(JavaCCParserFactory factory) {
		interpreter = factory.createInterpreter();
	}

	/** runs the source; the value of its last statement */
	public Object interpret(Reader r, String name) throws InterpreterException {
		try {
			return interpreter.eval(r, interpreter.getNameSpace(), name);
		} catch (TargetError e) {
			throw new CatchedExceptionError(e.getTarget());
		} catch (EvalError e) {
			throw new InterpreterException(e.getMessage());
		}
	}

	public void defineVariable(String name, Object value) {
		try {
			interpreter.set(name, value);
		} catch (EvalError e) {
			throw new InterpreterException(e.getMessage());
		}
	}

	/** a directory or archive the interpreted code finds classes in */
	public void addClassPath(String path) {
		try {
			classLoader = new URLClassLoader(new URL[] {new File(path).toURI().toURL()}, classLoader);
		} catch (MalformedURLException e) {
			throw new InterpreterException(e.getMessage());
		}
		interpreter.setClassLoader(classLoader);
	}

	/**
	 * Classes may be read from source files with this suffix. BeanShell looks for sources of
	 * missing classes itself, under the name of the class with ".java".
	 */
	public void addLibrarySuffix(String suffix) {
		if (!suffix.equals(".java"))
			throw new InterpreterException("Sources are read only from .java files, not " + suffix);
	}
}
