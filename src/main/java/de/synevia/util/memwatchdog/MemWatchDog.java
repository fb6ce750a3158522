/*
 * Polls the JVM heap every INTERVAL milliseconds on a low-priority daemon thread and reports
 * lasting memory pressure to a listener. Pressure means free memory below one eighth of the
 * allocated heap; each round under pressure raises count and any other round resets it to zero.
 * From the seventh round in a row it requests garbage collection, and from the eighth it also
 * calls the listener, which by default is this object's warning dialog.
 */
package de.synevia.util.memwatchdog;

import de.synevia.util.Tracer;

import javax.swing.JOptionPane;

public class MemWatchDog implements Runnable, LowMemoryConditionListener {

	public static int INTERVAL = 1000;
	public  void start() {
		Thread t = new Thread( this );
		t.setPriority(Thread.MIN_PRIORITY);
		// A daemon thread does not keep the JVM running once the other threads end.
		t.setDaemon(true);
		t.start();
	}	
	
	
	public LowMemoryConditionListener lowMemListener =this;
	
	/**
	 * Set the low memory listener.
	 * @param lowMemListener The lowMemListener to set
	 */
	public void setLowMemListener(LowMemoryConditionListener lowMemListener) {
		this.lowMemListener = lowMemListener;
	}
	
	/**
	 * Get the low memory listener.
	 * @return lowMemListener The lowMemListener used
	 */
	public LowMemoryConditionListener getLowMemListener() {
		return lowMemListener;
	}

	public void lowMemory(long totalAllocated, long freeMemory) {
		// The dialog is modal, so the polling thread waits here until it is dismissed.
		JOptionPane.showMessageDialog(null, "Warning: VM low of Memory, increase using -Xmx option");
	}
	
	int count=0;
public void run() {
	while(true) 
		try {
			Thread.sleep(INTERVAL);
			long totalMem = Runtime.getRuntime().totalMemory();
			long freeMem = Runtime.getRuntime().freeMemory();
			// Example: with 400 MB allocated, pressure starts when free memory falls below 50 MB.
			if( 8 * freeMem < totalMem ) { 

				Tracer.This.println( "OUTOFMEMCOUNT:"+count );
				if( count > 5 ) {
					System.gc();
				}
				// With the listener set to null, collection requests continue but nothing is
				// reported.
				if( 8 * freeMem < totalMem && count>6 && lowMemListener != null ) {
					System.gc();
					lowMemListener.lowMemory(totalMem, freeMem);
				}
				count++;
			} else {
				count = 0;
			}
		}catch(InterruptedException ex) {}
	}
}
