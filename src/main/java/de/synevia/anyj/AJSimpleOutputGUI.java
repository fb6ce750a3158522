package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.plaf.BorderUIResource;

/**
	GUI Generator Class for AJSimpleOutput Frame.
*/
public class AJSimpleOutputGUI implements Serializable {

	/**
	* Creates the GUI in the specified target class.
	*
	* @param target AJSimpleOutput
	*/
	public void createGui(AJSimpleOutput target) {
		try {
			// add Visual Beans if any
			NCButton newProcessBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton stopBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton optionBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTextField inputTxt = (NCTextField)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
			NCTreeBean listView = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCButton openBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton clearBtn = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			// The layout is set before any component is added, because each putProps call below
			// casts target.getLayout() to ScalingLayout.
			target.setLayout(new ScalingLayout( 528, 135, 1570, 746 ));
			// The target fields are filled before the listener is attached, because the listener
			// reads target.clearBtn, not the local variable.
			target.processBtn = newProcessBtn;
			target.stopBtn = stopBtn;
			target.optionsBtn = optionBtn;
			target.txtField = inputTxt;
			target.listPanel = listView;
			target.openBtn = openBtn;
			target.clearBtn = clearBtn;
			target.add( newProcessBtn );
			((ScalingLayout)target.getLayout()).putProps(newProcessBtn, 632.0D,352.0D,28.0D,28.0D, 632.0D, 352.0D, 28.0D, 28.0D);
			target.add( stopBtn );
			((ScalingLayout)target.getLayout()).putProps(stopBtn, 52.0D,344.0D,28.0D,28.0D, 52.0D, 344.0D, 28.0D, 28.0D);
			target.add( optionBtn );
			((ScalingLayout)target.getLayout()).putProps(optionBtn, 84.0D,340.0D,28.0D,28.0D, 84.0D, 340.0D, 28.0D, 28.0D);
			target.add( inputTxt );
			((ScalingLayout)target.getLayout()).putProps(inputTxt, 116.0D,344.0D,496.0D,24.0D, 116.0D, 344.0D, 496.0D, 24.0D);
			target.add( listView );
			((ScalingLayout)target.getLayout()).putProps(listView, 26.0D,0.0D,500.0D,132.0D, 26.0D, 0.0D, 1542.0D, 744.0D);
			target.add( openBtn );
			((ScalingLayout)target.getLayout()).putProps(openBtn, 2.0D,2.0D,20.0D,20.0D, 2.0D, 2.0D, 20.0D, 20.0D);
			target.add( clearBtn );
			((ScalingLayout)target.getLayout()).putProps(clearBtn, 2.0D,22.0D,20.0D,20.0D, 2.0D, 22.0D, 20.0D, 20.0D);
			// Properties for: newProcessBtn
			newProcessBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			newProcessBtn.setToolTipText("Start Process");
			newProcessBtn.setBorderPainted(true);
			newProcessBtn.setLabel("");
			newProcessBtn.setIcon(new ImageIcon(getImage(target, "compile.gif")));
			// The process, stop and options buttons and the input field are laid out but start
			// hidden, and they get no listener here.
			newProcessBtn.setVisible(false);
			// Properties for: stopBtn
			stopBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			stopBtn.setToolTipText("Terminate Process");
			stopBtn.setBorderPainted(true);
			stopBtn.setLabel("");
			stopBtn.setIcon(new ImageIcon(getImage(target, "stop.gif")));
			stopBtn.setVisible(false);
			// Properties for: optionBtn
			optionBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			optionBtn.setToolTipText("Options");
			optionBtn.setBorderPainted(true);
			optionBtn.setLabel("");
			optionBtn.setIcon(new ImageIcon(getImage(target, "prefs.gif")));
			optionBtn.setVisible(false);
			// Properties for: inputTxt 
			inputTxt.setVisible(false);
			// Properties for: openBtn
			openBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			openBtn.setToolTipText("Open Output in the Editor");
			openBtn.setBorderPainted(false);
			openBtn.setIcon(new ImageIcon(getImage(target, "open.gif")));
			openBtn.setLabel("");
			// Properties for: clearBtn
			clearBtn.setBorder(BorderUIResource.getEtchedBorderUIResource());
			clearBtn.setToolTipText("Clear");
			clearBtn.setBorderPainted(false);
			clearBtn.setIcon(new ImageIcon(getImage(target, "close.gif")));
			clearBtn.setLabel("");
			// Listeners for: clearBtn
			target.clearBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.clearBtn_actionPerformed(evt);
				}
			});
		}
		catch (Exception ex)
		{
			// Any failure stops the build at that point. Fields already assigned and components
			// already added stay on the target.
			ex.printStackTrace();
		}
	}
	/**
	 * Static initializers run in textual order, so stringClass is still null here and gets set by
	 * classForName. The two String entries match the signature getImageForBuilder(String, String).
	 */
	static Class[] imageGetterArgs = { (AJSimpleOutputGUI.stringClass == null) ? (AJSimpleOutputGUI.stringClass = classForName("java.lang.String")) : AJSimpleOutputGUI.stringClass,
												  (AJSimpleOutputGUI.stringClass == null) ? (AJSimpleOutputGUI.stringClass = classForName("java.lang.String")) : AJSimpleOutputGUI.stringClass};
	/**
	 * This field has no initializer on purpose. Writing "= null" would reset the value that line
	 * 114 stored.
	 */
	static Class stringClass;
	/**
	* Called to load images.
	*/
	public Image getImage(Object target, String name) {
		// The leading dot makes sure lastIndexOf finds a dot.
		// "de.synevia.anyj.AJSimpleOutput" gives "/de/synevia/anyj", and a class in the
		// default package gives "".
		String pack = ("." + target.getClass().getName());
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null; 
		try {
			// getMethod finds only public methods, and the return type must be exactly Image. Any
			// exception is swallowed and the result is null.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == ((imageClass == null) ? (imageClass = classForName("java.awt.Image")) : imageClass))
				 result = (Image)m.invoke(target, new Object[] { name, pack });
		}
		catch (Exception ex) {
		} 
		return result;
	}
	static Class imageClass;
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// The checked exception becomes an Error so this method can be called from static
			// field initializers.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/* Layout-Manager */
	static class PrivateScalingLayout implements LayoutManager {
		/** A Hashtable to store the component props. */
		public Hashtable ht = new Hashtable( 20 );
		/** The width and height of the Frame when at design-time. */
		public Dimension originalFrameSize;
		/**
		 * This is the second reference frame size. Each component stores a rectangle for it too.
		 */
		public Dimension originalFrameSize1;

		/**
		* Constructor for PrivateScalingLayout.
		*/
		public PrivateScalingLayout( int _w, int _h, int _w1, int _h1 ) {
			originalFrameSize = new Dimension(_w, _h);
			// Forcing the second size to be at least one larger keeps w1/w - 1 positive, so
			// calcSize never divides by zero while w is positive.
			_w1 = Math.max( _w1, _w+1 );
			_h1 = Math.max( _h1, _h+1 );
			originalFrameSize1 = new Dimension(_w1, _h1);
		}

		/**
		* Computes real component size parameters from original size, original
		* frame size, original component size, and the current frame size.
		*
		* @return double
		* @param _orgFrameX double
		* @param _orgFrameY double
		* @param _orgCompSize double
		* @param _orgCompSize1 double
		* @param _currentFrameSize double
		*/
		protected double calcSize( double _orgFrameX, double _orgFrameY, double _orgCompSize, double _orgCompSize1, double _currentFrameSize ) {
			// calcSize maps linearly so that it returns the first value at the first frame size
			// and the second value at the second. With w=528, w1=1570, 500 and 1542: m=528, b=-28,
			// and a width of 1000 gives 972.
			double m = ( _orgCompSize1 - _orgCompSize ) / (_orgFrameY/_orgFrameX - 1.0);
			double b = _orgCompSize - m;
			return _currentFrameSize / _orgFrameX * m + b;
		}

		/**
		* Stores the original size and the position of the component
		* when the frame was at design-time
		*
		* @param c Component
		*/
		public void putProps( Component c, double _p_x, double _p_y, double _p_width, double _p_height ) {
			// The second rectangle defaults to ten times the first.
			putProps( c, _p_x, _p_y, _p_width, _p_height, _p_x*10, _p_y*10, _p_width*10, _p_height*10 );
		}

		/**
		* Stores the original size and the position of the component
		* when the frame was at design-time
		*
		* @param c Component
		* @param _r Rectangle[2]
		*/
		public void putProps( Component c, Object[] _r ) {
			// _r must hold two Rectangles: the first-size rectangle first, then the second-size
			// one.
			Rectangle _p = (Rectangle)_r[0];
			Rectangle _s = (Rectangle)_r[1];
			putProps( c, _p.x, _p.y, _p.width, _p.height, _s.x, _s.y, _s.width, _s.height );
		}

		/**
		* Stores the original size and the position of the component
		* when the frame was at design-time
		*
		* @param c Component
		*/
		public void putProps( Component c, double _p_x, double _p_y, double _p_width, double _p_height, double _s_x, double _s_y, double _s_width, double _s_height ) {
			double d[] = new double[8];
			d[0] = _p_x;
			d[1] = _p_y;
			d[2] = _p_width;
			d[3] = _p_height;
			d[4] = _s_x;
			d[5] = _s_y;
			d[6] = _s_width;
			d[7] = _s_height;
			// The key is the component itself. Registering it again replaces the earlier values.
			ht.put( c, d );
		}

		/**
		* Returns the original size and the position of the component
		* when the frame was at design-time
		*
		* @return Rectangle[2]
		* @param _c Component
		*/
		public Object[] getProps( Component _c ) {
			// The component must have been registered with putProps. The returned values are
			// truncated to int.
			double d[] = (double[])ht.get( _c );
			Object[] result = new Object[2];
			result[0] = new Rectangle( (int)d[0], (int)d[1], (int)d[2], (int)d[3] );
			result[1] = new Rectangle( (int)d[4], (int)d[5], (int)d[6], (int)d[7] );
			return result;
		}

		/**
		* Unused Layout method.
		*
		* @param _s String
		* @param _c Component
		*/
		public void addLayoutComponent( String _s, Component _c ) {
		}

		/**
		* Layout the Container.
		*
		* @param parent Container
		*/
		public void layoutContainer( Container parent ) {
			int c = parent.countComponents();
			double _orgFrameX = originalFrameSize.width;
			double _orgFrameY = originalFrameSize.height;
			double _orgFrameX1 = originalFrameSize1.width;
			double _orgFrameY1 = originalFrameSize1.height;
			// The frame is never treated as smaller than the design size. The font factor is
			// divided out before calcSize and multiplied back after it.
			double _currentFrameX = Math.max( parent.size().width, originalFrameSize.width ) / fontFakX + 0.5;
			double _currentFrameY = Math.max( parent.size().height, originalFrameSize.height ) / fontFakY + 0.5;
			for (int n=0; n<c; n++) {
				Component comp = parent.getComponent( n );
				double[] d = (double[])ht.get( comp );
				// Components that were never registered keep their current bounds.
				if (d != null) {
					double cx = calcSize( _orgFrameX, _orgFrameX1, d[0], d[4], _currentFrameX ) * fontFakX;
					double cy = calcSize( _orgFrameY, _orgFrameY1, d[1], d[5], _currentFrameY ) * fontFakY;
					double crx = calcSize( _orgFrameX, _orgFrameX1, d[2], d[6], _currentFrameX ) * fontFakX;
					double cry = calcSize( _orgFrameY, _orgFrameY1, d[3], d[7], _currentFrameY ) * fontFakY;
					comp.reshape( (int)cx, (int)cy, (int)crx, (int)cry );
					if (!comp.isValid()) comp.validate();
				}
			}
		}

		/**
		* Returns the minimum size: the original size times the font factor
		*
		* @return Dimension
		* @param c Container
		*/
		public Dimension minimumLayoutSize( Container c ) {
			return new Dimension( (int)( originalFrameSize.width*fontFakX ), (int)( originalFrameSize.height*fontFakY ) );
		}

		/**
		* Returns the preferred size: the same as minimumLayoutSize
		*
		* @return Dimension
		* @param c Container
		*/
		public Dimension preferredLayoutSize( Container c ) {
			return minimumLayoutSize( c );
		}

		/**
		* Deletes a component from the hashtable.
		*
		* @param c Component
		*/
		public void removeLayoutComponent( Component c ) {
			ht.remove( c );
		}

		/**
		 * These factors are static, so every instance of this layout shares them.
		 */
		public static double fontFakX = 1.0;
		public static double fontFakY = 1.0;
	}
}
