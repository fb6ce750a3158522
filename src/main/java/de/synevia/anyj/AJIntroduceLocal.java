/*
 * Runs an introduce-local-variable dialog over a text document. DoIntroduceLocal builds the panel,
 * whose constructor lays out widgets through AJIntroduceLocalGUI; init then parses the document
 * into an IntroduceLocal helper and fills in name and type. Each edit of name or type, each toggle
 * of the replace box and each scope move calls updatePreview, which pushes the fields into the
 * helper and shows its read-only preview. Ok inserts through the helper and closes the modal
 * dialog; Cancel only closes it.
 */
package de.synevia.anyj;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.parsing.IntroduceLocal;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AJIntroduceLocal extends NCPanel {
    JTextField nameTxt;
    NCButton upBtn;
    NCButton downBtn;
    JCheckBox replaceChk;
    JTextField typeTxt;
    NCButton applyBtn;
    NCButton cancelBtn;
    NCEditor editor;
    TextDocument doc;
    /**
     * Created in init, so every handler relies on init having run first.
     */
    IntroduceLocal   il;

    public static void DoIntroduceLocal(TextDocument doc) {
        JDialog dlg = new JDialog(EditApp.App.getMainWindow(),"Introduce Local Variable",true);
        AJIntroduceLocal ajem = new AJIntroduceLocal(doc);
        // A failed parse shows the error and returns before the dialog is ever shown.
        try {
            ajem.init();
        }
        catch(Exception ex) { 
            ex.printStackTrace();
            Confirm.MsgException(ex);
            return; 
        }
        dlg.getContentPane().add(ajem);
        dlg.pack();
        EditFrame ef = EditFrame.Host().getCurrentEditFrame();
        if(ef!=null) {
            Dimension siz = ef.editPanel.getSize();
            dlg.setSize(siz.width,siz.height);
        }
        else dlg.setSize(640,400);
        ApplicationHelper.Singleton().centerWindow(dlg);
        // Only valid once the panel is in the dialog, since getRootPane is null before that; Enter
        // then triggers Ok.
        ajem.getRootPane().setDefaultButton(ajem.applyBtn);
        // The dialog is modal, so this call blocks until a button handler disposes it.
        dlg.setVisible(true);
    }
    public AJIntroduceLocal(TextDocument doc) { this.doc = doc; initGui(); }
    
    public void init() {
        try {
            DocumentListener tl = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) { updatePreview(); }
                public void removeUpdate(DocumentEvent e) { updatePreview(); }
                public void changedUpdate(DocumentEvent e) { updatePreview(); }
            };
            il = new IntroduceLocal(doc);
            il.parseAndInit(AJCompileAndBuild.This.getDebugSourcePath());
            nameTxt.setText(il.getVarName());
            String tp = il.getType();
            // Keeps only the simple name: "java.util.List" becomes "List", and a name without a
            // dot is kept whole.
            int i = tp.lastIndexOf('.');
            if(i>=0) tp = tp.substring(i+1);
            typeTxt.setText(tp);
            updatePreview();
            // The listeners are attached only after the initial texts are set, so filling the
            // fields triggers no extra previews.
            nameTxt.getDocument().addDocumentListener(tl);
            typeTxt.getDocument().addDocumentListener(tl);
            nameTxt.requestFocus();
            nameTxt.selectAll();
            editor.getDocument().setReadOnly(true);
            upBtn.setMnemonic('U');
            downBtn.setMnemonic('D');
        } catch (Exception ex) { 
            ex.printStackTrace();
            // Only the message is kept; DoIntroduceLocal catches this and reports it.
            throw new RuntimeException (ex.getMessage());
        }
    }
    
    public void initGui() {
        (new AJIntroduceLocalGUI()).createGui(this);
    }
    /**
     * Found by reflection from the GUI class. packageAsPath is ignored, and the image is looked up
     * under "images/" with this class through ApplicationHelper.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
    }

    public void updatePreview() {
        il.setType(typeTxt.getText());
        il.setVarName(nameTxt.getText());
        TextDocument dc = il.getPreview(replaceChk.isSelected(),true);
        editor.setDocument(dc);
        // Each preview is a new document, so read-only must be set again every time.
        editor.getDocument().setReadOnly(true);
        dc.highlightAll();
        dc.centerPosition();
        editor.repaint();
        upBtn.setEnabled(il.canScopeUp());
        downBtn.setEnabled(il.canScopeDown());
    }

    public void replaceChk_itemStateChanged(ItemEvent evt) {
        updatePreview();
    }

    public void upBtn_actionPerformed(ActionEvent evt) {
        il.scopeUp();
        updatePreview();
    }
    public void downBtn_actionPerformed(ActionEvent evt) {
        il.scopeDown();
        updatePreview();
    }

    /**
     * Assumes the panel sits in a JDialog, as DoIntroduceLocal arranges.
     */
    public void cancelBtn_actionPerformed(ActionEvent evt) {
        ((JDialog) getTopLevelAncestor()).dispose();
    }
    public void applyBtn_actionPerformed(ActionEvent evt) {
        il.doInsert(replaceChk.isSelected());
        ((JDialog) getTopLevelAncestor()).dispose();
    }
}
