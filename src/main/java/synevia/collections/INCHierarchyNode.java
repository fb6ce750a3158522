/*
 * A tree node that gives its children as an Enumeration and reports whether any exist.
 */
package synevia.collections;

import java.util.Enumeration;

/*
* rudimentary hierarchy stuff
*/
public interface INCHierarchyNode {
   public Enumeration getContent();
   public boolean hasContent();
}
