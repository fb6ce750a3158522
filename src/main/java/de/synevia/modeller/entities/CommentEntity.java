/*
 * Shows a note as an editable, word-wrapping text area on a pale yellow rounded box that acts as
 * its own border. The text is loaded from the association's "Text" property in readAssoc and
 * written back only when notifySelect reports deselection. Those two calls bracket an editing
 * session.
 */
package de.synevia.modeller.entities;

import de.synevia.modeller.ModelAssoc;
import de.synevia.modeller.ModellerEntity;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.border.Border;

import norberia.LayoutableComponent;

public class CommentEntity extends ModellerEntity implements Border {
    JTextArea editor;
    Color bg;
    
    public CommentEntity() {
        super("");
        bg = new Color(255,255,224);
        // The inherited method and attribute panels are dropped, leaving the label and the text
        // area.
        remove(methods);
        remove(attribs);
        editor = new JTextArea();
        add(editor);
        setBorder(this);
        label.setBorder(null);
        editor.setBackground(bg);
        editor.setWrapStyleWord(true);
        editor.setLineWrap(true);
    }
    
    public void readAssoc() {
        super.readAssoc();
        ModelAssoc as = getAssoc();
        String s = (String)as.getProperties().get("Text");
        // A note without a stored text starts empty.
        if (s == null) s = "";
        editor.setText(s);
    }
    
    public boolean consumeEvent(AWTEvent evt, LayoutableComponent comp) {
        return false;
    }
    
    /**
     * The text is only copied back into the properties when the entity becomes deselected. Edits are
     * not stored until then.
     */
    public void notifySelect(boolean selected) {
        if (!selected) 
            getAssoc().getProperties().put("Text",editor.getText());
    }
    
    public Insets getInsets() {
        return ins;
    }
    
    public void paintBorder(java.awt.Component c, java.awt.Graphics g, int x,int y,int w,int h) {
        g.setColor(bg);
        // Width and height are reduced by one so the outline's right and bottom edges stay inside
        // the component. The fill uses the text area's colour, so the area blends into the box.
        g.fillRoundRect(x,y,w-1,h-1,12,12);
        g.setColor(java.awt.Color.black);
        g.drawRoundRect(x,y,w-1,h-1,12,12);
    
    }
    /**
     * One Insets instance is shared by every comment entity and returned from both getInsets and
     * getBorderInsets, so changing its fields affects all of them.
     */
    static Insets ins = new Insets(4,4,4,4);
    
    public Insets getBorderInsets(java.awt.Component c) {
        return ins;
    }
    
    public boolean isBorderOpaque() {
        // The rounded corners are left unpainted, so the border is not opaque.
        return false;
    }
}
