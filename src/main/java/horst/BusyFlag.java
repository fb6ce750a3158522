/*
 * A reentrant ownership flag held by one thread at a time. tryGetBusyFlag claims a free flag or
 * adds to the owner's count. getBusyFlag waits on this object's monitor until it can claim.
 * freeBusyFlag lowers the count and, at zero, clears the owner and wakes one waiter. Each get must
 * be matched by a free from the same thread; a free from any other thread does nothing.
 */
package horst;

import de.synevia.util.Tracer;

public class BusyFlag {

	protected Thread busyflag;
	protected int busycount;

	int cnt;
	
	int debug;

	public synchronized void freeBusyFlag() {
		if (getBusyFlagOwner() == Thread.currentThread()) {
			busycount--;

			if (busycount == 0) {
				busyflag = null;
				Utilities.debugOut("BusyFlag busy freeing flag " + Thread.currentThread());
				notify();
				Utilities.debugOut("After notify");
			}
		}


	}


	public synchronized void getBusyFlag() {
		while (true) {
			if (tryGetBusyFlag())
				break;
			else
				try {
					cnt++;
					Utilities.debugOut("cnt + " + cnt + " BusyFlag busy thread waiting is " + Thread.currentThread());
					if (debug ++ == 100)
						Tracer.This.println("ee");
					// wait releases the monitor, which lets the owner enter freeBusyFlag and call
					// notify.
					wait();
					Utilities.debugOut("after wait");
				} catch (Exception e) {
					Tracer.This.println("getBusyFlag exception " + e.getMessage());
				}


		}
	}

	public Thread getBusyFlagOwner() {
		return busyflag;
	}

	public synchronized boolean tryGetBusyFlag() {
		if (busyflag==null) {
			busyflag = Thread.currentThread();
			busycount = 1;
			return true;
		} else if (busyflag == Thread.currentThread()) {
			busycount++;
			return true;
		}

		return false;
	}
}
