/*
 * Infers a type name for expression nodes in a parse tree and records calls that match registered
 * search patterns. "integral" stands for any primitive type or for the absence of a class context.
 * parseTreeCallback picks nodes by their code and passes them to evalExpr, which dispatches on the
 * node's child count. evalExpr hands single operands to evaluateExpressionLeaf, which in turn uses
 * evalPointList, evalNewCall and ressolveBuiltIn to resolve names through the Scope and its
 * registry. Resolved expression types are cached in ioToType. handleFunCall runs from
 * evalPointList and adds a DocumentPosition to each SearchPattern that matches a call.
 */
package editapp.advancedcomputing;

import Jack.ISymbolTranslator;
import Jack.InputObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import alvatix.DocumentPosition;

public class ExpressionEvaluator implements WalkHandler
{
  /**
   * Each SemanticAnalyzer.opOrder entry followed by a space, so evalExpr tests membership with
   * indexOf(op + " ").
   */
  String        ops;
  ISymbolTranslator symTrans;
  /**
   * Cache from expression node to resolved type name. evalExpr reads it before doing any work, so
   * a node already stored returns its earlier type.
   */
  HashMap       ioToType;
  ArrayList searchPatterns;
  
  public ExpressionEvaluator(ISymbolTranslator symTrans)
  {
    searchPatterns = new ArrayList(7);
    this.symTrans = symTrans;
    ops = "";
    for(int i=0;i<SemanticAnalyzer.opOrder.length;i++)
      ops += SemanticAnalyzer.opOrder[i] + " ";
    ioToType = new HashMap(1000);
  }

  /**
   * Count of expressions left without a type in parseTreeCallback. It is only incremented and
   * printed.
   */
  int unressolved = 0;
  
  public void addSearchPattern(SearchPattern sp)
  {
    searchPatterns.add(sp);
  }
  
  public void setSymTrans(ISymbolTranslator t) { symTrans = t; }
  public ISymbolTranslator getSymTrans() { return symTrans; }
  
  /**
   * A 65617 node is evaluated only when its parent is 65632. A 65618 node evaluates its own
   * children and returns false. Every other path returns true.
   */
  public boolean parseTreeCallback(Scope scope, Jack.InputObject parent, Jack.InputObject inputObject, int pos)
  {
    String inType;
    switch(inputObject.intValue())
    {
      case 65617:
        inType = "integral";
        if(parent.intValue() == 65632)
          if(evaluateExpressionLeaf(inType, scope, parent, inputObject, pos) == null)
          {
            unressolved++;
            System.out.println("UNRESSOLEVED EXPR "+unressolved+":"+inputObject.toString());
          }
        break;
      case 65618:
        InputObject content[] = inputObject.content();
        // Each child except codes 65589, 65595 and 65596 is evaluated as a leaf with no class
        // context. The result is discarded, so only the side effects matter: pattern matches and
        // cached nested expressions.
        for(int i=0;i<content.length;i++)
        {
          switch(content[i].intValue())
          {
            case 65589:
            case 65595:
            case 65596:
              break;
            default:
              evaluateExpressionLeaf("integral", scope, inputObject, content[i], i);
              break;
          }
        }
        return false;
      case 65621:
      case 65623:
        // evalExpr does not cache its own top-level result, so the result is stored here.
        inType = evalExpr("integral", scope, parent, inputObject, pos);
        if(inType != null)
          ioToType.put(inputObject, inType);
        else
        {
          unressolved++;
          System.out.println("UNRESSOLEVED EXPR "+unressolved+":"+inputObject.toString());
        }
        break;
    	default:
    }
    return true;
  }

  /**
   * A pattern matches only if it is flagged as a method, accepts the called-on type and has an id
   * equal to the call's text. More than one pattern can record the same call. The recorded span
   * starts at the call's line and column and is as long as the id.
   */
  protected void handleFunCall(String type, InputObject funOn, InputObject fun, Scope sc)
  {
    for(int i=0;i<searchPatterns.size();i++)
    {
      SearchPattern sp = (SearchPattern)searchPatterns.get(i);
      if(sp.getIsMethod())
        if(sp.calledOnTypeMatches(type))
          if(fun.toString().equals(sp.getId()))
          {
            System.out.println("MATCHED FUNCALL:"+fun.toString()+" on "+type+" in "+sc.getFile()+" line:"+fun.linePosition());
            sp.addResult(new DocumentPosition(sc.getFile(), fun.linePosition(), fun.colPosition(), sp.getId().length()));
          }
    }
  }
  
