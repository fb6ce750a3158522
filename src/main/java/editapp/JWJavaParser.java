/*
 * Loads a Java grammar parser from a file and uses it to parse Java source snippets into
 * InputObject trees. It then walks those trees to map declared field and parameter names to type
 * names, and to regroup flat binary expressions by operator precedence. One static parser stub is
 * loaded lazily by getParser or getScanner from the file named by getJavaGrammarFile(), is
 * replaced by run, and is dropped by ResetParser when a different file is chosen, so the next
 * access reloads it. parseFunction clones that stub for each call, parses a wrapped snippet,
 * filters the resulting entries and feeds them to buildTypeMap. GuessErrorRange derives a
 * column/line span from a parser input stack.
 */
package editapp;

import DalbeRen.JUnsafeTable;

import Jack.Acceptor;
import Jack.InputObject;
import Jack.ParserApplicationStub;
import Jack.Scanner;
import Jack.StringInputStream;

import de.synevia.util.Tracer;

import java.io.File;
import java.io.StringBufferInputStream;
import java.util.Vector;

public class JWJavaParser implements Runnable
{
  /**
   * Symbol codes numbered consecutively from 65536 up to 65641, keywords and tokens first and tree
   * node kinds from PROGRAM on; the tree walkers below compare InputObject.getIntVal() against
   * them, so they have to agree with the numbering the loaded grammar produces.
   */
  public static final int SYNCHRONIZED = 65536;
  public static final int ID = 65537;
  public static final int IMPLEMENTS = 65538;
  public static final int INSTANCEOF = 65539;
  public static final int INTERFACE = 65540;
  public static final int PROTECTED = 65541;
  public static final int TRANSIENT = 65542;
  public static final int ABSTRACT = 65543;
  public static final int CONTINUE = 65544;
  public static final int STRICTFP = 65545;
  public static final int VOLATILE = 65546;
  public static final int DEFAULT = 65547;
  public static final int EXTENDS = 65548;
  public static final int FINALLY = 65549;
  public static final int PACKAGE = 65550;
  public static final int PRIVATE = 65551;
  public static final int ASSERT = 65552;
  public static final int IMPORT = 65553;
  public static final int NATIVE = 65554;
  public static final int PUBLIC = 65555;
  public static final int RETURN = 65556;
  public static final int STATIC = 65557;
  public static final int SWITCH = 65558;
  public static final int THROWS = 65559;
  public static final int BREAK = 65560;
  public static final int CATCH = 65561;
  public static final int CLASS = 65562;
  public static final int FINAL = 65563;
  public static final int THROW = 65564;
  public static final int WHILE = 65565;
  public static final int CASE = 65566;
  public static final int ELSE = 65567;
  public static final int HEXNUM = 65568;
  public static final int FOR = 65569;
  public static final int NEW = 65570;
  public static final int TRY = 65571;
  public static final int CHARCONST = 65572;
  public static final int NUM = 65573;
  public static final int OPER = 65574;
  public static final int DO = 65575;
  public static final int IF = 65576;
  public static final int STRINGCONST = 65577;
  public static final int CEND = 65578;
  public static final int PREPAST = 65579;
  public static final int CSTART = 65580;
  public static final int CLSTART = 65581;
  public static final int CLEND = 65582;
  public static final int WS = 65583;
  public static final int PREOP = 65584;
  public static final int RKA = 65585;
  public static final int RKZ = 65586;
  public static final int STAR = 65587;
  public static final int SPECOP = 65588;
  public static final int KOMMA = 65589;
  public static final int POINT = 65590;
  public static final int DP = 65591;
  public static final int SP = 65592;
  public static final int EQUAL = 65593;
  public static final int QMARK = 65594;
  public static final int EKA = 65595;
  public static final int EKZ = 65596;
  public static final int GKA = 65597;
  public static final int GKZ = 65598;
  public static final int PROGRAM = 65599;
  public static final int IMPDEF = 65600;
  public static final int PACKDEF = 65601;
  public static final int POINTLIST = 65602;
  public static final int ARRAYTYPE = 65603;
  public static final int MODIFIER = 65604;
  public static final int CLASSHEAD = 65605;
  public static final int CLASSNAMELIST = 65606;
  public static final int CLASSDEF = 65607;
  public static final int CLASSINNER = 65608;
  public static final int FIELDDEFS = 65609;
  public static final int FIELDDEF = 65610;
  public static final int ARRDECL = 65611;
  public static final int CONSTRUCTLIST = 65612;
  public static final int FIELDCONSTR = 65613;
  public static final int ARRAYCONSTSPEC = 65614;
  public static final int ARRAYCONST = 65615;
  public static final int ARRAYCONSTLIST = 65616;
  public static final int FUNCALL = 65617;
  public static final int ARGLIST = 65618;
  public static final int NEWCALL = 65619;
  public static final int ARRACC = 65620;
  public static final int KLEXPR = 65621;
  public static final int CASTLIKEKL = 65622;
  public static final int EXPR = 65623;
  public static final int CASTLIKE = 65624;
  public static final int FUNDEFS = 65625;
  public static final int FUNDEF = 65626;
  public static final int CONSTRUCTOR = 65627;
  public static final int CONSTRHEAD = 65628;
  public static final int FUNHEAD = 65629;
  public static final int ARGDEF = 65630;
  public static final int STATEMENTS = 65631;
  public static final int STATEMENT = 65632;
  public static final int LABEL = 65633;
  public static final int IFS = 65634;
  public static final int ELSES = 65635;
  public static final int SWITCHS = 65636;
  public static final int CASELIST = 65637;
  public static final int CATCHLIST = 65638;
  public static final int FORLOOP = 65639;
  public static final int WHILOOP = 65640;
  public static final int DOLOOP = 65641;
  /**
   * NOP and ANONYMOUSCLASS share the value 40000, below the 65536 range, so a test against 40000
   * matches both names alike.
   */
  public static final int NOP = 40000;

