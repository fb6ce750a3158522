/*
 * Joins the collection operations with index-based access and adds no members of its own.
 */
package synevia.collections;

public interface INCIndexedCollection extends INCCollection,INCIndexed {
}
