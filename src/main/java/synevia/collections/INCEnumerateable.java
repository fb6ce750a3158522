/*
 * Lets a collection be walked element by element through an Enumeration.
 */
package synevia.collections;

import java.util.Enumeration;

public interface INCEnumerateable {
   public Enumeration enumerate();
}
