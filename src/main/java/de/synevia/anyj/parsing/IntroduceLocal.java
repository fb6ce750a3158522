/*
 * Extracts a selected expression into a new local variable inside its enclosing method.
 * parseAndInit parses the whole document into a scoped tree and collects the selected nodes and
 * the chain of scopes around them. It then asks ExpressionEvaluator for a type, derives a variable
 * name from it, and copies the text of the last method or prototype visited. getPreview works on
 * that copy: it replaces matching occurrences with the name and inserts a declaration in the scope
 * chosen by declIdx, which scopeUp and scopeDown move. doInsert swaps the preview into the
 * document, so parseAndInit must run before either of them.
 */
package de.synevia.anyj.parsing;

import Jack.InputObject;

import Jxe.DocumentStream;
import Jxe.JXEOptions;
import Jxe.TextDocument;
import Jxe.TextView;

import TelneVia.ExtBeautifyCode;

import editapp.EditApp;
import editapp.JWJavaParser;

import java.util.Vector;

public class IntroduceLocal extends SyntaxAnalyzer {
    TextDocument doc;
    TextDocument methodDoc;
    int lastMethodLine=-1;
    int lastMethodEndLine=-1;
    InputObject lastMethod;
    InputObject resultParent;
    /**
     * Selected sibling nodes in document order, later the node sequence to be matched; resultIndex
     * counts the used slots, of which there are at most 100.
     */
    InputObject[] result=new InputObject[100];
    InputObject resultObject;
    int resultIndex=0;
    String resultString;
    TextDocument selection;
    int resultParentIndex;
    String type;
    String varName;
    /**
     * Document column and line of the selection start, read after trimming; the cursor is returned
     * there after editing.
     */
    int cX;
    int cY;
    int scopeIdx;
    int declIdx;
    /**
     * Scopes around the selection, innermost at index 0, ending at the first function scope, class
     * scope or root; declIdx picks the one that receives the declaration.
     */
    Scope scopeHier[]=new Scope[100];
    /**
     * Column and line shifts caused by earlier replacements in the preview buffer, so later
     * matches still hit their original text.
     */
    int posXOff;
    int posYOff;
    /**
     * Original document position of the last match, used to skip a second replacement at the same
     * place; firstReplaceLine stays -1 until the first match.
     */
    int lastReplaceLine;
    int lastReplaceCol;
    int firstReplaceLine;

    public IntroduceLocal(TextDocument aDoc) {
	doc=aDoc;
    }

    public void parseAndInit(String path) throws Exception {
	doc.trimSelection();
	cX=doc.selStartX();
	cY=doc.selStartY();
	Scope tmpScop=new Scope("root",null);
	tmpScop.setScopeRegistry(ScopeRegistry.New(path));
	Vector v=parseBuildingScope(new DocumentStream(doc,0,0),tmpScop);
	// Anything other than exactly one tree counts as a parse failure; the guessed error range is
	// marked in the editor before throwing.
	if (v.size()!=1) {
	    int i[]=JWJavaParser.GuessErrorRange(v);
	    if (i!=null) EditApp.App.markErrorInDoc(doc.getFile(),i);
	    throw new RuntimeException("Parse Failure, file must not contain syntax errors");
	}
	// Fills result, resultParent and scopeHier from the selection; the outermost recorded scope,
	// scopeHier[scopeIdx-1], is the context used for typing.
	findSelection(null,0,(InputObject)v.get(0),rootScope,null);
	selection=doc.getSelection();
	ExpressionEvaluator expr=new ExpressionEvaluator(clone);
	String res=null;
	// Several selected siblings are wrapped in one new node of kind 65602 so they are typed
	// together; a single node instead has its own children copied into result, so occurrences are
	// later matched child by child.
	if (resultIndex>1) {
	    InputObject[] resCnt=new InputObject[resultIndex];
	    for (int i=0; i<resultIndex; i++) resCnt[i]=result[i];
	    resultObject=new InputObject(65602,resCnt); // make new expression
	    res=expr.parseTreeCallback(scopeHier[scopeIdx-1],resultParent,resultObject,resultParentIndex);
	} else {
	    resultObject=result[0];
	    InputObject[] resCnt=resultObject.getContent();
	    for (int i=0; resCnt!=null && i<resCnt.length; i++) result[i]=resCnt[i];
	    // A node without children keeps resultIndex at 1 and is matched as itself.
	    if (resCnt!=null) resultIndex=resCnt.length;
	    res=expr.parseTreeCallback(scopeHier[scopeIdx-1],resultParent,resultObject,resultParentIndex);
	}
	// An unknown or integral result falls back to Object.
	if (res==null || "integral".equals(res)) type="Object";
	else type=res;
	resultString=resultObject.toString();
	String tmpType=type;
	// The name is built from the simple type name: java.util.Vector gives tmpVector, int gives
	// tmpInt, and the Object fallback gives tmpObject.
	int idx=tmpType.lastIndexOf(".");
	if (idx>=0) tmpType=tmpType.substring(idx+1);
        varName="tmp"+tmpType.substring(0,1).toUpperCase()+tmpType.substring(1);
	// Only the enclosing method's text is copied; every preview edit happens on copies of it, with
	// positions converted by the method's start line.
	methodDoc=doc.createCopy(lastMethod.lineStartPosition(),
				 lastMethod.lineEndPosition(),
				 lastMethod.colStartPosition(),
				 lastMethod.colEndPosition());
    }

