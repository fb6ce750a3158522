package de.synevia.runtime;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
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
 * Holds shared helpers for building Swing UIs, reading files and loading resources; Singleton()
 * hands out one shared instance.
 */
public class ApplicationHelper {
  protected static ApplicationHelper Singleton = null;
  protected Vector classPath;
  /**
   * Image cache keyed by the requesting class's package and the lowercased resource name that
   * getImage uses; 31 is only the initial capacity.
   */
  protected Hashtable imageCache = new Hashtable( 31 );

  public ApplicationHelper() {
  }

  /**
   * Singleton Accessor
   *
   * @return the singleton instance of this class
   */
  public static ApplicationHelper Singleton() {
    // Created on the first call; later calls return the same instance.
    if( Singleton == null ) Singleton = new ApplicationHelper();
    return Singleton;
  }

  /**
   * Splits a seperated string into a Vector of elements.
   * eg:
   * Vector test = splitSeparatedString( "hello,world", "," );
   * will create a Vector with the elements:
   *
   * test[0] = "hello";
   * test[1] = "world";
   *
   * @param toParse    the string to parse
   * @param separator  the seperator char to seperate different Elements
   * @return a Vector with the trimmed elements (String)
   */
  public Vector splitSeparatedString( String toParse, String separator ) {
    if( toParse == null ) return new Vector( 0 );
    Vector res = new Vector( 20 );
    String s = toParse;
    // Appending a trailing separator makes the last element end like all the others, so the loop
    // needs no special case for it.
    if( !s.endsWith( separator ) ) s += separator;
    while( s.indexOf( separator ) >= 0 ) {
      String p = s.substring( 0, s.indexOf( separator ) );
      s = s.substring( p.length() + separator.length() );
      p = p.trim();
      // Blank elements are dropped: "a, ,b" with "," gives ["a","b"].
      if( p.length() > 0 ) res.addElement( p );
    }
    return res;
  }

  /**
   * This routine replaces a substring in the given string
   * with another supplied substring.
   *
   * If the search string occurs more than one time, then
   * all occurences get replaced.
   *
   * @param s     The string to search for the defined substring
   * @param key   The substring to search in the given string
   * @param value The substring to be used instead of key, if a
   *              match on key can be found.
   * @return a new string constructed from <code>s</code> with
   *         all occurences of <code>key</code> replaced with
   *         <code>value</code>
   */
  public String replace( String s, String key, String value ) {
    // Scans left to right and never rescans inserted text, so key must be non-empty, or the loop
    // never ends. Example:
    // replace("a-b-c","-","+") gives "a+b+c".
    int i = s.indexOf(key);
    if( i < 0) return s;

    StringBuffer res = new StringBuffer(s.length());
    int start = 0;
    while( i >= 0 ) {
      res.append(s.substring(start, i));
      res.append(value);
      start = i + key.length();
      i = s.indexOf(key, start);
    }
    res.append(s.substring(start));
    return res.toString();
  }

  /**
   * Copy a file of any type.
   *
   * @param  from        The absolute filename of the file to copy from.
   * @param  to          The name of the file to build as copy.
   * @exception Exception
   */
  public void copy( File from, File to ) throws Exception {
    FileInputStream in = new FileInputStream( from );
    // The whole file is held in one buffer, and its length is cast to int.
    byte[] buf = new byte[ (int)from.length() ];

    try {
      in.read( buf, 0, buf.length );
    }
    finally {
      in.close();
    }

    FileOutputStream out = new FileOutputStream( to );
    try {
      out.write( buf );
    }
    finally {
      out.close();
    }
  }