  /**
   * Walks the name chain content[beg..end). It starts from the class root of inType, or from scope
   * when inType is "integral", and moves into the class root of each resolved type. The loop stops
   * early once no class root is found. Example: inType "integral" and content a, 65590, b with end
   * 3 and isNotFild true. "a" resolves through s.getType, "b" is the last element and is treated
   * as a method, so handleFunCall runs and getMethodType("b") gives the result.
   */
  public String evalPointList(String inType, InputObject content[], int beg, int end, Scope scope, boolean isNotFild)
  {
    String type = inType;
    Scope s = scope;
    if(!"integral".equals(inType))
      s = s.getScopeRegistry().getClazzRoot(type, false);
    for(int i=beg;s != null && i<end;i++)
    {
      if(content[i].intValue() == 65537)
      {
        // With isNotFild, the last identifier is a method name. "this" and "super" reset the
        // context to "integral" instead.
        if(i==end-1 && isNotFild)
        {
          String n = content[i].toString();
          if("super".equals(n) || "this".equals(n))
            type = "integral";
          else
          {
            handleFunCall(type, null, content[i], scope);
            type = s.getMethodType(n);
          }
        }
        else
        {
          type = s.getType(content[i].toString());
          if(type ==null)
            type = scope.ressolveFullQualifiedClazz(content[i].toString());
        }
        s = s.getScopeRegistry().getClazzRoot(type, false);
      }
      else
        if(content[i].intValue() != 65590)
          System.out.println("(WATNU):"+content[i]);
    }
    if(type == null)
    {
      String tmp = "";
      for(int i=beg;i<end;i++)
      {
        tmp += content[i].toString();
        if(i<end-1)
          tmp += ".";
      }
      if(inType.equals("integral"))
        return scope.getScopeRegistry().checkForPackageType(tmp);
      else
        return scope.getScopeRegistry().checkForPackageType(inType+"."+tmp);
    }
    return type;
  }
  
  /**
   * Reads the class name from the second child. When that child is a 65617 node, the name is taken
   * from that child's first child instead. Expects at least two children.
   */
  String evalNewCall(InputObject nc, Scope scope)
  {
    String type = "";
    if(nc.content()[1].intValue() == 65617)
      type = nc.content()[1].content()[0].toString();
    else
      type = nc.content()[1].toString();
    return scope.ressolveFullQualifiedClazz(type);
  }
  
  /**
   * "length" is always "integral". "this" and "super" return the incoming type unchanged. Any
   * other name is looked up as a package type, for example type "p" and name "Q" gives
   * checkForPackageType("p.Q").
   */
  String ressolveBuiltIn(String type, Scope scope, String name)
  {
    if(name.equals("length"))
      return "integral";
    if(name.equals("this") || name.equals("super"))
      if("integral".equals(type))
        return "integral";
      else
        return type;
    else
    if("integral".equals(type))
      return scope.getScopeRegistry().checkForPackageType(name);
    else
      return scope.getScopeRegistry().checkForPackageType(type+"."+name);
  }
  