    public String getResultString() {
	return resultString;
    }

    public void doInsert(boolean replace) {
	// The view is detached while the method text is cut and replaced, then reattached and
	// repainted once.
	TextView tv=doc.getView();
	doc.setView(null);
	doc.setSelection(lastMethod.colStartPosition(),
			 lastMethod.lineStartPosition(),
			 lastMethod.colEndPosition(),
			 lastMethod.lineEndPosition());
	doc.cutSelection();
	// The unformatted preview replaces exactly the range of the last method found during parsing.
	doc.pasteDoc(getPreview(replace,false));
	doc.moveCursorAbs(cX,cY);
	doc.setView(tv);
	doc.repaint();
    }

    public TextDocument getPreview(boolean replace,boolean format) {
	selection.toString();
	// Every call starts from a fresh copy and resets the replacement bookkeeping, so previews for
	// different declIdx or replace values do not mix.
	TextDocument res=methodDoc.createCopy();
	posYOff=0;
	posXOff=0;
	firstReplaceLine=-1;
	lastReplaceCol=0;
	lastReplaceLine=0;
	// Only the subtree that opens the chosen declaration scope is searched, so occurrences outside
	// that scope keep their text; the negative method start line turns document lines into lines
	// of the copy.
	InputObject scPar=findScopeParent(scopeHier[declIdx],lastMethod,null);
	replaceAndFindScope(-lastMethod.lineStartPosition(),scPar,null,res,replace);
	// The default position is the line after the scope starts; findInsertLine may move it to a
	// later line in that scope that still lies before the first replacement, and the result is
	// made relative to the method again.
	int declInsertLine=scopeHier[declIdx].getStartLine()+1-lastMethod.lineStartPosition();
	declInsertLine=findInsertLine(firstReplaceLine,scPar,
				      declInsertLine+
				      lastMethod.lineStartPosition(),
				      null,scopeHier[declIdx])-
	    lastMethod.lineStartPosition();
	if (format) res.insertTabInternal(0,JXEOptions.INDENT);
	res.lineAt(declInsertLine-1).translateX(res.lineAt(declInsertLine-1).getFirstChar());
	res.insertLine(declInsertLine,type+" "+varName+" = ;");
	ExtBeautifyCode.Format1(res,declInsertLine,declInsertLine);
	if (declInsertLine<3) res.insert(res.constructSpace(JXEOptions.INDENT).toString(),0,declInsertLine,0);
	// The declaration was inserted with an empty initializer; the cursor goes to the last
	// character of the formatted line and the selection text is pasted there, giving for example
	// Vector tmpVector = list.get(0);.
	res.moveCursorAbs(res.lineAt(declInsertLine).size()-1,declInsertLine);
	res.pasteDoc(selection);
	res.moveCursorAbs(cX,cY);
	// The new name is highlighted in the preview, and the cursor finally rests on the declaration
	// line.
	res.setHiLightWord(varName);
	doc.setHilightWordMatchCase(true);
	res.moveCursorAbs(0,declInsertLine);
	return res;
    }

    public void setType(String type) {
	this.type=type;
    }

    public String getType() {
	return type;
    }

    public void setVarName(String varName) {
	this.varName=varName;
    }

    public String getVarName() {
	return varName;
    }

