/*
 * Edits the keyboard shortcut map of EditPanel through a working copy, keyMapCopy, which is cloned
 * from EditPanel.keyMap on cancel and cloned back on apply. Edits made in between touch only the
 * copy. The table shows one row per shortcut as a {KeyboardEvent, EditorExtension} pair, and the
 * list shows the extension class names that can be assigned. Picking a list entry builds an
 * extension through reflection to show its description and the right argument input. A key pressed
 * in keyText is stored in lastKE, and Add builds the selected extension and stores it in the copy
 * under that key.
 */
package de.synevia.anyj;

import DalbeRen.ISortFunc;
import DalbeRen.JUnsafeArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.EditPanel;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWArrayTableModel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWValueEditor;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.NCTableView;
import de.synevia.anyj.jwidgets.beans.NCTable;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JTextArea;

import synevia.tools.Platforms;

/**
   Keyboard shortcut editing Panel.
*/
public class AJKeymapOptions extends NCPanel implements KeyListener {

	NCButton defaultBtn, cancelBtn, applyBtn;
	NCTable tableView;
	NCButton addBtn, remBtn;
	JTextArea descr;
	NCTreeBean lP;
	NCTextField keyText, argText;
	JComboBox argChoice;
	/**
	 * Replaced by a fresh TableModel every time updateTableModel runs.
	 */
	TableModel model;
	JUnsafeTable keyMapCopy;
	/**
	 * Filled on the first getMenuExtensions call and returned unchanged after that, even when the
	 * table changes.
	 */
	Object bufferedMenu[][]; //menu cache
	/**
	 * True while argChoice replaces argText because the selected extension offers a fixed list of
	 * arguments.
	 */
	boolean choice;
	/**
	 * The most recently captured key, or the key of the selected row; addShortcut uses it as the
	 * map key.
	 */
	KeyboardEvent lastKE;

	/**
	 * The builder has to populate the widget fields before init runs, because init dereferences
	 * every one of them.
	 */
	public void initGui(){
		new AJKeymapOptionsGUI().createGui(this);
		init();
	}

	public Image getImageForBuilder(String imageName, String packageAsPath){
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
	}

	public void init(){
		super.init();
		setName("hideditor_extensions");

		argChoice.setVisible(false);
		keyText.setEditable(false);
		keyText.addKeyListener(this);
		addBtn.addTarget(this, "actionPerformed");
		addBtn.setEnabled(false); //no sel at start
		remBtn.addTarget(this, "actionTableDelete");
		initExtensionsList();
		lP.binder().addTarget(this, "listSelChange");
		tableView.setFlags(NCTableView.CELLEDITABLE | NCTableView.ROWSELECTABLE | NCTableView.COLPUSHABLE | NCTableView.COLSIZEABLE | NCTableView.COLPRESSABLE);
		// Clones EditPanel.keyMap into keyMapCopy and builds the table, so EditPanel.keyMap must
		// already be set before init.
		cancelBtn_actionPerformed(null);
		tableView.addKeyListener(new KeyFilter(KeyEvent.VK_DELETE, this, "actionTableDelete"));
		tableView.binderColSelection().addTarget(this, "actionColSelChanged");
		lP.repaint();
		setBackground(JWColor.For("background"));
		enableApplyButtons(false);
		tableView.binderRowSelection().addTarget(this, "actionRowSel");
	}

	void updateTableModel(){
		model = new TableModel(this);
		String[] titles = {"Keycode        ", "Classname          ", "Argument           ", "Menustring         ", "Description                       "};
		model.titles = titles;

		if (EditPanel.keyMap == null) EditPanel.keyMap = new JUnsafeTable();
		// Rows are built from the working copy, not from the live map.
		model.lines = createTableModel(keyMapCopy);
		model.numElem = keyMapCopy.size();
		tableView.setModel(model);
	}

