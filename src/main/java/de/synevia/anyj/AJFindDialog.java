/*
 * Searches a TextDocument for text, forward or backward from its cursor, selecting and centring
 * each match and reporting misses in the host's status line. AJFindDialogGUI builds the panel,
 * which sits inside a JFrame or JDialog; initSearch must bind a document before searching or
 * closing, since both use doc. The search text and the match-case and whole-word flags are copied
 * into static fields on each Enter search, close and window close. Later instances and the
 * document-only search methods then reuse the last query. A failed search sets lastFailed, so the
 * next search wraps to the document's start or end.
 */
package de.synevia.anyj;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.jwidgets.KeyFilter;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Find Dialog
	Panel for searching text in a document.

 */
public class AJFindDialog extends de.synevia.anyj.jwidgets.NCPanel implements java.awt.event.WindowListener
{
	JComboBox advancedBox;
	de.synevia.anyj.jwidgets.NCCheckBox matchCaseBox;
	de.synevia.anyj.jwidgets.NCButton nextBtn;
	de.synevia.anyj.jwidgets.NCButton prevBtn;
	de.synevia.beans.NCHistoryChoice findTxt;
	de.synevia.anyj.jwidgets.NCCheckBox wholeWordBox;

	TextDocument doc;
	DocumentStream ds;
	/**
	 * Line bounds for matches, set by initSearch to 0 and doc.size()+1; they filter results only
	 * when isRangeEnabled returns true.
	 */
	int rangeYS;
	int rangeYE;
	/**
	 * Shared by all instances: written by saveStateToGlobal and read by the document-only search
	 * overloads and by CreateDialog.
	 */
	static String lastSearch= "";
	static boolean lastMatchCase= false;
	static boolean lastWholeWord;
/** createFrame
	  creates a new JFrame with the Find Dialog inside.

 * @return AJFindDialog
 * @param bShow boolean
 */
public static AJFindDialog CreateFrame( boolean bShow )
{
	JFrame frame= new JFrame();
	AJFindDialog dlg= new AJFindDialog();
	// Makes nextBtn the default button of the frame's root pane.
	frame.getRootPane().setDefaultButton( dlg.nextBtn );

	frame.getContentPane().add( "Center", dlg );
	frame.addWindowListener( dlg );
	frame.pack();
	frame.setVisible( bShow );
	return dlg;
}
/**
 * @return AJFindDialog
 * @param parent java.awt.Frame
 * @param bModal boolean
 */
public static AJFindDialog CreateDialog( Frame parent, boolean bModal, boolean bShow )
{
	JDialog dlg= new JDialog( parent, bModal );
	AJFindDialog fd= new AJFindDialog();
	dlg.getContentPane().add( "Center", fd );
	dlg.addWindowListener( fd );
	dlg.pack();
	dlg.setVisible( bShow );
	// Restores the check boxes from the last saved state; initSearch fills the text field later.
	fd.wholeWordBox.setSelected( lastWholeWord );
	fd.matchCaseBox.setSelected( lastMatchCase );
	return fd;
}
public AJFindDialog()
{
	super();
	initGui();
}
public void initGui()
{
	new AJFindDialogGUI().createGui( this );

	nextBtn.setMnemonic( 'N' );
	prevBtn.setMnemonic( 'P' );
	// KeyFilter receives the handler names as strings, so actionFindEnter and actionClose must
	// keep exactly these names.
	findTxt.addKeyListener( new KeyFilter( KeyEvent.VK_ENTER, this, "actionFindEnter" ));
	prevBtn.addKeyListener( new KeyFilter( KeyEvent.VK_ESCAPE, this, "actionClose" ));
	nextBtn.addKeyListener( new KeyFilter( KeyEvent.VK_ESCAPE, this, "actionClose" ));
	// Index 0 is a placeholder entry; advancedBox_itemStateChanged ignores it and resets the box
	// to it after running any other entry.
	advancedBox.setModel( new DefaultComboBoxModel(
		new Object[]{ "Advanced ..", "Full Text Search", "Syntax Search","Typed Search" }));
}
public void initSearch( TextDocument doc, String sText )
{
	// Re-arms Enter handling for this opening and widens the line range to the whole document,
	// ending one line past its last index.
	enterPressed= false;
	rangeYS= 0;
	rangeYE= doc.size()+1;
	if (sText == null) sText= "";
	this.doc= doc;
	findTxt.setText( sText );
	// Saved right away so the static search text matches the field even if the dialog closes
	// without a search.
	saveStateToGlobal();
	// Selecting the whole preset text lets the user replace it by typing.
	findTxt.setSelectionStart( 0 );
	findTxt.setSelectionEnd( sText.length() );
	findTxt.requestFocus();
}
void saveStateToGlobal()
{
	lastSearch= findTxt.getText();	// update global search text
	lastMatchCase= matchCaseBox.isSelected();
	lastWholeWord= wholeWordBox.isSelected();
}
boolean enterPressed= false;
public Object actionFindEnter( Object sen, Object arg )
{
	if (enterPressed) return null; // handle only the first enter
	enterPressed= true;
	// Deferred with invokeLater so the search runs after actionClose below has disposed the dialog
	// and shown the editor's window; it then saves the field state and searches forward from doc's
	// cursor.
	SwingUtilities.invokeLater( new Runnable() {
		public void run() {
			saveStateToGlobal();
			findAndSelectForward( doc );
		}
	});
	actionClose( null, null );
	return null;
}

public Object actionClose( Object sen, Object arg )
{
	saveStateToGlobal();
	// getDialog casts the top-level ancestor to JDialog, so this path needs the panel hosted by
	// CreateDialog; doc must also be bound, because its view's top-level window is shown again.
	getDialog().hide();
	getDialog().dispose();
  	((JComponent) doc.getView()).getTopLevelAncestor().show();
	return null;
}
public java.awt.Image getImageForBuilder( String name, String pkg  )
{
	// Ignores pkg and loads the image relative to this class under "images/", so right.gif becomes
	// images/right.gif.
	return de.synevia.runtime.ApplicationHelper.Singleton().getImage( getClass(), "images/"+ name );
}
public javax.swing.JDialog getDialog()
{
	return (javax.swing.JDialog) getTopLevelAncestor();
}
public java.awt.Container getFrame()
{
	return ( JFrame ) getTopLevelAncestor();
}
/** findAndSelectForward
	searches forward in the given document for the last search text.

 * @param document TextDocument
 */
public void findAndSelectForward( TextDocument document )
{
	// Rebinds doc so the String overload searches this document with the last saved text.
	doc= document;
	findAndSelectForward( lastSearch );
}
/** findAndSelectBackward
	searches backward in the given document for the last search text.

 * @param document TextDocument
 */
public void findAndSelectBackward( TextDocument document )
{
	doc= document;
	findAndSelectBackward( lastSearch );
}
boolean isRangeEnabled() { return false; }
/**
 * Repeats findNext while matches fall outside rangeYS..rangeYE and reports success only for a
 * match inside that range; when isRangeEnabled is false the first findNext result is returned
 * unchanged.
 */
private boolean findNextInRange( DocumentStream ds, String s, boolean a, boolean b )
{
	boolean bRet= true;
	do {
		bRet= ds.findNext( s, a, b );
		if (!isRangeEnabled()) return bRet;
	} while (bRet && (ds.posY() < rangeYS || ds.posY() > rangeYE) );
	return (bRet && ds.posY() >= rangeYS && ds.posY() <= rangeYE);
}
private boolean findPrevInRange( DocumentStream ds, String s, boolean a, boolean b )
{
	boolean bRet= true;
	do {
		bRet= ds.findPrev( s, a, b );
		if (!isRangeEnabled()) return bRet;
	} while (bRet && (ds.posY() < rangeYS || ds.posY() > rangeYE) );
	return (bRet && ds.posY() >= rangeYS && ds.posY() <= rangeYE);
}
/**
 * Set when the last search in either direction found nothing, so that the next search starts from
 * the top or the bottom.
 */
boolean lastFailed= false;
public void findAndSelectForward( String sSearch )
{
	// update doc
	doc.setHiLightWord( sSearch );
	// The highlight settings are updated before the null and empty checks, so even an empty query
	// replaces the document's highlight word.
	doc.setHilightWordMatchCase( matchCaseBox.isSelected() );
	doc.setHilightWordWholeWord( wholeWordBox.isSelected() );
	if (sSearch == null) return;
	if (sSearch.length() == 0) return;

	if (lastFailed)
		doc.moveCursorAbs( 0, 0 );

	ds= new DocumentStream( doc, doc.cX(), doc.cY() );
	// The third argument is the negated state of the match-case box and the fourth is the
	// whole-word box.
	if (findNextInRange( ds, sSearch, !matchCaseBox.isPressed(), wholeWordBox.isSelected() ))
	{
		// The stream ends just past the match, so the start is posX minus the length. A match of
		// "foo" ending at column 10 selects columns 7 to 10 and leaves the cursor at 10, where the
		// next forward search resumes.
		doc.setSelection( ds.posX() - sSearch.length(), ds.posY(), ds.posX(), ds.posY() );
		doc.setSelectingPoint( ds.posX() - sSearch.length(), ds.posY() );
		doc.moveCursorAbs( ds.posX(), ds.posY() );
		doc.centerPosition();
		EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(), "F3 for next match");
		lastFailed= false;
	} else {
		doc.unsetSelection();
		lastFailed= true;
		EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),
			"'"+sSearch+"' not found, press F3 to start from top");
	}
	doc.repaintAll();
}
public void findAndSelectBackward()
{
	findAndSelectBackward( lastSearch );
}
public void findAndSelectBackward( String sSearch )
{
	// update doc
	doc.setHiLightWord( sSearch );
	doc.setHilightWordMatchCase( matchCaseBox.isSelected() );
	doc.setHilightWordWholeWord( wholeWordBox.isSelected() );
	if (sSearch == null) return;
	if (sSearch.length() == 0) return;

	// Wraps after a miss by placing the cursor at the end of the last line, index doc.size()-1.
	if (lastFailed)
		doc.moveCursorAbs( doc.lineAt( doc.size()-1 ).size(), doc.size() -1 );

	ds= new DocumentStream( doc, doc.cX(), doc.cY() );
	if (findPrevInRange( ds, sSearch, !matchCaseBox.isPressed(), wholeWordBox.isSelected() ))
	{
		// A backward match leaves the stream at the match start, so the selection runs from posX
		// to posX plus the length. The cursor stays at the start, and the next backward search
		// continues from there.
		doc.setSelection( ds.posX(), ds.posY(), ds.posX() + sSearch.length(), ds.posY() );
		doc.moveCursorAbs( ds.posX(), ds.posY() );
		doc.setSelectingPoint( ds.posX(), ds.posY() );
		doc.centerPosition();
		lastFailed= false;
	} else {
		doc.unsetSelection();
		lastFailed= true;
		EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),
			"'"+sSearch+"' not found, press F3 to start from bottom");
	}
}
public void windowActivated(java.awt.event.WindowEvent e) {}
/**
 * Saves the query whenever the window closes, including after windowClosing or closeBtn has
 * disposed it.
 */
