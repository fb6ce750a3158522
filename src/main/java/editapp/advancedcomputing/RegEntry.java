/*
 * Holds a root Scope, a scope map, a parse tree and a symbol translator together.
 */
package editapp.advancedcomputing;

import Jack.ISymbolTranslator;

import java.util.HashMap;
import java.util.Vector;

class RegEntry
{
  Scope root;
  HashMap scopMap;
  Vector parseTree;
  ISymbolTranslator symbolTranslator;
}
