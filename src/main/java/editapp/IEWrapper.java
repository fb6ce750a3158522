/*
 * Wraps an index entry so that its field name is its display text.
 */
package editapp;

class IEWrapper
{
IndexEntry ie;

IEWrapper (IndexEntry entry)
{
  this.ie = entry;
}

public String toString()
{
  return ie.fieldName();
}

}