    /**
     * Returns the nearest scope shared by both supScope chains, the other argument when one is
     * null, and b when the chains never meet.
     */
    Scope joinedScope(Scope a, Scope b) {
	if (b==null) return a;
	if (a==null) return b;
	for (Scope act=a; act!=null; act=act.supScope)
	    for (Scope actB=b; actB!=null; actB=actB.supScope)
		if (act==actB) return act;
	return b;
    }

    int findInsertLine(int firstReplaceLine,InputObject obj,int currResult,Scope scop,Scope toFindIn) {
	return findInsertLineInternal(firstReplaceLine,obj,currResult,scop,toFindIn);
    }

    /**
     * Walks the tree depth first, carrying the best line so far in currResult. scop follows the
     * scope the walk is in, switching at a 65597 child and returning to the entry scope at a 65598
     * child. getPreview starts it as null, so only nodes inside the target scope count.
     */
    int findInsertLineInternal(int firstReplaceLine,InputObject obj,int currResult,Scope scop,Scope toFindIn) {
	Scope entryScope=scop;
	InputObject[] cnt=obj.getContent();
	for(int n=0; cnt!=null && n<cnt.length; n++) {
	    // Candidates are nodes of kind 65632 in the target scope that end before the line of the
	    // first replacement and at or after the current best line. A candidate is skipped if the
	    // node before it is of kind 65586.
	    if (cnt[n].getIntVal()==65632 && toFindIn==scop &&
		cnt[n].lineEndPosition()<firstReplaceLine &&
		cnt[n].lineEndPosition()>=currResult) {
		if (n>0 && cnt[n-1].getIntVal()==65586); // is comment, dont use
		else {
		    if (n==cnt.length-1) currResult=cnt[n].lineEndPosition();
		    else currResult=cnt[n+1].lineStartPosition();
		}
	    }
	    if (cnt[n].getIntVal()==65597) scop=(Scope)scopeMap.get(cnt[n]);
	    else if (cnt[n].getIntVal()==65598) scop=entryScope;
	    currResult=findInsertLineInternal(firstReplaceLine,cnt[n],currResult,scop,toFindIn);
	}
	return currResult;
    }

    /**
     * Matches result as a run of consecutive siblings, compared by text, at every level of the
     * tree. For each complete run it records the first replacement line and, when replace is set,
     * swaps the run's text in resBuf for varName.
     */
    void replaceAndFindScope(int lineOffset,InputObject obj,Scope currentScope,TextDocument resBuf,boolean replace) {
	Scope scop=currentScope;
	InputObject[] cnt=obj.getContent();
	int compareIndex=0;
	for(int n=0; cnt!=null && n<cnt.length; n++) {
	    if (result[compareIndex].toString().equals(cnt[n].toString())) {
		if (compareIndex==resultIndex-1) {
		    // The run ends at n, so it began resultIndex-1 siblings earlier.
		    InputObject matchStart=cnt[n-resultIndex+1];
		    int matchStartLine=matchStart.lineStartPosition();
		    int matchStartCol=matchStart.colStartPosition();
		    int oldSize=resBuf.size();
		    int oldLen=resBuf.lineAt(matchStartLine+lineOffset).size();
		    // A column shift applies only to later matches on the same original line.
		    if (lastReplaceLine!=matchStartLine) posXOff=0;
		    if (replace &&
			(matchStartLine!=lastReplaceLine ||
			 lastReplaceCol!=matchStartCol)) {
			resBuf.setSelection(matchStartCol+posXOff,
					    matchStartLine+posYOff+lineOffset,
					    cnt[n].colEndPosition()+posXOff,
					    posYOff+cnt[n].lineEndPosition()+lineOffset);
			resBuf.cutSelection();
			resBuf.moveCursorAbs(matchStartCol+posXOff,
					     matchStartLine+posYOff+lineOffset);
			resBuf.insertAndMove(varName);
			// Records how much the edit changed the line length and the line count; replacing
			// a.b() with tmpInt adds one column, so a later match on that line moves right by one.
			posXOff+=resBuf.lineAt(matchStartLine+posYOff+lineOffset).size()-oldLen;
			posYOff+=resBuf.size()-oldSize;
			lastReplaceCol=matchStartCol;
		    }
		    // Recorded even without replacing, because getPreview uses it to place the
		    // declaration.
		    if (firstReplaceLine==-1) firstReplaceLine=matchStartLine;
		    lastReplaceLine=matchStartLine;
		    compareIndex=0;
		} else {
		    compareIndex++;
		}
	    } else {
		compareIndex=0;
	    }
	    if (cnt[n].getIntVal()==65597) scop=(Scope)scopeMap.get(cnt[n]);
	    else if (cnt[n].getIntVal()==65598) scop=currentScope;
	    replaceAndFindScope(lineOffset,cnt[n],scop,resBuf,replace);
	}
    }

