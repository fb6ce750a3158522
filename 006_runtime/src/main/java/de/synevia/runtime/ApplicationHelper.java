package de.synevia.runtime;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Helper methods for GUI applications
 */
public class ApplicationHelper {

	/**
	 * The single shared instance also shares the class-path cache and the image cache held in its
	 * fields.
	 */
	protected static ApplicationHelper Singleton = null;
	
	/**
	 * Returns an singleton instance of this class. This is because class-path-related actions
	 * uses a cache-vector
	 */
	public static ApplicationHelper Singleton() {
		if (Singleton==null)
			Singleton = new ApplicationHelper();
		return Singleton;
	}

	public Vector splitSeparatedString( String liste, String sep ) {

		if ( liste == null )
			return new Vector( 0 );	
	
		Vector result = new Vector( 20 );

		// A trailing separator is added so the loop also cuts off the last element. Pieces are
		// trimmed and empty ones are dropped, so "a; ;b" with ";" gives [a, b].
		if ( !liste.endsWith( sep ))
			liste += sep;

		while ( liste.indexOf( sep ) >= 0 ) {	// sep MUESSEN !! drin sein
			String tmp = liste.substring( 0, liste.indexOf( sep ));
			liste = liste.substring( tmp.length()+sep.length() );
			tmp   = tmp.trim();
			if ( tmp.length() > 0 )
				result.addElement( tmp );
		}
		return result;
	}

	// Helper method to recursively replace next occurence
	public String replace( String aString, String aKey, String aValue ) {
		// Each pass replaces the first occurrence and then recurses on the rest after it, so
		// every occurrence is replaced.
		int pos = aString.indexOf( aKey );

		if ( pos < 0 )
			return aString;
			
		StringBuffer sb = new StringBuffer( aString.length() );
		sb.append( aString.substring( 0, pos ));
		sb.append( aValue );
		sb.append( replace( aString.substring( pos + aKey.length()), aKey, aValue ));

		return sb.toString();
	}
	
	public void copy( File quelle, File ziel ) throws Exception {
	
		FileInputStream fis;
		FileOutputStream fos;
		byte []buffer;

		// read whole file	
		fis    = new FileInputStream( quelle );	
		// The whole file is held in one buffer sized from the file length.
		buffer = new byte[ (int)quelle.length()];
		fis.read( buffer, 0, buffer.length );
		fis.close();

		// write to target
		fos = new FileOutputStream( ziel );
		fos.write( buffer );
		fos.close();
	}
	
	/**
	* Convert a relative URL to an full URL
	* 
	 */
	protected String getURL( String url ) throws MalformedURLException {
		try {
			// A relative path is resolved against user.dir. For example, user.dir "/home/u" and
			// "img/a.gif" give "file:/home/u/img/a.gif".
			if ((url.indexOf(":") < 0) && (!url.startsWith("/"))) { // Not absolut and not "protokol:/.." ?
				String urlString = System.getProperty("user.dir");
			
				urlString = (urlString.replace(File.separatorChar, '/') + '/');
			
				// A Windows user.dir starts with a drive letter, so a slash is put in front to
				// form a file URL path.
				if (urlString.charAt(0) != '/')
					urlString = "/" + urlString;
				URL bobURL = new URL("file", null, urlString);
			
				return new URL(bobURL, url).toString();
			}
		
			// letzter slash zu viel
			else if (url.startsWith("/")) 
				return "file://" + url;
		
			else
				return "file:///" + url;
		}
		catch (SecurityException ex) {
			// If reading user.dir is not permitted, only the separators are converted and the path
			// stays relative.
			return url.replace(File.separatorChar, '/');
		}
	}
	
   	/**
   	 * Cuts the left part of an filename to extract the directory
   	 */
   	public String getDirectory( String aString ) {
		// Trailing path segments are stripped until an existing directory remains. If no separator
		// is left, the result is "".
		boolean done = (new File( aString )).isDirectory();

		while ( !done ) {
			if ( aString.indexOf( File.separator ) < 0 )
				return "";

			aString = aString.substring( 0, aString.lastIndexOf( File.separator ));
			done    = (new File( aString )).isDirectory();
		}
		return aString;
	}

	/**
	 * Cuts the right part of an filename etc. to extract the filename
	 */
	 public String getFileName( String prop ) {
		if ( prop.indexOf( File.separator ) >= 0 )
			return prop.substring( prop.lastIndexOf( File.separator ) + 1, prop.length());
		else
			return prop;
	}

	/**
	 * Creates a new JFrame and adds a component to its center
	 */
	public JFrame createFrameOn( Component aContainer ) {
		JFrame f = new JFrame();

		f.getContentPane().add("Center",aContainer);
		f.pack();
		return f;
	}

	/**
	 * Creates a new JDialog and adds a component to it
	 */
	public JDialog createDialogOn( Frame aParent, Component aContainer, boolean aModalFlag ) {
	
		JDialog d = new JDialog( aParent, aModalFlag );
		d.getContentPane().add("Center",aContainer);
		d.pack();
		return d;
	}
	   
