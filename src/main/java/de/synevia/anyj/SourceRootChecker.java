/*
 * Background worker for AJWSpaceOptions.checkDirIsSourceRootInteractive. After a short delay it
 * checks whether path is a source root and closes the wait window. If abort is set it offers
 * Cancel or Mount Anyway, and otherwise it shows any mismatches as a warning. abort is shared with
 * the waiting caller, and choosing anything but Cancel clears it. It ends by notifying lock.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Window;
import java.util.Vector;

class SourceRootChecker extends Thread {

	private final String path;
	private final boolean[] abort;
	private final Window conf;
	private final Object lock;
	private final AJWSpaceOptions owner;

	SourceRootChecker(AJWSpaceOptions owner, String path, boolean[] abort, Window conf, Object lock) {
		super();
		this.owner = owner;
		this.path = path;
		this.abort = abort;
		this.conf = conf;
		this.lock = lock;
	}

	public void run()
	{
		try {
			sleep(500);
		} catch (Exception ex) { ex.printStackTrace(Tracer.This); }
		
		Vector msg =
			NCFileUtilities.IsSourceRootDir(path, abort);

		conf.dispose();
		// Four fixed header lines come first, followed by the messages from the check.
		String[] msgString =
			new String[msg.size() + 4];
		msgString[0] = "Some file's package does not match the directory.";
		msgString[1] = "e.g. 'foo.bar.myclass should be located in";
		msgString[2] = "[mounted directory]/foo/bar/myclass.java.";
		msgString[3] = "";
		for (int i = 0; i < msg.size(); i++) {
			msgString[i + 4] = (String) msg.get(i);
		}
		if (abort[0]) {
			String res =
				Confirm.DoModal(
					EditApp.App.getMainWindow(),
					null,
					"Please specify a valid Source-Root",
					msgString,
					new String[] { "Cancel", "Mount Anyway" });
			// A null result also clears abort.
			if (!"Cancel".equals(res)) {
				abort[0] = false;
			}
		} else if (msg.size() > 0) {
			Confirm.ModalConfirm("Warning !", msgString);
		}
		// notify must be called while holding lock, which wakes the caller blocked in wait.
		synchronized (lock) {
			try {
				lock.notify();
			} catch (Exception ex) { ex.printStackTrace(Tracer.This); }
		}
	}
}