  /**
   * Creates a Url from a url or filename.
   *
   * @param urlOrFile the string to interprete
   * @return the URL as String
   * @throws MalformedURLException
   */
  protected String getURL( String urlOrFile ) throws MalformedURLException {
    try {
      // A string with no colon that does not start with '/' counts as relative and is resolved
      // against the working directory.
      if( ( urlOrFile.indexOf( ":" ) < 0 )
          && ( !urlOrFile.startsWith( "/" ) ) ) {
        String currentDirectory = System.getProperty( "user.dir" );
        // The trailing '/' makes URL resolution treat the working directory as a directory rather
        // than as a file to replace.
        String file = currentDirectory.replace( File.separatorChar, '/' ) + '/';
        // A path such as C:/work has no leading slash, and the URL path needs one.
        if( file.charAt( 0 ) != '/' ) {
          file = "/" + file;
        }

        URL baseURL = new URL( "file", null, file );
        return ( new URL( baseURL, urlOrFile ) ).toString();
      }
      else if( !urlOrFile.matches( "[A-Za-z][A-Za-z0-9+.\\-]+:.*" ) ) {
        if( urlOrFile.startsWith( "/" ) )
          urlOrFile = "file://" + urlOrFile;
        else
          urlOrFile = "file:///" + urlOrFile;
      }
    }
    catch( SecurityException ex ) {
      // If reading user.dir is refused, the input comes back with slashes only, not as a URL.
      urlOrFile = urlOrFile.replace( File.separatorChar, '/' );
    }
    return urlOrFile;
  }

  /**
   * Returns the directory from a file or path, if needed.
   * @param file the file to parse
   * @return the direcotry as String
   */
  public String getDirectory( String file ) {
    // Strips trailing path components until an existing directory remains. Example: "/a/b/c.txt"
    // gives "/a/b" if that directory exists. Returns "" when no separator is left.
    while( !( new File( file ) ).isDirectory() ) {
      if( file.indexOf( File.separator ) < 0 ) return "";
      file = file.substring(0, file.lastIndexOf(File.separator));
    }
    return file;
  }

  /**
   * Returns the filename without path from a filename or URL
   * @param file String
   * @return String
   */
  public String getFileName( String file ) {
    // Splits on the platform separator and on '/'.
    int i = Math.max( file.lastIndexOf( File.separator ), file.lastIndexOf( '/' ) );
    if( i >= 0 )
      file = file.substring( i + 1, file.length() );
    return file;
  }

  /**
   * Creates a JFrame with component in it.
   * @param comp Component
   * @return JFrame
   */
  public JFrame createFrameOn( Component comp ) {
    JFrame frame = new JFrame();
    frame.getContentPane().add( "Center", comp );
    frame.pack();
    return frame;
  }

  /**
   * Creates a JDialog on a top Component.
   * @param owner the owner
   * @param comp the component to place in the JDialog
   * @param modal boolean
   * @return the JDialog on the frame with the component inside
   */
  public JDialog createDialogOn(  Window owner,Component comp, boolean modal ) {
    JDialog frame = null;
    // Any owner that is not a Frame is cast to Dialog, so owner must be a Frame or a Dialog.
    if( owner instanceof Frame )
      frame = new JDialog( (Frame)owner, modal );
    else
      frame = new JDialog( (Dialog)owner, modal );
    frame.getContentPane().add( "Center", comp );
    frame.pack();
    return frame;
  }

