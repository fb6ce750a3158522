/*
 * Shows help pages inside a panel: an HTML pane with previous, next, search and home buttons and a
 * pin checkbox. Context help arrives through showHelp, which hands an id to a low-priority
 * background thread. After a quiet spell that thread maps the id to a page under the static agent
 * doc folder and loads it on the Swing thread. Pages shown through showFile with history enabled
 * go into a history list of at most 50 entries, which the previous and next buttons walk. Search
 * results and topic listings are written as numbered HTML files under the user process folder and
 * shown like any page, while link clicks are resolved against a fixed list of help folders; init
 * also registers menu services that open documentation or web pages in the application's browser.
 */
package de.synevia.anyj;

import DalbeRen.JArray;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.NCCardPanel;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.JGrep;

import horst.HTMLPane;
import horst.LinkListener;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import alvatix.JEBasicService;

import synevia.tools.PropWriter;

public class AJHelpAgent extends NCPanel implements LinkListener, Runnable
{
   /**
    * This class never assigns these three fields itself; initGui has AJHelpAgentGUI.createGui fill
    * them before init, which dereferences bbar and docScroll.
    */
   JScrollPane docScroll;
   JWImagedBBar bbar;
   NCCheckBox chkBox;

   public void initGui()
   {
      AJHelpAgentGUI gui= new AJHelpAgentGUI();
      // Builds the child components first, because init uses bbar and docScroll at once.
      gui.createGui(this);
      init();
   }

   public NCCheckBox getChkBox()
   {
      return chkBox;
   }

