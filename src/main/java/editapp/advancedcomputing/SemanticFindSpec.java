/*
 * Plain boolean flags, one per kind of occurrence, all false by default.
 */
package editapp.advancedcomputing;

public class SemanticFindSpec {
  public boolean classRef;
  public boolean fieldDeclaration;
  public boolean constrCall;
  public boolean methodCall;
  public boolean varUsage;
  public boolean varAsgn;
}
