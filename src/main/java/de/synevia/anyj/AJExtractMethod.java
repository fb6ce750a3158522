/*
 * Runs the extract-method refactoring dialog: DoExtractMethod puts this panel into a modal
 * JDialog, init parses the given document through ExtractMethod, and the dialog opens only if that
 * succeeds. While it is open, any edit to the name, choice of visibility radio or move in the
 * argument list calls updatePreview, which builds a new read-only, highlighted document from em.
 * Apply inserts that regenerated document, and both apply and cancel dispose the dialog. The
 * ExtractMethod instance em is the shared state, and init must run before anything that triggers
 * updatePreview, since that method uses em.
 */
package de.synevia.anyj;

import Jxe.TextDocument;
import Jxe.highlighters.JavaHighlighter;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.anyj.parsing.ExtractMethod;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class AJExtractMethod extends NCPanel
	{
		JTextField nameTxt;
		JRadioButton privateRadio;
		JRadioButton protectedRadio;
		JRadioButton publicRadio;
		NCEditor editor;
		NCTreeBean argList;
		NCButton downBtn;
		NCButton upBtn;
		NCButton cancelBtn;
		NCButton applyBtn;

		ButtonGroup grp;
		TextDocument doc;
		ExtractMethod em;

		/**
		 * setVisible blocks because the dialog is modal. The default button can only be set after
		 * the panel is inside the dialog, since getRootPane needs that ancestor. setSize replaces
		 * the size chosen by pack with 640 by 400.
		 */
		public static void DoExtractMethod(TextDocument doc)
		{
			JDialog dlg = new JDialog(EditApp.App.getMainWindow(),"Extract Method",true);
			AJExtractMethod ajem = new AJExtractMethod();
			dlg.getContentPane().add(ajem);
			ajem.init(doc);
			if( ajem.em == null ){
				dlg.dispose();
				return;
			}
			dlg.pack();
			dlg.setSize(640,400);
			ApplicationHelper.Singleton().centerWindow(dlg);
			ajem.getRootPane().setDefaultButton(ajem.applyBtn);
			dlg.setVisible(true);
		}


		/**
		 * initGui must come first, because it fills the widget fields that the group, the list
		 * target and the name listener use. Every change to the name text regenerates the preview.
		 */
		public AJExtractMethod()
		{
			initGui();
			grp = new ButtonGroup();
			grp.add(publicRadio);
			grp.add(protectedRadio);
			grp.add(privateRadio);
			argList.addTarget(this,"actionListSel");
			DocumentListener tl = new DocumentListener(){
				public void insertUpdate(javax.swing.event.DocumentEvent e){
					AJExtractMethod.this.updatePreview();
				}

				public void removeUpdate(javax.swing.event.DocumentEvent e){
					AJExtractMethod.this.updatePreview();
				}

				public void changedUpdate(javax.swing.event.DocumentEvent e){
					AJExtractMethod.this.updatePreview();
				}
			};
			
			nameTxt.getDocument().addDocumentListener(tl);
			validateButtons();
			nameTxt.requestFocus();
			nameTxt.selectAll();
		}

		public Object actionListSel(Object arg, Object sen){
			validateButtons();
			return null;
		}

		/**
		 * Moving up needs an item above the selection, and moving down needs one below it. For a
		 * list of 3: with index 0, only down is enabled; with index 2, only up; with -1 (no
		 * selection), neither.
		 */
		void validateButtons(){
			int i = argList.getSelectionIndex();
			upBtn.setEnabled(i>0);
			downBtn.setEnabled(i>=0 && i<(argList.listSize()-1));
		}

		public void initGui(){
			new AJExtractMethodGUI().createGui(this);
			editor.setEnabled(true);
		}
		
		/**
		 * A new document is built on each call from the current name and modifier. The modifier
		 * ends in a space, and it stays empty when no radio is selected. The name is highlighted
		 * with case matching.
		 */
		TextDocument updatePreview(){
			String modif = "";
			if( privateRadio.isSelected() )
					modif = "private ";
			else if( publicRadio.isSelected() )
					modif = "public "; 
			else if( protectedRadio.isSelected() )
					modif = "protected "; 
			TextDocument doc = em.prepareDocument(nameTxt.getText(), modif);
			editor.setDocument(doc);
			editor.getDocument().setReadOnly(true);
			doc.setHighlighter(new JavaHighlighter());
			doc.highlightAll();
			doc.setHiLightWord(nameTxt.getText());
			doc.setHilightWordMatchCase(true);
			editor.repaint();
			return doc;
		}

		public void init(TextDocument aDoc){
			try
			{
				doc = aDoc;
				em = new ExtractMethod(doc);
				em.parseAndInit();
				updatePreview();
				for( int i=0; i<em.getArgList().size(); i++){
					argList.addLine(em.getArgList().get(i));
				}
			} catch (Exception ex) {
				// The error is shown and em is cleared, so the dialog is not opened.
				em = null;
				Confirm.MsgException(ex);
				ex.printStackTrace();
			}
		}
		
		/**
		 * packageAsPath is not used. An imageName of "plus.gif" is loaded as "images/plus.gif"
		 * relative to this class.
		 */
		public Image getImageForBuilder(String imageName, String packageAsPath)
		{
			return ApplicationHelper.Singleton()
				.getImage(getClass(), new StringBuffer().append("images/").append(imageName).toString());
		}
		
		public void protectedRadio_itemStateChanged(java.awt.event.ItemEvent evt)
		{
			updatePreview();
		}


		public void publicRadio_itemStateChanged(java.awt.event.ItemEvent evt)
		{
			updatePreview();
		}


		public void privateRadio_itemStateChanged(java.awt.event.ItemEvent evt)
		{
			updatePreview();
		}


		public void downBtn_actionPerformed(java.awt.event.ActionEvent evt)
		{
			argList.moveSelDown();
			updateArgList();
			updatePreview();
		}


		public void upBtn_actionPerformed(java.awt.event.ActionEvent evt)
		{
			argList.moveSelUp();
			updateArgList();
			updatePreview();
		}


		/**
		 * The cast holds only when the panel is shown through DoExtractMethod.
		 */
		public void cancelBtn_actionPerformed(java.awt.event.ActionEvent evt)
		{
			((JDialog)getTopLevelAncestor()).dispose();
		}


		public void applyBtn_actionPerformed(java.awt.event.ActionEvent evt)
		{
			// The document inserted is rebuilt from the current inputs, not taken from an earlier
			// preview.
			em.doInsert(updatePreview());
			((JDialog)getTopLevelAncestor()).dispose();
		}

		/**
		 * Clears and refills em's own argument vector in the on-screen order, so the reordering
		 * reaches the next prepareDocument only through this shared object. This is why the up and
		 * down handlers call it before updatePreview.
		 */
		void updateArgList(){
			Vector v = em.getArgList();
			v.setSize(0);
			for( int i=0; i<argList.listSize(); i++)
			{
				v.addElement( ((BasicListItem)argList.at(i)).getDisplayString() );
			}
		}
	}
