/*
 * An abstract tree item for a JDI Value in the debugger views; each subclass supplies getValue.
 * Its icon depends on whether the value can be expanded. contents() expands arrays into one
 * ArrayFieldItem per element and other objects into one FieldItem per field, omitting static
 * fields unless the main panel shows statics. The icon images are static and loaded on first need,
 * and each item caches its choice after the first call.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.Field;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.util.List;

public abstract class DebuggerItem extends BasicListItem {
	/**
	 * Shared by all items; each image is loaded once on first request.
	 */
	static Image dbgObj;
	static Image dbgObjClose;
	static Image noContObj;
	/**
	 * Per-item caches: once chosen, an icon stays fixed even if getValue later returns something
	 * else.
	 */
	Image open = null;
	Image close = null;
	int depth = 1;
	
	/**
	 * Gets the depth.
	 * @return Returns a int
	 */
	public int getDepth() {
		return depth;
	}
	/**
	 * Sets the depth.
	 * @param depth The depth to set
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Method hasContent.
	 * @return true if the value is neither null, primitive nor a string
	 */
	public boolean hasContent() {
		try {

			Value v = getValue();
			// An int or a String gives false, and so does null; any other object or an array gives
			// true.
			return !(
				v instanceof PrimitiveValue
					|| v instanceof StringReference)
					&& v != null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	protected abstract Value getValue();
	/**
	 * Method shouldAdd.
	 * @param field
	 * @return boolean
	 */
	static boolean shouldAdd(Field field) {

		// With statics shown every field is kept; otherwise only instance fields are.
		if (DebuggerMainPanel.This().showStatics())
			return true;
		return !field.isStatic();

	}

	public Image getOpenImage() {
		if(open == null) {
			if (dbgObjClose == null) {
				dbgObjClose = NCApplication.GetImage("/images/dbgobjectc.gif");
			}
			open = dbgObjClose;
		}
		return open;
	}
	public Image getImage() {
		if(close == null) {			
			if (hasContent()) {
				if (dbgObj == null) {
					dbgObj = NCApplication.GetImage("/images/dbgobject.gif");
				}
				close = dbgObj;
			} else {			
				if (noContObj == null) {
					noContObj =
						NCApplication.GetImage("/images/dbgintegral.gif");
				}
				close = noContObj;
			}
		}
		return close;
	}
	/**
	 * Method GetContent.
	 * @param v
	 * @return IListItem[]
	 */
	public static IListItem[] GetContent(ObjectReference v) {
		// allFields includes inherited fields as well as the type's own.
		List fields = v.referenceType().allFields();


		// Sized for every field, then copied into an array of exactly count kept entries.
		IListItem[] contents = new IListItem[fields.size()];
		int count = 0;
		for (int n = 0; n < fields.size(); n++) {
			if (shouldAdd((Field) fields.get(n))) {
				contents[count] = new FieldItem((Field) fields.get(n), v);
				count++;
			}
		}
		//Trim array
		IListItem[] cont = new IListItem[count];
		for (int n = 0; n < cont.length; n++)
			cont[n] = contents[n];
		return (cont);
	}

	public String getVarName() {
		return "";
	}

	public IListItem[] contents() {
		try {

			Value v = getValue();
			if (v == null) {
				return new IListItem[0];
			}

			if (v instanceof ObjectReference) {

				// Arrays are ObjectReferences too, so this check must come before the field-based
				// expansion.
				if (v instanceof ArrayReference) {
					List fields =
						((ArrayReference) v).getValues();
					IListItem[] contents = new IListItem[fields.size()];
					for (int n = 0; n < fields.size(); n++)
						contents[n] =
							new ArrayFieldItem(n, (ArrayReference) v);
					return contents;
				}

				return GetContent((ObjectReference) v);
			}
			// Only non-null values that are not object references, such as primitives, reach here
			// and yield no children.
			Tracer
				.This
				.println("UNKNOWN OBJREF:" + v.getClass().getName());
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure becomes a single child item showing the exception's class name.
			IListItem[] contents = new IListItem[1];
			contents[0] = new ListItem(ex.getClass().getName());
			return contents;
		}
		return new IListItem[0];
	}

}
