/*
 * Runs queued Runnable jobs one at a time, in the order they were added, on its own thread. addJob
 * appends a job and wakes the thread. The run loop waits while the queue is empty, removes the
 * head of the queue under the queue's lock and runs it outside that lock. After each pass the loop
 * sends "finished" to the binder's targets. Any Throwable is caught and printed so the loop keeps
 * going, and an OutOfMemoryError also triggers the application's warning.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeVector;

import de.synevia.util.Tracer;

import editapp.EditApp;

public class WorkerThread extends Thread
{
    JUnsafeVector runnables=new JUnsafeVector();
    Binder binderThreadsChanged = new Binder(this);
    /**
     * True while the thread is blocked waiting for a job; getWaiting reads it.
     */
    boolean waiting=true;
    public Binder binderThreadsChanged()
        {return binderThreadsChanged;}
    public int getNumberOfJobs() {return runnables.size();}
    public void run()
    {
        while(true)
        {
          try
            {
                Runnable toRun=null;
                // if no runnable is waiting, wait until one comes along
                if (runnables.size()<=0)
                {
                    try {
                        waiting=true;
                        // The size is checked again while holding the lock, because addJob
                        // notifies under the same lock, so a job added after the first check is
                        // not missed.
                        synchronized(runnables){ if (runnables.size()<=0) runnables.wait(); }}
                    finally{waiting=false;}
                }
                // take the next runnable
                synchronized(runnables)
                {
                    // Checked again because the wait can return with the queue still empty; toRun
                    // then stays null and nothing runs.
                    if(runnables.size()>0)
                    {
                      toRun=(Runnable) runnables.elementAt(0);
                      runnables.removeElementAt(0);
                    }
                }
                // perform its specific job
                if (toRun!=null)
                    toRun.run();
                // Sent after every pass, including a pass where no job was taken.
                binderThreadsChanged.notifyTargets("finished");
            }
            catch(Throwable t)
            {
                // Catching Throwable here keeps the worker loop alive after a failing job.
                t.printStackTrace(Tracer.This);
                if (t instanceof OutOfMemoryError)
                    EditApp.App.outOfMemWarning();
            }
        }
    }

    public boolean getWaiting()
    {
        return waiting;
    }

    public void addJob(Runnable job)
    {
        // The job is queued before the waiting thread is notified, so the thread finds it when it wakes.
        runnables.addElement(job);
        binderThreadsChanged.notifyTargets("change");
        synchronized(runnables){ runnables.notifyAll(); }
    }
}
