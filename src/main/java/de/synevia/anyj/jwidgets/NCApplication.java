/*
 * Provides static services for the widget layer and a base class for application objects. A
 * name-to-image table maps keys to resource paths, which PutImage and the static blocks register.
 * On the first GetImage, each path is replaced by the loaded image or by a FALSE marker, and a
 * shared MediaTracker blocks until each load finishes. Splash windows are kept in one static field
 * that HideSplash, a mouse click or a 15-second timer thread clears. PerformAction and
 * RespondsToAction dispatch named actions by reflection to public methods taking two Object
 * parameters; instance methods give defaults for dialogs, directories, colours and fonts.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import de.synevia.anyj.application.NCFrame;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;

import dradador.freestyle.JWUtil;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

public abstract class NCApplication implements IActionTarget, IClassCreator, IPropertyStorer
{		
  public static String Version = "4.3.7";

  /**
   * Maps an image key to a String path (registered but not loaded yet), a loaded Image, or
   * Boolean.FALSE after a failed load, so a failed name is not looked up again.
   */
  static Hashtable Images = new Hashtable();
  static Hashtable ImageCache = new Hashtable();

  public static Toolkit TK;
  public static URL DocBase;

  public static String ImagePrefix = "images/";
  public static String JIBPrefix  = "";
  public static String workDir;

  public static Window splash;

  static boolean animPlayed = false;

  /**
   * Serves only to block until an image is fully loaded; trackerCnt gives each load its own id,
   * starting at 1 and growing by one with every load.
   */
  static MediaTracker tracker = new MediaTracker(new Frame());
  static int trackerCnt = 1;

  /**
   * Set in the static block to (Object, Object), so an action is a public method name(Object arg,
   * Object sender).
   */
  static Class[] ActionTypes;

  static JUnsafeTable methodCache;
  
  public NCApplication()
  {
  }

  Binder binder = new Binder(this);
  /**
   * Start directory for getFileName when no initial path is given; it changes only on that first
   * use.
   */
  String previousPath;

  public static void ShowAnim(String msg)
  {
    ShowAnim(msg, "", "", "", "");
  }

  public static void ShowAnim(String msg, String msg1, String msg2, String msg3, String msg4)
  {
    // Only one splash can exist: a call while a splash is open does nothing.
    if (splash != null)
      return;

    Rectangle screen = JWidgetsUtil.GetScreenBounds();
    final String title = msg;

    final Image[] im = new Image[26];
    int off = 30;

    // Registers and loads frames 0 to 24 as JPEGs and frame 25 as a GIF. Numbers below 10 get an
    // extra zero, so frame 7 uses key im-splash7 and path frames/anim007.jpg. Each GetImage blocks
    // until its frame is loaded.
    for (int n = 0; n < 25; n++)
    {
      PutImage("im-splash" + n, "frames/anim0" + (n < 10 ? "0" : "") + n +".jpg");
      im[n] = GetImage("im-splash" + n);
    }
    int n = 25;
    PutImage("im-splash" + n, "frames/anim0" + (n < 10 ? "0" : "") + n +".gif");
    im[n] = GetImage("im-splash" + n);

    splash = new Window(new Frame())
    {
      public void update(Graphics g) { paint(g); }
      public void paint(Graphics g)
      {
        int n;
        // The first paint plays all 26 frames with 20 ms pauses, about half a second. Once
        // animPlayed is set, repaints draw only frame 25 and do not sleep.
        n = (animPlayed ? 25 : 0);
        for (; n < 26; n++)
        {
          g.drawImage(im[n], 0, 30, this);
          // On Linux, syncing after each frame flushes it to the screen so the animation is
          // visible while it plays.
          if (Platforms.IsLinux())
          {
            Toolkit.getDefaultToolkit().sync();
          }
          if (!animPlayed)
          {
            try { Thread.sleep(20); } catch (Exception ex) { ex.printStackTrace(Tracer.This);  }
          }
        }
        g.setColor(Color.white);
        g.setFont(new Font("SansSerif", Font.BOLD, 12));
        g.drawString(title, getSize().width - g.getFontMetrics().stringWidth(title) - 4, g.getFontMetrics().getHeight() + 2);
        g.drawString(msg1, 8, 3 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg2, 8, 4 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg3, 8, 5 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg4, 8, 6 * (g.getFontMetrics().getHeight() + 2));
        animPlayed = true;
      }
    };
    // The window is the first frame's size plus a 30 px margin, centred on the screen bounds. For
    // example, a 400x300 frame on a 1280x1024 screen gives a 430x330 window at (425, 347).
    int imw = im[0].getWidth(splash) + 30;
    int imh = im[0].getHeight(splash) + 30;

    splash.setBackground(Color.black);
    splash.setBounds(screen.width/2 - imw/2,
                     screen.height/2 - imh/2,
                     imw, imh);
    // A click closes the splash at once and disposes its hidden owner frame. It also resets
    // animPlayed, so a later ShowAnim plays the whole animation again.
    splash.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent ev)
        { 
          ((Frame) splash.getParent()).dispose();
          splash.dispose();
          animPlayed = false;
          splash = null;

          Tracer.This.println("Splash closed");
        }
      }
    );
    splash.show();
    // The timer compares against this captured window, so it hides only the splash it started with
    // and not one opened after a click closed this one.
    final Window shown = splash;
    (new Thread(new Runnable()
      {
        public void run()
        {
          // Hides this splash after 15 s, unless a click already closed it.
          try { Thread.sleep(15000); } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
          try { if (splash == shown) HideSplash(); } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
        }
      }
     )).start();
  }

  public static void ShowSplash(String msg)
  {
    ShowSplash(msg, "", "", "", "");
  }

  /**
   * Unlike ShowAnim, replaces the splash field without checking for an open splash. It shows the
   * single image registered as im-splash at the image's own size, with no margin.
   */
  public static void ShowSplash(String msg, String msg1, String msg2, String msg3, String msg4)
  {
    Rectangle screen = JWidgetsUtil.GetScreenBounds();
    final String title = msg;
    final Image im = GetImage("im-splash");
    splash = new Window(new Frame())
    {
      public void update(Graphics g) { paint(g); }
      public void paint(Graphics g)
      {
        g.drawImage(im, 0, 0, this);
        g.setColor(Color.white);
        g.setFont(new Font("SansSerif", Font.BOLD, 12));
        g.drawString(title, 2, g.getFontMetrics().getHeight() + 8);
        g.setColor(Color.black);
        g.drawString(msg1, 20, 7 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg2, 20, 8 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg3, 20, 9 * (g.getFontMetrics().getHeight() + 2));
        g.drawString(msg4, 20, 10 * (g.getFontMetrics().getHeight() + 2));
      }
    };
    int imw = im.getWidth(splash);
    int imh = im.getHeight(splash);
    splash.setBounds(screen.width/2 - imw/2, screen.height/2 - imh/2, imw, imh);
    splash.show();
    JWUtil.component = splash;
    final Window shown = splash;

    (new Thread(new Runnable()
      {
        public void run()
        {
          try { Thread.sleep(15000); } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
          try { if (splash == shown) HideSplash(); } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
        }
      }
     )).start();
  }

  /**
   * Does nothing when no splash is open. Otherwise it hides and disposes the window and its owner
   * frame, then clears the field so ShowAnim can open a new one.
   */
  public static void HideSplash()
  {
    if (splash == null)
      return;
    splash.hide();
    ((Frame) splash.getParent()).dispose();
    splash.dispose();
    splash = null;
  }

  static { PutImage("im-Empty",  "buttons/Empty.gif"); }

  static { PutImage("im-splash", "frames/splash.gif"); }
  static { PutImage("confirm",   "confirm.gif"); }
  static { PutImage("msg",       "message.gif"); }

  /**
   * Returns the raw table entry without loading anything: null if the key was never registered,
   * else a path String, an Image or Boolean.FALSE.
   */
  public static Object ExistsImage(String key)
  {
    return Images.get(key);
  }

  static Class objectClass;

  /**
   * Resolves an image lazily and caches the outcome under the same name: a cached Image returns at
   * once and a FALSE marker yields null. Otherwise the entry's path, or the name itself if
   * unregistered, is looked up as a lower-cased class-path resource. Relative paths are looked up
   * under /images/. Absolute paths are tried as given, then under /images/ with only the last
   * file-name part. For example, /Foo/Bar.GIF tries /foo/bar.gif, then /images/bar.gif.
   */
  public static Image GetImage(String name)
  {
    Object strObj = Images.get(name);

    if (strObj instanceof Image)
      return (Image)strObj;

    if (strObj instanceof Boolean)
      return null;

    try
    {
      Image img = null;
      URL url = null;
      
      String path = name;
      if (strObj instanceof String)
        path = (String)strObj;

      if (path.startsWith("/"))
      {
        // objectClass is resolved on the first lookup and reused for every later one.
        url = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.NCApplication")) : objectClass).getResource(path.toLowerCase());
        if(url == null)
        {
          String fileName = path.toLowerCase();

          int index = fileName.lastIndexOf('/');
          if (index >= 0)
            fileName = fileName.substring(index + 1);
          index = fileName.lastIndexOf('\\');
          if (index >= 0)
            fileName = fileName.substring(index + 1);
            
          url = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.NCApplication")) : objectClass).getResource("/images/" + fileName);
        } 
      }
      else
      {
        url = (objectClass == null ? (objectClass = classForName("de.synevia.anyj.jwidgets.NCApplication")) : objectClass).getResource("/images/" + path.toLowerCase());
      }

      // Caches the image only after the tracker reports it fully loaded; a missing resource stores
      // FALSE. An exception is printed, and null is returned without caching anything.
      if (url != null)
      {
        img = Toolkit.getDefaultToolkit().getImage (url);
        if (img != null)
        {
          tracker.addImage(img, trackerCnt++);
          tracker.waitForID(trackerCnt - 1);
          tracker.removeImage(img, trackerCnt - 1);
          Images.put(name, img);
          return img;
        }
        else
          Images.put(name, Boolean.FALSE);
      }
      else
        Images.put(name, Boolean.FALSE);
    } catch (Exception ex) { ex.printStackTrace(Tracer.This); }
    return null;
  }

  /**
   * Blocks the caller until im finishes loading under a fresh tracker id, then removes it from the
   * tracker. An interrupted wait is printed, and the image is still removed.
   */
  public static void WaitForImage(Image im)
  {
    tracker.addImage(im, trackerCnt++);
    try
    {
      tracker.waitForID (trackerCnt - 1);
    } catch (Exception e) { e.printStackTrace(Tracer.This); }
    tracker.removeImage (im, trackerCnt - 1);
  }

  /**
   * A directory returns its absolute path. A file returns its absolute path up to the last
   * separator, so /home/u/a.txt gives /home/u. The result is "." only when the path has no
   * separator.
   */
  public static String SplitDirFromFile(File f)
  {
    if (f.isDirectory())
      return f.getAbsolutePath();

    String fp = f.getAbsolutePath();
    if (fp.lastIndexOf(File.separator) != -1)
    {
      return (fp.substring(0, fp.lastIndexOf(File.separator)));
    }
    return (".");
  }

  /**
   * The first registration wins: an existing entry, whether a path, a loaded image or a FALSE
   * marker, is never replaced.
   */
  public static void PutImage(String name, String fileName)
  {
    if(Images.get(name) == null)
      Images.put(name, fileName);
  }

  public static void PutImage(String name, Image image)
  {
    if(Images.get(name) == null)
      Images.put(name, image); 
  }

  public static Toolkit GetToolkit()
  {
    return TK;
  }

  public static URL GetDocumentBase()
  {
    return DocBase;
  }

  /**
   * The first non-null toolkit given is kept, and later calls leave it unchanged.
   */
  public static void InitToolkit(Toolkit tk)
  {
    if (TK == null)
      TK = tk;
  }

  public static void InitDocBase(URL docBase)
  {
    // DocBase is set only once, but workDir is read again on each call. getWorkingDir keeps an
    // existing workDir and fills it from user.dir only when it is null.
    if (DocBase == null)
    {
      DocBase = docBase;
    }
    workDir = getWorkingDir();
  }

  public static void Init(Toolkit tk, URL docBase)
  {
    InitToolkit(tk);
    InitDocBase(docBase);
    workDir = getWorkingDir();
  }

  public static void Pln(Object s)
  {
    if (s == null)
      Tracer.This.println(s);
    else
      Tracer.This.println(s);
  }

  /**
   * Prints s only when dbg is below 1. A null s also prints an extra "null" line whatever dbg is.
   */
  public static void Pln(int dbg, Object s)
  {
    if (s == null)
      Tracer.This.println("null");
    if (dbg < 1)
      Tracer.This.println(s);
  }

  /**
   * On a false condition, logs a marker line and a stack trace but does not throw, so execution
   * continues.
   */
  public static void Check(boolean b)
  {
    if (!b)
    {
      Pln("-------------------------------Check failed");
      JWidgetsUtil.StackTrace();
    }
  }

  /**
   * Runs when the class loads, so ActionTypes and methodCache exist before the first
   * RespondsToAction or PerformAction.
   */
  static
  {
    try
    {
      Class[] types = new Class[]{Class.forName("java.lang.Object"), Class.forName("java.lang.Object")};  	
      ActionTypes = types;
    } catch (Exception e) { e.printStackTrace(Tracer.This); }
    methodCache = new JUnsafeTable(100);
  }

  /**
   * Returns true when methodCache has an entry for the key className:name, such as a.B:save.
   * Otherwise it returns true when obj's class, or a superclass, has a public name(Object, Object)
   * method. Any lookup exception means false.
   */
  public static boolean RespondsToAction(Object obj, String name)
  {
    if (methodCache.get(obj.getClass().getName() + ":" + name) != null)
      return true;
		
    try
    {
      obj.getClass().getMethod(name, ActionTypes);
      return true;
    }
    catch(Exception e)
    {
      return false;
    }
  }

  static Object[] args = new Object[]{null, null};

  /**
   * An IGenericTarget whose accepts returns true handles the action and its result is returned.
   * Otherwise the public (Object, Object) method of that name is invoked with arg and sender, and
   * its result is returned. A missing method or any throwable from the call is logged and gives
   * null instead of propagating. An OutOfMemoryError, direct or wrapped in
   * InvocationTargetException, also calls EditApp.App.outOfMemWarning.
   */
  public static Object PerformAction(Object obj, String name, Object arg, Object sender)
  {
    if (obj instanceof IGenericTarget)
      if (((IGenericTarget)obj).accepts(name, arg, sender))
        return ((IGenericTarget)obj).genericAction(name, arg, sender);

    Method m = null;
	  
    if (m == null)
    {
      try { m = obj.getClass().getMethod(name, ActionTypes); } catch (Exception e)
      {
        Pln("PerformAction: method not found: ");
        Pln("     meth: " + obj.getClass().getName()+ "::" + name);
        Pln("      arg:  " + arg);
        Pln("   sender:  " + sender);
        JWidgetsUtil.StackTrace();
        return null;
      }
    }

    try
    {
      synchronized (args)
      {
        args[0] = arg;
        args[1] = sender;
      }
      return m.invoke(obj, new Object[]{arg, sender});
    } catch(Throwable e) {
      Pln("PerformAction failed: " + obj.getClass().getName()+ "::" + name);
      Pln("      arg:  " + arg);
      Pln("   sender:  " + sender);
      if (e instanceof InvocationTargetException)
      {
        Pln(((InvocationTargetException)e).getTargetException());
        ((InvocationTargetException)e).getTargetException().printStackTrace(Tracer.This);
        if (((InvocationTargetException)e).getTargetException() instanceof OutOfMemoryError)
          EditApp.App.outOfMemWarning();
      }
      if (e instanceof OutOfMemoryError)
      {
        EditApp.App.outOfMemWarning();
      }
      e.printStackTrace(Tracer.This);
      return null;
    }
  }

  public static String FileSeparator()
  {
    return File.separator;
  }

