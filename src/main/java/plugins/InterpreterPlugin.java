/*
 * Evaluates Java text selected in an editor with a DynamicJava TreeInterpreter. init registers two
 * services: one evaluates the selection on a new thread, the other discards the interpreter.
 * interpret(TextDocument) prepends the document's package and imports, then interpret(String)
 * builds the interpreter on first use and sends System.out and System.err to an "Interpret" output
 * while it runs. The interpreter is kept between runs, so definitions persist until a reset.
 */
package plugins;

import DalbeRen.JArray;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.application.services.INCService;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Vector;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import koala.dynamicjava.interpreter.InterpreterException;
import koala.dynamicjava.interpreter.TreeInterpreter;
import koala.dynamicjava.parser.wrapper.JavaCCParserFactory;

import synevia.tools.INCPrintOut;
import synevia.tools.NCOutOutputStream;

public class InterpreterPlugin extends JEBasicPlugin {
  /**
   * Set by the constructor, so it refers to the most recently constructed instance.
   */
  static public InterpreterPlugin This;

  public InterpreterPlugin() {
    This = this;
  }
  
  /**
   * registers the services to evaluate the selected text and to reset the interpreter
   */
  public void init(EditApp app) {
    super.init(app);
    
    INCService ser;
    ser = new JEBasicService("Interpret", "Evaluate Selection", 0) {
      public boolean canProcess(Object selection, Object selector) {
        return selection instanceof TextDocument && ((TextDocument)selection).hasSelection();
      }
      public void doProcess(final Object selection, Object selector) {
        // Evaluation runs off the calling thread; the synchronized interpret(String) makes
        // concurrent runs wait for each other.
        new Thread() {
          public void run() {
            interpret((TextDocument)selection);
          }
        }.start();
      }
    };
    app.addService(ser);
    
    ser = new JEBasicService("Interpret", "Reset Interpreter", 0) {
      public boolean canProcess(Object selection, Object selector) {
        return true;
      }
      public void doProcess(final Object selection, Object selector) {
        // The next interpret call builds a fresh interpreter. A run already in progress keeps its
        // own local reference.
        interpreter = null;
      }
    };
    app.addService(ser);
  }
  
  public PrintStream getInterpreterOutput() {
    INCPrintOut output = JEBatchHostFrame.This().createOutput("Interpret", false);
    return new PrintStream(new NCOutOutputStream(output));
  }
  
  public String getInterpreterClasspath() {
    String res = System.getProperty("java.class.path");
    // search jar files in the scripts directory
    String[] jars = new VFile("#userdata/scripts").list();
    // The null check covers a directory listing that returns null. For example, "x.jar" is
    // appended after a path separator as the resolved "#userdata/scripts/x.jar".
    for (int n = 0; jars != null && n < jars.length; n++) {
      if (jars[n].endsWith(".jar"))
        res += File.pathSeparator + VFile.ResolveName("#userdata/scripts/"+jars[n]); 
    }
    return res;
  }
  
  /**
   * Volatile so a reset from the service thread is seen by the next evaluation.
   */
  volatile TreeInterpreter interpreter;
  
  public synchronized void interpret(String toRun) {
    JEBatchHostFrame.This().createOutput("Interpret");
    // Reads the field once into a local, so a reset during this run cannot null the interpreter in
    // use.
    TreeInterpreter interp = interpreter;
    if (interp == null) {
      interpreter = interp = new TreeInterpreter(new JavaCCParserFactory());
      interp.addLibrarySuffix(".java");
      Vector v = NCStringUtilities.SplitSeparatedString(File.pathSeparator, getInterpreterClasspath());
      for (int n = 0; n < v.size(); n++) {
        Tracer.This.println(v.elementAt(n));
        interp.addClassPath(""+v.elementAt(n));
      }
    }
    
    Tracer.This.println(toRun);
    
    // The redirection is JVM-wide, so output from other threads during the evaluation also lands
    // in the Interpret output. The finally block restores the streams even after a Throwable.
    PrintStream oldout = System.out;
    PrintStream olderr = System.err;
    PrintStream p = getInterpreterOutput();
    System.setOut(p);
    System.setErr(p);
    try {
      p.println("==> "+interp.interpret(new StringReader(toRun), "selection"));
    } catch (InterpreterException e) {
      p.println(" *** "+e.getMessage());
    } catch (Throwable e) {
      p.println(e);
    } finally {
      System.setOut(oldout);
      System.setErr(olderr);
    }
  }

  /** imports and package extracted from file content */
  public void interpret(TextDocument doc) {
    String toRun = doc.getSelectionAsString();
    JArray arr = new JArray(20);
    String pack = DocumentStream.ScanImports(doc, arr, true);
    for (int n = 0; n < arr.size(); n++) {
      // "java.lang" becomes a wildcard import, and imports equal to the document's own package are
      // skipped. Each line is prepended, so the package line, added last, ends up first.
      if (arr.at(n).toString().equals("java.lang"))
        toRun = "import java.lang.*;\n" + toRun;
      else if (!arr.at(n).equals(pack))
        toRun = "import "+arr.at(n)+";\n" + toRun;
    }
    if (pack != null) toRun = "package " + pack + ";\n" + toRun;
    
    interpret(toRun);
  }
}
