/*
 * Instantiates an IMethod by name through the class creator and runs it with the arguments, or
 * returns null.
 */
package de.synevia.anyj.jwidgets;

class MethInvoker {
	public static Object invoke(IClassCreator cc,Object command, Object args) {
		return invoke(cc, (String)command, (Object[])args);
	}
	
	public static Object invoke(IClassCreator cc, String name, Object[] arg) {
		IMethod m = null;;
		m = (IMethod)cc.instantiate(name);
		if(m != null)
			return m.impl(cc, arg);
		return null;
	}
}
