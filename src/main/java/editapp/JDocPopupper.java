/*
 * Shows documentation for index entries in a borderless popup window owned by a parent frame, and
 * hides that popup by shrinking it to zero size rather than disposing it. init must run first: it
 * builds the window around a read-only HTML pane and registers focus listeners on both the popup
 * and the parent, which hide the popup when focus leaves both. startJDoc and doLazy each debounce
 * rapid requests through one pending job, updating that job's data instead of queuing more jobs.
 * When the job settles, showJDoc fetches the entry's documentation and hands it to the
 * application's agent if the agent is showing.
 */
package editapp;

import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import synevia.tools.Platforms;

public class JDocPopupper
 {

  public JDocPopupper(Frame parent)
   {
     this.parent=parent;
   }

  Frame parent;

  public static JWindow OpenDocWin;

  /**
   * Hides the window held in OpenDocWin by giving it zero bounds, the same way the popup's own
   * hide works; a null field makes this a no-op.
   */
  public static void HideJDoc()
   {
     if ( OpenDocWin != null )
      {
        OpenDocWin.setBounds(0,0,0,0);
      }
   }

  JWindow jdocWin;
  JEditorPane jdocLab;
  JScrollPane jdocScroll;

   /**
    * When false, hideWindow returns at once, and showJDoc returns unless the agent is showing.
    */
   public static boolean ENABLED = true;

  /**
   * Delay in milliseconds that both deferred focus checks wait before deciding whether to hide the
   * popup.
   */
  public static int DELAY = 1000;


  public void init()
   {
    jdocLab=new JEditorPane("text/html","<b>Html</b>Pane");
    jdocLab.setEditable(false);
    // The pane was created with an HTML content type, so its editor kit is an HTMLEditorKit and
    // the cast holds.
    HTMLEditorKit kit = (HTMLEditorKit)jdocLab.getEditorKit();
    try
     {
     // The style sheet is read from jxe.css relative to the working directory; if it cannot be
     // read, the error is printed and setStyleSheet is never called, so the kit keeps its current
     // sheet.
     FileReader in = new FileReader("jxe.css");
     StyleSheet sheet = new StyleSheet();
     sheet.loadRules(in,null);
     kit.setStyleSheet(sheet);
     in.close();
     }
     catch (Exception e)
      {
       e.printStackTrace();
      }

    JScrollPane scroller = new JScrollPane();
    jdocScroll=scroller;
    JViewport vp = scroller.getViewport();
    vp.add(jdocLab);
    vp.setBackingStoreEnabled(false);
    // hide is overridden to shrink the window to zero size instead of hiding it; hideWindow relies
    // on this.
    jdocWin=new JWindow(parent)
     {
      public void hide()  { setBounds(0,0,0,0); }
     };
    jdocWin.getContentPane().setLayout(new BorderLayout());
    jdocWin.getContentPane().add("Center",scroller);

  jdocLab.setOpaque(true);
  jdocLab.setBackground(JWColor.For("popup.bg"));
        jdocWin.addWindowListener(
          new WindowAdapter()
           {

             // isJDocActive records whether the popup holds focus; the parent's deferred
             // deactivation check reads it.
             public void windowActivated(WindowEvent e)
              {

                 isJDocActive = true;
                 Tracer.This.println("JDOC ACTIVE");

              }
             public void windowDeactivated(WindowEvent e)
              {
               isJDocActive = false;
               // On non-Sun VMs the decision waits DELAY ms so focus can settle, and the popup is
               // hidden only if the parent then has no focus owner; the cast requires parent to be
               // an NCFrame.
               if ( Platforms.IsSunVM()==false )
                {
                  JWidgetsUtil.AddJob(
                    new Runnable()
                     {
                       public void run()
                        {
                          try
                           {
                             Thread.sleep(DELAY);
                             isJDocActive = false;
                             if (((NCFrame)JDocPopupper.this.parent).getFocusOwner() == null)
                              {
                                showDocForSelection(false);
                              }
                           }
                          catch (Exception ee)
                           {
                             ee.printStackTrace();
                           }

                        }
                     }

                  );
                 }
                 else
                  {
                    // On Sun VMs the popup hides at once, unless the frame recorded as last
                    // activated is the popup itself.
                    if ( NCFrame.LastActivatedFrame != jdocWin )
                     {
                      hideWindow();
                     }
                   }
              }
           }
        );

      parent.addWindowListener(
          new WindowAdapter()
           {
             public void windowDeactivated(WindowEvent e)
              {
               // On non-Sun VMs, after DELAY ms the popup is hidden only if it neither owns focus
               // nor is active, so moving focus from the parent into the popup keeps it open; Sun
               // VMs take no action here.
               if ( Platforms.IsSunVM()==false )
                {
                  JWidgetsUtil.AddJob(
                    new Runnable()
                     {
                       public void run()
                        {
                          try
                           {
                             Thread.sleep(DELAY);
                             if (jdocWin.getFocusOwner()==null&&isJDocActive==false)
                              {
                                showDocForSelection(false);
                              }
                           }
                          catch (Exception ee)
                           {
                             ee.printStackTrace();
                           }

                        }
                     }

                  );

                }


              }

             public void windowIconified(WindowEvent e)
              {
                // Minimizing the parent hides the popup at once.
                showDocForSelection(false);
              }
           }
        );

   }

   /**
    * Written from window events and read by the deferred jobs, so it reflects the most recent
    * activation change.
    */
   boolean isJDocActive = false;

   boolean jdocFirstPop=true;

   JDocThread jdocThread;

   SomeDocThread someDocThread;

  /**
   * Only a false argument has an effect: it hides the popup.
   */
  public void showDocForSelection(boolean show)
   {
     if (!show)
      {
        hideWindow();
      }
   }


  /**
   * Returns early when disabled with no agent showing, or when the agent is both showing and
   * locked; otherwise the entry's documentation is fetched and, if the agent is showing, written
   * to a temporary file for the agent to display.
   */
  public void showJDoc(Point selLoc,JListPanel sender,IndexEntry ie)
   {

     if (( ENABLED == false ) && (EditApp.App.isAgentShowing()==false ))
      {
       return;
      }

     if ((EditApp.App.agent.isLocked()) && (EditApp.App.isAgentShowing() ))
      {
       return;
      }

      StringBuffer buff=null;

      buff = ie.getJavaDoc();




     if ( EditApp.App.isAgentShowing() )
      {
         EditApp.App.agent.createAndShowTempFile(buff.toString());
         return;
      }
   }

  /**
   * Debounce job that waits in 300 ms steps until one step passes with no new startJDoc request,
   * then shows the latest entry. Clearing jdocThread once the wait ends lets the next request
   * schedule a new job.
   */
  class JDocThread implements Runnable
   {
     IndexEntry ie;
     JListPanel sender;

     boolean again=false;

     public JDocThread(IndexEntry ie,JListPanel source)
      {
       this.ie=ie;
       this.sender=source;
      }

     /**
      * Trace: startJDoc at 0 ms queues this job; another call at 200 ms sets again, so the check
      * at 300 ms loops once more; with no call before 600 ms the loop ends and the entry from the
      * second call is shown.
      */
     public void run()
      {
        try
         {
          do
           {
             again=false;
             Thread.sleep(300);
           }
          while (again==true);
          // Cleared before showing, so a startJDoc call from here on starts a new job instead of
          // updating this one, which has already finished waiting.
          jdocThread=null;
          // A null sender skips showing; the location comes from the sender's current selection on
          // screen.
          if (sender != null)
           {
             Point loc=sender.getSelectionLocOnScreenTop();
             showJDoc(loc,sender,ie);
           }
         }
        catch (Exception e)
         {
          e.printStackTrace();
         }
      }
   }

  class SomeDocThread implements Runnable
   {


     boolean again=false;

     Runnable toRun;

     public SomeDocThread(Runnable run)
      {
        toRun=run;
      }



     /**
      * Same settling loop as JDocThread, but in 500 ms steps; afterwards it runs whichever
      * Runnable doLazy stored last.
      */
     public void run()
      {
        try
         {
          do
           {
             again=false;
             Thread.sleep(500);
           }
          while (again==true);
          someDocThread=null;
          toRun.run();
         }
        catch (Exception e)
         {
          e.printStackTrace();
         }

      }
   }




  /**
   * Shows the entry straight away, without waiting for requests to settle as startJDoc does.
   */
  void showDoc(IndexEntry ie,JListPanel source)
   {
     Point loc = new Point();
     showJDoc(loc,source,ie);
    }

  /**
   * Relies on init having created jdocWin; the call shrinks the popup through its overridden hide.
   */
  public void hideWindow()
   {
   if (!ENABLED) return;
    jdocWin.hide();
   }

  /**
   * Coalesces calls that arrive within 500 ms of each other: while a job is pending only its
   * Runnable is replaced, so only the last one passed runs.
   */
  public void doLazy(Runnable toRun)
   {
     try
      {
        if ( someDocThread != null )
         {
           someDocThread.again=true;
           someDocThread.toRun=toRun;
         }
        else
         {
           JWidgetsUtil.AddJob(someDocThread=new SomeDocThread(toRun));
         }
      }
     catch (Exception ex)
      {
        ex.printStackTrace(Tracer.This);
      }
   }

  /**
   * While a job is pending it is only retargeted and told to wait another 300 ms step; otherwise a
   * new job is queued and remembered in jdocThread.
   */
  public void startJDoc(IndexEntry ie,JListPanel sender)
   {
     try
      {
        if ( jdocThread != null )
         {
           jdocThread.again=true;
           jdocThread.ie=ie;
           jdocThread.sender=sender;
         }
        else
         {
           JWidgetsUtil.AddJob(jdocThread=new JDocThread(ie,sender));
         }
      }
     catch (Exception ex)
      {
        ex.printStackTrace(Tracer.This);
      }
   }



 }