public void windowClosed(java.awt.event.WindowEvent e) {
	saveStateToGlobal();
}
public void windowClosing(java.awt.event.WindowEvent e) {
	e.getWindow().hide();
	e.getWindow().dispose();
	}
public void windowDeactivated(java.awt.event.WindowEvent e) {}
public void windowDeiconified(java.awt.event.WindowEvent e) {}
public void windowIconified(java.awt.event.WindowEvent e) {}
public void windowOpened(java.awt.event.WindowEvent e) {}
/**
 * The index picks the search panel to open with doc's file and the field text: 1 opens a full text
 * search, 2 an AJSemanticFind, and 3 an AJFindUsage that then looks up the type from the text.
 */
public void advancedBox_itemStateChanged(ItemEvent evt) {
	int i= advancedBox.getSelectedIndex();
	switch (i) {
		case 0 : return;
		case 1 :
			EditApp.App.openNewFindPanel( doc.getFile(), findTxt.getText() );
			break;
		case 2 :
			EditApp.App.openNewFindPanel( new AJSemanticFind(), doc.getFile(), findTxt.getText(),
				"Syntax Search '"+findTxt.getText()+"'" );
			break;
		case 3 : {
			AJFindUsage afu= new AJFindUsage();
			EditApp.App.openNewFindPanel( afu, doc.getFile(), findTxt.getText(),
				"Syntax Search '"+findTxt.getText()+"'" );
			afu.findTypeFromSel( doc, findTxt.getText() );
			break;
			}
	}
	// Resetting to 0 fires this handler again, which returns at case 0; the dialog then closes.
	advancedBox.setSelectedIndex( 0 );
	actionClose( null, null );
}
public void prevBtn_actionPerformed(ActionEvent evt) {
	// The buttons search with the field's current text rather than lastSearch and do not save it
	// to the static state.
	findAndSelectBackward( findTxt.getText() );
}
public void nextBtn_actionPerformed(ActionEvent evt) {
	findAndSelectForward( findTxt.getText() );
}
public void closeBtn_actionPerformed(ActionEvent evt) {
	getDialog().hide();
	getDialog().dispose();
}
}
