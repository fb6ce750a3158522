/*
 * Supplies static services shared by the widget layer: an image registry that turns keys into
 * class-path images on first request and blocks until each is fully loaded, splash windows (a
 * still picture or a frame-by-frame animation) that close themselves after fifteen seconds,
 * reflective dispatch of named actions to target objects, and lookups of the working and user
 * directories. Images are registered with PutImage as path strings and replaced by loaded Images,
 * or by Boolean.FALSE, when GetImage first asks for them. Both splash styles share the single
 * static splash field, which HideSplash, a mouse click and the timer threads clear. Subclasses
 * must supply instantiate and may override the instance hooks, which return fixed defaults here.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import de.synevia.anyj.application.NCFrame;
import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Hashtable;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

/*

	JApplication
	Purpose: This abstract class provides application services

*/
	
public abstract class JApplication extends NCApplication implements IClassCreator, IPropertyStorer {
   public static String Version = "3.6.1";

   /**
    * Before its first load a key maps to a path String, after loading to the Image, and after a
    * failed load to Boolean.FALSE, so a failed key returns null without searching again. Shared
    * with NCApplication, so an image put through either class is found through the other.
    */
   static Hashtable Images = NCApplication.Images;
   static Hashtable ImageCache = NCApplication.ImageCache;
   /**
    * TK and DocBase are set at most once through InitToolkit and InitDocBase; workDir is filled
    * lazily by getWorkingDir.
    */
   public static Toolkit TK;
   public static URL DocBase;
   public static String ImagePrefix = "images/";
   public static String JIBPrefix = "";
   public static String workDir;