  public static final int ANONYMOUSCLASS = 40000;
  /**
   * Shared parser stub: created lazily by getParser or getScanner, overwritten by run, set to null
   * by ResetParser so that the next access loads it again.
   */
  static ParserApplicationStub PStub = null;
  /**
   * Grammar file read whenever PStub is loaded; changed only through ResetParser.
   */
  static String getJavaGrammarFile = "java14.oos";

  /**
   * Choosing the file already in use keeps the loaded stub; any other name discards it, and the
   * reload happens on the next getParser or getScanner call.
   */
  public static void ResetParser(String file)
  {
    if(getJavaGrammarFile.equals(file))
    {
      return;
    }
    PStub = null;
    getJavaGrammarFile = file;
  }

    
  /**
   * Returns {startCol, startLine, endCol, endLine}, or null when there is nothing to point at: an
   * empty stack, a stack holding only PROGRAM, or PROGRAM followed by an entry whose text starts
   * with "/".
   */
  public static int[] GuessErrorRange(Vector inputStack)
  {
    // A PROGRAM bottom entry is accepted only when a second entry exists and its text does not
    // start with "/"; other bottom entries go straight to the scan.
    if(inputStack.size() >= 1 && ((InputObject)inputStack.get(0)).getIntVal() == PROGRAM)
    {
      if(inputStack.size() > 1)
      {
        if(inputStack.get(1) != null && inputStack.get(1).toString().startsWith("/"))
        {
          return null;
        }
      }
      else
      {
        return null;
      }
    }
    InputObject obj = null;
    InputObject prevObject = null;
    // Walks from the top of the stack down to the first entry with non-empty content; prevObject
    // ends up as the entry just above it, so the range runs from that entry's start to the end of
    // the next one up.
    for(int i = inputStack.size() - 1; i >= 0 ; i--)
    {
      obj = (InputObject)inputStack.get(i);
      if(obj != null && obj.getContent() != null && obj.getContent().length != 0)
      {
        break;
      }
      prevObject = obj;
    }
    if(obj != null)
    {
      // If the topmost entry already has content, nothing lies above it and the range begins and
      // ends on that single entry.
      if(prevObject == null)
      {
        prevObject = obj;
      }
      return new int[]{obj.colStartPosition(), 
                        obj.lineStartPosition(), 
                              prevObject.colEndPosition(),
                              prevObject.lineEndPosition()};
    }
    else
    {
      return null;
    }
  }

