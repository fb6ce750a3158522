/*
 * Per-element predicate: select keeps elements that return true, and forAll stops at the first
 * true.
 */
package synevia.collections;

public interface INCIterationFunc {
   public boolean func(Object o);
}
