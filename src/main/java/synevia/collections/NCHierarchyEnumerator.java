/*
 * Enumerates a node hierarchy depth first, returning each node before its content. When a returned
 * node has content, the current enumeration is pushed and the content becomes current. An
 * exhausted enumeration is replaced by the one popped from the stack, which resumes the parent
 * level.
 */
package synevia.collections;

import java.util.Enumeration;

/**
 * This enumerator enumerates over a hierarchical structure given by
 * a hierarchy node (any class implementing INCHierarchyNode) that
 * may or may not have subnodes.
 * @see synevia.collections.INCHierarchyNode 
 * @see synevia.collections.NCEnumConcatenator
 */
public class NCHierarchyEnumerator implements Enumeration {
    Enumeration stack[];
    int stackCnt = 0;
    Enumeration act = null;
    public NCHierarchyEnumerator(INCHierarchyNode node) {
        this(node.getContent());
    }
    public NCHierarchyEnumerator(INCHierarchyNode node, int maxDepth) {
        this(node.getContent(), maxDepth);
    }
    public NCHierarchyEnumerator(Enumeration e) {
        // The default depth limit is 60 nesting levels; deeper content fails when it is pushed
        // onto the fixed stack array.
        this(e, 60);
    }
    public NCHierarchyEnumerator(Enumeration e, int maxDepth) {
       act = e;
       stack = new Enumeration[maxDepth];
    }
    private Enumeration pop() {
        stackCnt--;
        if (stackCnt < 0) return null;
        return stack[stackCnt];
    }
    private void push(Enumeration e) {
        stack[stackCnt++] = e;
    }
    public boolean hasMoreElements() {
       do {
         while (act != null && ((act.hasMoreElements()) == true)) return true;
         act = pop();
       } while (act != null);
       return false;
    }
    public Object nextElement() {
       INCHierarchyNode item =(INCHierarchyNode)act.nextElement();
       // A null item is returned as is, without descending.
       if (item == null) return null;
       if (item.hasContent()) {
          push(act);
          act = item.getContent();
       }
       return item;
    }
}
