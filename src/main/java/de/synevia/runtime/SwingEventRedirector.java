/*
 * Turns events from many AWT and Swing listener interfaces into reflective calls on one target
 * object, so a handler can be any public method chosen by name instead of a listener class. After
 * init stores the target, the handler name and the one listener method to watch, the redirector is
 * registered with an event source. Each callback compares its own name with methName, and only the
 * match passes its event to invoke. invoke looks up the handler by the event's runtime class,
 * calls it, and reports lookup or handler failures instead of throwing them. A tree expansion veto
 * is the one exception that is allowed to escape.
 */
package de.synevia.runtime;

import de.synevia.util.Tracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One instance serves exactly one interface method, even though a source calls every method of the
 * interface it was registered for. To forward both mousePressed and mouseReleased, register two
 * redirectors with different methName values.
 */
public class
SwingEventRedirector
implements
	java.awt.event.ComponentListener,
	java.awt.event.ContainerListener,
	java.awt.event.FocusListener,
	java.awt.event.KeyListener,
	java.awt.event.MouseListener,
	java.awt.event.MouseMotionListener,
	java.awt.event.WindowListener,
	java.awt.event.ActionListener,
	java.awt.event.ItemListener,
	java.awt.event.AdjustmentListener,
	java.awt.event.TextListener,
	javax.swing.event.AncestorListener,
	javax.swing.event.CaretListener,
	javax.swing.event.CellEditorListener,
	javax.swing.event.ChangeListener,
	javax.swing.event.DocumentListener,
	javax.swing.event.HyperlinkListener,
	javax.swing.event.InternalFrameListener,
	javax.swing.event.ListDataListener,
	javax.swing.event.ListSelectionListener,
	javax.swing.event.MenuDragMouseListener,
	javax.swing.event.MenuKeyListener,
	javax.swing.event.MenuListener,
	javax.swing.event.MouseInputListener,
	javax.swing.event.PopupMenuListener,
	javax.swing.event.TableColumnModelListener,
	javax.swing.event.TableModelListener,
	javax.swing.event.TreeExpansionListener,
	javax.swing.event.TreeModelListener,
	javax.swing.event.TreeSelectionListener,
	javax.swing.event.TreeWillExpandListener,
	javax.swing.event.UndoableEditListener,
	IRedirector
{
/**
 * Receiver of the reflective call, and the class whose public methods are searched for the
 * handler.
 */
Object  target;
/**
 * Name of the handler method on target, used by invoke as the lookup name.
 */
String  action;
/**
 * Name of the listener method whose events are forwarded; every other callback of this object
 * ignores its event.
 */
String  methName;
/**
 * Leaves all three fields null, so init must run before the instance is registered with a source.
 * Every callback dereferences methName, and invoke uses target and action.
 */
public SwingEventRedirector() {
	super();
	}
/**
 * For example, ( panel, "onOk", "actionPerformed" ) makes a later ActionEvent call panel.onOk(
 * ActionEvent ).
 */
public SwingEventRedirector( Object target, String method, String interfaceMethod) {
	super();
	init( target, method, interfaceMethod);
	}
public void
init( Object target, String method, String interfaceMethod)
{
	// init can be called again to retarget an existing instance, because the fields are only
	// assigned here and never cached elsewhere.
	this.target     = target;
	this.action     = method;
	this.methName   = interfaceMethod;
}
public void
componentAdded( java.awt.event.ContainerEvent e)
{
	// The string comparison runs on every callback, so only the interface method named in methName
	// reaches invoke.
	if ( methName.equals( "componentAdded"))
			invoke( e);
}
public void
componentHidden( java.awt.event.ComponentEvent e)
{
	if ( methName.equals( "componentHidden"))
			invoke( e);
}
public void
componentMoved( java.awt.event.ComponentEvent e)
{
	if ( methName.equals( "componentMoved"))
			invoke( e);
}
public void
componentRemoved( java.awt.event.ContainerEvent e)
{
	if ( methName.equals( "componentRemoved"))
			invoke( e);
}
public void
componentResized(java.awt.event.ComponentEvent e)
{
	if ( methName.equals( "componentResized"))
			invoke( e);
}
public void
componentShown( java.awt.event.ComponentEvent e)
{
	if ( methName.equals( "componentShown"))
			invoke( e);
}
/**
 * Class.getMethod only finds public methods, including inherited ones, and it needs the parameter
 * types to match exactly. A handler declared with a superclass of the event, such as AWTEvent, is
 * therefore not found. Subclasses can override this method to change how handlers are looked up.
 */
protected Method getMethod( String name, Class[] arg) throws Exception {
		return target.getClass().getMethod( name, arg);
		}
public void
focusGained( java.awt.event.FocusEvent e)
{
	if ( methName.equals( "focusGained"))
			invoke( e);
}
public void focusLost( java.awt.event.FocusEvent e) {
	if ( methName.equals( "focusLost"))
			invoke( e);
}
/**
 * Calls the target's action method, looked up by the event's runtime class.
 */
protected void
invoke( Object arg)
{
	try {
		// The parameter type is the runtime class of the event, not the type declared by the
		// listener method. A subclass of the declared event type needs a handler whose parameter
		// is that subclass.
		Method m = getMethod( action, new Class[] { arg.getClass() });
		// The handler's return value is discarded, so its return type does not matter.
		m.invoke( target, arg );
		} catch (NoSuchMethodException ne) {
				// A missing handler only prints a line naming the exact signature to add, and the
				// event is then dropped. The listener method returns normally.
				Tracer.This.println( "please implement:   public void "+ action+ "("+ arg.getClass().getName()+ ")  on class "+ target.getClass().getName() );
		} catch (InvocationTargetException e1) {
				// Prints the handler's own exception rather than the reflection wrapper. Only an
				// expand veto from the handler leaves this method, so the tree change is stopped.
				if ( e1.getTargetException() instanceof javax.swing.tree.ExpandVetoException)
						SwingEventRedirector.<RuntimeException>throwUnchecked( e1.getTargetException());
				e1.getTargetException().printStackTrace();
		} catch (Exception ee) { ee.printStackTrace(); }
}
/**
 * The type parameter is inferred as RuntimeException at the call site, so the compiler does not
 * require the checked exception to be declared. Generic casts are erased at run time, so the
 * original throwable propagates unchanged and is not wrapped.
 */
@SuppressWarnings("unchecked")
private static <T extends Throwable> void throwUnchecked( Throwable t) throws T {
	// This cast never fails at run time because of erasure, which is why any Throwable can pass
	// through here.
	throw (T) t;
}
public void
itemStateChanged( java.awt.event.ItemEvent e)
{
	// ItemEvent comes from sources such as checkboxes and combo boxes. Its handler must take
	// ItemEvent as its parameter.
	if ( methName.equals( "itemStateChanged"))
			invoke( e);
}
public void actionPerformed( java.awt.event.ActionEvent e)
{
	if ( methName.equals( "actionPerformed"))
			invoke( e);
}
public void
adjustmentValueChanged( java.awt.event.AdjustmentEvent e)
{
	if ( methName.equals( "adjustmentValueChanged"))
			invoke( e);
}
public void keyPressed( java.awt.event.KeyEvent e) {
	if ( methName.equals( "keyPressed") )
			invoke( e);
}
public void keyReleased( java.awt.event.KeyEvent e) {
	if ( methName.equals( "keyReleased") )
			invoke( e);
}
public void keyTyped( java.awt.event.KeyEvent e) {
	if ( methName.equals( "keyTyped") )
			invoke( e);
}
public void
mouseClicked(java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseClicked"))
			invoke( e);
}
public void
mouseDragged( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseDragged"))
			invoke( e);
}
public void
mouseEntered( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseEntered"))
			invoke( e);
}
public void
mouseExited( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseExited"))
			invoke( e);
}
public void
mouseMoved( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseMoved"))
			invoke( e);
}
public void
mousePressed( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mousePressed"))
			invoke( e);
}
public void
mouseReleased( java.awt.event.MouseEvent e)
{
	if ( methName.equals( "mouseReleased"))
			invoke( e);
}
public void
textValueChanged( java.awt.event.TextEvent e) {
	if ( methName.equals( "textValueChanged") )
			invoke( e);
}
public void
windowActivated( java.awt.event.WindowEvent e) {
	if ( methName.equals( "windowActivated") )
			invoke( e);
}
public void
windowClosed( java.awt.event.WindowEvent e) {
	if ( methName.equals( "windowClosed") )
			invoke( e);
}
public void
windowClosing( java.awt.event.WindowEvent e) {
	if ( methName.equals( "windowClosing") )
			invoke( e);
}
public void
windowDeactivated( java.awt.event.WindowEvent e) {
	if ( methName.equals( "windowDeactivated") )
			invoke( e);
}
public void
windowDeiconified( java.awt.event.WindowEvent e)
{
	if ( methName.equals( "windowDeiconified"))
			invoke( e);
}
public void
windowIconified( java.awt.event.WindowEvent e)
{
	if ( methName.equals( "windowIconified"))
			invoke( e);
}
public void
windowOpened( java.awt.event.WindowEvent e)
{
	if ( methName.equals( "windowOpened"))
			invoke( e);
}
public void ancestorAdded( javax.swing.event.AncestorEvent e)
{
	if ( methName.equals( "ancestorAdded"))
			invoke( e);
}
public void ancestorMoved( javax.swing.event.AncestorEvent e) {
	if ( methName.equals( "ancestorMoved"))
			invoke( e);
}
public void ancestorRemoved( javax.swing.event.AncestorEvent e) {
	if ( methName.equals( "ancestorRemoved"))
			invoke( e);
}
public void caretUpdate( javax.swing.event.CaretEvent e) {
	if ( methName.equals( "caretUpdate"))
			invoke( e);
}
/**
 * This callback and editingStopped pass a ChangeEvent, so handlers for cell editor events also
 * take ChangeEvent.
 */
public void editingCanceled( javax.swing.event.ChangeEvent e) {
	if ( methName.equals( "editingCanceled"))
			invoke( e);
}
public void editingStopped( javax.swing.event.ChangeEvent e) {
	if ( methName.equals( "editingStopped"))
			invoke( e);
}
/**
 * stateChanged also receives ChangeEvent, so a handler written for cell editor or column margin
 * events can be the same method if action names it.
 */
public void stateChanged( javax.swing.event.ChangeEvent e) {
	if ( methName.equals( "stateChanged"))
			invoke( e);
}
public void changedUpdate( javax.swing.event.DocumentEvent e) {
	if ( methName.equals( "changedUpdate"))
			invoke( e);
}
public void insertUpdate( javax.swing.event.DocumentEvent e) {
	if ( methName.equals( "insertUpdate"))
			invoke( e);
}
public void removeUpdate( javax.swing.event.DocumentEvent e) {
	if ( methName.equals( "removeUpdate"))
			invoke( e);
}
public void hyperlinkUpdate( javax.swing.event.HyperlinkEvent e) {
	if ( methName.equals( "hyperlinkUpdate"))
			invoke( e);
}
public void internalFrameActivated( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameActivated"))
			invoke( e);
}
public void internalFrameClosed( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameClosed"))
			invoke( e);
}
public void internalFrameClosing( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameClosing"))
			invoke( e);
}
public void internalFrameDeactivated( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameDeactivated"))
			invoke( e);
}
public void internalFrameDeiconified( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameDeiconified"))
			invoke( e);
}
public void internalFrameIconified( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameIconified"))
			invoke( e);
}
public void internalFrameOpened( javax.swing.event.InternalFrameEvent e) {
	if ( methName.equals( "internalFrameOpened"))
			invoke( e);
}
public void contentsChanged( javax.swing.event.ListDataEvent e) {
	if ( methName.equals( "contentsChanged"))
			invoke( e);
}
public void intervalAdded( javax.swing.event.ListDataEvent e) {
	if ( methName.equals( "intervalAdded"))
			invoke( e);
}
public void intervalRemoved( javax.swing.event.ListDataEvent e) {
	if ( methName.equals( "intervalRemoved"))
			invoke( e);
}
public void
valueChanged( javax.swing.event.ListSelectionEvent e) {
	// The tree selection overload below checks the same name. If this instance is registered as
	// both listeners, both kinds of event are forwarded, and the runtime class decides which
	// handler overload is used.
	if ( methName.equals( "valueChanged") )
			invoke( e);
}
public void menuDragMouseDragged( javax.swing.event.MenuDragMouseEvent e) {
	if ( methName.equals( "menuDragMouseDragged"))
			invoke( e);
}
public void menuDragMouseEntered( javax.swing.event.MenuDragMouseEvent e) {
	if ( methName.equals( "menuDragMouseEntered"))
			invoke( e);
}
public void menuDragMouseExited( javax.swing.event.MenuDragMouseEvent e) {
	if ( methName.equals( "menuDragMouseExited"))
			invoke( e);
}
public void menuDragMouseReleased( javax.swing.event.MenuDragMouseEvent e) {
	if ( methName.equals( "menuDragMouseReleased"))
			invoke( e);
}
public void menuKeyPressed( javax.swing.event.MenuKeyEvent e) {
	if ( methName.equals( "menuKeyPressed"))
			invoke( e);
}
public void menuKeyReleased( javax.swing.event.MenuKeyEvent e) {
	if ( methName.equals( "menuKeyReleased"))
			invoke( e);
}
public void menuKeyTyped( javax.swing.event.MenuKeyEvent e) {
	if ( methName.equals( "menuKeyTyped"))
			invoke( e);
}
public void menuCanceled( javax.swing.event.MenuEvent e) {
	if ( methName.equals( "menuCanceled"))
			invoke( e);
}
public void menuDeselected( javax.swing.event.MenuEvent e) {
	if ( methName.equals( "menuDeselected"))
			invoke( e);
}
public void menuSelected( javax.swing.event.MenuEvent e) {
	if ( methName.equals( "menuSelected"))
			invoke( e);
}
public void popupMenuCanceled( javax.swing.event.PopupMenuEvent e) {
	if ( methName.equals( "popupMenuCanceled"))
			invoke( e);
}
public void popupMenuWillBecomeInvisible( javax.swing.event.PopupMenuEvent e) {
	if ( methName.equals( "popupMenuWillBecomeInvisible"))
			invoke( e);
}
public void popupMenuWillBecomeVisible( javax.swing.event.PopupMenuEvent e) {
	if ( methName.equals( "popupMenuWillBecomeVisible"))
			invoke( e);
}
public void columnAdded( javax.swing.event.TableColumnModelEvent e) {
	if ( methName.equals( "columnAdded"))
			invoke( e);
}
/**
 * Column margin changes carry a plain ChangeEvent, unlike the other column callbacks, which carry
 * TableColumnModelEvent.
 */
public void columnMarginChanged( javax.swing.event.ChangeEvent e) {
	if ( methName.equals( "columnMarginChanged"))
			invoke( e);
}
public void columnMoved( javax.swing.event.TableColumnModelEvent e) {
	if ( methName.equals( "columnMoved"))
			invoke( e);
}
public void columnRemoved( javax.swing.event.TableColumnModelEvent e) {
	if ( methName.equals( "columnRemoved"))
			invoke( e);
}
/**
 * The ListSelectionEvent here comes from the column model. The name to match is
 * columnSelectionChanged, not valueChanged.
 */
public void columnSelectionChanged( javax.swing.event.ListSelectionEvent e) {
	if ( methName.equals( "columnSelectionChanged"))
			invoke( e);
}
public void tableChanged( javax.swing.event.TableModelEvent e) {
	if ( methName.equals( "tableChanged"))
			invoke( e);
}
public void treeCollapsed( javax.swing.event.TreeExpansionEvent e) {
	if ( methName.equals( "treeCollapsed"))
			invoke( e);
}
public void treeExpanded( javax.swing.event.TreeExpansionEvent e) {
	if ( methName.equals( "treeExpanded"))
			invoke( e);
}
public void treeNodesChanged( javax.swing.event.TreeModelEvent e) {
	if ( methName.equals( "treeNodesChanged"))
			invoke( e);
}
public void treeNodesInserted( javax.swing.event.TreeModelEvent e) {
	if ( methName.equals( "treeNodesInserted"))
			invoke( e);
}
public void treeNodesRemoved( javax.swing.event.TreeModelEvent e) {
	if ( methName.equals( "treeNodesRemoved"))
			invoke( e);
}
public void treeStructureChanged( javax.swing.event.TreeModelEvent e) {
	if ( methName.equals( "treeStructureChanged"))
			invoke( e);
}
/**
 * Shares the name valueChanged with the list selection callback. Only the event's runtime class
 * tells the two apart when invoke looks up the handler.
 */
public void valueChanged( javax.swing.event.TreeSelectionEvent e) {
	if ( methName.equals( "valueChanged"))
			invoke( e);
}
public void treeWillCollapse( javax.swing.event.TreeExpansionEvent e) {
	if ( methName.equals( "treeWillCollapse"))
			invoke( e);
}
/**
 * Any exception the handler throws, except a veto, is caught inside invoke. A veto reaches the
 * tree and stops the change.
 */
public void treeWillExpand( javax.swing.event.TreeExpansionEvent e) {
	// The tree calls this before expanding. The handler can throw ExpandVetoException to stop the
	// expansion.
	if ( methName.equals( "treeWillExpand"))
			invoke( e);
}
/**
 * UndoableEditEvent handlers are looked up the same way, by the exact runtime class of the event.
 */
public void undoableEditHappened( javax.swing.event.UndoableEditEvent e) {
	if ( methName.equals( "undoableEditHappened"))
			invoke( e);
}
}
