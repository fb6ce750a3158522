// Stand-in for the parser factory of the DynamicJava interpreter (koala.dynamicjava), which no
// reachable registry serves. Only what the project uses: it makes the BeanShell interpreter
// (org.apache-extras.beanshell:bsh) that parses and runs the source for TreeInterpreter.
package koala.dynamicjava.parser.wrapper;

import bsh.Interpreter;

public class JavaCCParserFactory {

	public Interpreter createInterpreter() {
		return new Interpreter();
	}
}
