/*
 * Builds the panel that shows debuggee output: it creates a tree bean and two icon buttons, stores
 * them in the target panel's fields, sends the buttons' clicks to the panel's own handlers, and
 * places all three with a nested scaling layout. For each component, the layout keeps one set of
 * bounds for a small reference frame and one for a large frame. On each layout pass it
 * interpolates between the two by the parent's current size. Button icons are fetched by
 * reflection through the target's getImageForBuilder method.
 */
package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
*   This class defines the GUI for the panel that displays Debuggee output.<br>
*/
public class DebuggerOutputPanelGUI implements java.io.Serializable
{
	/**
	 * Creates the three components through Beans.instantiate with this class's loader, registers
	 * their bounds, styles the buttons and wires their clicks. Any exception is printed and stops
	 * the build at that point, leaving the panel partly set up.
	 */
	public void createGui(DebuggerOutputPanel target)
	{
		try {
			NCTreeBean treeBean = (NCTreeBean)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean"));
			NCButton clearButton = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));
			NCButton openButton = (NCButton)(java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton"));

			// The reference frames are 348x128 and 1518x973; each putProps call below gives a
			// component's bounds in the small frame first, then in the large one.
			target.setLayout(new PrivateScalingLayout(348,128,1518,973));
			target.printPanel = treeBean;
			// These fields must be set before the listeners below, because the listener code reads
			// target.clearBtn and target.openBtn.
			target.clearBtn = clearButton;
			target.openBtn = openButton;
			target.add(treeBean);
			((PrivateScalingLayout)target.getLayout()).putProps(treeBean, 24d, 0d, 324d, 128d, 24d, 0d, 1492d, 972d);
			target.add(clearButton);
			((PrivateScalingLayout)target.getLayout()).putProps(clearButton, 0d, 24d, 24d, 24d, 0d, 24d, 24d, 24d);
			target.add(openButton);
			((PrivateScalingLayout)target.getLayout()).putProps(openButton, 0d, 0d, 24d, 24d, 0d, 0d, 24d, 24d);

			clearButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			clearButton.setToolTipText("Clear");
			clearButton.setBorderPainted(true);
			// The image comes from getImage below, which asks the target panel for close.gif by
			// reflection.
			clearButton.setIcon(new javax.swing.ImageIcon(getImage(target, "close.gif")));
			clearButton.setLabel("");
			openButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			openButton.setToolTipText("Open Output in the Editor");
			openButton.setBorderPainted(true);
			openButton.setIcon(new javax.swing.ImageIcon(getImage(target, "open.gif")));
			openButton.setLabel("");

			// The button behaviour lives in the panel itself; these listeners only forward the
			// event.
			target.clearBtn.addActionListener(new java.awt.event.ActionListener() 
				{public void actionPerformed(java.awt.event.ActionEvent evt) 
					{target.clearBtn_actionPerformed(evt);}});
			
			target.openBtn.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(java.awt.event.ActionEvent evt) 
			{
			
				target.openBtn_actionPerformed(evt);
			
			}});
			

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Calls a public getImageForBuilder(String, String) on theInstance, if it has one that returns
	 * Image. Returns null when the method is absent, has another return type or fails. For an
	 * instance of de.synevia.anyj.debugger.DebuggerOutputPanel, pack becomes
	 * "/de/synevia/anyj/debugger".
	 */
	public java.awt.Image getImage(Object theInstance, String resourceName)
	{
		// The leading dot lets lastIndexOf find a dot even for a class in the default package,
		// where pack becomes the empty string.
		String pack = "."+theInstance.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.'));
		pack = pack.replace('.', '/');
		java.awt.Image result = null;
		try {
			// If the method is missing, getMethod throws NoSuchMethodException, and the empty
			// catch turns that into a null result.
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
	 * Components that have no stored bounds are left where they are.
	 */
	static class PrivateScalingLayout implements java.awt.LayoutManager
	{
		/**
		 * Maps each registered component to eight values: x, y, width and height in the first
		 * reference frame, then the same four in the second.
		 */
		public Hashtable<Component,double[]> ht = new Hashtable<Component,double[]>(20);
		public java.awt.Dimension originalFrameSize;
		public java.awt.Dimension originalFrameSize1;
		/**
		 * These static factors are shared by every layout of this nested class. The parent size is
		 * divided by them before interpolation, and every result and the minimum size are
		 * multiplied by them.
		 */
		public static double fontFakX = 1;
		public static double fontFakY = 1;
		public PrivateScalingLayout(int w, int h, int w1, int h1) {
			originalFrameSize = new java.awt.Dimension(w, h);
			// Forcing the second frame at least one pixel larger keeps the divisor
			// originalFrame1/originalFrame - 1 in calcSize from being zero.
			w1 = Math.max(w1, w+1);
			h1 = Math.max(h1,h+1);
			originalFrameSize1 = new java.awt.Dimension(w1, h1);
		}
		/**
		 * This is linear interpolation: it yields originalSize at originalFrame and originalSize1
		 * at originalFrame1, and extrapolates beyond them. For the tree width, frames 348 and
		 * 1518, sizes 324 and 1492, and current 933.5 give 324 + 585.5/1170*1168 ≈ 908.5.
		 */
		protected double calcSize(double originalFrame, double originalFrame1, double originalSize,
			double originalSize1, double currentFrame) {	
			return ((originalSize1-originalSize) / ((originalFrame1 / originalFrame ) - 1) * ((currentFrame / originalFrame)) + (originalSize - ((originalSize1-originalSize) / ((originalFrame1 / originalFrame ) - 1))));
		}
		public void putProps(Component c, double lx, double ty, double w, double h) {
			// With no second-frame bounds given, each second-frame value is ten times the first.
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
		/**
		 * The component must already be registered; the stored values are truncated to int.
		 */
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
			// A parent smaller than the first frame is clamped to it, so components never shrink
			// below their first-frame bounds; half a pixel is added before interpolation.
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
					// Results are truncated to int, and a component left invalid is validated so
					// its own children get laid out.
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
			// Dropping the stored bounds is all that unregistering needs, since addLayoutComponent
			// ignores components and registration happens through putProps.
			ht.remove(comp);
		}
	}
	static Class stringClass;
	static Class imageClass;
	/**
	 * Both parameter types are String, to match getImageForBuilder(String, String); the array is
	 * built once when the class is initialised.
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