  /**
   * Same lazy load as getParser, but it does not set HardcodedJavaComments, so that flag is set
   * only when loading goes through getParser.
   */
  public static Scanner getScanner()
  {
    if(PStub == null)
    {
      Tracer.This.println("LOADING PARSER FROM:" + getJavaGrammarFile());
      PStub = ParserApplicationStub.LoadFrom
        (new File(getJavaGrammarFile()));
      // These static Acceptor values are assigned on every load through here, with the same
      // numbers getParser uses.
      Acceptor.LineCut = 10;
      Acceptor.OtherLine = 13;
    }
    return (Scanner)PStub.getScanner();
  }

  
  /**
   * Records name-to-type entries for FIELDDEF and ARGDEF nodes, then recurses into every child, so
   * declarations nested at any depth of the tree are collected into ht.
   */
  static void buildTypeMap(InputObject act, JUnsafeTable ht)
  {
    InputObject[] isarr = null;
    isarr = act.getContent();

    switch(act.getIntVal())
    {
        // Expected layout is an optional MODIFIER, then the type, then either a single name or a
        // CONSTRUCTLIST holding several declarators.
        case FIELDDEF: // type_modifier %field_type %field_name 
          int n = 0;
          String name;
          String typeClass;
          if(isarr[n].getIntVal() == MODIFIER)
          {
            n++;
          }
          // Field types are reduced to their last dotted segment, while ARGDEF entries below store
          // the type text unchanged.
          typeClass = readClassNameFrom(isarr[n]);
          n++;
          if(isarr[n].getIntVal() == CONSTRUCTLIST)
          {
            constructFieldsFrom(isarr[n], typeClass, ht);
          }
          else
          {
            name = isarr[n].toString();
            ht.put(name, typeClass);
            if(EditApp.IHANCEDEBUG)
            {
              Tracer.This.println("TYPEDEF:" + name + "=>" + typeClass);
            }
          }
          break;
        // Walks a flat parameter list, mapping each name to its type; for [String, x, KOMMA, int,
        // y] it puts x to String, moves na to 2 (the comma), the for step moves it to 3, and then
        // it puts y to int.
        case ARGDEF: // type_modifier %field_type %field_name 
          for(int na = 0; na < isarr.length; na++)
          {
            // skip a separating comma between arguments
            if(isarr[na].getIntVal() == KOMMA)
            {
              na++;
            }
            if(isarr[na].getIntVal() == FINAL)
            {
              na++;
            }
            int off = 1;

            // Brackets between the type and the name, as in int [] a, are stepped over so that off
            // points at the name.
            while(na + off < isarr.length && 
                  (isarr[na + off].getIntVal() == EKA
                  || isarr[na + off].getIntVal() == EKZ))
            {
              off++;
            }
            if(na + off < isarr.length)
            {
              ht.put(isarr[na + off].toString(), isarr[na].toString());
              if(EditApp.IHANCEDEBUG)
              {
                Tracer.This.println("TYPEDEF:" + isarr[na + off].toString() + 
                                   "=>" + isarr[na].toString());
              }
            }
            // Moves past the type and name, then skips trailing brackets and a closing
            // parenthesis; the for step advances once more.
            na ++;
            na ++;
            while( na < isarr.length && 
                  (isarr[na].getIntVal() == EKA
                   || isarr[na].getIntVal() == EKZ || isarr[na].getIntVal() == RKZ))
            {
              na ++;
            }
          }
        // ARGDEF has no break and falls into this empty default, so both cases reach the recursion
        // below.
        default:
    }
    if(isarr != null)
    {
      for(int n = 0; n < isarr.length; n++)
      {
        buildTypeMap(isarr[n], ht);
      }
    }
  }
  
  /**
   * Runs the recursive walk over each top-level entry and returns the same table it was given.
   */
  public static JUnsafeTable buildTypeMap(Vector v, JUnsafeTable ht)
  {
    Tracer.This.println("BUILD TYPEMAP JWJavaParser");
    for(int n = 0; n < v.size(); n++)
    {
      InputObject act = (InputObject)v.elementAt(n);
      buildTypeMap(act, ht);
    }
    return ht;
  }
    