	///menu entries (menu string, extension) of all extensions having a menu string
	public Object[][] getMenuExtensions(){
		// Two passes over the rows: the first counts the entries that have a menu string so the
		// result array can be sized, and the second fills it with {menu string, extension} pairs.
		int count = 0;
		if (bufferedMenu != null){return bufferedMenu;}
		for (int n = 0 ; n < model.lines.size() ; n++){
			Object[] line = (Object[])model.lines.at(n);

			// A null menuString decodes to "none", so rows with menu strings "Find", "none" and
			// null give a count of 1.
			if (!model.decodeRow(line, 3).trim().equals("none")) count++; //in case of "none "

		}
		Object[][] res = new Object[count][2];
		count = 0;
		for (int n = 0 ; n < model.lines.size() ; n++){
			Object[] line = (Object[])model.lines.at(n);
			if (!model.decodeRow(line, 3).trim().equals("none")) {
				res[count][0] = model.decodeRow(line, 3);
				res[count++][1] = line[1];
			}
		}
		bufferedMenu = res;
		return res;
	}

	///the code for NCTableView binder triples
	public Object actionRowSel(Object arg, Object sender){//selection in table
		// Syncs the editor controls with the selected row: the list selection, the key text,
		// lastKE and the argument field.
		String clazz;
		int i = tableView.getRowSelection();
		checkRem();
		if (i>=0){
			addBtn.setEnabled(true);
			Object[] o = (Object[])model.getLines().at(i);

			KeyboardEvent ev = (KeyboardEvent)o[0];
			lastKE = ev;
			clazz = (keyMapCopy.get(ev)).getClass().getName();
			// Reduces the class name to its simple name, so "a.b.Foo" becomes "Foo" before it is
			// selected in the list.
			int dot = clazz.lastIndexOf('.');
			if (dot >= 0) clazz = clazz.substring(dot+1);
			lP.setSelectedString(clazz);
			lP.binder().notifyTargets("selection");
			keyText.setText(ev.toString());

			// The visibility of argText decides whether the stored argument goes into the text
			// field or is selected in the choice box.
			if (argText.isVisible() && argText.isEnabled()) {
				argText.setText(((EditorExtension)keyMapCopy.get(ev)).getArg());
			} else {
				argText.setText("");
				argChoice.setSelectedItem(((EditorExtension)keyMapCopy.get(ev)).getArg());
			}
		}
		return null;
	}

	public Object actionTableDelete(Object arg, Object sender){//button
		int i = tableView.getRowSelection();
		if (i>=0) {
			// The row is removed from the model and, by its KeyboardEvent key, from the working
			// copy; the live map changes only on apply.
			Object line = model.lines.at(i);
			model.lines.remAt(i);
			model.notifyViewsLineChange(i);
			keyMapCopy.remove(((Object[])line)[0]);
			enableApplyButtons(true);
		}
		addBtn.setEnabled(false); //no sel now
		return null;
	}

	public Object actionColSelChanged(Object arg, Object sender){
		int col = tableView.getColSelection();
		// Sorts through TableModel.getSortFuncRow, comparing the decoded text of the chosen
		// column.
		if (col>=0) model.sortBy(col);
		return null;
	}

	///client tool for table creation
	JUnsafeArray createTableModel(JUnsafeTable table){
		// Each row is a two-element array {key, value}, in the table's enumeration order; a null
		// table gives null.
		if (table == null) return null;
		// The capacity has room for 10 extra rows beyond the current map size.
		JUnsafeArray result = new JUnsafeArray(table.size() + 10);
		Enumeration e = table.keys();
		while (e.hasMoreElements()){
			Object x = e.nextElement();
			Object[] o = new Object[]{x, table.get(x)};
			result.add(o);
		}
		return result;
	}

