/*
 * Commits files with cvs and sorts the output into committed files, files that failed the
 * up-to-date check, and message lines. With force, runCommit first renames the local files aside
 * and runs an update to fetch repository copies. It then commits, deletes those copies and renames
 * the originals back. Each failing step returns a text naming the rename ending. commitSuccessful
 * turns false when cvs aborts the commit.
 */
package de.synevia.cvswrap.commands;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class CommitWrapper extends CVSCommand {
	Vector msg;
	Vector updated;
	Vector commited;
	boolean commitSuccessful;

	public CommitWrapper(String repository) {
		super(repository);
	}

	public boolean getCommitSuccessful() {
		return commitSuccessful;
	}

	public Vector getMsg() {
		return msg;
	}

	public Vector getUpdated() {
		return updated;
	}

	public Vector getCommited() {
		return commited;
	}

	public String runCommitAll(String wdir, String comment) {
		File tmp = getTmpFile();
		commitSuccessful = true;
		String cline = CVS + COMMIT + "-m \"" + comment + "\"";

		execute(wdir, cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream(tmp);
			DataInputStream din = new DataInputStream(in);
			if (!parseCommitEntries(din, wdir)) {
				in.close();
				return "unexpected command output, aborting";
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline;
		}
		return null;
	}

	/* returns the ending that was applied or null on error */
	String rename(Object[] absFiles) {
		// The ending is '_' plus a number from 0 to 999, e.g. '_417'. The method stops at the
		// first file whose renamed copy is missing, which leaves the earlier files renamed.
		String ending = "_" + (int) (Math.random() * 1000.0);
		for (int n = 0; n < absFiles.length; n++) {
			new File(absFiles[n].toString()).renameTo(new File(absFiles[n]
					.toString()
					+ ending));
			if (!new File(absFiles[n].toString() + ending).exists()) {
				return null;
			}
		}
		return ending;
	}

	String rename(Object[] absFiles, String ending) {
		// Reverses rename with the same ending and stops at the first file that is not back under
		// its original name.
		for (int n = 0; n < absFiles.length; n++) {
			new File(absFiles[n].toString() + ending).renameTo(new File(
					absFiles[n].toString()));
			if (!new File(absFiles[n].toString()).exists()) {
				return null;
			}
		}
		return ending;
	}

	/* returns false if a file could not be deleted */
	boolean delete(Object[] absFiles) {
		for (int n = 0; n < absFiles.length; n++) {
			new File(absFiles[n].toString()).delete();
			if (new File(absFiles[n].toString()).exists()) {
				return false;
			}
		}
		return true;
	}

	public String runCommit(String wdir, String comment, Object[] absFiles,
			boolean force) {
		File tmp = getTmpFile();
		commitSuccessful = true;
		String ending = null;
		if (force) {
			ending = rename(absFiles);
			if (ending == null) {
				return "unable to temporary rename files, aborted";
			}
			// UPDATE ---------------------------------------------------
			UpdateWrapper wrap = new UpdateWrapper(null);
			// A non-null update result counts as failure, and the files stay under their renamed
			// names.
			String upres = wrap.runUpdate(wdir, absFiles);
			Tracer.This.println(upres);
			if (upres != null) {
				return "fatal: (simulated) update failed, original files end with:\""
						+ ending + "\"";
			}
			// UPDATE END ---------------------------------------------------
		}
		String cline = CVS + COMMIT + "-m \"" + comment + "\"";

		// Trailing separators are stripped so that each relative path starts right after wdir plus
		// one separator. For example, wdir '/w/p/' and file '/w/p/src/A.java' append '
		// src/A.java'. A path no longer than that prefix becomes empty.
		while (wdir.endsWith(File.separator)) {
			wdir = wdir.substring(0, wdir.length() - 1);
		}
		;

		for (int n = 0; n < absFiles.length; n++) {
			cline += " "
					+ absFiles[n].toString().substring(
							Math.min(wdir.length() + 1, absFiles[n].toString()
									.length()));
		}

		execute(wdir, cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream(tmp);
			DataInputStream din = new DataInputStream(in);
			if (!parseCommitEntries(din, wdir)) {
				in.close();
				return "unexpected command output, aborting";
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "error reading command output of " + cline;
		}
		if (force) {
			// The files now under the original names are the updated copies, so they are deleted
			// before the originals are renamed back.
			boolean delRes = delete(absFiles);
			if (!delRes) {
				return "fatal, unable to delete temporary updated files, aborted. Original files end with:\""
						+ ending + "\"";
			}
			String rren = rename(absFiles, ending);
			if (rren == null) {
				return "fatal: renaming failed, original files end with:\""
						+ ending + "\"";
			}
		}
		return null;
	}

	public boolean parseCommitEntries(DataInputStream din, String base) {
		try {
			String line = null;
			msg = new Vector();
			updated = new Vector();
			commited = new Vector();
			String prevLine = null;
			while ((line = din.readLine()) != null) {
				// An aborted commit still counts as parsed: commitSuccessful becomes false and the
				// method returns true.
				if (line.startsWith("cvs [commit aborted]: correct above errors first!")) {
					commitSuccessful = false;
					return true;
				}
				if (line.indexOf(" <-- ") >= 0) {
					String m = "Commited "
							+ line.substring(line.indexOf(" <-- ")
									+ " <-- ".length());
					String wname = line.substring(line.indexOf(" <-- ")
							+ " <-- ".length()).trim();
					// The next line holds the revision, and everything after its first 'revision:
					// ' is kept. So 'new revision: 1.5; previous revision: 1.4' adds '1.5;
					// previous revision: 1.4'. A missing next line fails the parse.
					line = din.readLine();
					m += " "
							+ line.substring(line.indexOf("revision: ")
									+ "revision: ".length());
					msg.addElement(m);
					// Extract commited File
					String search = "Checking in ";
					int i = prevLine == null ? -1 : prevLine.indexOf(search);
					if (i < 0 && prevLine != null) {
						search = "Removing ";
						i = prevLine.indexOf(search);
					}
					if (i >= 0) {
						// The name comes from the line before the arrow, minus its last character,
						// so 'Checking in src/A.java;' gives 'src/A.java'.
						m = prevLine.substring(i + search.length(), prevLine
								.length() - 1);
					} else {
						// cvs 1.12 names the working file only after the arrow
						m = wname;
					}
					m = m.replace('/', File.separatorChar);
					m = base + File.separator + m;
					commited.addElement(m);
				} else if (line.indexOf("Up-to-date check failed for `") >= 0) {
					int i = line.indexOf("Up-to-date check failed for `");
					// Takes the text from after the backquote up to the last character of the
					// trimmed line, so '... for `src/A.java'' gives 'src/A.java'.
					String nam = line.substring(i
							+ "Up-to-date check failed for `".length(), line
							.trim().length() - 1);
					nam = nam.replace('/', File.separatorChar);
					nam = base + File.separator + nam;
					updated.addElement(nam);
				}
				prevLine = line;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
