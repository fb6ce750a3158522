/*
 * Turns a class name into a new instance made with its no-argument constructor, after rewriting
 * legacy names. A fixed set of AWT and JWidgets names is first swapped for replacement classes.
 * After that, any remaining "JWidgets." prefix is moved into this package, and any name ending in
 * "ImagedScroller" is redirected to a single scroller class. If loading or construction fails, one
 * retry is made with this package's prefix. Because the retried name already carries the prefix,
 * the recursion stops there, and the method returns null if that attempt also fails.
 */
package de.synevia.anyj.jwidgets;

public class DefaultClassCreator implements IClassCreator {

    public static DefaultClassCreator This = new DefaultClassCreator();

    public Object instantiate(String className){
	Object inst = null;
	try {
	    if (className.equals("JWidgets.JWTextButton")) {
		className = "de.synevia.anyj.jwidgets.NCButton";
	    }

	    if (className.equals("JWidgets.JCardPanel")) {
		className = "de.synevia.anyj.jwidgets.NCCardPanel";
	    }
	    if (className.equals("de.synevia.anyj.jwidgets.JCardPanel")) {
		className = "de.synevia.anyj.jwidgets.NCCardPanel";
	    }
	    if (className.equals("java.awt.Choice")) {
		className = "de.synevia.anyj.jwidgets.JChoice";
	    }
	    if (className.equals("java.awt.Label")) {
		className = "javax.swing.JLabel";
	    }
	    if (className.equals("java.awt.TextField")) {
		className = "javax.swing.JTextField";
	    }


	    if (className.startsWith("JWidgets.")) {
		// substring(8) keeps the dot: "JWidgets.Foo" becomes ".Foo", giving
		// "de.synevia.anyj.jwidgets.Foo".
		className = "de.synevia.anyj.jwidgets" + className.substring(8);
	    }

	    if (className.endsWith("ImagedScroller")) {
		className = "de.synevia.anyj.jwidgets.NeXtScroller";
	    }

	    Class cls = Class.forName(className);
	    inst = cls.newInstance();

	} catch (Exception ex) {
	    if (!className.startsWith("de.synevia.anyj.jwidgets.")) {
		// For example "Foo" fails as given and is retried as "de.synevia.anyj.jwidgets.Foo".
		inst = instantiate("de.synevia.anyj.jwidgets." + className);
	    }
	}
	return inst;
    }
}
