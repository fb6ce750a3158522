/*
 * Provides one shared font-picker panel in its own frame, created lazily by GetFrame and reached
 * through GetPanel. init fills a list with the toolkit's font families. Changes from the list, the
 * two style check boxes and the size scroller go to action(String, ...), which previews the
 * current choice in the text field. setSelection pushes a Font into those widgets and selection()
 * reads them back. The Apply button hands the result to the object given to setTarget and then to
 * the binder's targets.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Event;
import java.awt.Font;

import javax.swing.JTextField;

public class JWFontDiag extends JIBPanel
{
	/**
	 * Shared by every caller; GetFrame creates both once, and later calls return the same
	 * instances.
	 */
	static JIBFrame frame;
	static JWFontDiag panel;

	Object target;

	JChoice choice;
	JTextField txt;
	CustomScroller scroller;
	NCCheckBox chkItalic;
	NCCheckBox chkBold;
	JListPanel listPanel;

public static JIBFrame GetFrame(NCApplication app)
{
	if (frame == null) {
		panel = new JWFontDiag();
		frame = new JIBFrame();
		frame.setApplication(app);
		frame.initWithPanel(panel);
		panel.init();
		frame.setTitle("FontPanel");
		frame.pack();
	}
	return frame;
}

public static JWFontDiag GetPanel(NCApplication app)
{
	if (panel == null)
		GetFrame(app);
	return panel;
}

protected String getJIBName()
{
	return "Fontpanel.jib";
}

public JWFontDiag() {}
public JWFontDiag(final IClassCreator cc) { super(cc);}

@Override
public void init()
{
	super.init();
	// Only the choice is null-checked; the scroller, list, check boxes and text field must exist
	// in the loaded layout or init fails.
	choice = (JChoice) getComponent("awtChoice");
	if (choice != null)
		choice.removeAll();

	scroller = (CustomScroller) getComponent("scroller");
	scroller.beHorizontal(true);
	listPanel = (JListPanel) getComponent("listPanel");
	final String[] list = NCApplication.GetToolkit().getFontList();
	listPanel.removeAllItems();
	for (int n = 0; n < list.length; n++)
		listPanel.addItem(new ListItem(list[n]));
	listPanel.setSelectionIndex(0);
	scroller.setRange(0, 110);
	scroller.setVisibleRange(10);

	// The list and both check boxes share the selector "some", so any of them just refreshes the
	// preview; the scroller's selector also updates the size label.
	listPanel.binder().addTarget(this, "some");
	scroller.binder().addTarget(this, "scroller");
	chkItalic = (NCCheckBox) getComponent("chkItalic");
	chkItalic.binder().addTarget(this, "some");
	chkBold = (NCCheckBox) getComponent("chkBold");
	chkBold.binder().addTarget(this, "some");
	txt = (JTextField) getComponent("txtFld");
}

public void setSelection(final Font f)
{
	listPanel.setSelectedString(f.getFamily());
	((TextStatic) getComponent("txtStatic")).setText("Size: " + f.getSize());
	txt.setFont(f);
	scroller.setSelection(f.getSize());
	scroller.repaint();
	chkBold.setPressed(f.isBold());
	chkBold.repaint();
	chkItalic.setPressed(f.isItalic());
	chkItalic.repaint();
}

public JChoice getChoice() {return choice;}

public void setTarget(final Object target)
{
	this.target = target;
}

public Object getTarget()
{
	return target;
}

@Override
public boolean wantsFocusTraversal() {return false;}

public Font selection()
{
	final String name = (String) ((JListPanel) getComponent("listPanel")).getSelectedObject();
	// With no list selection the family falls back to SansSerif; style bits combine, so both boxes
	// pressed give ITALIC | BOLD, and the scroller's double value is truncated to the point size.
	return new Font(
		name == null ? "SansSerif" : name,
		(chkItalic.isPressed() ? Font.ITALIC : 0) | (chkBold.isPressed() ? Font.BOLD : 0),
		(int) scroller.getSelection());
}

@Override
public boolean action(final String sel, final IValue val, final Object sender)
{
	if (sel.equals("scroller")) {
		((TextStatic) getComponent("txtStatic")).setText("Size: " + val.intValue());
		txt.setFont(selection());
		return true;
	}
	else if (sel.equals("some")) {
		txt.setFont(selection());
		return true;
	}
	return super.action(sel, val, sender);
}

public Font getSelection() { return selection(); }

@Override
public boolean action(final Event e, final Object arg)
{
	if (e.target.equals(getComponent("applyBtn"))) {
		// Without a target the click is consumed and nothing is notified, not even the binder.
		if (target == null) return true;
		if (target instanceof IFontTarget)
			((IFontTarget) target).apply(selection());
		else if (target instanceof Component)
			((Component) target).setFont(getSelection());
		binder().notifyTargets(selection());
		return true;
	}
	return false;
}

} // JWFontDiag
