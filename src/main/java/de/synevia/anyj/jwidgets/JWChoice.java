/*
 * A pull-down selection button that shows the label of the chosen item and, when pressed, opens a
 * separate AWT Window holding a ButtonChoice list placed so the current row lies over the button.
 * A pick in the list comes back through actionSelectionChange, which hides the window, copies the
 * index, relabels the button and notifies the clientBinder targets with that index. The arrow keys
 * step the selection and Enter confirms it without opening the popup. init must run before any
 * item is added, because it creates the ButtonChoice that stores the items.
 */
package de.synevia.anyj.jwidgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

/** A pull down list
	
	This uses ButtonChoice
	
	<P>register for selection changes using addTarget(target, method);
	the targets are notified with the selection index.
	
	<P>get the selected Object using getSelectedObject()
*/
public class JWChoice extends GenericButton implements IBuilderInstanceCreator {
	ButtonChoice bc ;
	/**
	 * Index into bc.objects. It can be out of range, for example 0 on an empty list or -1 from the
	 * popup, and getSelectedObject then returns null.
	 */
	int selection = 0 ;
	/**
	 * The popup window is created on the first press that has items and is reused after that.
	 */
	Window w ;
	/**
	 * Set when the list gains focus. If focus is lost while this is true, the popup is closed
	 * through actionSelectionChange.
	 */
	boolean isPopped ;
	String text="" ;
	public JWChoice() {
	}
	public void initForBuilder() {
		setFont(new Font("SansSerif", Font.PLAIN, 11)) ;
		init() ;
		addItem("one") ;
		addItem("two") ;
		addItem("three") ;
		addItem("four") ;
		addItem("Kameliensaft") ;
		addItem("five") ;
		addItem("eight") ;
		addItem("ten") ;
		addItem("zero") ;
	}
 	public void focusGained(FocusEvent e) {
 		super.focusGained(e) ;
 		repaint() ;
 	}
 	public void focusLost(FocusEvent e) {
 		super.focusLost(e) ;
 		repaint() ;
 	}
	public boolean isFocusTraversable() {
		return true ;
	}
	public void addTarget(Object target, String method) {
		clientBinder().addTarget(target, method) ;
	}
	Binder clientBinder = new Binder(this) ;
	public Binder clientBinder() {
		return clientBinder ;
	}
	Binder preOpenBinder = new Binder(this) ;
	public Binder binderPreOpen() {
		return preOpenBinder ;
	}
	
	/**
	 * Time in milliseconds when the popup last closed. actionPress ignores presses within 300 ms
	 * of it, so the click that closed the popup by taking its focus does not open it again.
	 */
	long hack ;
		
