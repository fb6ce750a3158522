/*
 * Collects method-call nodes together with their scopes, and separately fills maps of call targets
 * and return types. During the walk, each 65617 node is stored as a {node, scope} pair. The parent
 * is stored instead when the preceding sibling is 65590 or 65570. computeCalledOnType is called
 * per node with caller-owned maps. It maps unqualified calls and 65619 nodes to the enclosing
 * class. It maps expressions whose first grandchild is 65624 to the text of that grandchild's
 * second child, keyed by the parent when there is one.
 */
package editapp.advancedcomputing;

import Jack.InputObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class MethodCallCollector implements WalkHandler
{
  ArrayList methodCalls = new ArrayList(400);

  public MethodCallCollector()
  {
  }
  
  boolean hadErrors = false;
  
  public void errorOccured(Vector errors)
  {
    this.hadErrors = true;
  }
  
  public boolean getHadErrors()
  {
    return hadErrors;
  }
  
  public boolean parseTreeCallback(Scope scope, InputObject parent, InputObject inputObject, int pos)
  {
    switch(inputObject.intValue())
    {
	    case 65617:
      {
        // pos is the node's index in the parent, and pos > 0 keeps the index pos-1 valid.
        if(parent != null && pos > 0 && parent.content()[pos-1].intValue() == 65590)
          methodCalls.add(new Object[] {parent, scope});
        else if(parent != null && pos > 0 && parent.content()[pos-1].intValue() == 65570)
          methodCalls.add(new Object[] {parent, scope});
        else
          methodCalls.add(new Object[] {inputObject, scope});
      }
	 
      default:
    }

    return true;
  }

  public void computeCalledOnType(InputObject parent, InputObject inputObject, int pos, HashMap returnTypes, HashMap calledOnTypes, Scope scope)
  {
    switch(inputObject.intValue())
    {
      case 65617:
      {
        // A first child containing '.' marks a qualified call, which is skipped here.
        if(inputObject.content()[0].toString().indexOf('.') >= 0)
          return;
        System.out.println(inputObject.toString() + " called on " + scope.getClazz());
        calledOnTypes.put(inputObject, scope.getClazz());
      }
      break;

      case 65619:
      {
        String type = inputObject.content()[1].content()[0].toString();
        calledOnTypes.put(inputObject, scope.getClazz());

      }
      break;
      
      case 65621:
      case 65623:
	  {
        
        // Checks that both levels have children before reading the first grandchild.
        if(inputObject.content() != null && inputObject.content().length > 0
          &&inputObject.content()[0].content() != null && inputObject.content()[0].content().length > 0
          && inputObject.content()[0].content()[0].intValue() == 65624)
	    {
	      if(parent != null)
		  {
		    returnTypes.put(parent, inputObject.content()[0].content()[0].content()[1].toString());
		    System.out.println(inputObject+" returns "+inputObject.content()[0].content()[0].content()[1].toString());
		  }
		  else
		  {
		    returnTypes.put(inputObject, inputObject.content()[0].content()[0].content()[1].toString());
		    System.out.println(inputObject+" returns "+inputObject.content()[0].content()[0].content()[1].toString());
		  }
          return;
	    }
      }
	default:
    }
  }
  
  public void setMethodCalls(ArrayList methodCalls)
  {
    this.methodCalls = methodCalls;
  }
  public ArrayList getMethodCalls() { return methodCalls; }
}
