/*
 * Builds the watch panel: it instantiates an eval panel and a watch panel as beans, creates a
 * split pane, stores all three in the target's fields and adds them to the target under a nested
 * scaling layout. The layout records each component's bounds for a 349x130 and a 1421x738
 * reference frame, and on each pass it interpolates between them by the parent's size. getImage
 * and the static class lookups support loading images by reflection through a getImageForBuilder
 * method, though createGui loads no image.
 */
package de.synevia.anyj.debugger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JSplitPane;

/**
*   This class defines the GUI for the watch panel.<br>
*/
public class DebuggerWatchPanelGUI implements java.io.Serializable
{
	/**
	 * Any exception during creation is printed and leaves the panel with whatever was already
	 * added.
	 */
	public void createGui(DebuggerWatchPanel target)
	{
		try {
			DBGEvalPanel evalPanel = (DBGEvalPanel)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.debugger.DBGEvalPanel"));
			DBGWatchPanel watchPanel = (DBGWatchPanel)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.debugger.DBGWatchPanel"));
			JSplitPane splitPane = new JSplitPane();

			// The first four numbers of each putProps call give bounds in the 349x130 frame, the
			// last four in the 1421x738 frame.
			target.setLayout(new PrivateScalingLayout(349,130,1421,738));
			target.evalPanel = evalPanel;
			target.watchPanel = watchPanel;
			target.evalSplit = splitPane;
			target.add(evalPanel);
			((PrivateScalingLayout)target.getLayout()).putProps(evalPanel, 164d, 32d, 112d, 71d, 164d, 32d, 112d, 71d);
			target.add(watchPanel);
			((PrivateScalingLayout)target.getLayout()).putProps(watchPanel, 24d, 24d, 108d, 59d, 24d, 24d, 108d, 59d);
			target.add(splitPane);
			((PrivateScalingLayout)target.getLayout()).putProps(splitPane, 0d, 0d, 348d, 128d, 0d, 0d, 1420d, 736d);

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Calls a public getImageForBuilder(String, String) that returns Image on theInstance, passing
	 * the resource name and the instance's package as a slash path such as
	 * /de/synevia/anyj/debugger. It returns null when the method is missing, returns another type
	 * or throws.
	 */
	public java.awt.Image getImage(Object theInstance, String resourceName)
	{
		// With the leading dot, a class in the default package still yields a dot to cut at,
		// giving an empty package path.
		String pack = "."+theInstance.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.'));
		pack = pack.replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = theInstance.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null) {
				if (m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
					result = (java.awt.Image)(m.invoke(theInstance, new Object[] {resourceName, pack}));
				}
			}
		}
		catch(Exception ex) {
		}
		return result;
	}
	/**
	 * Stores two sets of bounds per registered component and scales them with the parent's size;
	 * unregistered components are not moved.
	 */
	static class PrivateScalingLayout implements java.awt.LayoutManager
	{
		public Hashtable<Component,double[]> ht = new Hashtable<Component,double[]>(20);
		public java.awt.Dimension originalFrameSize;
		public java.awt.Dimension originalFrameSize1;
		public static double fontFakX = 1;
		public static double fontFakY = 1;
		public PrivateScalingLayout(int w, int h, int w1, int h1) {
			originalFrameSize = new java.awt.Dimension(w, h);
			// Keeping the second frame larger than the first stops calcSize from dividing by zero.
			w1 = Math.max(w1, w+1);
			h1 = Math.max(h1,h+1);
			originalFrameSize1 = new java.awt.Dimension(w1, h1);
		}
		/**
		 * For the split pane width, frames 349 and 1421, sizes 348 and 1420, and current 885.5
		 * give 348 + 536.5/1072*1072 = 884.5, which the caller truncates to 884.
		 */
		protected double calcSize(double originalFrame, double originalFrame1, double originalSize,
			double originalSize1, double currentFrame) {	
			return ((originalSize1-originalSize) / ((originalFrame1 / originalFrame ) - 1) * ((currentFrame / originalFrame)) + (originalSize - ((originalSize1-originalSize) / ((originalFrame1 / originalFrame ) - 1))));
		}
		public void putProps(Component c, double lx, double ty, double w, double h) {
			// The second-frame bounds default to ten times the first-frame values.
			putProps(c, lx, ty, w, h, lx*10, ty*10, w*10, h*10);
		}
		public void putProps(Component c, Object[] rects) {
			Rectangle r1 = (java.awt.Rectangle)rects[0];
			Rectangle r2 = (java.awt.Rectangle)rects[1];
			putProps(c, r1.x, r1.y, r1.width, r1.height, r2.x, r2.y, r2.width, r2.height);
		}
		public void putProps(Component c, double lx, double ty, double w, double h, double slx, double sty, double sw, double sh) {
			double [] d = new double[8];
			d[0] = lx;
			d[1] = ty;
			d[2] = w;
			d[3] = h;
			d[4] = slx;
			d[5] = sty;
			d[6] = sw;
			d[7] = sh;
			ht.put(c, d);
		}
		public Object[] getProps(Component c) {
			double [] d = (double[])ht.get(c);
			Object[] result = new Object[] {
				new java.awt.Rectangle((int)(d[0]), (int)(d[1]), (int)(d[2]), (int)(d[3])),
				new java.awt.Rectangle((int)(d[4]), (int)(d[5]), (int)(d[6]), (int)(d[7])),
			};
			return result;
		}
		public void addLayoutComponent(String name, Component comp) 
		{
		}
		public void layoutContainer(Container parent) {
			int c = parent.countComponents();
			double ox = originalFrameSize.width;
			double oy = originalFrameSize.height;
			double ox1 = originalFrameSize1.width;
			double oy1 = originalFrameSize1.height;
			// The parent size is clamped to the first frame and has half a pixel added before
			// interpolation.
			double curX = (Math.max(parent.size().width, originalFrameSize.width) / fontFakX) + 0.5d;
			double curY = (Math.max(parent.size().height, originalFrameSize.height) / fontFakY) + 0.5d;
			for (int n=0; n<c; n++) {
				Component comp = parent.getComponent(n);
				double [] d = (double[])ht.get(comp);
				if (d != null) {
					double cx = calcSize(ox, ox1, d[0], d[4], curX) * fontFakX;
					double cy = calcSize(oy, oy1, d[1], d[5], curY) * fontFakY;
					double crx = calcSize(ox, ox1, d[2], d[6], curX) * fontFakX;
					double cry = calcSize(oy, oy1, d[3], d[7], curY) * fontFakY;
					// Bounds are truncated to int, and invalid components are validated so their
					// contents get laid out.
					comp.reshape((int)cx, (int)cy, (int)crx, (int)cry);
					if (!comp.isValid())
						comp.validate();
				}
			}
		}
		public java.awt.Dimension minimumLayoutSize(Container parent) {
			return new java.awt.Dimension((int)(originalFrameSize.width*fontFakX),(int)(originalFrameSize.height*fontFakY));
		}
		public java.awt.Dimension preferredLayoutSize(Container parent) {
			return minimumLayoutSize(parent);
		}
		public void removeLayoutComponent(Component comp) 
		{
			// addLayoutComponent stores nothing, so removal only has to drop the bounds that
			// putProps stored.
			ht.remove(comp);
		}
	}
	static Class stringClass;
	static Class imageClass;
	/**
	 * Holds two String class objects for the reflective getMethod lookup, resolved once at class
	 * initialisation.
	 */
	static Class[] imageGetterArgs = new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
