/*
 * Expands a wrapped value into child list items for a debug tree view. contents() first looks for
 * a reader registered in ContentReaders under the value's exact class name. Without one, strings,
 * characters, booleans and boxed numbers become a single text leaf, and arrays give one child per
 * element. Any other object is walked through its class and each superclass by reflection, and
 * each declared field is read through readField. Static fields are gathered under a class header
 * and instance fields under an instance header. Each child is again a DebugFieldNode, so expanding
 * a child repeats the same process.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.SetContentReader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

public class DebugFieldNode extends BasicListItem {

    public static AbstractDebugFieldReader DefaultPackageReader;
    /**
     * Keys are fully qualified class names and are matched exactly, so subclasses of a registered
     * class are not found.
     */
    public static Hashtable ContentReaders;
    static {
	ContentReaders = new Hashtable(15);
	ContentReaders.put("java.util.Hashtable", new HashtableContentReader());
	ContentReaders.put("DalbeRen.JSet", new SetContentReader());
    }

    public Object field;
    public String name;

    public DebugFieldNode() {}

    public DebugFieldNode(String name, Object field) {
	this.name = name;
	this.field = field;
    }


    /**
     * Loads the class named "DebugFieldReader" from the declaring class's package on every call
     * and delegates to it; for example "java.util.Vector" looks up "java.util.DebugFieldReader".
     * Classes without a package use DefaultPackageReader. Any exception, such as a missing class
     * or a null default reader, is logged, clears result[0] and returns false.
     */
    public boolean readField(Class clazz, Object instance, Field field, Object[] result) {
	Object fieldobject = null;
	String packagename = null;
	AbstractDebugFieldReader reader = null;
	try {
	    packagename = clazz.getName();
	    if (packagename.indexOf('.') >= 0) {
		packagename = packagename.substring(0, packagename.lastIndexOf('.'));
		
		reader = 
		    (AbstractDebugFieldReader)Class.forName(packagename + ".DebugFieldReader").newInstance();
		
	    } else {
		reader = DefaultPackageReader;
	    } 

	    return reader.readField(instance, field, result);
	} catch (Exception ex) {
	    NCApplication.Pln("failed to instantiate " + packagename + ".DebugFieldReader");
	    result[0] = null;
	    return false;
	}
    }

    public IListItem[] contents() {
	if (field == null) {
	    return new IListItem[0];
	}

	// The lookup uses the runtime class name, so a registered reader's content replaces the
	// generic handling below.
	DebugContentReader reader = 
	    (DebugContentReader)ContentReaders.get(field.getClass().getName());
	if (reader != null) {
	    return reader.getContent(field);
	}

	JArray content = new JArray();
	boolean addedSeparator = false;
	int offset = 0;
	if ((field instanceof Number) || (field instanceof Number) || 
	    (field instanceof Boolean) || (field instanceof String) || 
	    (field instanceof Character)) {
	    String s = null;
	    Object o = null;
	    if (field instanceof String) {
		o = (String)field;
	    }
	    if (field instanceof Integer) {
		s = "" + ((Integer)field).intValue();
	    } else if (field instanceof Boolean) {
		s = "" + ((Boolean)field).booleanValue();
	    } else if (field instanceof Float) {
		s = "" + ((Float)field).floatValue();
	    } else if (field instanceof Double) {
		s = "" + ((Double)field).doubleValue();
	    } else if (field instanceof Character) {
		s = "" + ((Character)field).charValue();
	    } else if (field instanceof Byte) {
		s = "" + ((Byte)field).byteValue();
	    } else if (field instanceof Short) {
		s = "" + ((Short)field).shortValue();
	    } else if (field instanceof Long) {
		s = "" + ((Long)field).longValue();
	    } else {
		s = field.toString();
	    }

	    // Leaf children wrap null, so their own contents() returns an empty array.
	    content.add(new DebugFieldNode(s, null));
	} else if (field.getClass().isArray()) {

	    try {
		int count = 0;
		count = Array.getLength(field);
		for (int i = 0; i < count; ++i) {
		    Object element = Array.get(field, i);
		    if (element != null) {
			// Each element wraps the element itself, so it can be expanded further; a null element
			// becomes a non-expandable "[i] null" leaf.
			content.add(new DebugFieldNode("[" + i + "] " + 
						       element.getClass().getName(), 
						       element));
		    } else {
			content.add(new DebugFieldNode("[" + i + "] null", null));
		    }
		}
		
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }

	} else {
	    addedSeparator = true;
	    try {
		Class clazz = field.getClass();
		Field[] fields;
		while (clazz != null) {
		    fields = clazz.getDeclaredFields();
		    for (int i = 0; i < fields.length; ++i) {
			// Instance fields are appended in declaration order, starting with the runtime class
			// and then each superclass.
			int where = content.size();
			try {
			    // static fields are collected at the front, before the instance separator
			    if (Modifier.isStatic(fields[i].getModifiers())) {
				where = 0;
				// offset counts the static fields so that the instance header can later be
				// inserted directly after them. Because each static is inserted at index 0,
				// statics appear in reverse order of discovery.
				++offset;
			    }
			    Object[] res = new Object[1];
			    res[0] = null;
			    // The declaring class at this level is passed in, so fields inherited from a
			    // superclass in another package are read by that package's reader.
			    if (readField(clazz, field, fields[i], res)) {
				if (res[0] == null) {
				    // A field holding null wraps the string "null", so it shows a child reading
				    // "null" rather than appearing empty.
				    content.addAt(where, new DebugFieldNode(fields[i].getName() + 
								       " <" + fields[i].getType().getName() + ">", 
								       "null"));
				} else {
				    content.addAt(where, new DebugFieldNode(fields[i].getName() + 
									    " <" + fields[i].getType().getName() + ">",
									    res[0]));
				}
			    } else {
				// A false return from readField, including a failure to load the reader, is shown
				// as access denied.
				content.addAt(where, new DebugFieldNode(fields[i].getName() + 
									     " <" + fields[i].getType().getName() + ">" +
									     " *access denied*",
									     null));
			    }
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		    }
		    clazz = clazz.getSuperclass();
		}
		
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}

	if (addedSeparator) {
	    // Inserted before the class header, because inserting the header at 0 first would shift
	    // the static count by one. For two statics and one instance field the result is: class
	    // header, both statics, instance header, the field.
	    content.addAt(offset, new DebugFieldNode("-- instance ----------------------------------", null));
	    content.addAt(0, new DebugFieldNode("-- class -------------------------------------", null));
	}
	IListItem[] items = new IListItem[content.size()];
	for (int i = 0; i < items.length; ++i) {
	    items[i] = (IListItem)content.at(i);
	}
	return items;
    }
    
    
    public String getDisplayString() {
	if (field == null) {
	    return name;
	}
	return name;
    }

    public Object wrappedObject() {
	return field;
    }
}