	/**
	 * Creates a new MenuItem and binds its event to a method in the target
	 */
	public JMenuItem createMenuItem( Object target, String label, int key, String action ) {
		final Object target1 = target;
		final String action1 = action;
		JMenuItem item = new JMenuItem( label, key );
		item.setName( action );
		item.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						// The handler is looked up by name on every click. It must be a public
						// method on the target that takes one ActionEvent.
						Method m = target1.getClass().getMethod( action1, new Class[] {ActionEvent.class} );
						if ( m != null )
							m.invoke( target1, new Object[] { e });
					} catch( NoSuchMethodException ex) {
						System.out.println("please implement the eventhandler method:" + action1 + "( ActionEvent e )");
					} catch( InvocationTargetException ex) {
						ex.getTargetException().printStackTrace();
					} catch( Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		);
		return item;
	}
	
	/**
	 * Creates a new menu
	 */
	public JMenu createMenu( String menu, int key ) {
		JMenu v = new JMenu( menu );
		v.setMnemonic( key );
		return v;
	}

	/**
	* Util method to centers a window on the screen
	*/
	
	public void centerWindow( Window w ) {
	
		Dimension scrRes = Toolkit.getDefaultToolkit().getScreenSize();
		int w1 = w.getSize().width;
		int h1 = w.getSize().height;
		w.setLocation( scrRes.width / 2 - w1 / 2, scrRes.height / 2 - h1 / 2 );
	}
	
	/**
	* Create a new actionitem
	*/
	
	public AbstractButton createToolbarAction( final Object aHandler, String aHint, final String aAction, String aBitmap) {

		JButton b = new JButton();

		b.setToolTipText( aHint );
		b.addActionListener( new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					try {
						Method m = aHandler.getClass().getMethod( aAction, new Class[] {ActionEvent.class} );
						if ( m != null )
							m.invoke( aHandler, new Object[] { ae });
					} catch( NoSuchMethodException ex) {
						System.out.println("please implement the eventhandler method:" + aAction + "( ActionEvent e )");
					} catch( InvocationTargetException ex) {
						ex.getTargetException().printStackTrace();
					} catch( Exception ex) {
						ex.printStackTrace();
					}
				}
		});
		
		// The icon is looked up under "images/" next to the handler's class package. If no image
		// is found, the button shows ":(" as text.
		Image i = getImage( aHandler.getClass(), "images/"+aBitmap );
		b.setMargin( new Insets( 2,2,2,2 ));
		if ( i != null )
			b.setIcon( new ImageIcon( i ));
		else
		    b.setText(":(");
		
		return b;
	}

	/**
	 * System.class.path
	 */
	
	protected Vector classPath = null;
	public Vector classPath() {

		// The class path is split only once, so later changes to java.class.path are not seen.
		if ( classPath == null ) {
			String liste = System.getProperty( "java.class.path" );
			classPath = splitSeparatedString( liste, File.pathSeparator );
		}
		return classPath;
	}
	
	/**
	 * Get GUI component where "aComponent" is located
	 */ 
	public Container getTopComponent( Component aComponent ) {
	
		// The search starts at the parent, not at aComponent itself. It returns null when there is
		// no Window or Applet ancestor.
		Container comp = aComponent.getParent();
		
		while
		(
			!( comp instanceof Window ) &&
			!( comp instanceof Applet ) &&
			comp != null
		) {
			comp = comp.getParent();
		}

		return comp;
	}

	/**
	 * Simple ImageCache
	 */ 
	protected Hashtable imageCache = new Hashtable( 31 );	

	/**
	 * Get simple ImageCache
	 */
	public Hashtable getImageCache() {
		return imageCache;
	}

	/**
	 * ressolveRessource
	 * 
	 * Search for a resource accorting to the class path-settings etc.
	 */
	public URL ressolveRessource( String resource, Class aClass ) { 

		String pack = "";
		try {
			String   name = aClass.getName();
			int      dot  = name.lastIndexOf('.');
			if ( dot >= 0 )
				 pack = name.substring( 0,dot );
			pack = pack.replace( '.', '/' );

			// The resource is looked up first in the class's package, then in the root.
			URL url = aClass.getResource( "/"+pack+"/"+resource);

			if (url == null)
				url = aClass.getResource("/"+resource); // Try root directorie.

			// Test for exe ressources
			if (url != null) {
				String urlString = url.toString();

				// The first "/DLL" in such a URL is replaced by "/ZIP". Adding 4 skips exactly the
				// four characters of "/DLL".
				if ((urlString.indexOf("/DLL") >= 0) && (urlString.toLowerCase().indexOf(".exe") >= 0)) {
					int i = urlString.indexOf("/DLL");

					urlString = urlString.substring(0, i) + "/ZIP" + urlString.substring(i + 4);
					url       = new URL(urlString);
				}
			}

			// Test if user want .gml file -> search in dir ./forms
			if ((url == null) && (resource.endsWith(".gml")) && (!resource.startsWith("forms/")))
				return ressolveRessource("forms/" + resource, aClass);

			return url;
		}
		catch ( Exception e ) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Simple Image-Cache
	 */ 
	public Image getImage( Class aClass, String prop ) {

		return getImage( aClass, prop, true );

	}
	
	public Image getImage( Class aClass, String prop, boolean useCache ) {
		// im cache nachschauen
		// The package is part of the key, since the name is looked up in the package first.
		String key = aClass.getPackageName() + "/" + prop;
		Image img = useCache ? (Image)getImageCache().get( key ) : null;
		
		if ( img == null ) {
			URL url = ressolveRessource( prop.replace( File.separatorChar, '/'), aClass );

			if ( url != null )
				img = Toolkit.getDefaultToolkit().getImage( url );
		}
		// With useCache false the loaded image still replaces the cached entry.
		if ( img != null )
			getImageCache().put( key, img );
		return img;
	}

}