  /**
   * Resolves one operand. type is the class context, which is the left side of a dot or
   * "integral". Returns null after printing diagnostics when nothing fits.
   */
  String evaluateExpressionLeaf(String type, Scope scope, InputObject expr, InputObject content, int pos)
  {
    String r = null;
    switch(content.intValue())
    {
      case 65577:
          r = "java.lang.String";
        break;
      case 65568:
      case 65572:
      case 65573:
        r = "integral";
        break;
      case 65619:
          r = evalNewCall(content, scope);
          if(r == null)
          {
            System.out.println("UNEXPECTED NEWCALL (3.10):"+expr.toString());
            System.out.println("INTYPE:"+type);
            expr.printMe(symTrans,"   ");
          }
        break;
      case 65617:
        // When the first child is an identifier, only that child is passed, as the range [0,1).
        // Because isNotFild is true, it is treated as a method name.
        if(content.content()[0].intValue() != 65537)
          r = evalPointList(type, content.content(), 0, content.content().length, scope, true);
        else
          r = evalPointList(type, content.content(), 0, 1, scope, true);
         if(r ==null)
         {
           System.out.println("UNEXPECTED FUNCALL (3.5):"+expr.toString());
           System.out.println("INTYPE:"+type);
         }
        break;
      case 65537:
        // Lookup order for an identifier: variables in scope or fields of the context class, then
        // ressolveBuiltIn, then fully qualified class names.
        if("integral".equals(type))
        {
          r = scope.getType(content.toString());
        }
        else
        {
          Scope k;
          if((k = scope.getScopeRegistry().getClazzRoot(type, false)) != null)
            r = k.getType(content.toString());
        }
        if(r == null)
          r = ressolveBuiltIn(type, scope, content.toString());
        if(r == null)
          r = scope.ressolveFullQualifiedClazz(content.toString());
        if(r ==null)
        {
          System.out.println("UNRESOLVED ID (3.7):"+expr.toString()+" "+content.toString());
          System.out.println("INTYPE:"+type);
          
          expr.printMe(symTrans,"   ");
        }
        break;
      case 40000:
        r = scope.ressolveFullQualifiedClazz(content.content()[1].content()[0].toString());
        break;
      case 65621:
      case 65623:
        // Nested expressions are evaluated recursively and cached in ioToType.
        r = evalExpr(type, scope, expr, content, 0);
        if(r != null)
          ioToType.put(content, r);
        else
        {
          System.out.println("UNEXPECTED (3.11):"+expr.toString()+" ACT:"+content);
          System.out.println("INTYPE:"+type);
        }
        break;
      case 65622:
      case 65624:
        // Returns directly, so a null result prints no diagnostic.
        return scope.ressolveFullQualifiedClazz(content.content()[1].toString());
      default:
        System.out.println("UNEXPECTED (3.2):"+expr.toString()+" sym:"+symTrans.symbolFor(content.intValue()));
        System.out.println(content.toString());
    }
    return r;
  }
  