  /**
   * Creates a simple menu item with target, method.
   * @param target creates the eventhandler method in that target
   *  it must have the following form:
   *  public void fmethod(java.awt.event.ActionEvent e) {
   * @param title the caption of the menu item
   * @param mnemonic the quick access key to the menu item
   * @param method the name of the method
   * @return JMenuItem
   */
  public JMenuItem createMenuItem(  final Object target, String title, int mnemonic,
                                   final String method ) {
    JMenuItem result = new JMenuItem( title, mnemonic );
    // The component name is set to the handler method name.
    result.setName(method);

    result.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        try {
          // The handler is looked up on every action. It must be public and take exactly one
          // ActionEvent. The ActionEvent class is cached statically after the first lookup.
          Method m = target.getClass().getMethod(  method, new Class[] {
              ( actionEventClass != null ) ? actionEventClass
              : ( actionEventClass = ApplicationHelper.classForName( "java.awt.event.ActionEvent" ) ) }
             );
          if( m != null )
            m.invoke(  target, new Object[] { e } );
        }
        catch( NoSuchMethodException nse ) {
          // A missing handler is only logged, so the item stays usable but does nothing.
          System.out.println( "please implement the eventhandler method:"
                              + method + "( ActionEvent e )" );
        }
        catch( InvocationTargetException iex ) {
          ( iex.getTargetException() ).printStackTrace();
        }
        catch( Exception ex ) {
          ex.printStackTrace();
        }
      }
    } );
    return result;
  }

  /**
   * Creates a JMenu with title and mnemonic.
   * @param title String
   * @param mnemonic int
   * @return JMenu
   */
  public JMenu createMenu( String title, int mnemonic ) {
    JMenu result = new JMenu( title );
    result.setMnemonic( mnemonic );
    return result;
  }

  /**
   * Centers the given Window on the primary screen.
   * @param win Window
   */
  public void centerWindow( Window win ) {
    Rectangle d = JWidgetsUtil.GetScreenBounds();
    int w = win.getSize().width;
    int h = win.getSize().height;
    // Uses the window's current size, so the window must be packed or sized first. Example: a
    // 1280x1024 screen at 0,0 and a 400x300 window give 440,362.
    win.setLocation(  d.x + ( d.width / 2 ) - ( w / 2 ),
                    d.y + ( d.height / 2 ) - ( h / 2 ) );
  }

  /**
   * Creates an Abstract Button (e.g. a toolbar icon button).
   * The icon is an image resource in the "images/" directory relative to
   * the target's class, while the name of the actionlistener method will be takes from method.
   * It must have this signature:
   *
   * public void "method" (java.awt.event.ActionEvent e)
   * {
   *  ...
   * }
   *
   * @param target Object, where the method ist located
   * @param ttip String, the tooltiptext
   * @param method String, the method Name 
   * @param image String, the image name
   * @return AbstractButton
   */
  public AbstractButton createToolbarAction(  final Object target,
                                            String ttip,
                                            final String method,
                                            String image ) {
    JButton b = new JButton();
    b.setToolTipText( ttip );
    b.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        try {
          Method m = target.getClass().getMethod(  method, new Class[] {
              ( actionEventClass != null ) ? actionEventClass
              : ( actionEventClass = ApplicationHelper.classForName( "java.awt.event.ActionEvent" ) ) }
             );
          if( m != null )
            m.invoke(  target, new Object[] { e } );
        }
        catch( NoSuchMethodException nse ) {
          System.out.println( "please implement the eventhandler method:"
                              + method + "( ActionEvent e )" );
        }
        catch( InvocationTargetException iex ) {
          ( iex.getTargetException() ).printStackTrace();
        }
        catch( Exception ex ) {
          ex.printStackTrace();
        }
      }
    } );
    // Resolved relative to the target's class package, and the name is lowercased by getImage.
    Image im = getImage( target.getClass(), "images/"+ image );
    b.setMargin( new Insets( 2,2,2,2 ) );
    if( im != null )
      b.setIcon( new ImageIcon( im ) );
    else
      b.setText( ":(" );
    return b;
  }

  /**
   * Retrieves the classPath vector to manipulate it.
   * @return Vector
   */
  public Vector classPath() {
    // Parsed once. Later calls return the same Vector, so changes to it persist.
    if( classPath == null ) {
      String s = System.getProperty( "java.class.path" );
      classPath = splitSeparatedString( s, File.pathSeparator );
    }
    return classPath;
  }

  /**
   * Returns the top Component from the comp component.
   * It will return a Window (e.g. Dialog, Frame) or an applet
   * @param comp Component the component to retrieve the top component for
   * @return the top component of this component
   */
  public Container getTopComponent( Component comp ) {
    // The search starts at the parent, so comp itself is never returned. Returns null when no
    // Window or Applet encloses comp.
    Container c = comp.getParent();
    while( ( ( !( c instanceof Window ) ) && ( !( c instanceof Applet ) ) ) && ( c != null ) )
      c = c.getParent();
    return c;
  }

  /**
   * Retrieves the ImageCache Hashtable.
   * The keynames in the ImageCache are the package name, a "/" and the lowerCase name.
   * @return Hashtable
   */
  public Hashtable getImageCache() {
    return imageCache;
  }

  /**
   * Find and load a ressource identified by its name.
   * It will first try, to find the file in the directory where
   * the class resides, after that it will try to load from root
   * directory of the jar file.
   *
   * @param name String the name of the ressource
   * @param clazz Class to load the ressource from
   * @return URLthe URL of the ressource
   */
  public URL ressolveRessource( String name, Class clazz )
  {
    String pack = "";
    try {
      pack = clazz.getName();
      int i = pack.lastIndexOf('.');
      pack = (i >=0 ) ? pack.substring(0, i) : "";

      // Replace the package separation with a file
      // separation
      pack=pack.replace('.','/');
      // Looks in the class's package directory first, then at the classpath root.
      URL url = clazz.getResource("/" + pack + "/" + name); 
      if(url == null) url = clazz.getResource("/" + name);

      // if the url is not null, then check
      // to see if the java file is running inside
      // a dll directory
      if(url != null) {
        String urlString = url.toString();
        // For URLs that contain both "/DLL" and ".exe", the first "/DLL" is rewritten to "/ZIP".
        if(urlString.indexOf("/DLL") >= 0 &&
            urlString.toLowerCase().indexOf(".exe") >= 0) {
          i = urlString.indexOf("/DLL");
          urlString = urlString.substring(0, i) + "/ZIP" + urlString.substring(i+4);
          url = new URL(urlString);
        }
      }
      // A .gml name that is not found is retried once under "forms/"; the prefix check stops
      // further recursion.
      if( ( url == null ) && ( name.endsWith( ".gml" ) ) )
        if( !name.startsWith( "forms/" ) )
        {
          return ressolveRessource(  "forms/" + name, clazz );
        }
      return url;
    }
    catch(Exception ex) {
      // Any failure is printed and the method returns null.
      ex.printStackTrace();
    }
    return null;
  }

   /**
   * Finds a ressource and returns the Image. The image is cached
   * by default.
   * @param ressourceLoader Class fetches the class loader to retrieve the ressource from
   * @param relativeName file name of the ressource without any path ended by a "/"
   * @return the requested image, or null, if it was not found
   */
  public Image getImage( Class ressourceLoader, String relativeName ) {
    return getImage( ressourceLoader, relativeName, true );
  }

  /**
   * Finds a ressource and returns the Image.
   * @param ressourceLoader Class fetches the class loader to retrieve the ressource from
   * @param relativeName file name of the ressource without any path ended by a "/"
   * @param cache if true, then the image rertieval will be searched in the cache
   * @return the requested image, or null, if it was not found
   */
  public Image getImage( Class ressourceLoader, String relativeName, boolean cache )
  {
    Image img = null;
    // Lowercased before both the cache lookup and the resource lookup, so resource files must have
    // lowercase names.
    relativeName = relativeName.toLowerCase();
    // The package is part of the key, since the name is looked up in the package first.
    String key = ressourceLoader.getPackageName() + "/" + relativeName;

    if( cache )
      img = ( Image )getImageCache().get( key );

    if( img == null ) {
      URL url = ressolveRessource( relativeName.replace( File.separatorChar, '/' ),
                                   ressourceLoader );

      if( url != null ) {
        img = Toolkit.getDefaultToolkit().getImage(  url );
      }
    }

    // A found image is stored even when cache is false; that flag only skips the lookup.
    if( img != null )
      getImageCache().put( key, img );
    return img;
  }

  /**
   * Filled in lazily by the action listeners.
   */
  static Class actionEventClass;

  static Class classForName( String className ) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
        // Turns the checked exception into an Error so it can be thrown from inside the listener
        // expressions.
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