	///initialize the list of available extensions
	public void initExtensionsList(){
		lP.removeAllItems();
		File extDir = new VFile("#Extensions");
		File configFile = new VFile("#Extensions/extensions.conf");
		// Config lines are trimmed, and blank lines and lines starting with "#" are skipped.
		// Without the file, every ".class" file name in the directory is listed with its suffix,
		// which callers strip later.
		if (configFile.exists()){
			try {
				Tracer.This.println("reading extensions config from file");
				FileInputStream fin = new FileInputStream(configFile);
				DataInputStream din = new DataInputStream(fin);
				String s = null;
				while ((s = din.readLine()) != null){
					s=s.trim();
					if (s.length() > 0 && !s.startsWith("#")) lP.addItem(new ListItem(s));
				}
				// If reading fails, the stack trace is printed and the list keeps whatever items
				// were added before the failure.
				fin.close();
				return;
			} catch (Exception ex){
				ex.printStackTrace();
			}
		} else { //no config file: list the class files
			String[] ext = extDir.list();
			for (int n=0 ;ext != null && n < ext.length ; n++){
				if (ext[n].endsWith(".class")) lP.addItem(new ListItem(ext[n]));
			}
		}
	}

	/**
	 * Returns the public one-String-argument constructor of the class with the "TelneVia." prefix,
	 * or null when there is none. Callers read null as "no argument needed".
	 */
	Constructor findStringConstructor(String clazzName){
		Constructor con = null;
		try {
			Class clazz = Class.forName("TelneVia."+clazzName);
			Class[] arg = {clazzName.getClass()};
			con = clazz.getConstructor(arg);
		} catch (Exception e){}
		return con;
	}

	Constructor findStringConstructor(Class clazz){
		Constructor con = null;
		try {
			// The String class is looked up once and then kept in the static stringClass.
			Class[] arg = {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};
			con = clazz.getConstructor(arg);
		} catch (Exception e){}
		return con;
	}

	/**
	 * Returns the public no-argument constructor or null. On null, the caller's newInstance call
	 * throws, and the caller's catch block handles it.
	 */
	Constructor getConstructor(String clazzName){
		Constructor con = null;
		try {
			Class clazz = Class.forName("TelneVia."+clazzName);
			Class[] arg=new Class[0];
			con = clazz.getConstructor(arg);
		} catch (Exception e){ e.printStackTrace(Tracer.This); }
		return con;
	}

	void enableStringArg(String clazzName){//argument needed ?
		Constructor con = findStringConstructor(clazzName);
		if (con == null) {
			argText.enable(false);
			argChoice.setVisible(false);//hide choice
		} else {
			argText.enable(true);
		}
	}

	/**
	 * Builds a throwaway instance of the selected extension only to read its description() and
	 * possibleArgs(). Always returns true.
	 */
	public boolean action(String sel, IValue val, Object trigger){
		//at the moment only from the listbox
		EditorExtension ex;
		if (sel.equals("listSelChange")){
			// Change listitem : display extension's description and adjust text field
			String s = (String)lP.getSelectedObject();
			if (s == null) return true;
			// Strips the 6-character ".class" suffix, so "Foo.class" becomes "Foo".
			if (s.endsWith(".class")) s = s.substring(0, s.length()-6);
			addBtn.setEnabled(true);
			enableStringArg(s);

			ex = null;

			try {
				Object[] o = new Object[0];
				Constructor con = getConstructor(s);
				ex = (EditorExtension)con.newInstance(o);
				descr.setText(ex.description());

			} catch (Exception e){ e.printStackTrace(); descr.setText("Construction failed. Extensions need a public no-arg Constructor"); }

			if (ex != null) {
				String[] args = ex.possibleArgs();
				// A non-null possibleArgs() result switches the input to the combo box, which is
				// rebuilt from those values; otherwise the free text field is shown.
				if (args != null) { //switch to choice box
					argChoice.setVisible(false);
					argChoice.removeAllItems();
					for (int n=0; n < args.length; n++) argChoice.addItem(args[n]);
					argText.setVisible(false);
					argChoice.setVisible(true);
					choice = true;
					return true;
				}
				else { argText.setVisible(true); argChoice.setVisible(false); choice = false; }
			}
		}
		return true;
	}

	public String[] possibleArgs(){ String[] res = {}; return res; } //don't care