  /**
   * Primitive type names passed as inType are folded to "integral" so they never serve as a class
   * context. The result is null when no case applies.
   */
  public String evalExpr(String inType, Scope scope, Jack.InputObject parent, InputObject expr, int exprInList)
  {
    String type = (String)ioToType.get(expr);
    if(type != null)
      return(type);
    if("void".equals(inType) || "boolean".equals(inType) || "byte".equals(inType)
            || "short".equals(inType) || "int".equals(inType) || "long".equals(inType)
            || "float".equals(inType) || "double".equals(inType)|| "char".equals(inType))
      inType = "integral";
    switch(expr.content().length)
    {
      case 1:
        {
          InputObject content = expr.content()[0];
          switch(content.intValue())
          {
            case 40000:
              return scope.ressolveFullQualifiedClazz(content.content()[1].content()[0].toString());
            case 65622:
            case 65624:
              return scope.ressolveFullQualifiedClazz(content.content()[1].toString());
            case 65577:
              return("java.lang.String");
            case 65568:
            case 65572:
            case 65573:
              return "integral";
            case 65619:
              return evalNewCall(content, scope);
            case 65615:
              System.out.println("ARRAYCONST not implemented");
              return null;
            default:
              // A single child of another code is tried as a built-in name using the whole
              // expression text.
              String resolved = ressolveBuiltIn(inType, scope, expr.toString());
              if(resolved != null)
                return resolved;
          	  System.out.println("UNEXPECTED (1):"+expr.toString());
              expr.printMe(symTrans,"   ");
          }
          break;
        }
      case 2:
        {
            InputObject opv[] = expr.content();
            // If either child is a 65588, 65579 or 65584 node, the result is "integral". A 65620
            // second child makes the first child's text resolve as a variable type, or else as a
            // class.
            if(opv[0].intValue() == 65588
                    || opv[0].intValue() == 65579
                    || opv[0].intValue() == 65584)
              return "integral";
            else
              if(opv[1].intValue() == 65588
                    || opv[1].intValue() == 65579
                    || opv[1].intValue() == 65584)
              return "integral";
              else
                if(opv[1].intValue() == 65620)
                {
                  String r = scope.getType(opv[0].toString());
                  if(r == null)
                    r = scope.ressolveFullQualifiedClazz(opv[0].toString());
                  return r;
                }
          	  System.out.println("UNEXPECTED (2):"+expr.toString());
        expr.printMe(symTrans,"   ");
        }
        break;
      case 3:
      {
        InputObject op[] = expr.content();
        String opv = op[1].toString();
        // Three children whose middle is a known operator. Any operator that is not "+", "." or an
        // assignment yields "integral".
        if(ops.indexOf(opv+" ") >= 0)
        {
          if(opv.equals("+"))
          {
            // The result is String if either evaluated operand is String, otherwise integral.
            // Nested 65621/65623 nodes on the right are not evaluated here.
            String a = evaluateExpressionLeaf("integral", scope, expr, op[0], 0);
            if(a == null)
            {
              System.out.println("UNEXPECTED (4.0):"+expr.toString());
              expr.printMe(symTrans,"   ");
              return null;
            }
            String b = null;
            if(op[2].intValue() != 65623 && op[2].intValue() != 65621)
              b = evaluateExpressionLeaf("integral", scope, expr, op[2], 2);
            return ("java.lang.String".equals(a) || "java.lang.String".equals(b))? "java.lang.String": "integral";
          }
          else
            if(opv.equals("."))
            {
              // The left side is resolved in the outer context, and its type becomes the context
              // for the right side. Example: with a local "a" of type "p.A", "a.b" resolves "b" as
              // a field or call of p.A.
              String p1 = evaluateExpressionLeaf(inType, scope, expr, op[0], 0);
              if(p1 == null)
              {
                System.out.println("UNEXPECTED (3.8):"+expr.toString()+" INTYPE:"+inType);
                return null;
              }
              String p2;

              // A 65562 right side is resolved as a class by its own text, without using the left
              // side's type.
              if(op[2].intValue() == 65562)
              {
                return scope.ressolveFullQualifiedClazz(op[2].toString());
              }
              if(( p2 = evaluateExpressionLeaf(p1, scope, expr, op[2], 2)) == null)
              {
                System.out.println("UNEXPECTED (3.9):"+expr.toString());
                expr.printMe(symTrans, "   ");
                return null;
              }
              return p2;
            }
            else
              if("= += -= *= /= &= |= ^= %= ~= ".indexOf(opv+" ") >= 0)
              {
                String a = evaluateExpressionLeaf("integral", scope, expr, op[0], 0);
                if(a == null)
                {
                  System.out.println("UNEXPECTED (4.0):"+expr.toString());
                  expr.printMe(symTrans,"   ");
                  return null;
                }

                if(op[2].intValue() != 65623 && op[2].intValue() != 65621)
                  evaluateExpressionLeaf("integral", scope, expr, op[2], 2);
                return a;
              }
              else
              {
                if(op[0].intValue() != 65623
                    && op[0].intValue() != 65621)
                  evaluateExpressionLeaf("integral", scope, expr, op[0], 0);
                if(op[2].intValue() != 65623
                    && op[2].intValue() != 65621)
                  evaluateExpressionLeaf("integral", scope, expr, op[2], 2);
                return "integral";
          }
        }
        else
          if(op[0].intValue() == 65585
                  && op[2].intValue() == 65586
                  && (op[1].intValue() == 65623
                  || op[1].intValue() == 65621))
          {
            String res = evalExpr(inType, scope, parent, op[1], exprInList);
            if(res != null)
              ioToType.put(op[1], res);
            return res;
          }
           else
          if(op[0].intValue() == 65585
                  && op[1].intValue() == 65617)
          {
            String clazz = evaluateExpressionLeaf("integral", scope, expr, op[1], 1);
            if(clazz == null)
            {
              System.out.println("UNEXPECTED (4.1):"+expr.toString());
              expr.printMe(symTrans,"   ");
              return null;
            }
            return clazz;
          }
        else
        {
          System.out.println("UNEXPECTED (3):"+expr.toString()+" OP:"+opv);
          expr.printMe(symTrans,"   ");
        }
      }
      break;
      case 5:
      {
        InputObject op[] = expr.content();
        // Five children with a 65594 second child take the type of the third child.
        if(op[1].intValue() == 65594)
          return(evaluateExpressionLeaf("integral", scope, expr, op[2], 2));
        else
        {
          System.out.println("UNEXPECTED (5):"+expr.toString());
    	  expr.printMe(symTrans,"   ");
        }
      }
      break;
      default:
        System.out.println("FATAL: EXPR.cont == "+expr.content().length+" "+expr.toString());
        expr.printMe(symTrans,"   ");
    }
    return null;
  }

  /**
   * Errors are ignored.
   */
  public void errorOccured(Vector v) {}
}
