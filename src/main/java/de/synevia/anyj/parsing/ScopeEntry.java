/*
 * Holds one name entry of a Scope: resolved type, name, declaring scope and whether it is a
 * method.
 */
package de.synevia.anyj.parsing;

class ScopeEntry
{
  boolean method;
  Scope declaringScope;
  String type;
  String name;
    
  ScopeEntry(Scope declaring, String typ, String nam, boolean meth)
  {
    declaringScope = declaring;
    name = nam;
    type = typ;
    method = meth;
  }
}
