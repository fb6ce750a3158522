/*
 * Holds one declared name with its resolved type and a method flag.
 */
package editapp.advancedcomputing;

import Jack.InputObject;

class ScopeEntry {
  ScopeEntry (String t, String n, InputObject o, boolean m){
    name = n;
    type = t;
    method = m;
  }
  boolean method;
  String type;
  String name;
}