   static {
		// These calls only register paths and load nothing. Because PutImage never overwrites a
		// key, an entry NCApplication already holds for the same key is kept.
		PutImage("im-Empty","buttons/Empty.gif");
		PutImage("im-splash","frames/splash.gif");
		PutImage("confirm","confirm.gif");
		PutImage("msg","message.gif");
   }
   /**
    * The one splash window currently open from either ShowAnim or ShowSplash, or null; ShowAnim
    * returns at once while it is set.
    */
   public static Window splash;
   /**
    * Set after the first full paint, so later repaints draw only the last frame and skip the
    * delays; a click on the window resets it.
    */
   static boolean animPlayed = false;
	public static void ShowAnim(String productDesc) {
		ShowAnim(productDesc,"","","","");
	}
   public static void ShowAnim(final String productDesc,String comp1,String comp2,String comp3,String comp4)
   {
	   if (splash!=null)
	   {
		   return;
	  }

      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      final String _procDesc = productDesc;
      // Frames 0 to 24 are JPEG and frame 25 is GIF, e.g. i=7 gives "frames/anim007.jpg", i=12
      // gives "frames/anim012.jpg" and the last gives "frames/anim025.gif"; each GetImage call
      // blocks until its frame is loaded.
      Image[] images = new Image[26];

      for (int i = 0; i < 25	; i++)
      {
		  PutImage("im-splash"+i,"frames/anim0"+(i<10?"0":"")+i+".jpg");
		  images[i]=  JApplication.GetImage("im-splash"+i);
	  }
      int i = 25;
		PutImage("im-splash"+i,"frames/anim0"+(i<10?"0":"")+i+".gif");
      images[i] = JApplication.GetImage("im-splash"+i);
      splash = new Window(new Frame()) {
         public void update(Graphics g) {
            paint(g);
         }
         public void paint(Graphics g) {
            // The first paint steps through all 26 frames with a 20 ms sleep after each, about
            // half a second; once animPlayed is true it starts at index 25 and draws only the
            // final frame.
            int i=0;
            if(animPlayed)
            {
               i=25;
            }
            for (;i < 26; i++)
            {
               g.drawImage(images[i], 0, 30, this);
               // On Linux the toolkit is synced after each frame so it reaches the screen during
               // the loop rather than only when painting ends.
               if(Platforms.IsLinux())
               {
                  Toolkit.getDefaultToolkit().sync();
               }
               if (!animPlayed)
                  try
                  {
                     Thread.sleep(20);
                  }
                  catch(Exception ex)
                  {
                     ex.printStackTrace();
                  }
            }
            g.setColor(Color.white);
            g.setFont(new Font("SansSerif",Font.BOLD,12));
            g.drawString(_procDesc,getSize().width - g.getFontMetrics().stringWidth(_procDesc) - 4,g.getFontMetrics().getHeight() + 2);
            g.drawString(comp1,8,3*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp2,8,4*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp3,8,5*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp4,8,6*(g.getFontMetrics().getHeight() + 2));
            animPlayed=true;
         }
      };
      // The window is 30 px larger than frame 0 each way, leaving room for frames drawn at y=30,
      // and is centred: a 400x300 frame on a 1920x1080 screen gives bounds 745, 375, 430, 330.
      int xSize = images[0].getWidth(splash) + 30;
      int ySize = images[0].getHeight(splash) + 30;
      splash.setBackground(Color.black);
      splash.setBounds(d.width / 2 - xSize / 2, d.height / 2 - ySize / 2, xSize, ySize);
      splash.addMouseListener(new MouseAdapter()
      {
    	  // A click closes the splash early and clears animPlayed and splash, so the next ShowAnim
    	  // plays the full animation again.
    	  public void mousePressed(MouseEvent ev)
    	  {
		   	 ((Frame)splash.getParent()).dispose();
		   	 splash.dispose();
		   	 animPlayed=false;
    		   splash = null;
    		   Tracer.This.println("Splash closed");
	   	  }
	  });
      splash.show();
      // The timer hides the splash only if it is still this window, so a splash closed by a click
      // and replaced within 15 seconds is not hidden by the older timer.
      final Window shown = splash;
	  (
      new Thread(new Runnable() {
      	public void run() {
	      	try {Thread.sleep(15000);} catch(Exception e) {e.printStackTrace();}
	      	try {
					if (splash == shown)
						JApplication.HideSplash();
	      	} catch (Exception e) {e.printStackTrace();}

      		}
			})
		).start();

   }
   public static void ShowSplash(String productDesc) {
   		ShowSplash(productDesc,"","","","");
   	}
   /**
    * Draws "im-splash" at its natural size, centred on the screen, with black text. Unlike
    * ShowAnim it opens a window even while splash is set, and its timer hides whatever window
    * splash holds after 15 seconds.
    */
   public static void ShowSplash(String productDesc,String comp1,String comp2,String comp3,String comp4) {
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      final String _procDesc = productDesc;
      final Image image = GetImage("im-splash");
      splash = new Window(new Frame()) {
         public void update(Graphics g) {
            paint(g);
         }
         public void paint(Graphics g) {
            g.drawImage(image, 0, 0, this);
            g.setColor(Color.black);
            g.setFont(new Font("SansSerif",Font.BOLD,12));
            g.drawString(_procDesc, getSize().width - g.getFontMetrics().stringWidth(_procDesc) - 12, g.getFontMetrics().getHeight() + 2);
            g.drawString(comp1,20,7*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp2,20,8*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp3,20,9*(g.getFontMetrics().getHeight() + 2));
            g.drawString(comp4,20,10*(g.getFontMetrics().getHeight() + 2));
         }
      };
      int xSize = image.getWidth(splash);
      int ySize = image.getHeight(splash);
      splash.setBounds(d.width / 2 - xSize / 2, d.height / 2 - ySize / 2, xSize, ySize);
      splash.show();
	  (
      new Thread(new Runnable() {
      	public void run() {
	      	try {Thread.sleep(15000);} catch(Exception e) {e.printStackTrace();}
	      	try {
					JApplication.HideSplash();
	      	} catch (Exception e) {e.printStackTrace();}

      		}
			})
		).start();

   }

