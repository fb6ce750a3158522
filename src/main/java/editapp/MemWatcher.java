/*
 * Shows a small frame with the current free and total heap, the number of active threads and a
 * button that forces a collection. A low-priority daemon thread started by init polls the runtime
 * every DelayInterval milliseconds. When the total heap passes maxTotal, it forces a collection
 * and may raise the limit. When PROFILE is true, it also appends one line per poll to prof.txt.
 */
package editapp;

import de.synevia.anyj.jwidgets.ActionFilter;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWPercentBar;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JLabel;

public class MemWatcher extends NCPanel implements  Runnable
{
   /**
    * Poll interval in milliseconds, passed to sleep on each pass.
    */
   static int DelayInterval=1000;
   static DataOutputStream out;
   /**
    * PROFMS is always the opposite of PROFSUN, so at most one of the two profile formats is
    * written on a pass.
    */
   static boolean PROFSUN=true,PROFMS=!PROFSUN;
   /**
    * Total heap size in bytes above which the watcher forces a collection. The loop in run can
    * raise this limit.
    */
   static int maxTotal=11000000;

   static boolean PROFILE=false;
   Thread t;
   JWPercentBar percBar; JLabel lab; JLabel lab1;
   java.awt.Button btn;

   public static void Open()
   {
      // The profile stream is opened only when profiling is on. If opening fails, the stack trace
      // is printed and out stays unset.
      if (PROFILE)
         try
         {
            out=new DataOutputStream(new FileOutputStream(new File("prof.txt")));
         }
         catch(Exception e){e.printStackTrace();}
      Frame f=new Frame();
      MemWatcher mw=new MemWatcher();
      f.add("Center",mw);
      // The panel is initialised before pack, so its widgets already exist when the frame computes
      // its size.
      mw.init();
      f.pack();
      f.setBounds(0,0,300,100);
      f.show();
   }
   //===========================================================================
   public void init()
   {
      setLayout(new BorderLayout());

      setBackground(JWColor.For("background"));

      add("Center",percBar=new JWPercentBar());
      add("North",lab=new JLabel("0"));
      add("South",btn=new java.awt.Button("  GC  "));
      add("West",lab1=new JLabel("0"));

      percBar.init();

      btn.addActionListener(new ActionFilter(this,"actionGC"));

      // The thread is started last because run uses lab and percBar, which are created above. As a
      // daemon thread it does not keep the program alive.
      t=new Thread(this);
      t.setPriority(Thread.MIN_PRIORITY);
      t.setDaemon(true);
      t.start();
      
   }
   //===========================================================================
   public Object actionGC(Object arg,Object sen)
   {
      // Finalization is run before gc, so objects released by finalizers can be reclaimed in the
      // same collection.
      System.runFinalization();
      System.gc();
      return null;
   }
   //=============================================================================
   int count=0;
   
   /**
    * Loops until an exception occurs, for example an interrupt during sleep or a failed write. The
    * catch block prints it, and the thread then ends.
    */
   public void run()
   {
      try
      {
         while(true)
         {
            long freeMemory = Runtime.getRuntime().freeMemory();
            long totalMemory = Runtime.getRuntime().totalMemory();
            if (totalMemory > maxTotal && maxTotal < Integer.MAX_VALUE)
            {
               actionGC(null, null);
               long tot = Runtime.getRuntime().totalMemory();
               // If the heap after collection is less than 4,000,000 bytes under the limit, or
               // over it, the limit grows by 4,000,000. For example, a limit of 11,000,000 and a
               // total of 9,500,000 give 15,000,000. The limit stops at Integer.MAX_VALUE, and
               // no further collection is forced once it is reached.
               if (maxTotal - tot < 4000000) maxTotal = (int) Math.min((long) maxTotal + 4000000, Integer.MAX_VALUE);
            }
            if ( PROFSUN  && PROFILE)
            {
               // Writes "free;total" followed by CR LF, for example "3000000;12000000".
               out.writeBytes("" + freeMemory + ";" + totalMemory + '\r' + '\n');
            }
            if ( PROFMS && PROFILE)
            {
               out.writeBytes("" + totalMemory + '\r' + '\n');
            }
            // The percentage uses integer division on longs. For example, 3,000,000 free of
            // 12,000,000 gives 25.
            lab.setText("free Mem: " + freeMemory + " of " + totalMemory + " (" + (freeMemory * 100 / totalMemory) + "%) , Threads:" + Thread.currentThread().activeCount());

            // count starts at 0, so the thread group is listed to standard output on the first
            // pass and then on every 1000th pass.
            if (count++ % 1000 == 0)
            {
               Thread.currentThread().getThreadGroup().list();
            }
            percBar.setValues(freeMemory,totalMemory);
            Thread.currentThread().sleep(DelayInterval);
         }
      }
      catch(Exception e){e.printStackTrace();}
   }

}
