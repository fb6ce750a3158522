/*
 * Describes a search for one identifier, either a method or not, limited to a set of receiver type
 * names, and collects the document positions of matches in the order they are added.
 */
package editapp.advancedcomputing;

import java.util.ArrayList;
import java.util.HashSet;

import alvatix.DocumentPosition;

public class SearchPattern {
  HashSet typesCalledOn;
  String id;
  boolean method;
  ArrayList result = new ArrayList(15);

  public SearchPattern (HashSet typesCO, String id, boolean method){
    this.typesCalledOn = typesCO;
    this.id = id;
    this.method = method;
  }
  /**
   * Matching is exact string membership; no super-type relation is considered.
   */
  public boolean calledOnTypeMatches(String toMatch){
    return typesCalledOn.contains(toMatch);
  }
  public HashSet getTypesCalledOn(){
    return typesCalledOn;
  }
  public boolean getIsMethod(){
    return method;
  }
 public String getId(){
    return id;
  }
  public void addResult(DocumentPosition dp){
    result.add(dp);
  }
  public ArrayList getResult(){
    return result;
  }
}
