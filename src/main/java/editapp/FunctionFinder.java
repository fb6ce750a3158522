/*
 * Parses one Java source file and records its package, class headers, fields and methods as
 * declaration objects added through SourceBase. parse creates a fresh finder per file and stores
 * the file's absolute path. findFunctionsIn then runs the parser from JWJavaParser.getParser and
 * walks the first node of its input vector. treeWalk recurses through that tree, and packageName
 * and cd carry state between calls, so a package or class node must be visited before the members
 * that follow it. Field and method nodes end the descent at that node, while other nodes with a
 * known symbol have their children walked in order.
 */
package editapp;

import Jack.InputObject;
import Jack.JackInputStream;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.StringInputStream;

import de.synevia.anyj.jwidgets.NCApplication;

import java.io.File;
import java.util.Vector;

import alvatix.DocumentPosition;

public class FunctionFinder
{
  /**
   * Expects the source path as the first argument; after parsing, it dumps everything that was
   * collected.
   */
  public static void main(String[] args)
  {
    // the empty class list that the application gives a fresh index
    SourceBase.InstanceFor(null).classDefs = new DalbeRen.JArray();
    parse(args[0]);
    SourceBase.InstanceFor(null).dump();
  }

  public static FFErrorHandler parse(String fname)
  {
    // A new finder per call means packageName and cd start at their defaults for each file.
    FunctionFinder ff = new FunctionFinder();
    StringInputStream sis = StringInputStream.StreamFromFile(fname);
    // The absolute path goes into every declaration's position through setDP.
    ff.currentPath = new File(fname).getAbsolutePath();
    ff.findFunctionsIn(sis);
    return ff.getErrorHandler();
  }
  JWJavaParser psr = new JWJavaParser();
  ParserApplicationStub jpars;
  String currentPath;

  /**
   * The handler is reused across calls, and findFunctionsIn resets it before each parse.
   */
  FFErrorHandler errH = new FFErrorHandler();

  public FFErrorHandler getErrorHandler()
  {
    return errH;
  }

  public void findFunctionsIn(JackInputStream jackIn)
  {
    jpars = JWJavaParser.getParser();

    // The reset comes before the handler is installed, so errors from an earlier run don't carry
    // over; parse() returns this handler for the caller to inspect.
    errH.reset();
    jpars.setErrorHandler(errH);

    jpars.setInput(jackIn);

    PInputStack chain;

    // A null result is only reported here; whether the walk runs is decided by the input vector
    // check below.
    if ((chain = jpars.parse()) == null)
      NCApplication.Pln("error occured while parsing");

    if (jpars.getInputVector() == null || jpars.getInputVector().size() == 0)
    {
      // Having no parsed input counts as one more error, and no declarations are added.
      errH.errCnt++;
      return;
    }
    treeWalk((InputObject) jpars.getInputVector().elementAt(0));
  }
  ClassDescription cd = null;
  /**
   * Stays "." when the file has no package declaration.
   */
  String packageName = ".";