    /**
     * Up means a wider scope; the entry after declIdx is null past the outermost recorded scope.
     */
    public boolean canScopeUp() {
	return scopeHier[declIdx+1]!=null;
    }

    public boolean canScopeDown() {
	return declIdx>0;
    }

    /**
     * Neither scopeUp nor scopeDown checks bounds, so canScopeUp and canScopeDown guard them.
     */
    public void scopeUp() {
	declIdx++;
    }

    public void scopeDown() {
	declIdx--;
    }

    /**
     * Depth-first search for nodes lying wholly inside the selection. It returns false to stop the
     * whole walk once a node starts more than two lines below the selection end. It remembers each
     * function definition or prototype it enters, so lastMethod is the last one visited before the
     * walk stops.
     */
    boolean findSelection(InputObject parent,int index,InputObject obj,Scope currentScope,                    InputObject scopeParent) {
        InputObject[] parcont=null;
	int actLineStart=obj.lineStartPosition();
	if (parent!=null) parcont=parent.getContent();
	if (actLineStart>doc.selEndY()+2) return false;
	int actLineEnd=obj.lineEndPosition();
	int actColStart=obj.colStartPosition();
	switch (obj.getIntVal()) {
	case 65626: // function definition
	case 65627: // func proto
	    lastMethod=obj;
	    lastMethodLine=actLineStart;
	    lastMethodEndLine=actLineEnd;
	}
	// A node that starts before the selection or ends after it is only partly selected, so its
	// children are searched, tracking the scope each child is in and the node that opened it.
	if (actLineStart<doc.selStartY() || (actLineStart==doc.selStartY() && actColStart<doc.selStartX()) ||
	    actLineEnd>doc.selEndY() || (actLineEnd==doc.selEndY() && obj.colEndPosition()>doc.selEndX())) {
	    Scope scop=currentScope;
	    InputObject actScopPar=scopeParent;
	    InputObject[] cnt=obj.getContent();
	    for(int n=0; cnt!=null && n<cnt.length; n++) {
		if (cnt[n].getIntVal()==65597) { // SCOPING_DO
		    scop=(Scope)scopeMap.get(cnt[n]);
		    actScopPar=obj;
		} else if (cnt[n].getIntVal()==65598) {
		    scop=currentScope;
		    actScopPar=scopeParent;
		}
		if (!findSelection(obj,n,cnt[n],scop,actScopPar)) return false;
	    }
	    return true;
	} else {
	    // A wholly selected node is collected and not entered; later siblings that also fit are
	    // appended in order.
	    result[resultIndex++]=obj;
	    if (resultIndex==1) {
		// Only the first collected node fixes the scope chain, resultParent and its index there,
		// and resets declIdx to the innermost scope.
		scopeHier[scopeIdx++]=currentScope;
		do {
		    currentScope=currentScope.supScope;
		    scopeHier[scopeIdx++]=currentScope;
		} while (!currentScope.getIsFunScope() && !currentScope.getIsClazzScope() && currentScope!=rootScope);
		resultParentIndex=index;
		declIdx=0;
		resultParent=parent;
		return true; // first selected, no children
	    }
	    return true;
	}
    }

    /**
     * Searching depth first, returns the node that has a 65597 child mapped to toFind, or null if
     * no node has one.
     */
    InputObject findScopeParent(Scope toFind,InputObject obj,Scope currentScope) {
	Scope scop=currentScope;
	InputObject[] cnt=obj.getContent();
	for(int n=0; cnt!=null && n<cnt.length; n++) {
	    if (cnt[n].getIntVal()==65597) { // SCOPING_DO
		scop=(Scope)scopeMap.get(cnt[n]);
		if (scop==toFind) return obj;
	    } else if (cnt[n].getIntVal()==65598) {
		scop=currentScope;
	    }
    	    InputObject result=findScopeParent(toFind,cnt[n],scop);
	    if (result!=null) return result;
	}
	return null;
    }
}
