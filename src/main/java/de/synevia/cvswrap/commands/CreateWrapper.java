/*
 * Creates a CVS repository and imports an existing directory into it as a new module. runCreate
 * moves the directory aside under a free name and imports it from there. It then recreates the
 * empty directory and checks the module back out into it. If the import fails, the directory is
 * renamed back. Both methods return null on success or an error text.
 */
package de.synevia.cvswrap.commands;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import java.io.File;
import java.util.Vector;

public class CreateWrapper extends CVSCommand {
	Vector msg;

	public CreateWrapper(String repository) {
		super(repository);
	}

	public Vector getMsg() {
		return msg;
	}

	public String runInit(String repository) {
		File tmp = getTmpFile();

		// create all required sub dirs
		try {
			File f = null;
			// The ':local:' prefix is stripped only to find the directory to create; the cvs -d
			// argument keeps the full string.
			if (repository.startsWith(":local:")) {
				f = new File(repository.substring(":local:".length()));
			} else {
				f = new File(repository);
			}
			f.mkdirs();

			if (!f.exists()) {
				throw new RuntimeException("failed to create " + f);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Could not create/write base directory:" + repository;
		}
		String cline = CVS + "-d " + repository + " " + "init";
		// init runs with the file system root as its working directory.
		int res = execute(File.separator, cline, tmp.getAbsolutePath());
		if (res != 0) {
			return "Could not initialize repository:" + repository;
		}
		return null;
	}

	public String runCreate(String repository, String bdir, String name,
			String comment) {
		File tmp = getTmpFile();

		// create all required sub dirs
		try {
			File f = new File(bdir);
			f.mkdirs();
			if (!f.exists()) {
				throw new RuntimeException("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Could not create/write base directory:" + bdir;
		}

		String ldir = VFile.LastDir(bdir);
		int res = execute(bdir, CVS + "-d " + repository + " " + "init", tmp
				.getAbsolutePath());

		// move the directory aside and import it from there
		tmp = getTmpFile();
		String tmpFile = null;
		try {

			// The aside name is built from the parent of bdir, ldir, '_imported_as_' and the
			// module name. An underscore is appended until no such file exists, so an earlier copy
			// is not overwritten.
			tmpFile = new File(bdir).getParent() + File.separator + ldir
					+ "_imported_as_" + name;

			while (new File(tmpFile).exists()) {
				tmpFile += "_";
			}
			Tracer.This.println(
					"----------- RENAMING:" + bdir + " to " + tmpFile);
			new File(bdir).renameTo(new File(tmpFile));
			if (!new File(tmpFile).exists()) {
				// force gc to get handles released
				System.gc();
				Runtime.getRuntime().runFinalization();
				new File(bdir).renameTo(new File(tmpFile));
			}
			// Only one retry is made; if it also fails, the method returns before any import.
			if (!new File(tmpFile).exists()) {
				Tracer.This.println("RENAMING FAILED");
				return "Could not create/write temporary directory:" + tmpFile;
			}

			// 'dummy' and 'start' fill the vendor tag and release tag that cvs import requires.
			String cline = CVS
					+ "-d "
					+ repository
					+ " "
					+ IMPORT
					+ "-m \"" + comment + "\" " + name + " dummy start";

			res = execute(tmpFile, cline, tmp.getAbsolutePath());
			if (res != 0) {
				new File(tmpFile).renameTo(new File(bdir));
				return "Could not import " + name + " into repository:" + repository;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (tmpFile != null && new File(tmpFile).exists()) {
				new File(tmpFile).renameTo(new File(bdir));
			}
			return "Could not import " + name + " into repository:" + repository;
		}

		try {
			File f = new File(bdir);
			f.mkdirs();

			if (!f.exists()) {
				throw new RuntimeException("");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Could not create/write base directory:" + bdir;
		}

		// Leading separators are removed so that -d gets a name relative to the parent directory
		// where the checkout runs.
		while (ldir.startsWith(File.separator)) {
			ldir = ldir.substring(1);
		}
		;
		// finish the import by a checkout into the directory's original name
		tmp = getTmpFile();
		String pnt = new File(bdir).getParent();
		res = execute(pnt, CVS + "-d " + repository + " " + CHECKOUT + "-d "
				+ ldir + " " + name, tmp.getAbsolutePath());

		// Null is returned whatever the checkout's exit value; the moved-aside copy stays under
		// its new name.
		return null;
	}
}
