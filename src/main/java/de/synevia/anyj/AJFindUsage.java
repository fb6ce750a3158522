/*
 * Searches source files for references to one method or instance field, limited to a chosen set of
 * related types. OpenFromSelection builds the panel from an index entry or from an editor
 * selection and resolves the owning class and member. setClazzHierarchyPart then fills the type
 * list with the relevant part of that class's hierarchy. The user can widen the list with subtypes
 * or remove entries before internalRun scans candidate files with a UsageSearch restricted to
 * those types. isFieldFinder, set while resolving the member, decides which reference kinds
 * constructFindSpec requests.
 */
package de.synevia.anyj;

import DalbeRen.JArray;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.application.SearchResultItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.anyj.parsing.FindSpec;
import de.synevia.anyj.parsing.ScopeRegistry;
import de.synevia.anyj.parsing.UsageSearch;
import de.synevia.util.Tracer;

import editapp.ClassNode;
import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class AJFindUsage extends AJFindPanel
{
  JCheckBox declCheck;
  JCheckBox usageCheck;
  NCButton remTypeBtn;
  NCTreeBean typeSetList;
  NCButton expandBtn;
  JLabel typeLabel;
  /**
   * False means a method search. It switches both the label text and the FindSpec flags that the
   * usage and declaration checkboxes control.
   */
  boolean isFieldFinder = false;
  /**
   * Caches the Class object for this panel type, loaded on the first OpenFromSelection call that
   * names no panel class.
   */
  static  Class selfClass;


  /**
   * The widgets must exist before the listeners are wired. Selection changes re-check the remove
   * button, and a double click or icon click opens the selected type.
   */
  public void initGui()
  {
    new de.synevia.anyj.AJFindUsageGUI().createGui(this);
    init();
    validateButtons();
    typeSetList.addTarget(this,"actionTypeListSel");
    typeSetList.binderDoubleClick().addTarget(this,"actionTypeDClick");
    typeSetList.binderIconClick().addTarget(this,"actionTypeDClick");
    usageCheck.setSelected(true);
  }
  public JCheckBox getDeclCheck()
  {
    return declCheck;
  }
  
  public Image getImageForBuilder(String imageName, String packageAsPath)
  {
    return de.synevia.runtime.ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }

  public void setOptionsVisible(boolean visib)
  {
    declCheck.setVisible(visib);
    usageCheck.setVisible(visib);
  }
  
  public void setOptionsEnabled(boolean en)
  {
    declCheck.setEnabled(en);
    usageCheck.setEnabled(en);
  }
  
  public Object actionTypeDClick(Object arg, Object sender)
  {
    // Assumes a selected item exists and is a ClassNode.
    EditApp.App.openOrShow( ((ClassNode) typeSetList.getSelectedItem()).getEntry() );
    return null;
  }
  
  public Object actionTypeListSel(Object arg, Object sender)
  {
    validateButtons();
    return null;
  }

  static public AJFindUsage OpenFromSelection(Object selection, File target)
  {
    // The overloads chain down to the five-argument form, with the default title, this panel class
    // and forceField false.
    return OpenFromSelection(selection, target, "Find usage of");
  }
  static public AJFindUsage OpenFromSelection(Object selection, File target, String title)
  {
    return OpenFromSelection(selection, target, title, selfClass == null ? ( selfClass = classForName("de.synevia.anyj.AJFindUsage")) : selfClass);
  }  
  static public AJFindUsage OpenFromSelection(Object selection, File target, String title, Class panelClz)
  {
    return OpenFromSelection(selection, target, title, panelClz, false);
  }
  /**
   * panelClz must have a no-argument constructor and be this class or a subclass, because the new
   * instance is cast. Any exception is traced and the method returns null instead of a panel.
   */
  static public AJFindUsage OpenFromSelection(Object selection, File target, String title, Class panelClz, boolean forceField)
  {    
    try
    {
      AJFindUsage ajfu = null;      
      if (selection instanceof IndexEntry) // an index entry was selected
      {
        IndexEntry    ie   = (IndexEntry) selection;
        ajfu = (AJFindUsage)panelClz.newInstance();
        String text = ie.getName();
        // Strips the argument list from method names, so "foo(int)" becomes "foo". Field names
        // contain no '(' and stay whole.
        int i = text.lastIndexOf('(');
        if (i>=0)
          text = text.substring(0,i);
        EditApp.App.openNewFindPanel(ajfu, target, text, title + " '" + text + "'");
        // Looks up the declaring class by the name and package of the entry's declaration. An
        // entry that is not a method makes the panel a field finder.
        IndexEntry clazz = SourceBase.This().getClassDef(ie.decl().getClassName(), ie.decl().getPack());
        ajfu.setIsFieldFinder( ie.isMethod()==false );  

        ajfu.setClazzHierarchyPart(clazz, ie);
      }      
      else // called from source code editor
      {        
        String methodName = null;
        // A selection that is a method identifier wins; otherwise the word under the caret is
        // searched.
        if (SourceBase.This().isMethodIdentifier ( ((TextDocument) selection).getSelectedString() ) )
          methodName = ((TextDocument) selection).getSelectedString();            
        else
          methodName = ((TextDocument) selection).getCurrentWordAsString();
        ajfu = (AJFindUsage)panelClz.newInstance();
        EditApp.App.openNewFindPanel(ajfu, target, methodName, title + " '" + methodName + "'");
        ajfu.findTypeFromSel(((TextDocument) selection), methodName);
        // forceField overrides whatever findTypeFromSel decided about field versus method.
        if (forceField)
          ajfu.setIsFieldFinder(true);
      }
      return ajfu;
    }
    catch (Exception ex)
    {
      ex.printStackTrace(Tracer.This);
      return null;
    }    
  }
  
  /**
   * Parses the document's own file for calls and variable uses of word at the caret, evaluating
   * types. The first hit's result type names the class whose member is wanted. If that leaves the
   * type list empty, the fallback below tries the classes declared in this file.
   */
  public void findTypeFromSel(TextDocument doc, String word)
  {
    ScopeRegistry  reg    = ScopeRegistry.New( AJCompileAndBuild.This.getDebugSourcePath() );
    UsageSearch    parser = new UsageSearch(reg);
    FindSpec       spec   = new FindSpec();
    spec.setToFind (word);    
    spec.classRef        = false;        
    spec.constrCall      = false;      
    spec.fieldDeclaration= false;
    spec.methodCall      = true;      
    spec.varAsgn         = true;        
    spec.varUsage        = true;          
    spec.evalType        = true;
    spec.setCX( doc.cX() );
    spec.setCY( doc.cY() );
    Vector         result = new Vector(7);

    parser.findSpec(doc.getFile().getAbsolutePath(), result, spec);
    if (result.size()>0)
    {
        SearchResultItem resIt     = new SearchResultItem((Object[])result.elementAt(0), spec.getToFind().length(), spec.getToFind());
        String            clazz     = resIt.getResType();        
        if (clazz != null)
        {
          IndexEntry     clazzIE   = SourceBase.This().getClassDef( clazz );  // seems that pack is not needed
          // The char after the word and any blanks tells a call ("foo (") from a field.
          DocumentStream ds        = new DocumentStream(doc,doc.cX(), doc.cY());
          while (Character.isJavaIdentifierPart((char) ds.peekRight())) ds.read();
          ds.skipWS();
          char           c         = (char) ds.read();
          // A following '(' turns "foo" into "foo(", which makes findMethodOrFieldNamed search
          // methods instead of fields.
          String         appdx     = c == '(' ? "(" : "";
          if (clazzIE != null)
          {
            IndexEntry     meth      = findMethodOrFieldNamed(clazzIE, word+appdx);
            if (meth != null)
            {
              setIsFieldFinder(meth.isMethod()==false );
              setClazzHierarchyPart(clazzIE, meth);
            }  
          }
        }
      }
    
    // In the fallback, each class declared in the file is tried in order: first a method named
    // word, then a field. The first class with a match fills the list and stops the loop.
    if (typeSetList.listSize() == 0) // nothing found by parse, whether method decl, ivar-decl nor method's impl is in this file
    {
      IndexEntry meth     = null;
      JArray       arr      = SourceBase.This().classDefinitionsIn( doc.getFile().getAbsolutePath() );
      for (int n = 0; n < arr.size(); n++)
      {
        IndexEntry clzIE = (IndexEntry) arr.at(n);
        meth = findMethodOrFieldNamed(clzIE, word+"(");
        if (meth==null)
        {
          meth = findMethodOrFieldNamed(clzIE, word);
          if (meth!=null)
            setIsFieldFinder(true);
        }
        else
        {
          setIsFieldFinder(false);
        }
  
        if (meth != null)
        {
          setClazzHierarchyPart(clzIE, meth);
          break;
        }  
      }
    }
  }

  public void setClazzHierarchyPart(IndexEntry clazzIe, IndexEntry methodIE)
  {
    if (clazzIe == null)
    {
      return;
    }
    
    this.typeSetList.clear();
    ArrayList arli = SourceBase.This().deriveLineAndInterfacesFor( clazzIe );
    int      i;
    
    IndexEntry lastClazzFound = clazzIe;
    for(i = 0;i < arli.size();++i)
    {
      IndexEntry ie = (IndexEntry) arli.get(i);
      if (containsMethodNamed(ie, methodIE))
      {
        if (ie.isClass())
          lastClazzFound = ie;
      }
      else if (ie.isInterface())
      {
        arli.remove(i);
        // Steps back after the removal so the element that shifted into slot i is not skipped.
        i--;
      }
    }    
    
    // Taken after the removals, because those removals shift the positions.
    int lastImplClazzIdx = arli.indexOf(lastClazzFound);
    
    for(int n = 0;n < arli.size();++n)
    {
      IndexEntry ie = (IndexEntry)arli.get(n);
      if (ie.isInterface() || (ie.isClass() && n <= lastImplClazzIdx))
      {
        this.typeSetList.addItem(new ClassNode(ie));
      }
    }
  }
  /**
   * Uses the 2048 flag for methods and 1024 for fields, the same choice findMethodOrFieldNamed
   * makes from the '(' suffix. Argument lists are ignored when matching.
   */
  boolean containsMethodNamed( IndexEntry ie, IndexEntry methodIE)
  {
    JArray arr = SourceBase.This().methodsAndFieldsOf( ie.realClassName(), ie.realPackage(), methodIE.isMethod() ? 2048 : 1024 );
    for (int ii = 0; ii < arr.size(); ii++)
    {
      IndexEntry innerIE = (IndexEntry) arr.at(ii);
      if (innerIE.isSameProtoIgnoreArgs(methodIE))
        return true;
    }
    return false;
  }
  
  public void setIsFieldFinder(boolean isFieldFinder)
  {
    this.isFieldFinder = isFieldFinder;
    if (isFieldFinder)
    {
      typeLabel.setText("Find Instance Var References");      
    }
    else
    {
      typeLabel.setText("Find Method References");
    }
  }
  
  public boolean getIsFieldFinder()
  {
     return isFieldFinder;
  }

  /**
   * Matches by name prefix, so "foo(" matches "foo(int)". Without a match it recurses into the
   * superclass until java.lang.Object or an unresolvable superclass is reached. Interfaces are
   * never walked upward.
   */
  IndexEntry findMethodOrFieldNamed(IndexEntry ie, String methodName)
  {    
    JArray arr = null;
    if (methodName.endsWith("("))
       arr = SourceBase.This().methodsAndFieldsOf( ie.realClassName(), ie.realPackage(), 2048);
    else    
       arr = SourceBase.This().methodsAndFieldsOf( ie.realClassName(), ie.realPackage(), 1024);
    for (int ii = 0; ii < arr.size(); ii++)    
      {
        IndexEntry innerIE = (IndexEntry) arr.at(ii);
        if (innerIE.getName().startsWith(methodName) )
          return innerIE;
      }
    if (ie.isClass() && !("Object".equals(ie.realClassName()) && "java.lang".equals(ie.realPackage())) ) 
    {
      IndexEntry superClz = SourceBase.This().getPossibleClassDefFor( ie.getSuperClass(), ie.fileString() /*filename*/);
      if (superClz != null)
        return findMethodOrFieldNamed(superClz, methodName);
    }  
    return null;
  }

  void validateButtons()
  {
    // The remove button is enabled only while a type is selected.
    remTypeBtn.setEnabled(this.typeSetList.getSelectedItem() != null);
  }

  /**
   * SourceBase adds subtypes into the collected list in place, and the list widget is then rebuilt
   * from it. The cursor is reset even if that fails.
   */
  public void expandBtn_actionPerformed(ActionEvent event)
  {
    try
    {
      cursorWait();
        ArrayList arli = new ArrayList(18);
        int i;

        for(i = 0;i < this.typeSetList.listSize();++i) arli.add( ( (ClassNode) this.typeSetList.at(i)).getEntry());
        SourceBase.This().addSubTypes(arli);
        this.typeSetList.clear();
        for(i = 0;i < arli.size();++i) this.typeSetList.addItem(new ClassNode( (IndexEntry) arli.get(i)));
        this.typeSetList.repaint();
    }
    finally
    {
      cursorDefault();
    }
  }

  public void remTypeBtn_actionPerformed(ActionEvent event)
  {
      int sel = this.typeSetList.getSelectionIndex();
      if(sel >= 0)
        this.typeSetList.remSelection();

  }

  /**
   * A plain text search under the path field first narrows the files to those containing toSearch,
   * recursing only if the checkbox is pressed. Each of those files is then parsed with the spec
   * restricted to the listed types' qualified names, "package.Class". An interrupt stops the loop
   * between files. The finally block always restores the GUI, publishes whatever was gathered,
   * clears thread and runs runAfterSearch.
   */
  public void internalRun()
  {
    this.toSearch = searchField.getText();
    Vector         result = new Vector(50);

    resTree.clear();
    setButtonState(false);
    try
    {
      enableGUI(false);
      HashSet fileSet = de.synevia.anyj.parsing.SyntaxAnalyzer.FindString(this.txtField.getText(), this.toSearch, this.recurseChk.isPressed(), true);
      ScopeRegistry   reg     = ScopeRegistry.New( AJCompileAndBuild.This.getDebugSourcePath() );      
      UsageSearch     parser  = new UsageSearch(reg);
      FindSpec        spec    = constructFindSpec();      
      for (int i = 0; i < typeSetList.listSize(); i++)
      {         
         ClassNode cn = ( (ClassNode) this.typeSetList.at(i));
         spec.addClazz(cn.getEntry().realPackage()+"." +cn.getEntry().realClassName() );         
      }

      Iterator en = fileSet.iterator();      
      int      cnt = 0;
      while (en.hasNext() && !Thread.currentThread().isInterrupted())
      {
        cnt++;
        this.resultLabel.setText("parsing " + cnt + " of " + fileSet.size() + " files ..");
        parser.findSpec((String) en.next(), result, spec);       
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      enableGUI(true);
      searchFinished(result);
      resTree.repaint();
      setLabels();
      setButtonState(true);
      thread = null;
      if(runAfterSearch != null) runAfterSearch.run();
    }
  }


  protected void searchFinished(Vector result)
  {
    // Hits at the same file, line, start column and end column are added once. The first one is
    // kept and order is preserved.
    HashSet filter = new HashSet(result.size());
    for (int n = 0; n < result.size(); n++)
    {
      SearchResultItem item = new SearchResultItem ((Object[]) result.elementAt(n), this.toSearch.length(), this.toSearch);
      String key = item.getFile()+"#"+item.getLineStart()+"#"+item.getColStart()+"#"+item.getColEnd();
      if (!filter.contains(key))
      {
        resTree.addItem(item);
        filter.add(key);
      }
    }
  }  
  /**
   * Every reference kind starts off, and evalType is always on. The checkboxes then enable either
   * assignment, usage and target declarations for fields, or calls and declarations for methods.
   */
  protected FindSpec constructFindSpec()
  {
    FindSpec           spec   = new FindSpec();
    spec.setToFind (toSearch);    
    spec.classRef        = false;        
    spec.constrCall      = false;      
    spec.fieldDeclaration= false;
    spec.fieldTargetDecl = false;
    spec.methodCall      = false;     
    spec.varAsgn         = false;
    spec.varUsage        = false;

    spec.evalType        = true;
    spec.methodDecl      = false;
    if (isFieldFinder)
    {
      spec.varAsgn         = usageCheck.isSelected();
      spec.varUsage        = usageCheck.isSelected();
      spec.fieldTargetDecl = declCheck.isSelected();
    }
    else
    {
      spec.methodCall      = usageCheck.isSelected();
      spec.methodDecl      = declCheck.isSelected();
    }  
    return spec;
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so that callers need no
   * try block.
   */
  static Class classForName( String name )
  {
		try{
			return Class.forName( name );
		}catch( ClassNotFoundException e ){
			 throw new NoClassDefFoundError( e.getMessage() );
		}
  }
}
