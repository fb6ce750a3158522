/*
 * Runs the latest submitted job on one daemon thread after a delay counted in 100 ms ticks. Each
 * doWithDelay call restarts the countdown and replaces the job under a shared lock, so calls
 * arriving during the countdown replace the waiting job. A failing job is printed and cleared, and
 * the loop resumes.
 */
package de.synevia.util;

public class DelayedJobThread implements Runnable
{
	Thread selectionThread;
	volatile int timerCount;
	Object selectionThreadLock = new Object();
	volatile Runnable toDo;
	private boolean jobPending;

	public DelayedJobThread()
	{
		selectionThread = new Thread(this, "DirFileViewSelection");
		selectionThread.setDaemon(true);
		selectionThread.start();
	}

	public void run()
	{
		while (true)
		{
			try
			{
				while (true)
				{
					if (timerCount > 0)
					{
						Thread.sleep(100);
						synchronized (selectionThreadLock)
						{
							if (timerCount > 0)
								timerCount--;
						}
						continue;
					}

					Runnable job;
					synchronized (selectionThreadLock)
					{
						job = toDo;
						jobPending = false;
					}
					if (job != null)
						job.run();

					synchronized (selectionThreadLock)
					{
						while (!jobPending)
							selectionThreadLock.wait();
					}
				}
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
				toDo = null;
			}
		}
	}

	/**
	 * Clearing during the countdown drops the pending job; the worker then reads null, runs
	 * nothing and waits again.
	 */
	public void reset()
	{
		toDo = null;
	}

	public void doWithDelay(Runnable run, int delayInDeciSec)
	{
		synchronized (selectionThreadLock)
		{
			timerCount = delayInDeciSec;
			toDo = run;
			jobPending = true;
			selectionThreadLock.notifyAll();
		}
	}
}
