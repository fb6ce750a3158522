/*
 * Builds and shows message, confirmation, text-input and progress dialogs. The static helpers go
 * through ConstructDiag, which wraps a new Confirm panel in a JDialog, adds an optional text field
 * or progress bar, then fills in the icon, title, text lines and one button per action. Pressing a
 * button, or Enter in the text field, stores the chosen button's label in result and the field's
 * text in lastText, then disposes the window; DoModal and GetText read these from the panel after
 * show. A panel built with a progress bar instead serves as an INCStatus, driven through setDone
 * and setToDo.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.AJUserMsgException;
import de.synevia.anyj.application.JDialog;
import de.synevia.swingx.NCGradientLabel;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * message dialogs
 */
public class Confirm extends NCPanel implements INCStatus {
    /**
     * Left offset of the text column: the title and lines start at LOFF+10, and the text field or
     * bar is the panel width minus LOFF wide.
     */
    static int LOFF = 56;
    static int WAIT = 200;
    /**
     * Extra pixels between text lines, added to each line height when painting and when sizing.
     */
    static int ZEILE=0;
    /**
     * ConstructDiag sets this to the last dialog it built, whether or not that dialog was shown.
     */
    public static Dialog lastDialog = null;

    JTextField text;
    JWPercentBar bar;
    Image img;

    static JDialog ConstructDiag(Window parent,Image img,String title,String[] text,String[] actions,String textField,boolean modal) {
	return ConstructDiag(parent,img,title,text,actions,textField,false,modal);
    }

    static JDialog ConstructDiag(Window parent,Image img,String title,String[] text,String[] actions,String textField,boolean pbar,boolean modal) {
	JDialog diag = null;
	// The parent must be a Frame, a Dialog or null. Any other Window fails the cast.
	if (parent instanceof Frame) {
	    diag = new JDialog((Frame)parent,modal);
	} else {
	    diag = new JDialog((Dialog)parent,modal);
	}
 	Confirm confirm = new Confirm();
	// A text field takes precedence: pbar adds a progress bar only when no text field is
	// requested.
	if (textField!=null) {
	    confirm.text = new JTextField();
	    confirm.text.setText(textField);
	    confirm.add(confirm.text);
	} else if (pbar) {
	    confirm.bar = new JWPercentBar();
	    confirm.add(confirm.bar);
	    confirm.bar.init();
	}
	diag.init();
	diag.add("Center",confirm);
	// The field or bar must exist before confirm.init(), which hooks Enter on the text field.
	// setValues must come after init, because init resets the button array to empty.
	confirm.init();
	confirm.setValues(img,title,text,actions);
	if (confirm.text!=null) {
	    confirm.text.requestFocus();
	    confirm.text.requestDefaultFocus();
	}
	lastDialog = diag;
	return diag;
    }

    /**
     * The program's main window, or null when the IDE is not running (a tool started alone).
     */
    static Window MainWindow() {
	return EditApp.App != null ? EditApp.App.getMainWindow() : null;
    }

    /**
     * User-message exceptions show their own message lines; any other throwable shows its class
     * name and message.
     */
    public static void MsgException(Throwable e) {
	if (e instanceof AJUserMsgException) {
	    AJUserMsgException ue = (AJUserMsgException)e;
	    Confirm.ModalMsg(MainWindow(),"An Error occurred",ue.getMessages());
	} else
	    Confirm.ModalMsg(MainWindow(),"An Error occurred",new String[]{e.getClass().getName(),e.getMessage()});
    }

    public static String GetText(Window parent,Image img,String title,String[] text) {
	return GetText(parent,img,title,text,"");
    }
    public static String GetText(Window parent,Image img,String title,String[] text,String initialText) {
	// Modal, with an Ok and a Cancel button, and the field prefilled with initialText.
	JDialog dg = ConstructDiag(parent,img,title,text,new String[]{"Ok","Cancel"},initialText,true);
	dg.pack();
	dg.centerOnScreen();
	// Unlike DoModal, this method needs a non-null parent.
	parent.toFront();
	dg.show();
	String res = ((Confirm)dg.getTopPanel()).result;
	// Cancel, or closing without a button, leaves result other than "Ok", so null is returned.
	if ("Ok".equals(res)){
	    return ((Confirm)dg.getTopPanel()).lastText;
	} else return null;
    }

    public static JDialog UnModalMsg(Window parent,String title,String[] text) {
	return UnModalMsg(parent,title,text,new String[]{"Ok"});
    }
    public static JDialog UnModalMsg(Window parent,String title,String[] text,String[] buttons) {
	JDialog dg = ConstructDiag(parent,null,title,text,buttons,null,false);
	dg.pack();
	dg.centerOnScreen();
	dg.doLayout();
	parent.toFront();
	dg.show();
	return dg;
    }