	public void keyPressed(KeyEvent evt) {
		// Keys are captured here when the platform is not Linux or the VM is an IBM VM.
		// keyReleased covers Linux and IBM VMs, so on an IBM VM both handlers run.
		if (Platforms.IsLinux() && !Platforms.IsIBMVM()) return;//handled in keyReleased on linux
		// Modifier keys alone are ignored, and their state arrives with the next real key through
		// getModifiers. Ctrl+S therefore shows as "Ctrl S" rather than stopping at "Ctrl".
		if (evt.getKeyCode() != KeyEvent.VK_SHIFT && evt.getKeyCode() != KeyEvent.VK_ALT && evt.getKeyCode() != KeyEvent.VK_META && evt.getKeyCode() != KeyEvent.VK_CONTROL){
			lastKE = new KeyboardEvent(evt); //store last key
			keyText.setText(KeyEvent.getKeyModifiersText(evt.getModifiers()) + " " + KeyEvent.getKeyText (evt.getKeyCode()));
			// Add is enabled only when an extension is selected in the list as well.
			if (lP.getSelectionIndex() >= 0) addBtn.setEnabled(true);
		}
	}
	public void keyReleased(KeyEvent evt) {
		//on Linux the keyPressed method can't be used,
		//in this case we have to use keyReleased.
		//We have to check which OS we´re running on.....
		if (!Platforms.IsLinux() && !Platforms.IsIBMVM()) return;
		Tracer.This.println("******"+evt);
		if (evt.getKeyCode() != KeyEvent.VK_SHIFT && evt.getKeyCode() != KeyEvent.VK_ALT && evt.getKeyCode() != KeyEvent.VK_META && evt.getKeyCode() != KeyEvent.VK_CONTROL){
			lastKE = new KeyboardEvent(evt); //store last key
			keyText.setText(KeyEvent.getKeyModifiersText(evt.getModifiers()) + " " + KeyEvent.getKeyText (evt.getKeyCode()));
			if (lP.getSelectionIndex() >= 0) addBtn.setEnabled(true);
		}
	}
	public void keyTyped(KeyEvent evt) {}

	void addShortcut(KeyboardEvent e, EditorExtension ex){
		addShortcut(e, ex, false);
	}

	/**
	 * The map key and the new row both come from lastKE. An existing key without overwrite shows a
	 * modal message and stops; with overwrite, the old row is removed before the new one is
	 * stored.
	 */
	void addShortcut(KeyboardEvent e, EditorExtension ex, boolean overwrite){
		Object[] line = new Object[]{lastKE, ex};
		if (keyMapCopy.get(lastKE) != null){
			if (!overwrite) {
				Confirm.ModalMsg((Window)getFrame(), "Already defined !", new String[]{"This shortcut is already assigned to:",(keyMapCopy.get(lastKE)).getClass().getName()});
				return;
			}
			model.removeFromTable(lastKE);
		}
		keyMapCopy.put(lastKE, line[1]);
		model.addLineRepainting(line);
		// The new row is appended at the end, so the last row is selected and scrolled into view.
		if (model.dimY() > 0) tableView.setSelection(model.dimY() - 1);
		tableView.scrollToEnd();
		tableView.repaint();
		addBtn.setEnabled(false);
		enableApplyButtons(true);
		checkRem();
	}

	public Object actionPerformed(Object arg, Object sender){//AddButton
		addCurrentSel(false);
		return null;
	}

	/**
	 * A String-argument constructor is preferred, and its argument comes from the text field or
	 * from the combo box depending on choice. Without one, the no-argument constructor is used.
	 */
	public void addCurrentSel(boolean override){
		String s = (String)lP.getSelectedObject();
		if (s == null) return;
		if (s.endsWith(".class")) s = s.substring(0, s.length()-6);
		Constructor con = findStringConstructor(s);
		try {
			if (con == null){//no string arg
				Object[] o = new Object[0];
				con = getConstructor(s);
				addShortcut(lastKE, (EditorExtension)con.newInstance(o), override);
			}
			else {
				Object[] o = new Object[]{""};
				if (!choice) o[0] = argText.getText();
				else o[0] = argChoice.getSelectedItem();
				addShortcut(lastKE, (EditorExtension)con.newInstance(o), override);
			}
		} catch (Exception ee) {
			ee.printStackTrace(Tracer.This);
		}
	}

