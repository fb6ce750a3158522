/*
 * Tests RemoteInterpreter in two ways. The first test launches a debuggee JVM through JDI's
 * default launching connector, with RemoteInterpreter as the main class and Target as its
 * argument. It waits until Target is prepared, stops at the start of Target.main, then defines a
 * variable and evaluates an expression on the stopped thread. The other tests call
 * replaceThisCalls on plain strings. They check that unqualified method calls and "this." become
 * "this_internal.", while constructor calls, keywords, and text in string or char literals stay as
 * they are.
 */
package de.synevia.anyj.debugger;

import static org.junit.Assert.assertEquals;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.ClassPrepareRequest;

import java.util.Map;

import org.junit.Test;

public class RemoteInterpreterTest {

	/**
	 * The debuggee's entry point; its main only has to provide a location for the breakpoint.
	 */
	public static class Target {
		public static void main(String[] args) {
			System.out.println(args.length);
		}
	}

	/**
	 * The debugger's way: the debuggee runs under RemoteInterpreter, a variable is defined through
	 * JDI by signature and an expression is evaluated on the stopped thread.
	 */
	@Test(timeout = 60000)
	public void evaluatesInTheDebuggee() throws Exception {
		LaunchingConnector c = Bootstrap.virtualMachineManager().defaultConnector();
		Map args = c.defaultArguments();
		((Connector.Argument) args.get("main")).setValue(RemoteInterpreter.class.getName() + " " + Target.class.getName());
		((Connector.Argument) args.get("options")).setValue("-cp " + System.getProperty("java.class.path"));
		VirtualMachine vm = c.launch(args);
		try {
			// Target is not loaded when the VM starts, so its main method, and a location for the
			// breakpoint, only exist after the prepare event.
			ClassPrepareRequest cp = vm.eventRequestManager().createClassPrepareRequest();
			cp.addClassFilter(Target.class.getName());
			cp.enable();
			// The launched VM starts suspended; resuming it lets it run until Target is loaded.
			vm.resume();
			while (true) {
				EventSet set = vm.eventQueue().remove();
				for (EventIterator it = set.eventIterator(); it.hasNext();) {
					Event e = it.nextEvent();
					if (e instanceof ClassPrepareEvent) {
						Method main = ((ClassPrepareEvent) e).referenceType().methodsByName("main").get(0);
						// The breakpoint is set at main's first location, before its body runs.
						vm.eventRequestManager().createBreakpointRequest(main.location()).enable();
					} else if (e instanceof BreakpointEvent) {
						ThreadReference t = ((BreakpointEvent) e).thread();
						// The interpreter is initialized against the VM before a variable is
						// defined or anything is evaluated.
						RemoteInterpreter ri = new RemoteInterpreter();
						ri.initRemoteInterpreter(vm);
						ri.defineVariable(t, vm, "x", vm.mirrorOf(41));
						// The result is a boxed object. Reading its Integer "value" field gives 41
						// + 1 = 42.
						ObjectReference r = (ObjectReference) ri.evaluate("x+1", t);
						assertEquals(42, ((IntegerValue) r.getValue(r.referenceType().fieldByName("value"))).value());
						// Returning leaves the thread stopped at the breakpoint; the finally block
						// ends the VM.
						return;
					}
				}
				// Every other event set is resumed so that the debuggee keeps running toward the
				// breakpoint.
				set.resume();
			}
		} finally {
			// Ends the debuggee whether the assert passes or throws.
			vm.exit(0);
		}
	}

	@Test
	public void qualifiesCallsAndThisForTheInterpreter() {
		RemoteInterpreter ri = new RemoteInterpreter();
		// A space before the parenthesis still marks a call, and it is dropped: "bar (1)" becomes
		// "this_internal.bar(1)".
		assertEquals("x = this_internal.bar(1);", ri.replaceThisCalls("x = bar (1);"));
		// "this.a" becomes "this_internal.a", while s.length() keeps its own qualifier.
		assertEquals("y = this_internal.a + s.length();", ri.replaceThisCalls("y = this.a + s.length();"));
		// A call after new is a constructor and is left unchanged.
		assertEquals("o = new Foo(2);", ri.replaceThisCalls("o = new Foo(2);"));
		assertEquals("z = \"hi \" + (1+2);", ri.replaceThisCalls("z = \"hi \" + (1+2);"));
	}

	@Test
	public void leavesKeywordsAndLiteralsAlone() {
		RemoteInterpreter ri = new RemoteInterpreter();
		// The parentheses after if and while do not make those keywords calls.
		assertEquals("if (a > 0) b = this_internal.foo(a);", ri.replaceThisCalls("if (a > 0) b = foo(a);"));
		assertEquals("while(i < 3) i++;", ri.replaceThisCalls("while(i < 3) i++;"));
		// Text inside the string literal, including an escaped quote, is untouched; only bar(2)
		// after the closing quote is qualified.
		assertEquals("s = \"call foo(1) on this.\\\" a(\" + this_internal.bar(2);", ri.replaceThisCalls("s = \"call foo(1) on this.\\\" a(\" + bar(2);"));
		// The char literal '"' must not open a string, or d = bar(1) would be read as string text.
		assertEquals("c = '\"'; d = this_internal.bar(1);", ri.replaceThisCalls("c = '\"'; d = bar(1);"));
	}

	@Test
	public void qualifiesTheCallAfterAKeyword() {
		RemoteInterpreter ri = new RemoteInterpreter();
		// After return, foo(1) is still a call, with or without the space before the parenthesis.
		assertEquals("return this_internal.foo(1);", ri.replaceThisCalls("return foo(1);"));
		assertEquals("return this_internal.foo(1);", ri.replaceThisCalls("return foo (1);"));
		assertEquals("return this_internal.a;", ri.replaceThisCalls("return this.a;"));
		// In "else if", the if stays unqualified.
		assertEquals("x = 1; if (a) b = 2; else if (c) b = 3;", ri.replaceThisCalls("x = 1; if (a) b = 2; else if (c) b = 3;"));
	}

	@Test
	public void qualifiesTheCallAfterAQualifiedNew() {
		RemoteInterpreter ri = new RemoteInterpreter();
		// Once the qualified "new java.util.Vector()" has ended, foo(1) inside v.add(...) is
		// qualified.
		assertEquals("v = new java.util.Vector(); v.add(this_internal.foo(1));", ri.replaceThisCalls("v = new java.util.Vector(); v.add(foo(1));"));
		// After the array creation "new int[2]", the next call, foo(a), is qualified again.
		assertEquals("a = new int[2]; b = this_internal.foo(a);", ri.replaceThisCalls("a = new int[2]; b = foo(a);"));
	}
}
