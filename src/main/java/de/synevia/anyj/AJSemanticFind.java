/*
 * Runs a parser-based search over source files for the text in the search field, limited to the
 * kinds of occurrence ticked in seven checkboxes. setSearchText preselects one checkbox from how
 * SourceBase classifies the text. internalRun gathers the candidate files, parses each against a
 * FindSpec built from the checkboxes, and hands the raw rows to searchFinished, which removes
 * duplicates and adds the rows to resTree.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.SearchResultItem;
import de.synevia.anyj.parsing.FindSpec;
import de.synevia.anyj.parsing.SyntaxAnalyzer;
import de.synevia.anyj.parsing.SyntaxSearch;
import de.synevia.runtime.ApplicationHelper;

import editapp.SourceBase;

import java.awt.Image;
import java.util.Vector;

import javax.swing.JCheckBox;

/**
* Parser based search engine for semantic search.
* @see de.synevia.anyj.parsing.FindSpec
* @see de.synevia.anyj.parsing.SyntaxSearch
* @see de.synevia.anyj.parsing.SyntaxAnalyzer
*/
public class AJSemanticFind extends AJFindPanel
{

	/**
	 * Each stays null until assigned; internalRun checks every one and leaves the matching
	 * FindSpec field at its default when it is null.
	 */
	JCheckBox methodDeclChk;
	JCheckBox declfChk;
	JCheckBox varAsgnChk;
	JCheckBox varUsageChk;
	JCheckBox methCallChk;
	JCheckBox conCallChk;
	JCheckBox classRefChk;


	public void initGui()
	{
		
		(new AJSemanticFindGUI()).createGui(this);
		// super.init runs after createGui, so the base class sees the widgets already built.
		super.init();
	}
	
	public Image getImageForBuilder(String imageName,String packageAsPath){
		// Has the public (String, String) signature returning Image that AJRunDebugGUI.getImage
		// looks for; packageAsPath is ignored and the name is prefixed, so plus.gif becomes
		// images/plus.gif.
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	
	public void setSearchText(String s){
		super.setSearchText(s);
		// The checks run class, then method, then instance variable, and the first match wins; any
		// other text selects method declarations. Only one box is set and none are cleared, so
		// earlier ticks stay.
		if (SourceBase.This().isClass(s))
			conCallChk.setSelected(true);
		else
			if (SourceBase.This().isMethodIdentifier(s))
				methCallChk.setSelected(true);
			else
				if (SourceBase.This().isInstanceVarIdentifier(s))
					varAsgnChk.setSelected(true);
				else
					methodDeclChk.setSelected(true);
		
	}

	public void internalRun(){
		Vector result=new Vector(50);
		resTree.clear();
		setButtonState(false);
		
		java.util.HashSet fileSet;

		toSearch = searchField.getText();
		try{
			enableGUI(false);
			fileSet= SyntaxAnalyzer.FindString(txtField.getText(),toSearch,recurseChk.isPressed(),true);
			
				SyntaxSearch parser=new SyntaxSearch();
				FindSpec spec=new FindSpec();
				
				if (methodDeclChk!=null)
					spec.methodDecl=methodDeclChk.isSelected();
				if (classRefChk!=null)
					spec.classRef=classRefChk.isSelected();
				if (conCallChk!=null)
					spec.constrCall=conCallChk.isSelected();
				if (declfChk!=null)
					spec.fieldDeclaration=declfChk.isSelected();
				if (methCallChk!=null)
					spec.methodCall=methCallChk.isSelected();
				if (varAsgnChk!=null)
					spec.varAsgn=varAsgnChk.isSelected();
				if (varUsageChk!=null)
					spec.varUsage=varUsageChk.isSelected();
				spec.setToFind(toSearch);

	  		java.util.Iterator it = fileSet.iterator();
	  		int cnt=0;
				// An interrupt of the current thread stops the loop between files, and the results
				// gathered so far still reach searchFinished through the finally block.
				while(it.hasNext() && !Thread.currentThread().isInterrupted())
				{
	  			cnt++;
	  			resultLabel.setText("parsing "+cnt+" of "+fileSet.size()+" files ..");
					parser.findSpec((String)it.next(),result,spec);
				}

		} catch(Exception e) { 
					e.printStackTrace();
					// The finally block still runs after this return, so the GUI is re-enabled and
					// any partial results are shown.
					return;
		}finally{
			enableGUI(true);
			searchFinished(result);
			resTree.repaint();
			setLabels();

			setButtonState(true);
			thread=null;
			if (runAfterSearch!=null) runAfterSearch.run();
		}
	}
	
		protected void searchFinished(Vector result){

			java.util.HashSet filter=new java.util.HashSet(result.size());
			for(int n = 0; n < result.size(); n++){
				Object[] resLine = (Object[])result.elementAt(n);
				// A row whose first element mentions Parse Error becomes an unselected error item,
				// with elements 4 and 5 used as both its start and its end.
				if (resLine[0].toString().indexOf("Parse Error")>=0){
					SearchResultItem item = new SearchResultItem((String)resLine[2],(Integer)resLine[4],(Integer)resLine[5],(Integer)resLine[4],(Integer)resLine[5],"(!) File contains Syntax Errors, ignored","undefined");
					item.setIsError(true);
					item.setIsSel(false);

					// The key is file#line#column, for example A.java#12#5; a later row with the
					// same start is dropped and the first one is kept.
					String key=item.getFile()+"#"+item.getLineStart()+"#"+item.getColStart();
					if (!filter.contains(key)){
						resTree.addItem(item);
						filter.add(key);
					}
				}
				else{
					SearchResultItem item = new SearchResultItem(resLine, toSearch.length(),toSearch);

					String key=item.getFile()+"#"+item.getLineStart()+"#"+item.getColStart();
					if (!filter.contains(key)){
						resTree.addItem(item);
						filter.add(key);
					}
				}
			}	
		}

}