	/**
	 * Left and right share the up and down handlers, so both pairs step the selection.
	 */
	public void init() {
		bc = new ButtonChoice() ;
		setText("");
		enableHighlighting(false) ;
		super.init() ;
		binderButtonDown().addTarget(this, "actionPress") ;
		bc.binder().addTarget(this, "actionSelectionChange") ;
		addKeyListener(new KeyFilter(KeyEvent.VK_UP, this, "actionSelUp")) ;
		addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionSelect")) ;
		addKeyListener(new KeyFilter(KeyEvent.VK_DOWN, this, "actionSelDo")) ;
		addKeyListener(new KeyFilter(KeyEvent.VK_LEFT, this, "actionSelUp")) ;
		addKeyListener(new KeyFilter(KeyEvent.VK_RIGHT, this, "actionSelDo")) ;
	}
	/** returns the selected Object or null if nothing was selected */
	public Object getSelectedObject() {
		if(selection < 0 || selection >= bc.objects.size()) {
		return null ;
		}
		return bc.objects.elementAt(selection) ;
	}
	public Object actionSelectionChange(Object arg, Object sen) {
		isPopped = false ;
		w.hide() ;
		setEnabled(true) ;
		hack = System.currentTimeMillis() ;
		
		// The index is copied first, then the list's own selection is cleared. actionPress sets it
		// again from selection before each show.
		selection = bc.selection ;
		bc.setSelection(-1) ;
		if(selection >= 0) {
			setText(bc.getSelectionLabelAt(selection)) ;
		}
		else {
			setText("no Selection") ;
		}
		clientBinder().notifyTargets(selection) ;
		requestFocus() ;
		return null ;
	}
	/**
	 * The label visual fills everything except the rightmost 16 pixels, and a 16 pixel wide button
	 * is drawn in that strip. Focus selects the ACTIVE visual and the other button style.
	 */
	public void jwPaint(Graphics g) {
	Dimension d = getSize() ;
		if(hasFocus) {
			stateVisual[GenericButton.ACTIVE].paint(g, d.width - 16, d.height) ;
			JWidgetsUtil.DrawButton(g, 45, d.width - 16, 0, 16, d.height) ;
		}
		else {
			stateVisual[currImg].paint(g, d.width - 16, d.height) ;
			JWidgetsUtil.DrawButton(g, 41, d.width - 16, 0, 16, d.height) ;
		}
	}
	public void rebuild() {
		bc.buttonWidth = 0 ;
		bc.build(size().width) ;
	}
	public Object actionPress(Object arg, Object sen) {
	Point p ;
	int newX, newY ;
		// ignore a press right after the popup was closed
		if(System.currentTimeMillis() - hack < 300) {
			return null ;
		}
		// Pre-open targets run before the empty check, so items they add are counted.
		binderPreOpen().notifyTargets(this) ;
		if(bc.objects.size() <= 0) {
			return null ;
		}
		Dimension d = getSize() ;
		if(w == null) {
			w = new Window((Frame)getFrame()) ;
			w.setLayout(new BorderLayout());
			bc.setFont(getFont()) ;
			w.add("Center", bc);
			// The list is built at least as wide as this button.
			bc.build(Math.max(w.size().width, d.width)) ;
			MouseMotionAdapter mma = new WindowShifter(w, bc.buttonHeight) ;
			bc.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						isPopped = true;
					}
					public void focusLost(FocusEvent e) {
						if(isPopped) {
							actionSelectionChange(e, this) ;
						}
					}
				}) ;
			bc.addMouseMotionListener(mma) ;
		}
		w.pack() ;
		bc.setBackground(getBackground()) ;
		bc.setSelection(selection) ;
		
		bc.buttonWidth = size().width ;
		bc.buttonWidth = bc.computeMaxWidth() ;
		
		p = getLocationOnScreen() ;
		// Centres the popup horizontally over the button. A 120 pixel popup over an 80 pixel
		// button gives newX = p.x - 20.
		newX = p.x - (w.size().width - d.width)/2 ;
		// Moves the popup up by one row per index, so that the current item covers the button.
		// With selection 3 and rows 18 pixels high, it opens 54 pixels higher.
		newY = p.y - selection * bc.buttonHeight ;
		// Only the bottom edge is clamped: the window is moved up until it ends at the bottom of
		// the screen.
		if(getToolkit().getScreenSize().height < newY + w.getSize().height) {
			newY = getToolkit().getScreenSize().height - w.getSize().height ;
		}
		
		w.setLocation(newX, newY) ;
		w.pack() ;
		w.setSize(bc.buttonWidth, bc.preferredSize().height) ;
		w.show() ;
		bc.requestFocus() ;
		// The button stays disabled while the popup is open. actionSelectionChange enables it
		// again.
		setEnabled(false) ;
	return null ;
	}
	public void setText(String s) {
		
		text = s ;
		// The old visuals are reset before the INACTIVE state gets a new text rectangle for s.
		resetVisuals() ;

		stateVisual[GenericButton.INACTIVE] = 
			new ButtonDecorator(this, new ColoredTextRect(this, s, JWColor.For("background"))) ;

		enableHighlighting(false) ;
		initVisuals() ;
		repaint() ;
	}
	public String getText() {
		return text ;
	}
	public void addItem(Object item) {
		bc.objects.addElement(item) ;
	}
	public void removeAll() {
		// selection goes back to 0 even though the list is now empty, so getSelectedObject returns
		// null until items are added again.
		bc.removeAll() ;
		selection = 0 ;
	}
	public void clear() {
		removeAll() ;
		repaint() ;
	}
	public static void main(String[] arg) {
		try {
			NCApplication.DocBase = 
				new URL("file:/g:/j11/classes11/jwidgets");
			NCApplication.TK = Toolkit.getDefaultToolkit();
		}
		catch(Exception e) {}
		JWChoice bc = new JWChoice() ;
		
		bc.initForBuilder() ;

		Frame f = new Frame() ;
		
		f.add(bc) ;
		f.pack() ;
		f.show() ;	
	}
	/** sets the new selection to index i; invalid indices are ignored
	*/
	public void setSelection(int i) {
		if(i >= 0 && i < bc.objects.size()) {
			selection = i ;
			setText(bc.objects.elementAt(i).toString()) ;
		}					
	}
	/** selects the given object */
	public void setSelectedObject(Object o) {
	int i ;
		// An absent object gives -1, which setSelection ignores, so the old selection stays.
		i = bc.objects.indexOf(o) ;
		setSelection(i) ;
	}
	/** select upper object */
	public Object actionSelUp(Object arg, Object sen) {
		if(selection > 0) {
			setSelection(selection - 1) ;
		}
		// Targets are notified even when the selection is already at the top and did not change.
		clientBinder().notifyTargets(selection) ;
	return null ;
	}
	/** select lower object */
	public Object actionSelDo(Object arg, Object sen) {
		if(selection < bc.objects.size() - 1) {
			setSelection(selection + 1) ;
		}
		clientBinder().notifyTargets(selection) ;
	return null ;
	}
	/** confirm selection */
	public Object actionSelect(Object arg, Object sen) {
		clientBinder().notifyTargets(selection) ;
	return null ;
	}
}
