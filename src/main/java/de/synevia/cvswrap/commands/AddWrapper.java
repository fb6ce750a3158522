/*
 * Runs cvs add on one path from that path's parent directory and turns the captured output into
 * messages. runAdd has execute write every output line to a temporary file, then reads it back
 * through parseAddEntries, which fills msg. runAdd returns null on success or an error text.
 */
package de.synevia.cvswrap.commands;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class AddWrapper extends CVSCommand {
	Vector msg;

	public AddWrapper(String repository) {
		super(repository);
	}

	public Vector getMsg() {
		return msg;
	}

	public String runAdd(String dirOrFile) {
		File tmp = getTmpFile();
		File f = new File(dirOrFile);
		String cline = CVS + ADD + f.getName();
		String wdir = f.getParent();
		execute(wdir, cline, tmp.getAbsolutePath());
		FileInputStream in = null;
		try {
			in = new FileInputStream(tmp);
			DataInputStream din = new DataInputStream(in);
			if (!parseAddEntries(din, wdir)) {
				return "unexpected command output, aborting";
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public boolean parseAddEntries(DataInputStream din, String base) {
		try {
			String line = null;
			msg = new Vector();
			while ((line = din.readLine()) != null) {
				// Only lines with one of these two prefixes are accepted, and each is stored
				// without its prefix. Any other line fails the whole parse, while empty output
				// succeeds with an empty msg.
				if (line.startsWith("cvs add: ")) {
					msg.addElement(line.substring("cvs add: ".length()));
				} else if (line.startsWith("Directory ")) {
					msg.addElement(line.substring("Directory ".length()));
				} else {
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
