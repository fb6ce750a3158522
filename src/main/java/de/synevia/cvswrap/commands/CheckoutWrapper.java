/*
 * Wraps cvs checkout and two uses of cvs history: one lists the tags of a module, the other lists
 * the module names seen in the history. getTags and getProjects each run their command through
 * execute into a temporary file and parse it back line by line. getProjects reads the names from
 * the projects table that parseHistoryEntries rebuilds.
 */
package de.synevia.cvswrap.commands;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CheckoutWrapper extends CVSCommand {
	Hashtable projects;

	String lastError = "";

	public CheckoutWrapper(String repository) {
		super(repository);
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public String getLastError() {
		return lastError;
	}

	public boolean checkout(String projectName, String basedir, String tag,
			boolean sticky) {
		File tmp = getTmpFile();
		int res = 0;

		// A null tag means no tag, and a non-empty tag becomes '-r <tag> '; without sticky, -A is
		// added. For example, project p, basedir /w/p, tag v1 and sticky false give 'cvs -d <repo>
		// checkout -r v1 -A -d /w/p p'.
		tag = tag == null ? "" : tag.trim();
		if (tag.length() > 0) {
			tag = "-r " + tag + " ";
		}

		try {
			new File(basedir).mkdirs();
			res = execute(VFile.RemoveLast(basedir), CVS + "-d "
					+ getRepositoryDir() + " " + CHECKOUT + tag
					+ (sticky ? "" : "-A ") + "-d " + basedir + " "
					+ projectName, tmp.getAbsolutePath());

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		// Only an exit value of zero counts as success.
		return res == 0;
	}

	/* get tags from the repository and return them as a vector of strings */
	public Vector getTags(String project) {
		File tmp = getTmpFile();
		String cline = CVS + "-d " + getRepositoryDir() + " " + HISTORY
				+ "-T -a -n " + project;
		execute(".", cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream(tmp);
			DataInputStream din = new DataInputStream(in);
			Vector v = new Vector(20);
			// parseTagEntries returns null on success; any returned text means failure, and then
			// this method returns null.
			if (parseTagEntries(din, v) == null) {
				in.close();
				return v;
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/*
	 * return error string, null if successfull
	 */
	public String parseTagEntries(DataInputStream din, Vector result) {
		try {
			String line = null;
			while ((line = din.readLine()) != null) {
				Tracer.This.println(line);
				// For a line like 'T ... [rel1:A]', the text after '[' is cut at the first colon,
				// giving 'rel1'; without a colon, the trailing ']' stays in the name. A 'T ' line
				// without '[' is skipped, and any other line is returned as the error.
				if (line.startsWith("T ")) {
					int i = line.indexOf("[");
					Tracer.This.println(i);
					if (i >= 0) {
						String name = line.substring(i + 1).trim();
						i = name.indexOf(":");
						if (i > 0) {
							name = name.substring(0, i);
						}
						result.addElement(name);
					}
				} else {
					return line;
				}
			}
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Unexpected command Output, check output";
		}
	}

	/*
	 * Runs history command to gather the project names into the internal
	 * Hashtable
	 */
	public Vector getProjects() {
		File tmp = getTmpFile();
		String cline = CVS + "-d " + getRepositoryDir() + " " + HISTORY + "-a";
		projects = new Hashtable(31);
		execute(".", cline, tmp.getAbsolutePath());
		try {
			FileInputStream in = new FileInputStream(tmp);
			DataInputStream din = new DataInputStream(in);
			if (parseHistoryEntries(din, ".")) {
				Vector v = new Vector(projects.size());
				Enumeration en = projects.keys();
				while (en.hasMoreElements()) {
					v.addElement(en.nextElement());
				}
				in.close();
				return v;
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public boolean parseHistoryEntries(DataInputStream din, String base) {
		try {
			projects = new Hashtable();
			String line = null;
			while ((line = din.readLine()) != null) {
				int i = line.indexOf("=");
				if (i >= 0) {
					// Keeps the last word before the character that precedes '=', so 'M ... user
					// proj =proj=' yields 'proj'. A line starting with '=' makes substring throw,
					// and the parse then returns false. Repeated names collapse into one key.
					String name = line.substring(0, i - 1).trim();
					i = name.lastIndexOf(" ");
					name = name.substring(i + 1);
					Tracer.This.println("PROJECT:<" + name + ">");
					projects.put(name, Boolean.TRUE);
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