// Binder

  public Binder binderApplication()
  {
    return binder;
  }

  // Property Loading/Restore
  // Default: Do nothing
  public void storeProperty(PropWriter pw) throws Exception
  {
  }
  public void loadProperty(PropWriter pw) throws Exception
  {
  }

  public String getExistingDirname(Frame parent, String title)
  {
    return null;
  }

  public static String getWorkingDir()
  {
    if (workDir == null)
    {
      workDir = getUserDir();
    }
    return workDir; 
  }

  public String getTempPath()
  {
    return getWorkingDir();
  }

  /**
   * All three user paths end with the platform separator, so callers can append a file name
   * directly.
   */
  public static String getUserDir()
  {
    return System.getProperty("user.dir") + File.separator;
  }
  public static String getUserHome()
  {
    return System.getProperty("user.home") + File.separator;
  }
	
  public static String getUserPath()
  {
    return System.getProperty("user.home") + File.separator;
  }

  /**
   * Shows a modal AWT file dialog and returns {directory, file}, or null when the dialog is
   * cancelled. The start directory is initialPath if given, else previousPath. A trailing *.* is
   * cut off the chosen name, so data*.* becomes data.
   */
  public String[] getFileName (boolean save, String initialPath, String fileName)
  {
    String[] result = null;
    Frame frame;
    FileDialog dialog = new FileDialog(frame = new Frame(), (save ? "Save File" : "Open File"), (save ? FileDialog.SAVE : FileDialog.LOAD));
    String userPath;
    
    if (initialPath == null)
    {
      if (previousPath == null)
      {
        previousPath = (userPath = getUserPath());
      } else {
        userPath = previousPath; 
      }
    } else {
      userPath = initialPath; 
    }
    dialog.setDirectory(userPath);
    dialog.setFile(fileName == null ? "" : fileName);
    dialog.show();

    fileName = dialog.getFile();
    if (fileName != null)
    {
      result = new String[2];
      if(fileName.endsWith("*.*"))
        fileName = fileName.substring(0, fileName.length() - 3);
      result[0] = dialog.getDirectory();
      result[1] = fileName;
    }
    // The temporary owner frame is disposed, and the call then pauses 500 ms before returning.
    frame.dispose();
    try { Thread.sleep(500); } catch (Exception e) { e.printStackTrace(Tracer.This); }
    return (result);
  }

  public String getAppName()
  {
    return "Undefin";
  }

  /**
   * Terminates the whole JVM with exit status -1.
   */
  public void closeApplication()
  {
    System.exit (-1);
  }

  /**
   * Turns a name into an object for IClassCreator; it is the only abstract method in this class.
   */
  public abstract Object instantiate(String s);

  public String getPath(String name)
  {
    return null;
  }

  public Color getForeground()
  {
    return Color.black;
  }

  public Color getBackground()
  {
    return Color.white;
  }

  public Font getFont()
  {
    return (new Font("SansSerif", Font.PLAIN, 12));
  }

  /**
   * Only links the frame back to this application; no list of frames is kept here.
   */
  public void addFrame(NCFrame frame)
  {
    frame.setApplication(this);
  }

  public void addWindow(JWindow window)
  {
    window.setApplication(this);
  }

  /**
   * Refuses every selector by returning false.
   */
  public boolean action(String selector, IValue value, Object sender)
  {
    return (false);
  }

  public IActionTarget getDelegate()
  {
    return (null);
  }

  // Loads a class by name; a missing class becomes a NoClassDefFoundError.
  static Class classForName(String className)
  {
    try
    {
      return (Class.forName(className));
    }
    catch (ClassNotFoundException e)
    {
      throw (new NoClassDefFoundError(e.getMessage()));
    }
  }
}