   /**
    * Disposes the window and also the hidden Frame created as its owner; it does nothing when
    * splash is already null, so a timer firing after a click has no effect.
    */
   public static void HideSplash() {
      if (splash != null) {
         splash.hide();
         ((Frame)splash.getParent()).dispose();
         splash.dispose();
         splash = null;
      }
   }
   /**
    * Returns the raw entry: a path String, a loaded Image, Boolean.FALSE after a failed load, or
    * null for an unknown key.
    */
   public static Object ExistsImage(String key) {
   	  return Images.get(key);
   }
   /**
    * A String entry is used as the path, otherwise the key itself. Paths starting with "/" are
    * lowercased and looked up from the class-path root, falling back to /images/ plus the bare
    * file name; other paths become /images/ plus the lowercased path. E.g. "frames/splash.gif"
    * resolves to "/images/frames/splash.gif", while "/Icons/X.GIF" tries "/icons/x.gif" and then
    * "/images/x.gif".
    */
   public static Image GetImage(String key) {
	   Object _o = Images.get(key);
	   if(_o instanceof Image)
		   return (Image) _o;
	   if(_o instanceof Boolean)
		   return null;

      try
      {

         Image img = null;
         URL imgURL = null;

         String _s = null;
         if(_o instanceof String)
         {
        	 _s = (String) _o;
         }else{
        	 _s = key;
         }

		 //Find out if the url is using an absolute or relative path
		 if(_s.startsWith("/"))
		 {
			 // objectClass is set to this class on first use; its getResource resolves names starting
			 // with "/" from the class-path root.
			 imgURL = (objectClass!=null ? objectClass : (objectClass=classForName("de.synevia.anyj.jwidgets.JApplication"))).getResource(_s.toLowerCase());
			 if(imgURL==null)
			 {
				 String _2 = _s.toLowerCase();

				 // Both '/' and '\\' are stripped, so a Windows-style path also reduces to its
				 // file name.
				 int ix = _2.lastIndexOf('/');
				 if(ix>=0)_2=_2.substring(ix+1);
				 ix = _2.lastIndexOf('\\');
				 if(ix>=0)_2=_2.substring(ix+1);
				 imgURL = (objectClass!=null ? objectClass : (objectClass=classForName("de.synevia.anyj.jwidgets.JApplication"))).getResource("/images/"+_2);
			 }

		 }else{
			 imgURL = (objectClass!=null ? objectClass : (objectClass=classForName("de.synevia.anyj.jwidgets.JApplication"))).getResource("/images/"+_s.toLowerCase());

		 }

		 if(key.startsWith("ib-"))
		 {
			 Tracer.This.println("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
		 }
         if (imgURL!=null) {

        	 // Toolkit.getImage can return before the image data has arrived, so the tracker wait
        	 // below blocks until it is complete and only then is the image cached.
        	 img = Toolkit.getDefaultToolkit().getImage(imgURL);

            if (img == null) {
            	Tracer.This.println("CAN'T FIND IMAGE:"+key);
            	Tracer.This.println("             key:"+_s);
            	Images.put(key,Boolean.FALSE);
            } else {
           // Each wait takes a new ID from the shared counter, and the image is removed from the
           // tracker once loaded.
           tracker.addImage(img,trackerCnt++);
            tracker.waitForID(trackerCnt-1);
          tracker.removeImage(img,trackerCnt-1);
          Images.put(key,img);
            }
          }else{
         	Tracer.This.println("CAN'T FIND IMAGE:"+key);
         	Tracer.This.println("             key:"+_s);
         	Images.put(key,Boolean.FALSE);
          }

          return img;
      }
      catch (Exception e)
      {
         // If waitForID is interrupted the key is left uncached, so a later call tries the load
         // again.
         e.printStackTrace();
      }
      return null;
   }
	/**
	 * Shared by GetImage and WaitForImage; trackerCnt grows by one per wait and IDs are never
	 * reused.
	 */
	static MediaTracker tracker = new MediaTracker(new Frame());
	static int trackerCnt = 1;
	/**
	 * Blocks until img has loaded; an interruption is printed and the method returns anyway.
	 */
	public static void WaitForImage(Image img) {
		tracker.addImage(img,trackerCnt++);
		try {
			tracker.waitForID(trackerCnt-1);
		} catch (Exception e) {e.printStackTrace();}
		tracker.removeImage(img,trackerCnt-1);
	}
	/**
	 * Returns a directory's own absolute path, otherwise everything before the last separator,
	 * e.g. /home/u/a.txt gives /home/u; "." when there is no separator.
	 */
	public static String SplitDirFromFile(File f) {
		if (f.isDirectory())
			return f.getAbsolutePath();
		String s = f.getAbsolutePath();
		if (s.lastIndexOf(File.separator) != -1)
			return s.substring(0,s.lastIndexOf(File.separator));
		else
			return ".";
	}
	/**
	 * Only the first registration of a key counts; later calls, including any after GetImage has
	 * loaded the key or marked it failed, are ignored.
	 */
	public static void PutImage(String key,String img) {
		if (Images.get(key) == null)
			Images.put(key,img);
	}
	public static void PutImage(String key,Image img) {
		if (Images.get(key) == null)
			Images.put(key,img);
	}
	public static Toolkit GetToolkit() {
		return TK;
	}
	public static URL GetDocumentBase() {
		return DocBase;
	}
	/**
	 * Only a call that finds TK unset assigns it; later calls keep the earlier toolkit.
	 */
	public static void InitToolkit(Toolkit atk) {
		if (TK == null)
			TK = atk;
	}
	/**
	 * DocBase is set only once; workDir is then filled through getWorkingDir, which changes it
	 * only while it is still null.
	 */
	public static void InitDocBase(URL adb) {
		if (DocBase == null) {
			DocBase = adb;
		}
		workDir = getWorkingDir();
	}
	public static void Init(Toolkit atk,URL adb) {
		InitToolkit(atk);
		InitDocBase(adb);
		workDir=getWorkingDir();
	}
	public static void Pln(Object s) {
		if (s == null)
			Tracer.This.println(s);
		else
			Tracer.This.println(s);
	}
	/**
	 * A null s always prints "null"; s itself is printed only when level is below 1.
	 */
	public static void Pln(int level,Object s) {
		if (s == null)
			Tracer.This.println("null");
		if (level < 1)
			Tracer.This.println(s);
	}
	/**
	 * Logs a marker line and a stack trace when cond is false but does not throw, so execution
	 * continues.
	 */
	public static void Check(boolean cond) {
		if (!cond) {
			Pln("-------------------------------Check failed");
			JWidgetsUtil.StackTrace();
		}
	}
	/**
	 * The (Object, Object) parameter list an action method must have for RespondsToAction and
	 * PerformAction to find it.
	 */
	static Class[] ActionTypes;
	static {
		try {
			ActionTypes = new Class[] {
				Class.forName("java.lang.Object"),
				Class.forName("java.lang.Object")
				};
		} catch (Exception e) { e.printStackTrace(); }
	}
	static JUnsafeTable methodCache = new JUnsafeTable(100);
	/**
	 * A methodCache hit on "ClassName:action" returns true without reflection; otherwise getMethod
	 * looks for a public (Object, Object) method of that name, so inherited public methods count
	 * too.
	 */
	public static boolean RespondsToAction(Object dest,String action) {
		if (methodCache.get(dest.getClass().getName()+":"+action) != null) {
			return true;
		}
		try {
			Method m = dest.getClass().getMethod(action,ActionTypes);
			return true;
		}  catch (Exception e) {
			return false;
		}
	}
	static Object[] args = new Object[]{null,null};
	/**
	 * An IGenericTarget that accepts the action handles it; otherwise the public (Object, Object)
	 * method named action is invoked with arg and sender. A missing method or a failed call is
	 * logged and returns null, the same result as a method that itself returns null.
	 */
	public static Object PerformAction(Object dest,String action,Object arg,Object sender) {
		if (dest instanceof IGenericTarget) {
			if (((IGenericTarget)dest).accepts(action,arg,sender))
				return ((IGenericTarget)dest).genericAction(action,arg,sender);
		}

		Method meth = null;
		if (meth == null) {
			try {
				meth = dest.getClass().getMethod(action,ActionTypes);
			} catch (Exception e) {
				Pln("PerformAction: method not found: ");
				Pln("     meth: "+dest.getClass().getName()+"::"+action);
				Pln("      arg:  "+arg);
				Pln("   sender:  "+sender);
				JWidgetsUtil.StackTrace();
				return null;
			}
		}
		try {
			synchronized (args) {
				args[0] = arg;
				args[1] = sender;
			}
			return meth.invoke(dest, new Object[]{arg, sender});
		} catch (Exception e) {
			Pln("PerformAction failed: "+dest.getClass().getName()+"::"+action);
			Pln("      arg:  "+arg);
			Pln("   sender:  "+sender);
			// For an InvocationTargetException the exception thrown inside the action method is
			// logged, not the reflection wrapper.
			if (e instanceof InvocationTargetException) {
				Pln(((InvocationTargetException)e).getTargetException());
				((InvocationTargetException)e).getTargetException().printStackTrace();
			} else {
				Pln(e);
			}
			JWidgetsUtil.StackTrace();
			return null;
		}
	}
	public static String FileSeparator() {
		return File.separator;
	}

	Binder binder = new Binder(this);
	public Binder binderApplication() {
		return binder;
	}
	/**
	 * Empty by default: nothing is written or read unless a subclass overrides these two methods.
	 */
	public void storeProperty(PropWriter propWriter)
			throws Exception {

	}
	public void loadProperty(PropWriter propWriter)
			throws Exception {

	}

	public String getExistingDirname(Frame parent, String title) {
		return null;
	}
	/**
	 * Falls back to user.dir plus a trailing separator the first time; after that workDir is
	 * returned unchanged.
	 */
	public static String getWorkingDir() {
		if (workDir==null) {
			workDir=getUserDir();
		}
		return workDir;
	}
	public String getTempPath() {
		return getWorkingDir();
	}
	public static String getUserDir() {
		return System.getProperty("user.dir")+File.separator;
	}


   public static String getUserHome()
   {

   	return System.getProperty("user.home")+File.separator;
   }

	public static String getUserPath() {
		return System.getProperty("user.home")+File.separator;
	}

	// last directory chosen in getFileName, used when no directory is given
	String previousPath;

	/**
	 * Shows a modal AWT dialog and returns {directory, file name}, or null when cancelled. The
	 * start directory is defDirectory if given, else previousPath, which is set to the user's home
	 * when first needed. A trailing "*.*" is cut together with the character before it, e.g.
	 * "data.*.*" becomes "data".
	 */
	public String[] getFileName(boolean saving, String defDirectory, String filename) {
		String[] ret = null;
		Frame testFrame = new Frame();
		Window w = testFrame;
		FileDialog dialog = new FileDialog(testFrame, (saving)?"Save File":"Open File", (saving)?FileDialog.SAVE:FileDialog.LOAD);

		String directory;
		if(defDirectory == null)
	   		{
        	  if(this.previousPath == null)
        	  {
        	  	directory = getUserPath();
        	  	this.previousPath = directory;
        	  }else{
        	  	directory = this.previousPath;
        	  }
        	}else{
	   			directory = defDirectory;
	   		}

		dialog.setDirectory(directory);
		dialog.setFile((filename==null)?"":filename);
		dialog.show();
		filename = dialog.getFile();
		if(filename != null) {

			ret = new String[2];
			  if (filename.endsWith("*.*"))
				  filename = filename.substring(0,filename.length()-4);

			ret[0] = dialog.getDirectory();
			ret[1] = filename;
		}
		// Disposes the hidden owner frame and waits 500 ms before returning.
		w.dispose();
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
  	public String getAppName() {
		return "Undefin";
	}
	public void closeApplication() {
		// Ends the whole JVM with exit status -1.
		System.exit(-1);
	}
	/**
	 *		Returns an instance of that class specified with cls or NULL if there
	 *		is no class with that name.
	 */
	public abstract Object instantiate(String cls);
	public String getPath(String type) {
		return null;
	}
	public Color getForeground() {
		return Color.black;
	}
	public Color getBackground() {
		return Color.white;
	}
	public Font getFont() {
		return new Font("SansSerif",Font.PLAIN,12);
	}
	static Class objectClass;
	/**
	 * Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so callers need no
	 * checked handling and GetImage's catch (Exception) does not catch it.
	 */
	static Class classForName(String nm) {
		try {
			return Class.forName(nm);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Only attaches this application to the frame; no list of frames is kept here.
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
	 * Handles no action and reports false; getDelegate below likewise supplies no delegate.
	 */
	public boolean action(String action,IValue arg,Object dest) {
		return false;
	}
	public IActionTarget getDelegate() {
		return null;
	}

}
