package de.synevia.anyj.debugger;

import DalbeRen.JArray;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ShortValue;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import de.synevia.util.Tracer;
import de.synevia.util.Win32Util;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Interface to JavaInterpreter running inside debuggee JVM
*/

public class RemoteInterpreter {
	/**
	 * initRemoteInterpreter reads this field and treeInterpreter by name through JDI in the
	 * debuggee, so both names must stay as they are.
	 */
	public static RemoteInterpreter interpreter = new RemoteInterpreter();  // to get a valid remote reference
	public static MyInterpreter treeInterpreter = new MyInterpreter();
	ObjectReference remoteInterpreter;
	ObjectReference remoteTreeInterpreter;
	VirtualMachine lastVM;
	static Class stringArrayClass;
	
	public static void InitLocalInterpreter(){
		try{
			String dir = System.getProperty("nc.currdir");
			if(dir!=null){
				Win32Util.setCurrentDir(dir);
			}
		}catch(Throwable ex){
			ex.printStackTrace(Tracer.This);
		}
	}

	/**
	*  sets variables in the interpreter
	*/
	void setVariable(String name,short val){
		treeInterpreter.setVariable(name,new Short(val));		
	}
	
	void setVariable(String name,boolean val){
		treeInterpreter.setVariable(name,new Boolean(val));
	}
	
	void setVariable(String name,byte val){
		treeInterpreter.setVariable(name,new Byte(val));
	}
	
	void setVariable(String name,char val){
		treeInterpreter.setVariable(name,new Character(val));
	}
	
	void setVariable(String name,int val){
		treeInterpreter.setVariable(name,new Integer(val));
	}
	
	void setVariable(String name,long val){
		treeInterpreter.setVariable(name,new Long(val));
	}
	
	void setVariable(String name,float val){
		treeInterpreter.setVariable(name,new Float(val));
	}
	
	void setVariable(String name,double val){
		treeInterpreter.setVariable(name,new Double(val));
	}
	
	void setVariable(String name,Object val){
		treeInterpreter.setVariable(name,val);
	}