  /**
   * Takes the first entry and each entry after a KOMMA as a name; for [a, EQUAL, 1, KOMMA, b] the
   * inner loop stops on the comma at index 3, the for step moves to b, and both a and b map to
   * typeClass.
   */
  static void constructFieldsFrom(InputObject is, String typeClass,
                                  JUnsafeTable ht)
  {
    InputObject[] isarr = is.getContent();
    String name;
    for(int n = 0; n < isarr.length;n ++)
    {
      name = isarr[n].toString();
      ht.put(name, typeClass);
      if(EditApp.IHANCEDEBUG)
      {
        Tracer.This.println("TYPEDEF:" + name + "=>" + typeClass);
      }
      while(n < isarr.length && isarr[n].getIntVal() != KOMMA)
      {
        n++;
      }
    }
  }
  
  /**
   * Keeps the text after the last dot, so java.util.Vector gives Vector, and a name without a dot
   * is returned whole.
   */
  static String readClassNameFrom(InputObject io)
  {
    int index;
    String s = io.toString();
    if((index = s.lastIndexOf('.')) < 0)
    {
      return s;
    }
    else
    {
      return s.substring(index + 1);
    }
  }

  /**
   * Same FIELDDEF handling as buildTypeMap, without the ARGDEF case, recursing through every child
   * node.
   */
  static void parseFieldDefs(InputObject is, JUnsafeTable ht)
  {
    InputObject[] isarr = null;
    isarr = is.getContent();
    String typeClass;
    String name;
    if(is.getIntVal() == FIELDDEF)
    {
      int n = 0;
      if(isarr[n].getIntVal() == MODIFIER)
      {
        n++;
      }
      typeClass = readClassNameFrom(isarr[n]);
      n++;
      if(isarr[n].getIntVal() == CONSTRUCTLIST)
      {
        constructFieldsFrom(isarr[n], typeClass, ht);
      }
      else
      {
        name = isarr[n].toString();
        ht.put(name, typeClass);
        if(EditApp.IHANCEDEBUG)
        {
          Tracer.This.println("TYPEDEF:" + name + "=>" + typeClass);
        }
      }
    }
    if(isarr != null)
    {
      for(int n = 0; n < isarr.length; n++)
      {
        parseFieldDefs(isarr[n], ht);
      }
    }
  }

  
  /**
   * Parses a source snippet with a clone of the shared stub, so the shared instance never receives
   * this input, then returns the recognised entries after adding their declarations to ht.
   */
  public static Vector parseFunction(String function, JUnsafeTable ht, boolean addClass)
  {
    ParserApplicationStub clone = getParser().cloneParser();
    
    // With addClass the snippet is wrapped as the body of a class X; otherwise a small class ZZZZ
    // with an array initializer is appended after it.
    String pre = addClass ? " class X {\n " + function + 
      " }\n                                              " :
        function + " class ZZZZ { int[] ZZZZZ = {1,2,3}; }";

    clone.setErrorHandler(new EmptyErrorHandler());
    clone.setInput(StringInputStream.StreamFromStream(new
      StringBufferInputStream(pre)));
    // Parse failures are only printed; whatever the clone collected up to that point is still
    // filtered and returned.
    try
    {
      clone.parse();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    Vector v = clone.getInputVector();
    // drop entries that have no grammar symbol
    for(int n = 0; n < v.size(); n++)
    {
      if(clone.symbolFor(((InputObject)v.elementAt(n)).
                         getIntVal()) == null)
      {
        v.removeElementAt(n);
        // Stepping back after a removal makes the loop check the entry that shifted into slot n.
        n--;
      }
    }
    buildTypeMap(v, ht);
    return v;
  }




  /*
    EXPR is highly recursive. Different operators have different weights
    and the lowest weight has to be ordered up.
    Expr could look like this,
    (The expr is virtually cut into 3 parts, because
    the most weight must be found first)
    
          EXPR
           _=
         EX PR
       x+  fun()
     y * z

  */
  static String[] opOrder = new String[]{"*", "/", "%", "+", "-",
    "<", ">", ">=", "<=", "==", "!=", "&&", "||", "=", "|", "^", "<<<", ">>>"};
  // Precedence level of each opOrder entry; entries sharing a level are folded left to right.
  static int[] opLevel = new int[]{0, 0, 0, 1, 1,
    2, 2, 2, 2, 3, 3, 4, 5, 6, 7, 8, 9, 10};

  /**
   * Linear lookup of an operator's precedence level; -1 for anything not listed, which never
   * matches a level in opLevel.
   */
  private static int levelOf(String op)
  {
    for(int i = 0; i < opOrder.length; i++)
    {
      if(opOrder[i].equals(op))
      {
        return opLevel[i];
      }
    }
    return -1;
  }
  /**
   * Post-order, so nested expressions are regrouped before their parent. A flat EXPR/KLEXPR of the
   * form operand op operand op ... is folded one operator at a time, by opOrder priority level,
   * left to right within a level. For
   * example, [a,+,b,*,c] becomes [a,+,EXPR(b,*,c)]. Operators not listed in opOrder are never
   * folded.
   */
  static void reOrderOperators(InputObject current)
  {
    InputObject[] content = current.getContent();
    if(content != null)
    {
      for(int n = 0; n < content.length; n++)
      {
        reOrderOperators(content[n]);
      }
    }

    switch(current.getIntVal())
    {
      case KLEXPR:
      case EXPR:
        content = current.getContent();
        // Three entries already form one binary expression; folding stops as soon as only three
        // remain, and those stay as this node's own content.
        if(content.length > 3)
        {
          String currOp;
          for(int op = 0; op < opOrder.length; op++)
          {
            currOp = opOrder[op];
            for(int n = 1; n < content.length && content.length > 3; n += 2)
            {
              // Levels are compared rather than operator text, so the first opOrder entry of a
              // level folds every operator of that level in one left-to-right pass; for
              // [a,-,b,-,c] that gives [EXPR(a,-,b),-,c].
              if(opLevel[op] == levelOf(content[n].toString().trim()))
              {
                int startIdx = n - 1;
                int endIdx = n + 1;
                InputObject[] newContent = new InputObject[3];
                InputObject[] smaller = new InputObject[content.length - 2];

                newContent[0] = content[n - 1];
                newContent[1] = content[n];
                newContent[2] = content[n + 1];

                // Keeps everything before the left operand; the second copy moves everything after
                // the right operand down by two, leaving slot n-1 free for the new EXPR.
                System.arraycopy(content, 0, smaller, 0, n - 1);

                System.arraycopy(content, n + 2, smaller, n, content.length - n - 2);

                content = smaller;
                current.setContent(smaller);
                // Subtracting 2 here cancels the loop's += 2, so scanning resumes at the same
                // index, which now holds the next operator.
                smaller[n - 1] = new InputObject(EXPR, newContent);
                // set position back, new expression
                n -= 2;
              }
            }
          }
        }
    }
  }

  /**
   * Returns the shared stub, loading it on first use; loads through here also set
   * HardcodedJavaComments and the Acceptor values.
   */
  public static ParserApplicationStub getParser()
  {
    if(PStub == null)
    {
      Tracer.This.println("LOADING PARSER FROM:" + getJavaGrammarFile());
      PStub = ParserApplicationStub.LoadFrom
        (new File(getJavaGrammarFile()));
      ParserApplicationStub.HardcodedJavaComments = true;
      Acceptor.LineCut = 10;
      Acceptor.OtherLine = 13;
    }
    return PStub;
  }

  /**
   * PStub keeps its reference after freeMem, so getParser and getScanner return the same stub
   * afterwards without reloading it.
   */
  public static void freeMem()
  {
    if(PStub != null)
    {
      PStub.freeMem();
    }
  }
    
  /**
   * Loads the grammar unconditionally and replaces PStub, without setting the Acceptor values or
   * HardcodedJavaComments.
   */
  public void run()
  {
    PStub = ParserApplicationStub.LoadFrom
      (new File(getJavaGrammarFile()));
  }

  /**
   * Name of the grammar file that the next load will read.
   */
  public static String getJavaGrammarFile()
  {
    return getJavaGrammarFile;
  }
}
