package de.synevia.util;

public class DelayedJobThread implements Runnable
{
	Thread selectionThread;
	int timerCount;
	Object selectionThreadLock = new Object();
	Runnable toDo;

	public DelayedJobThread()
	{
		// Each instance starts its own worker thread as soon as it is built.
		selectionThread = new Thread(this, "DirFileViewSelection");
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
					// Counts down in 100 ms steps, so a delay of 5 waits about half a second.
					if (timerCount > 0)
					{
						Thread.sleep(100);
						timerCount--;
						continue;
					}

					if (toDo != null)
						toDo.run();

					synchronized (selectionThreadLock)
					{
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

	public void reset()
	{
		toDo = null;
	}

	public void doWithDelay(Runnable run, int delayInDeciSec)
	{
		timerCount = delayInDeciSec;
		toDo = run;
		synchronized (selectionThreadLock)
		{
			selectionThreadLock.notifyAll();
		}
	}
}