	/**
	* invoked remotely via JDI from interpretSelection
	*/
	public Object interpret(final String toRun) {
		// A one-element array lets the anonymous thread hand its result or exception back to this
		// final local.
		final Object[] res = new Object[1];
		res[0] = null;
		
		final Object lock = new Object();
		
		Thread t = new Thread(){
			public void run(){
				System.out.println("RUNNING INT");
				
				try {
					// We may have to fix references to 'this' in interpreted string
					String tmptoRun = replaceThisCalls(toRun);
					// The program's own non-public members, reached through this_internal, need accessibility,
					// which fails on the JDK's hidden classes (as the one of map.keySet()), so only then.
					bsh.Capabilities.setAccessibility(tmptoRun.indexOf("this_internal.") >= 0);
					res[0] = treeInterpreter.interpret( new StringReader(tmptoRun), "selection");
				}
				catch (koala.dynamicjava.interpreter.InterpreterException e){
					e.printStackTrace();
					res[0] = e;
				}
				catch(Throwable e){
					e.printStackTrace();
					res[0] = e;				
				}finally{
					synchronized(lock){
						lock.notifyAll();
					}
				}	
			}
		};
		t.start();
		
		synchronized(lock){
			try{		
				// Waits at most 5 seconds. If interpretation is still running, res[0] is still
				// null and null is returned while the thread keeps going. A notify sent before
				// this wait starts is missed, so the full timeout then elapses.
				lock.wait(5000);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return(res[0]);
	}


	public Object getCollectionView(Value val, ThreadReference thread){
		try{
			// Uses the first method named "view". The JDI invoke runs it inside the debuggee on
			// the given thread, which must be suspended by an event. Option 0 lets all threads
			// resume during the call.
			Method m = remoteInterpreter.referenceType().methodsByName("view").get(0);
			List l = new ArrayList();
			l.add(val);
		
			return(remoteInterpreter.invokeMethod(thread,m,l,0));
		}catch(Exception ex){
			ex.printStackTrace();		
		}
		
		return(null);
	}

	/**
	* transforms Map entries in Object[2] arrays
	*/
	public Object[] view(Object o){
		if(o instanceof Map){
			Map map = (Map)o;
			// Each Map entry becomes a two-element array: {a=1, b=2} yields [[a,1],[b,2]]. Map is
			// tested first because it is not a Collection. Any other type gives null.
			Object[] res = new Object[map.size()];
			Iterator it = map.keySet().iterator();
			int i = 0;
			while(it.hasNext()){
				Object mp[] = new Object[2];
				mp[0] = it.next();
				mp[1] = map.get(mp[0]);
				res[i++] =  mp;
			}
			
			return(res);
		}
	
		if(o instanceof Collection){
			Collection cl = (Collection)o;
			Object res[] = new Object[cl.size()];
			Iterator it = cl.iterator();
			int i = 0;
			while(it.hasNext()){
				res[i++] = it.next();
			}
		
			return(res);
		}
		
		return(null);
	}

	public String createInterpreterString(TextDocument doc){
		String toRun = doc.getSelectionAsString();
		JArray arr = new JArray(20);
		String pack = DocumentStream.ScanImports(doc,arr,true);
		// Each import is prepended, so the last one scanned ends up first. java.lang becomes a
		// wildcard import and the document's own package is skipped.
		for(int n = 0 ; n < arr.size() ; n++)
		{
			// Either java.lang or a different package (with nested classes)
			if((arr.at(n).toString().equals("java.lang")))
			{
				toRun = "import java.lang.*;\n" + toRun;
			}
			else if(!arr.at(n).equals(pack)){
				toRun = "import " + arr.at(n) + ";\n" + toRun;
			}
		}

		if(pack != null)
		{
			// Added last so the package line ends up before all imports, as Java requires.
			toRun = "package " + pack + ";\n" + toRun;
		}
				
		toRun = toRun.trim();
		
		// A bare expression such as "x+1" becomes "x+1;" so it parses as a statement.
		if(!toRun.endsWith(";")){toRun += ";";}
		
		return(toRun);
	}

	public void initRemoteInterpreter(VirtualMachine vm){	
		// Rebinds only when there is no reference yet or the debuggee VM has changed.
		if(remoteInterpreter == null || lastVM != vm){
			lastVM = vm;
		
			ClassType me = null;
			
			// findClazz returns null when the class is not loaded in the debuggee, and the next
			// line then throws.
			me = findClazz(vm,"de.synevia.anyj.debugger.RemoteInterpreter");
				
			Field field = me.fieldByName("interpreter");
			try{
				remoteInterpreter = (ObjectReference)me.getValue(field);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		
			field = me.fieldByName("treeInterpreter");
			try{
				remoteTreeInterpreter = (ObjectReference)me.getValue(field);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Linear scan over every loaded class; returns the first ClassType with an exact name match,
	 * else null.
	 */
	public ClassType findClazz(VirtualMachine vm,String name){
		List l = vm.allClasses();
		for(int i = 0 ; i < l.size() ; i++){
			if(l.get(i) instanceof ClassType){
				ClassType cl = (ClassType)l.get(i);
				if(cl.name().equals(name)){return(cl);}
			}
		}
		
		return(null);
	}

	public Object interpretSelection(HashMap values,TextDocument doc, ThreadReference thread, VirtualMachine vm){
		String toRun = createInterpreterString(doc);
		
		// check which variables are referenced
		HashSet refVars = new HashSet();
		// Collects every token of the selection, not only identifiers. Only tokens that are keys
		// in values with non-null entries get defined. A token keeps the brackets after a name
		// ("items[n]"), so it is split at them.
		DocumentStream ds = new DocumentStream(doc.getSelection(),0,0);
		StringBuffer sb = new StringBuffer(10);
		while(ds.readJavaToken(sb)){
			refVars.addAll(Arrays.asList(sb.toString().split("[\\[\\]]")));
			sb.setLength(0);
		}
		// readJavaToken answers false for the last token, which it still appends
		refVars.addAll(Arrays.asList(sb.toString().split("[\\[\\]]")));
		
		// define 'this'
		refVars.add("this_internal");
		// a static frame has no this: its class takes the calls
		if(values.get("this_internal") == null){
			try{toRun = "this_internal = " + thread.frame(0).location().declaringType().name() + ";\n" + toRun;}catch(Exception ex){ex.printStackTrace();}
		}
		
		Iterator it = refVars.iterator();
		while(it.hasNext()){
			String cur = it.next().toString();
			
			if(values.get(cur) != null){
				defineVariable(thread,vm,cur,(Value)values.get(cur));
			}
		}
				
		Method m = remoteInterpreter.referenceType().methodsByName("interpret").get(0);
		List l = new ArrayList();
		l.add(vm.mirrorOf(toRun));
		
		Object result = null;
        try {
        	result = remoteInterpreter.invokeMethod(thread,m,l,0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        // clear variables in interpreter
        try {
        	// Resets after every run, even a failed one, so defined variables do not carry over to
        	// the next selection.
        	m = remoteTreeInterpreter.referenceType().methodsByName("reset").get(0);
			l = new ArrayList();
        	remoteTreeInterpreter.invokeMethod(thread,m,l,0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return(result);
	}
	
	/**
	 * Interprets toRun in the debuggee on the given thread and returns the result, or null if the
	 * call fails.
	 */
	public Value evaluate(String toRun, ThreadReference thread){
		Method m = remoteInterpreter.referenceType().methodsByName("interpret").get(0);
		List l = new ArrayList();
		l.add(thread.virtualMachine().mirrorOf(toRun.trim().endsWith(";") ? toRun : toRun + ";"));
		try {
			return remoteInterpreter.invokeMethod(thread,m,l,0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public void resetRemote(){
	
	}
	
	/**
	 * Matches by JNI signature because defineVariable is overloaded per primitive type.
	 */
	Method findMethod(ObjectReference val,String name,String signature){
		List l = val.referenceType().methodsByName(name);
		for(int i = 0;i<l.size();i++){
			Method m = (Method)l.get(i);
			if(m.signature().equals(signature)){return(m);}
		}
	
		return(null);
	}
	
	public void defineVariable(ThreadReference thread,VirtualMachine vm,String name,Value value){
		if(value == null){
			return;
		}
			
		try{
			// Picks the overload matching the mirror's primitive type so it is passed unboxed.
			// Every other value, including object references, uses the Object overload.
			if(value instanceof ShortValue){
				defineInternal(thread,vm,"(Ljava/lang/String;S)V",name,value);
			}else if(value instanceof BooleanValue){
				defineInternal(thread,vm,"(Ljava/lang/String;Z)V",name,value);
			
			}else if(value instanceof ByteValue){
				defineInternal(thread,vm,"(Ljava/lang/String;B)V",name,value);
			
			}else if(value instanceof CharValue){
				defineInternal(thread,vm,"(Ljava/lang/String;C)V",name,value);
					
			}else if(value instanceof IntegerValue){
				defineInternal(thread,vm,"(Ljava/lang/String;I)V",name,value);
			
			}else if(value instanceof LongValue){
				defineInternal(thread,vm,"(Ljava/lang/String;J)V",name,value);
				
			}else if(value instanceof FloatValue){
				defineInternal(thread,vm,"(Ljava/lang/String;F)V",name,value);
				
			}else if(value instanceof DoubleValue){
				defineInternal(thread,vm,"(Ljava/lang/String;D)V",name,value);
			
			}else{
				defineInternal(thread,vm,"(Ljava/lang/String;Ljava/lang/Object;)V",name,value);
			}
			
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	void defineInternal(ThreadReference thread,VirtualMachine vm,String sig,String name,Object value){
		Method m = findMethod(remoteTreeInterpreter,"defineVariable",sig);
		List l = new ArrayList();
		l.add(vm.mirrorOf(name));
		l.add(value);
		
		try{
			remoteTreeInterpreter.invokeMethod(thread,m,l,0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Keywords that may stand before a '(' and so are no calls.
	 */
	static final List KEYWORDS = Arrays.asList(new String[]{"if","while","for","switch","catch","synchronized","return","case","assert"});

	/**
	 * Rewrites unqualified calls and this: "x = bar (1)" gives "x = this_internal.bar(1)" and
	 * "this.a" gives "this_internal.a". Calls after '.' are left alone, as are names after new or
	 * throw, keywords as in "if (a)", string and char literals and a '(' with no name before it,
	 * as in "(1+2)". Whitespace before the '(' of a rewritten call is dropped.
	 */
	String replaceThisCalls(String toRun){
		String res = "";
		String methCtx = "";
		char lastCharPrevCtx = ' ';
		boolean ignoreNext = false;
		char quote = 0;
		boolean escaped = false;
		for(int i = 0;i<toRun.length();i++){
			if(quote != 0){
				if(toRun.charAt(i) == quote && !escaped){quote = 0;}
				escaped = !escaped && toRun.charAt(i) == '\\';
			}else if(toRun.charAt(i) == '(' ){
				if(lastCharPrevCtx != '.' && methCtx.length() > 0 && !KEYWORDS.contains(methCtx)){
					if (!ignoreNext){
						// Whitespace between the name and '(' does not clear methCtx, so trailing
						// blanks are removed before cutting methCtx off the end of res.
						while(res.endsWith(" ") || res.endsWith("\t")){res = res.substring(0,res.length()-1);}
						res = res.substring(0,res.length()-methCtx.length()) + "this_internal." + methCtx;	
					}else{
						ignoreNext = false;
					}
				}
				methCtx = "";
				lastCharPrevCtx = ' ';
			}else if(Character.isJavaIdentifierPart(toRun.charAt(i))){
				// A word after a blank starts anew: "return foo(" calls foo.
				if(i > 0 && toRun.charAt(i-1) <= ' '){methCtx = "";}
				methCtx += toRun.charAt(i);
			}else if(toRun.charAt(i)>' '){
				if("this".equals(methCtx)){
					while(res.endsWith(" ") || res.endsWith("\t")){res = res.substring(0,res.length()-1);}
					res = res.substring(0,res.length()-methCtx.length()) + "this_internal";
				}
				
				if(toRun.charAt(i) == '"' || toRun.charAt(i) == '\''){quote = toRun.charAt(i);}
				// "new java.util.Vector(" or "new int[": the name after new is passed
				ignoreNext = false;
				methCtx = "";
				lastCharPrevCtx = toRun.charAt(i);
			}else{
				if("new".equals(methCtx)){ignoreNext = true;}
				if("throw".equals(methCtx)){ignoreNext = true;}
			}
			
			res += toRun.charAt(i);
		}
		
		return(res);
	}

	public static void main(String[] args) {
		InitLocalInterpreter();
		
		try{
			// create command line args and run
			String newArgs[] = new String[args.length-1];
			for(int i = 1;i<args.length;i++){
				newArgs[i-1] = args[i];
			}
		
			Class clz = Class.forName(args[0]);
        	// The String[] class is looked up once and cached.
        	java.lang.reflect.Method mm = clz.getMethod("main",(stringArrayClass==null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass ));
        	// main is static, so the receiver argument is ignored.
        	mm.invoke(clz, new Object[] {newArgs});
        }catch(Throwable ex){
			if(ex instanceof InvocationTargetException){
				((InvocationTargetException)ex).printStackTrace();
			}else{
				ex.printStackTrace();
			}
		}	
	}
	
	static Class classForName(String name){
		// Turns the checked exception into an unchecked error.
		try{return(Class.forName(name));}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}


}