   public Image getImageForBuilder(String imgName, String generator)
   {
      // Loads the image from an images folder relative to this class; the generator argument plays
      // no part.
      return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imgName);
   }

   /**
    * While set, showFile and createAndShowTempFile return at once, so no page is written or
    * displayed.
    */
   static boolean exporting = false;
   static long lastMove = 0;

   public static void SetAgentPosition(final Window help, final Window forMe, final int fDivider)
   {
   }

   /**
    * Visited files, oldest first; historyPointer is the index of the page on screen and stays -1
    * while the list is empty. itemMap maps help ids to page names and is loaded from
    * namemap.properties in init.
    */
   Vector history = new Vector();
   int historyPointer = -1;
   Properties itemMap = new Properties();

   public void disableThread()
   {
      // Before init has started the thread, thread is null and the resulting exception is caught
      // and printed.
      try
      {
         thread.suspend();
      } catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   public void enableThread()
   {
      try
      {
         // Undoes disableThread; showHelp also resumes the thread each time it passes a request
         // on.
         thread.resume();
      } catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public void storeProperty(PropWriter pw)throws Exception
   {
       super.storeProperty(pw);
   }
   public void loadProperty(PropWriter pr)throws Exception
   {
       super.loadProperty(pr);
   }

   public void init()
   {
      super.init();
      JEBasicService tuto;
      // Each service is registered with a group, a menu label and 1; canProcess accepts anything,
      // and doProcess opens a document resolved from a '#' name, or a web page, in the
      // application's browser.
      tuto = new JEBasicService("Tutorials","Creating a Workspace from Scratch",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/workspace_from_scratch.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Using the Gui Builder",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/gui_builder.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Extending AnyJ using Scripts ",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#jxebase/javadoc/tutorial.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Using CVS Version Control",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/using_cvs.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Creating a Workspace from existing Source",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/workspace_from_existing_source.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Sharing Workspaces or part of them",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/workspace_sharing_in_team.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Tutorials","Debugging JSP's",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/tutorials/debug_jsp.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Help","AnyJ Guide (PDF)",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/ajguide.pdf"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Help","Regular Expressions",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/agent/regex.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("URL","Submit a Bug or Feature Request",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://tracker.example/anyj/$newIssue");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("URL","Order AnyJ",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://www.vendor.example/html/order.html");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto = new JEBasicService("Help","CVS Help",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/cvs/cvs.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("Help","Scripting API JavaDoc",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#jxebase/javadoc/index.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("Help","About",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            // Shows a splash with the version and the licence email and name read from the global
            // properties.
            NCApplication.ShowSplash("AnyJ "+ NCApplication.Version +" (c) 1998-2001 Example Vendor GmbH",
               " Licensed to:",
               "    "+ EditApp.App.getGlobalProperty("License.Email"),
               "    "+ EditApp.App.getGlobalProperty("License.Name"),
               "");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("Help","Credits",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn(VFile.ResolveName("#doc/credits.html"));
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("URL","SyneVia Home",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://www.vendor.example");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("URL","Tomcat Home",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://www.apache.org");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("URL","CVS Home",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://www.cvshome.org");
         }
      };
      EditApp.ServReg.addService(tuto);

      tuto= new JEBasicService("URL","Dynamic Java Home",1)
      {
         public boolean canProcess(Object what, Object hint){ return true; }
         public void doProcess(Object what, Object hint)
         {
            EditApp.App.openBrowserOn("http://www.inria.fr/koala/djava/index.html");
         }
      };
      EditApp.ServReg.addService(tuto);

      // Each id prefixed with "action" names both the button and the method of this class that
      // handles it, e.g. "actionBackBtn"; the image keys are set up in the static block below.
      String[] ids= { "BackBtn", "NextBtn", "FindBtn", "HomeBtn" };
      String[] labels= { "Prev", "Next", "Search", "Home & Contents" };

      bbar.setTarget(this);
      for(int i= 0; i < ids.length; i++)
         bbar.addButton("action" + ids[i],
                        labels[i],
                        NCApplication.GetImage("help-button-"+ids[i]));

      bbar.setFont(JWImagedBBar.BBarFont);
      bbar.init();
      docPane = new HTMLPane();
      docPane.addLinkListener(this);
      JViewport vp = docScroll.getViewport();
      vp.add(docPane);
      vp.setBackingStoreEnabled(false);

      docPane.setOpaque(true);
      docPane.setBackground(JWColor.For("popup.bg"));

      // No history exists yet, so both buttons start disabled; the welcome page shown next becomes
      // history entry 0.
      bbar.setEnabled("actionBackBtn",false);
      bbar.setEnabled("actionNextBtn",false);

      showFile(new VFile("#staticdata/doc/agent/welcome.html"));

      try
      {
        // If the map is missing or unreadable, itemMap stays empty and ids are used as page names
        // directly.
        FileInputStream fis = new FileInputStream(new VFile("#staticdata/doc/agent/namemap.properties"));
        itemMap.load(fis);
        fis.close();
      } catch(Exception e){ e.printStackTrace(); }
      // The loader starts last because run reads itemMap and calls showFile, which needs docPane
      // and bbar.
      thread = new Thread(this);
      thread.start();
      thread.setPriority(Thread.MIN_PRIORITY);
   }

   /**
    * count is the debounce flag shared with showHelp: run clears it before each sleep and showHelp
    * sets it to 1. lastId holds the newest requested id, or null once handled, and helpLock guards
    * it for the wait and notify handshake.
    */
   int count = 1500;
   String lastId = null;
   Thread thread;
   private final Object helpLock = new Object();

   public Thread getThread()
   {
      return thread;
   }

   /**
    * Debounce loop: each pass clears count and sleeps 600 ms, and showHelp sets count to 1, so a
    * page loads only after 600 ms with no new help request. After loading, the thread waits
    * until showHelp wakes it.
    */
   public void run()
   {
      while (true)
      {
         try
         {
            count = 0;
            Thread.sleep(600);
            final String reqId = lastId;
            if (count == 0 && reqId != null)
            {
               // Spaces become '_' as in JWidgetsUtil.HelpEvent, so a menu item's id ("services/"
               // plus its text) names the same page from the menu bar and from a popup.
               String key = reqId.toLowerCase().replace(' ', '_');
               // Ids without an entry in itemMap are used as page names as they are:
               // "services/Open File" becomes key "services/open_file" and, if unmapped, loads
               // #staticdata/doc/agent/services/open_file.html.
               String newId=
                  itemMap.getProperty(key, key).toLowerCase();
               String path="#staticdata/doc/agent/" + newId + ".html";
               final File file = new VFile(path);

               Tracer.This.println("HelpAgentTHREAD LOOOP:" + file.getAbsolutePath());
               try
               {
                  // invokeAndWait loads the page on the Swing thread and blocks until it is done,
                  // so lastId is checked only after the page is on screen.
                  SwingUtilities.invokeAndWait(new Runnable(){ public void run(){ showFile(file); } });
               } catch(Exception e){ e.printStackTrace(); }

               count = 1;
               synchronized (helpLock)
               {
                  // If showHelp stored a different id while the page was loading, the wait is
                  // skipped and the next pass handles that id; otherwise the request is cleared
                  // and the thread sleeps until showHelp notifies it.
                  if (lastId == null || lastId == reqId) { lastId = null; helpLock.wait(); }
               }
            }
         } catch (Throwable e)
         {
            // Catching Throwable means a failure on one request, an interrupted wait included,
            // never ends the loop.
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns the tokens after the first h2, each followed by a space, up to the next token that is
    * empty or starts with '<'; the token right after "h2" is skipped. With no h2 in the file the
    * path itself is returned, and showTopic and find rely on that fallback.
    */
   String extractTitle(String htmlFile)
   {
      TextDocument docm = new TextDocument(new File(htmlFile));
      DocumentStream ds = new DocumentStream(docm,0,0);
      StringBuffer buf=new StringBuffer(40);
      String result = "";
      while(ds.readToken(buf))
      {
         if (buf.toString().toLowerCase().equals("h2"))
         {
            ds.readToken(buf);
            buf.setLength(0);
            boolean endIt=false;
            while(ds.readToken(buf) && endIt == false)
            {
               if (buf.length() <= 0 || buf.charAt(0) == '<')
               {
                  return result;
               }
               else
                  result += buf.toString()+" ";
               buf.setLength(0);
            }
         }
         buf.setLength(0);
      }
      return htmlFile;
   }

   /**
    * Writes the content to a fresh numbered file and shows it through showFile, so it joins the
    * history. tmpCount is shared with showTopic and find, and each successful call moves it on, so
    * their generated names stay apart.
    */
   public void createAndShowTempFile(String content)
   {
      if (exporting)
         return;
      try
      {
         VFile f = new VFile("#userdata/process/tmpjdoc" + tmpCount++ + ".html");
         FileOutputStream fos = new FileOutputStream(f);
         PrintStream ps = new PrintStream(fos);

         ps.print(content);
         fos.close();
         showFile(f);
      } catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Pinned state: while the checkbox is pressed, showHelp does not wake the loader.
    */
   public boolean isLocked()
   {
      return chkBox.isPressed();
   }

   /**
    * Builds a contents page for one folder under the agent docs. Each .html file's title is mapped
    * to its name without extension, the titles are sorted, and each becomes a link "folder/name"
    * that mousePressedOverLink resolves against helpRoot. A folder that does not exist yields an
    * empty page, which is still shown.
    */
   void showTopic(String forWhat)
   {
      forWhat = forWhat.toLowerCase();
      try
      {
         Vector v = new Vector();
         VFile f = new VFile("#userdata/process/topic"+tmpCount+".html");
         FileOutputStream fos = new FileOutputStream(f);
         PrintStream ps = new PrintStream(fos);
         cursorWait();
         File file = new VFile("#staticdata/doc/agent/" + forWhat);
         String[] list = file.list();
         if (list != null)
         {
            // An empty folder name gives a plain "Contents" heading; "services" gives "Contents of
            // services".
            ps.println("<h2>Contents"+((forWhat.length()>0)?" of " + forWhat:"")+"</h2>");
            JArray farr=new JArray(list.length);
            Hashtable fnames=new Hashtable();
            for (int i = 0; i < list.length; i++)
            {
               String fileName=file+File.separator+list[i];
               if( fileName.endsWith(".html") )
               {
                  String fTitle=extractTitle(fileName);
                  farr.add(fTitle);
                  // Titles are the keys, so two pages with the same title share whichever name was
                  // stored last.
                  fnames.put(fTitle,VFile.NameWithoutExtension(list[i]));
               }
            }
            farr.sort();
            for (int i = 0; i < farr.size(); i++)
            {
               String fname= farr.at(i).toString();
               // extractTitle returns the file path when a page has no h2, so an entry that is a
               // path in this folder is a page without a title and is left out of the list.
               if( fname.indexOf(":\\") >= 0 || fname.startsWith(file.toString()) ) continue;
               String fl= fnames.get(fname)+"";
               if( fl.startsWith("/") ) continue;
               ps.println("<a href=\"" + forWhat + "/" + fnames.get(fname) + "\">" + fname + "</a><br>");
            }
         }
         fos.close();

         showFile(f);
         tmpCount++;
      } catch(Exception e){ e.printStackTrace(); } finally { cursorDefault(); }
   }

   /**
    * mousePressedOverLink tries these folders in this order, so a name found in several of them
    * resolves to the earliest; find searches all of them.
    */
   String[] helpRoot=
   {
      "#staticdata/doc/agent/",
      "#staticdata/doc/agent/html/",
      "#staticdata/doc/agent/services/",
      "#staticdata/doc/tutorials/",
      "#staticdata/doc/agent/options/",
   };
   int tmpCount = 0;
   /**
    * Searches every help folder for the word in .html files and writes one link per file with its
    * match count. A file's matches are counted as one group only while they sit next to each other
    * in v.
    */
   void find(String forWhat)
   {
      try
      {
         Vector v = new Vector();
         VFile f = new VFile("#userdata/process/searchresult"+tmpCount+".html");
         FileOutputStream fos = new FileOutputStream(f);
         PrintStream ps = new PrintStream(fos);

         cursorWait();


         for(int i= 0; i < helpRoot.length; i++)
         {
            JGrep jg = new JGrep();
            jg.doGrep(new VFile(helpRoot[i]), forWhat, true, false, false, v, EditApp.App,false,false,new FilenameFilter(){ public boolean accept(File f, String fn){ return fn.endsWith(".html"); }});
         }

         ps.println("<h2>Search results for \""+forWhat+"\"</h2>");
         // This local count shadows the debounce field, so a search does not disturb the loader.
         int count = 0;
         String filename, last = "", lastFull = "";
         // sentinel entry, makes sure the last group of matches gets written
         v.addElement(new Object[]{"x","y","z.html"});
         for (int i = 0; i < v.size(); i++)
         {
            filename = ((Object[])v.elementAt(i))[2].toString();
            String full = filename;
            // Drops the five characters of ".html", which the search filter guarantees, and then
            // the folder, leaving the base name used as the link target.
            filename = filename.substring(0,filename.length() - 5);
            int slp = filename.lastIndexOf(File.separator);
            if (slp >= 0)
               filename = filename.substring(slp + 1);
            // A file with three matches: its first entry only records its name, the next two raise
            // count to 2, and the first entry of another file adds 1 for a total of 3, writes the
            // link and resets count to 0.
            if (filename.equals(last))
            {
               count++;
            } else if (last.length() > 0)
            {
               // Pages from an html subfolder get an "html/" prefix, so the link resolves under
               // the agent root.
               boolean isHTML=lastFull.indexOf(File.separator + "html" + File.separator) >= 0;
               count++;
               String title = extractTitle(lastFull);
               if (isHTML)
                  ps.println("<a href=\"html/" + last + "\">" + title + "</a> (" + count + ((count == 1) ? " match" : " matches") + ")<br>");
               else
                  ps.println("<a href=\"" + last + "\">" + title + "</a> (" + count + ((count == 1) ? " match" : " matches") + ")<br>");
               count = 0;
            }
            last = filename;
            lastFull = full;

         }
         tmpCount++;
         ps.println("<br>Note that the \"pin\" checkbox is automatically set, when a search is performed.");
         fos.close();

         showFile(f);
      } catch(Exception e){ e.printStackTrace(); } finally { cursorDefault(); }
   }
   public Object actionHomeBtn(Object source, Object data)
   {
      showFile(new VFile("#staticdata/doc/agent/welcome.html"));
      return null;
   }

   public Object actionFindBtn(Object source, Object data)
   {
      String text = Confirm.GetText((Window)getFrame(),
                                    null, "Search for:",
                                    new String[]{ "Enter the word to search for, please." });
      // Cancelled input (null) or blank input starts no search.
      if (text != null && text.trim().length() > 0)
      {
         find(text);
      }

      return null;
   }

   public Object actionBackBtn(Object source, Object data)
   {
      // Steps back without recording history; the button is disabled at index 0, which keeps the
      // pointer from going negative.
      historyPointer--;
      showFile((File)history.elementAt(historyPointer),false);
      if (historyPointer == 0)
         bbar.setEnabled("actionBackBtn",false);
      bbar.setEnabled("actionNextBtn",true);
      return null;
   }

   public Object actionNextBtn(Object source, Object data)
   {
      // The button is disabled once the pointer reaches the last entry, which keeps elementAt in
      // range.
      historyPointer++;
      showFile((File)history.elementAt(historyPointer),false);
      if (historyPointer >= history.size() - 1)
         bbar.setEnabled("actionNextBtn",false);
      bbar.setEnabled("actionBackBtn",true);
      return null;
   }

   public void mouseOverLink(String what){}

   /**
    * Reads the link from docPane.lastLink rather than from the argument. "topiclistservices" lists
    * the services folder; any other link loses a leading '#', gets ".html" appended and is shown
    * from the first helpRoot folder that has it. A link that is not found changes nothing, and
    * true is returned either way.
    */
   public boolean mousePressedOverLink(String s)
   {
      String link = docPane.lastLink;
      if(link.startsWith("topiclist"))
      {
         showTopic(link.substring(9).toLowerCase());
         return true;
      }
      if(link.startsWith("#"))
         link=link.substring(1);
      Tracer.This.println("LINK LOOKUP:"+link);
      for(int i= 0; i < helpRoot.length; i++)
      {
         File file = new VFile(helpRoot[i]+link+".html");
         Tracer.This.println("trying:"+file.getAbsolutePath());
         if( file.exists() )
         {
            showFile(file, true);
            break;
         }
      }

      return true;
   }

   public void showFile(File f)
   {
      showFile(f,true);
   }
   boolean once = false;
   File lastFile;
   HTMLPane docPane;
   /**
    * thisIsThis decides whether the page is recorded in history; back and next pass false.
    */
   public void showFile(File f, boolean thisIsThis)
   {

      if( exporting || f.exists() == false  || !f.canRead())
      {
         Tracer.This.println("------------------------------------------NO Such HELP:"+f.getAbsolutePath());
         return;
      }
      if( f == null )
      {
         Tracer.This.println("------------------------------------------NO Such HELP :"+f);
         return;
      }
      // Reopening the file already on screen is skipped and leaves history unchanged.
      if(f.equals(lastFile) )
      {
         Tracer.This.println("------------------------------------------LASTFILE == F :");
         return;
      }
      lastFile = f;

      if( thisIsThis )
      {
         // Records f unless it is already the current entry. Entries after the pointer are dropped
         // first, so [A,B,C] at pointer 0 plus D gives [A,D] at pointer 1; on an empty history
         // min(0, 0) keeps the size at 0. Past 50 entries the oldest is removed and the pointer
         // becomes the last index.
         if( history.size() > 0 && !history.elementAt(historyPointer).equals(f) || history.size() == 0 )
         {
            history.setSize(Math.min(history.size(), historyPointer + 1));
            history.addElement(f);
            if (history.size() > 50)
            {
               historyPointer--;
               history.removeElementAt(0);
            }
            historyPointer = history.size() - 1;
            bbar.setEnabled("actionBackBtn",historyPointer>0);
            bbar.setEnabled("actionNextBtn",false);
         }
      }
      try
      {
         FileReader fr = new FileReader(f);
         // Scrolling to the top before and after loading keeps the new page from opening at the
         // old page's scroll position.
         docScroll.getVerticalScrollBar().setValue(0);
         docPane.syncOpenPage(fr, new URL("http://localhost/"));

      } catch(Exception e){ e.printStackTrace(); }

      if( !once )
      {
      }
      docPane.repaint();


      docScroll.getVerticalScrollBar().setValue(0);
      docScroll.invalidate();
      docScroll.revalidate();
      docScroll.repaint();
      docPane.repaint();
   }

   static
   {
      // The keys are "help-button-" plus a button id, which init reads when it builds the button
      // bar.
      NCApplication.PutImage("help-button-FindBtn", "/images/menus/find in sourcepath.gif");
      NCApplication.PutImage("help-button-NextBtn", "right.gif");
      NCApplication.PutImage("help-button-BackBtn", "left.gif");
      NCApplication.PutImage("help-button-HomeBtn", "/images/home.gif");
   }

   /**
    * Walks up from c to the first ancestor that names the help id: a name starting "hid" gives the
    * rest of the name, an NCCardPanel gives its selected tab, and a Frame or the end of the chain
    * gives an empty id. Spaces become '_' and ids starting "Find" (checked before lowercasing)
    * collapse to "find"; "hidOpen File" gives "open_file".
    */
   public String computeHelpId(Component c)
   {
      String hid = "";

      while( c != null )
      {
         String cn=""+(c.getName()!=null?c.getName():"");

         if( cn.startsWith("hid") ) { hid= c.getName().substring(3); break; }
         else
         if( c instanceof NCCardPanel ) { hid= ((NCCardPanel)c).getSelectedTab(); break; }
         else
         if( c instanceof Frame ) { hid = ""; break; }
         c = c.getParent();
      }

      hid = hid.replace(' ', '_');
      if (hid.startsWith("Find"))
         hid = "Find";

      hid = hid.toLowerCase();


      return hid;
   }

   public boolean isShowing()
   {
       // The panel counts as shown only when it is at least 10 by 10 pixels, so a collapsed panel
       // does not wake the loader.
       return (getHeight() >= 10 && getWidth() >= 10);
   }
   /**
    * Stores the id and sets count under helpLock, so a load pending in run's current 600 ms sleep
    * waits for another pass. The loader is woken only when the panel is not pinned, is shown, and
    * the id is not blank; the resume also undoes disableThread.
    */
   public void showHelp(String helpId)
   {
      synchronized (helpLock)
      {
         lastId = helpId;
         count = 1;
         if(chkBox.isPressed() || !isShowing() ||
            helpId == null || helpId.trim().length() == 0)
            return;
         helpLock.notify();
      }

      thread.resume();
   }
}
