package editapp.advancedcomputing;

import Jack.InputObject;

import java.util.Vector;

public interface WalkHandler {
  /**
   * Arguments arrive as the scope in effect, the parent node (null at the root), the node, and its
   * child index (-1 at the root).
   */
  boolean parseTreeCallback(Scope fScop, InputObject jjtree, InputObject tokID, int procNum); // return false aborts walking deeper
  void errorOccured(Vector errors); // called if errors occured in the tree
}