    public static String ModalMsg(String title,String text) {
	return DoModal(MainWindow(),null,title,new String[]{text},new String[]{"Ok"});
    }

    public static String ModalMsg(String title,String[] text) {
	return DoModal(MainWindow(),null,title,text,new String[]{"Ok"});
    }

    public static String ModalMsg(Window parent,String title,String[] text) {
	return DoModal(parent,null,title,text,new String[]{"Ok"});
    }

    public static Confirm ModalStatus(Window parent,String title,String[] text) {
	// No buttons, a progress bar and a dialog that cannot be closed. The dialog is not shown here;
	// the caller shows it and drives the returned panel through setDone and setToDo.
	JDialog dg = ConstructDiag(parent,null,title,text,new String[]{},null,true,true);
	dg.pack();
	dg.centerOnScreen();
	dg.doLayout();
	dg.setCanClose(false);
	// Takes the content pane's first component as the Confirm panel that ConstructDiag added.
	return (Confirm)dg.getContentPane().getComponent(0);
    }

    public static boolean ModalConfirm(String title,String[] text) {
	String res = DoModal(MainWindow(),null,title,text,new String[]{"Ok","Cancel"});
	if ("Ok".equals(res)) return true;
	else return false;
    }


    /* the basic modal message dialog */


    public static String DoModal(Window parent,Image img,String title,String[] text,String[] actions) {
	if (img == null) img = NCApplication.GetImage("/com/incors/plaf/kunststoff/icons/Inform.gif");
 	JDialog dg = ConstructDiag(parent,img,title,text,actions,null,true);
	dg.pack();
	dg.centerOnScreen();
	dg.doLayout();
	if (parent!=null) parent.toFront();
	dg.show();
	// result holds the label of the pressed button, or null if the dialog closed without one.
	return  ((Confirm)dg.getTopPanel()).result;
    }


    // INSTANCE DEPENDANT DEFs