  void treeWalk(InputObject chain)
  {
    Object content = chain.content();
    // Leaf nodes have no child array, so the recursion ends here.
    if (!(content instanceof InputObject[]))
      return;
    InputObject[] chainContent = (InputObject[]) content;
    switch (chain.intValue())
    {
      case JWJavaParser.PACKDEF: // package declaration
        chainContent = chain.content();
        // Child 1 holds the package name; child 0 is not read.
        packageName = chainContent[1].toString();
        break;

      case JWJavaParser.CLASSHEAD: // class definition
        cd = new ClassDescription();
        chainContent = chain.content();
        int pos = 0;
        // Modifiers are optional; without them the first child is already the class or interface keyword.
        if (chainContent[pos].intValue() == JWJavaParser.MODIFIER)
          //it is a modifier:
          cd.readModifiersFrom(chainContent[pos++]);

        pos++; //skip the 'class'- or 'interface'-keyword:
        // pos is now one past the keyword, so pos - 1 is the keyword itself.
        cd.isInterface = chainContent[pos - 1].intValue() == JWJavaParser.INTERFACE;
        cd.className = cd.readClassNameFrom(chainContent[pos++]);
        //check if there is more:
        if (pos < chainContent.length)
        {
          pos++;
          // After pos++ the child at pos - 1 is tested. With EXTENDS on a class, the superclass is
          // read and one more child is skipped before the interface list. Otherwise, including an
          // interface's extends clause, only that child is skipped and the next one is read as
          // interfaces.
          if (chainContent[pos - 1].intValue() == JWJavaParser.EXTENDS && !cd.isInterface) // 'extends'
          {
            cd.superClass = chainContent[pos++].toString();
            pos++;
          }
          if (pos < chainContent.length)
            cd.readInterfacesFrom(chainContent[pos++]);
        }
        cd.pack = packageName;
        // The range runs from this node's start to the end of its last child. Line numbers are
        // shifted by one, and the end column is the last child's column plus its length.
        cd.setDP(currentPath, chain.linePosition() + 1, chain.colPosition(),
            chainContent[chainContent.length - 1].linePosition() + 1, chainContent[chainContent.length - 1].colPosition() + chainContent[chainContent.length - 1].length());
        SourceBase.InstanceFor(this).add(cd);
        break;

      case JWJavaParser.FIELDDEF: // field definition
        FieldDescription fd = new FieldDescription();
        fd.pack = packageName;
        // cd is the latest class header walked, so members are attributed to the class whose
        // header came last; a field before any header would find cd null.
        fd.className = cd.className;
        fd.setDP(currentPath, chain.linePosition() + 1, chain.colPosition(),
            chainContent[chainContent.length - 1].linePosition() + 1, chainContent[chainContent.length - 1].colPosition() + chainContent[chainContent.length - 1].length());

        chainContent = chain.content();

        int p = 0;
        if (chainContent[p].intValue() == JWJavaParser.MODIFIER)
          fd.readModifiersFrom(chainContent[p++]);

        // The same type child yields both the simple class name and the package name.
        fd.typeClass = fd.readClassNameFrom(chainContent[p]);
        fd.typePack = fd.readPackNameFrom(chainContent[p]);
        p++;
        if (chainContent[p].intValue() == JWJavaParser.CONSTRUCTLIST)
        {
          //might have several fields defined
          Vector arr = FieldDescription.ConstructFrom(chainContent[p], fd);
          // Each declaration built from fd for the list is added on its own.
          for (int i = 0; i < arr.size(); i++)
            SourceBase.InstanceFor(this).add((Declaration) arr.elementAt(i));
          return;
        }

        fd.name = (chainContent[p]).toString();
        SourceBase.InstanceFor(this).add(fd);
        return;

      case JWJavaParser.FUNDEF: // method definition
        //chain is the key FUNC_DEF with content FUNC_BODY
        MethodDescription md = new MethodDescription();
        md.pack = packageName;
        md.className = cd.className;
        //content is InputObject [FUNC_BODY]
        chainContent = chain.content()[0].content();
        md.setDP(currentPath, chain.linePosition() + 1, chain.colPosition(),
            chainContent[chainContent.length - 1].linePosition() + 1, chainContent[chainContent.length - 1].colPosition() + chainContent[chainContent.length - 1].length());

        //read modifiers from chainContent;
        pos = 0;
        if (chainContent[pos].intValue() == JWJavaParser.MODIFIER)
          md.readModifiersFrom(chainContent[pos++]);
        //read returntype from next  (for constructors it just gives the ClassName):
        md.typeClass = md.readClassNameFrom(chainContent[pos]);
        md.typePack = md.readPackNameFrom(chainContent[pos]);

        pos++;
        md.name = chainContent[pos].toString();
        // Skips the name and the child after it, landing on either the argument node or RKZ.
        pos = pos + 2;
        //read arguments from next, which has key FUNC_ARGS and
        //alternatively void as value (literal)
        if (chainContent[pos].intValue() != JWJavaParser.RKZ)
        {
          //normal FUNC_ARGS
          chainContent = chainContent[pos].content();
          md.argString = "";
          // Joins the argument children with single spaces and no trailing space: children x, y, z
          // give "x y z".
          for (int i = 0; i < chainContent.length; i++)
          {
            if (i == chainContent.length - 1)  //last
              md.argString += chainContent[i].toString();
            else
              md.argString += chainContent[i].toString() + " ";
          }
        }
        else
          md.argString = "";
        SourceBase.InstanceFor(this).add(md);
        return;
    }
    // EOF nodes are not descended.
    if (chain.intValue() == InputObject.EOF.intValue())
      return;

    // Only nodes whose key maps to a parser symbol have their children walked. PACKDEF and
    // CLASSHEAD also reach this point, so a class's members are visited after its header.
    Object sym = jpars.symbolFor(chain.intValue());
    if (sym != null)
    {
      for (int i = 0; i < chainContent.length; i++)
      {
        treeWalk(chainContent[i]);
      }
    }
  }
}