	///enable or disable rem button
	void checkRem(){
		// Remove is enabled only when the row selection lies inside the current row count.
		remBtn.setEnabled(tableView.getRowSelection() >= 0 && tableView.getRowSelection() < model.dimY());
	}

	///enable or disable apply + cancel buttons
	void enableApplyButtons(boolean b){
		checkRem();
		applyBtn.setEnabled(b);
		cancelBtn.setEnabled(b);
	}

	///the default button (initialize the keymap)
	public void defaultBtn_actionPerformed(ActionEvent event) {
		// Rebuilds the live map from its defaults and then reloads the copy, which drops any edits
		// not yet applied.
		EditPanel.keyMap = null;
		EditPanel.initKeyMap();
		cancelBtn_actionPerformed(null);
	}

	///the modify button in the key sequence dialog
	public void modifyBtn_actionPerformed(ActionEvent event) {
		// Replaces an existing assignment of lastKE instead of refusing it.
		enableApplyButtons(true);
		addCurrentSel(true);
	}

	///the apply button
	public void applyBtn_actionPerformed(ActionEvent event) {
		// After apply, the live map is a separate clone of keyMapCopy, so later edits stay in
		// the copy until the next apply.
		EditPanel.keyMap = (JUnsafeTable)keyMapCopy.clone();
		enableApplyButtons(false);
	}

	///the cancel button
	public void cancelBtn_actionPerformed(ActionEvent event) {
		// The clone keeps later edits away from the live map until apply.
		keyMapCopy = (JUnsafeTable)EditPanel.keyMap.clone();
		updateTableModel();
		enableApplyButtons(false);
	}

	///inner class
	static class TableModel extends JWArrayTableModel{//internal class for shortcuts table
		int numElem;
		private final AJKeymapOptions owner;
		TableModel(AJKeymapOptions owner) {
			super();
			this.owner = owner;
		}

		///row cell decoder
		String decodeRow(Object[] o, int row){
			KeyboardEvent ke = (KeyboardEvent)o[0];
			EditorExtension ex = (EditorExtension)o[1];
			switch (row) {
			case 0:
				return ke.toString();
			case 1:
				return ex.getClass().getName();
			case 2:
				return ex.getArg() == null ? "none" : ex.getArg();
			case 3:
				return ex.menuString == null ? "none" : ex.menuString;
			case 4:
				return ex.description();
			default:
				return "error";
			}
		}

		///the decoded text of a cell
		public String stringAt(int x, int y){
			// x is the column index and y the row index.
			Object[] o = (Object[])lines.at(y);
			return decodeRow(o, x);
		}

		///the sort function
		protected ISortFunc getSortFuncRow(final int col){
			return new ISortFunc(){
				public boolean isGreaterOrEqual(Object a, Object b){
					// Orders rows by plain String.compareTo on the decoded cell text, so "Ctrl A"
					// sorts before "Ctrl B".
					return decodeRow((Object[])a, col).compareTo(decodeRow((Object[])b, col)) >= 0;
				}
			};
		}

		///don't care
		public JWValueEditor getEditor(int x, int y, NCTableView tv){
			return null;
		}

		///x dimension
		public int dimX(){
			// One column per title; updateTableModel sets five.
			return titles.length;
		}

		/**
		 * Removes rows whose key equals ke without notifying the view; addShortcut repaints the
		 * table afterwards.
		 */
		void removeFromTable (KeyboardEvent ke){
			for (int n = 0 ; n < lines.size() ; n++){
				if (((Object[])lines.at(n))[0].equals(ke)) lines.remAt(n);
			}
		}
	}

	/**
	 * Cached class lookup.
	 */
	static Class stringClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * result can be used inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