    String descr[] = {""};
    NCButton[] btns;
    String result;
    String title="no title";
    String lastText;
    public void init() {
	super.init();
	btns = new NCButton[0];
	setLayout(null);
	if (text!=null) {
	    text.requestFocus();
 	    text.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER,this,"actionOk"));
	}
    }
    public void doLayout() {
	Dimension si = getSize();
	// The button row sits 8 pixels above the bottom edge; with no buttons, the row height counts
	// as 0.
	int y = si.height-(btns.length>0?btns[0].getPreferredSize().height:0)-8;
	int x = si.width-4;
	int defWidth = 60;
	if (text!=null) {
	    Dimension tDim = text.getPreferredSize();
	    // The field or bar starts at x=32 and ends 12 pixels above the button row.
	    text.setBounds(32,y-tDim.height-12,si.width-LOFF,tDim.height);
	} else if (bar!=null) {
	    Dimension tDim = new Dimension(0,20);
	    bar.setBounds(32,y-tDim.height-12,si.width-LOFF,tDim.height);
	}
	// Buttons are placed right to left, starting 4 pixels inside the right edge, each at least 60
	// wide with a 4-pixel gap. For example, in a 300-wide panel with preferred widths 50 and 70,
	// the second button goes at x=222 and the first, widened to 60, at x=158.
	for (int n=btns.length-1;n>=0;n--) {
	    Dimension dim = btns[n].getPreferredSize();
	    dim.width = Math.max(dim.width,defWidth);
	    x -= dim.width+4;
	    btns[n].setBounds(x,y,dim.width,dim.height+4);
	    btns[n].setBackground(JWColor.For("background"));
	    if (n==btns.length-1){
		btns[n].setDefaultCapable(true);
	    }
	}
    }
    public void jwPaint(Graphics g) {
	getPreferredSize();
	// The first paint lays out the children and asks for a repaint.
	if (isFirstPaint) {
	    doLayout();
	    repaint();
	}
	g.setFont(new Font("SansSerif",Font.BOLD,14));
	g.setColor(Color.black);
	Graphics2D g2D = (Graphics2D) g;
	GradientPaint gradient = new GradientPaint(0, 0, de.synevia.swingx.NCGradientLabel.col1, this.getWidth(),this.getHeight(), de.synevia.swingx.NCGradientLabel.col2);
	// The gradient title band is as tall as a bold 14-point line plus 8 pixels.
	Rectangle rec2 = new Rectangle(0, 0, this.getWidth(), g.getFontMetrics().getHeight()+8);
	g2D.setPaint(gradient);
	g2D.fill(rec2);

	try {
	    if (img!=null) {
		g.drawImage(img,16,10,this);
	    } else  g.drawImage(  NCApplication.GetImage("/images/defmsg.gif"),16,8,this);
	}catch (NullPointerException e) {};
	g.setColor(Color.white);
	g.drawString(title,LOFF+10,g.getFontMetrics().getHeight());
	g.setColor(Color.black);
	// The first line sits 38 pixels plus one bold title line below the top. Later lines step by
	// the plain 12-point height plus ZEILE.
	int y = 38+g.getFontMetrics().getHeight();
	g.setFont(new Font("SansSerif",Font.PLAIN,12));
	for (int n=0;n<descr.length;n++) {
	    g.drawString(""+descr[n],LOFF+10,y);
	    y+=g.getFontMetrics().getHeight()+ZEILE;
	}
    }
    public Object actionOk(Object event,Object source) {
	// Enter in the text field counts as the first button, e.g. "Ok" in GetText.
	result =  btns[0].getText();
	if (text!=null) {
	    lastText = text.getText();
	}
	((Window)getFrame()).dispose();
	return null;
    }
    public Object actionButton(Object event,Object source) {
	result =  ((NCButton)source).getText();
	if (text!=null) {
	    lastText = text.getText();
	}
	((Window)getFrame()).dispose();
	return null;
    }
    public Dimension getPreferredSize() {
	try {
	    int w = 300;
	    FontMetrics metrics = getFontMetrics(new Font("SansSerif",Font.PLAIN,12));
	    int lh = metrics.getHeight()+ZEILE;
	    // Height is 38 pixels of header, one line height per text line plus one spare line, and 40
	    // for the buttons. For example, two lines of height 15 give 38+45+40=123; a text field
	    // adds its height plus 16, or a progress bar adds 36.
	    int y = 38+lh*(descr.length+1)+40;
	    for (int n=0;n<descr.length;n++) {
		w = Math.max(metrics.stringWidth(""+descr[n])+LOFF+20,w);
	    }
	    metrics = getFontMetrics(new Font("SansSerif",Font.PLAIN,14));
	    // Width is the largest of 300, each line plus 76, the title in plain 14-point plus 80, and
	    // the title in bold 14-point plus 96.
	    w = Math.max(metrics.stringWidth(title)+LOFF+24,w);
	    if (text!=null) {
		y+=text.getPreferredSize().height+16;
	    } else if (bar!=null) {
		y+=36;
	    }
	    metrics = getFontMetrics(new Font("SansSerif",Font.BOLD,14));
	    int tx = metrics.stringWidth(""+title)+LOFF+40;
	    return new Dimension(Math.max(w,tx),y);
	} catch (Exception th) {
	    // Any failure while measuring falls back to a 100x100 size.
	    th.printStackTrace(Tracer.This);return new Dimension(100,100);
	}
    }

    public static void main(String[] args) {
	// Demo entry point that opens three sample dialogs, one after another.
	DoModal(new Frame(),null,"VM VERSION WARNING !",new String[]{"This version has been tested using:"},new String[]{"One","Two","Three","Four"});
	GetText(new Frame(),null,"VM VERSION WARNING !",new String[]{"This version has been tested using:","VM VERSION WARNING !","This version has been tested using:"});
	ModalMsg(new JFrame(),"Tryst",new String[]{"Kapsodk apsodk asd "});
    }

    public void setValues(Image i,String title,String[] descr,String[] actions) {
	img=i;
	this.title = title;
	this.descr = descr;
	// Each action becomes a button labelled with it and wired to actionButton. Actions must be
	// non-empty strings, because the first character becomes the mnemonic.
	btns = new NCButton[actions.length];
	for (int n=0;n<actions.length;n++) {
	    btns[n] = new NCButton();
	    btns[n].setText(actions[n]);
	    btns[n].setMnemonic(actions[n].charAt(0));
	    btns[n].addTarget(this,"actionButton");
	    add(btns[n]);
	}
	// The first button becomes the default button. Focus goes to it, or to the text field when
	// there is one.
	if (btns.length>0) {
	    if (text==null)
		btns[0].requestDefaultFocus();
	    else
		text.requestDefaultFocus();
	    btns[0].setDefaultCapable(true);
	    if (getRootPane()!=null) {
		getRootPane().setDefaultButton(btns[0]);
	    }
	}
    }
    public void setText(String text) {
    }

    public void setDone(int value) {
	// Valid only when the panel was built with a progress bar; otherwise bar is null.
	bar.setVal(value);
    }
    public void setToDo(int value) {
	bar.setMaxVal(value);
    }
}
