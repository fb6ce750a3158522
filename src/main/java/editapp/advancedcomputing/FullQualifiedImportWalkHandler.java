/*
 * Works out which imports a source file needs. Package and import nodes set the current package
 * and the list of imported packages. "java.lang" is preset and is never written out. For each
 * identifier, the last dotted segment is checked once against the source base as a class name.
 * When an imported package defines that class, "pkg.Name;" goes into newImports. Otherwise a
 * single possible definition outside the current package and "java.lang" is recorded with a "//
 * guess" suffix. Identifiers visited before the package and import nodes are checked without them.
 */
package editapp.advancedcomputing;

import Jack.InputObject;

import de.synevia.util.Tracer;
import de.synevia.util.xml.SortedStringSet;

import editapp.IndexEntry;
import editapp.SourceBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

public class FullQualifiedImportWalkHandler implements WalkHandler
{
  ArrayList imports;
  public FullQualifiedImportWalkHandler()
  {
    imports = new ArrayList();
    imports.add("java.lang");
  }
  SortedStringSet newImports = new SortedStringSet();

  /**
   * Simple class names already handled, so each name is checked once whether or not a match was
   * found.
   */
  HashSet alreadyDone = new HashSet();
  
  String pack;
  boolean hadErrors = false;

  public void errorOccured(Vector errors)
  {
    this.hadErrors = true;
  }
  
  public boolean getHadErrors()
  {
    return hadErrors;
  }

  public boolean parseTreeCallback(Scope scope, InputObject parent, InputObject inputObject, int pos)
  {
    switch(inputObject.intValue())
    {
	  case 65537:
	  {
		String in = inputObject.toString();
		// The leading "." gives lastIndexOf a position to find even when there is no dot, so
		// "a.b.C" and "C" both give "C".
		String classen = ("."+in).substring(("."+in).lastIndexOf('.')+1);
		if(!alreadyDone.contains(classen) && SourceBase.This().isClass(classen))
		{
		 alreadyDone.add(classen);
	       {
		     boolean bam = false;
		     for(int i =0;i<imports.size();i++)
		     {
			   IndexEntry iA;
			   // A match must be a class or interface with exactly this name, declared in the
			   // imported package and not in the current one.
			   if(( iA=SourceBase.This().classDefFor(classen, imports.get(i).toString())) != null
						  && (iA.isClass() || iA.isInterface())
						  && iA.getName().equals(classen)
				          && iA.getPackageName().equals(imports.get(i).toString())
						  && !iA.getPackageName().equals(pack))
			   {
				   if (!"java.lang".equals(iA.getPackageName()))
	               newImports.put (iA.getPackageName() + "."+ iA.getName()+";");
				   bam = true;
				   break;
			   }
		     }
		     if(!bam)
		     {
		       IndexEntry iA;
		       if(( iA=SourceBase.This().possibleClassDefFor(classen, null)) != null
			  && (iA.isClass() || iA.isInterface())
			  && iA.getName().equals(classen)
			  && !iA.getPackageName().equals(pack)
			  &&!"java.lang".equals(iA.getPackageName()))
			   {
			     newImports.put(iA.getPackageName()+"."+iA.getName()
			                          +"; // guess");
			     return false;
			   }
			  
      }
    }
		}
	  }
	  return false;
      case 65601:
        pack = inputObject.toString();
        // Drops the leading "package" and the final character.
        pack = pack.substring("package".length(), pack.length()-1);
        return false;
      case 65600:
        String im = inputObject.toString();
        // A single-type import keeps its package. An on-demand import loses ".*;".
        if(!im.endsWith(".*;"))
        {
          String to;
          if(!(to=im.substring("import".length(), im.lastIndexOf('.'))).equals(pack)&&!"java.lang".equals(to))
            imports.add(to);
          "import ".concat(im.substring("import".length()));
        }
        else
        {
          // Removes "import" and the trailing ".*;". Packages equal to the current one or to
          // "java.lang" are not added.
          String in = im.substring("import".length(), im.length() - 3);
          if(!in.equals(pack)&&!"java.lang".equals(in))
            imports.add(in);
        }
        // Prints the last entry in imports, which is "java.lang" when no import has been added
        // yet.
        Tracer.This.println("IMPORT:"+imports.get(imports.size() - 1));
       return false;
     default:
    }
    return true;
  }

public SortedStringSet getNewImports()
{
  return newImports;
}
public ArrayList getImports() { return imports; }
}
