package editapp;

import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.INCStatus;
import de.synevia.util.Tracer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import synevia.tools.INCExtendedPrintout;

/**
 * Fills SourceBase: .java files through FunctionFinder, .class files and the classes in .jar, .zip
 * and .jmod (JDK 9 and later) archives through ClassFileReader. A class in an archive is
 * registered as "archive(path/in/archive.class)". SourceBase.add locks on this object.
 */
class SourceBaseBuilder {

  /**
   * Set for the next build: registered files that no longer exist leave the index.
   */
  boolean checkForDeleted = true;

  /**
   * Package filter for member queries; null means all packages.
   */
  String packageName;

  Thread thread;
  volatile boolean stop;

  String getPackageName() {
    return packageName;
  }

  /**
   * True when the file was never indexed or changed since.
   */
  boolean shouldUpdate(File f) {
    FileRegistry reg = SourceBase.This().fileReg;
    String path = f.getAbsolutePath();
    return !reg.isKnown(path) || !reg.get(path).isUpToDate();
  }

  /**
   * Runs buildSynchronous in a background thread; a build still running is stopped first.
   */
  void build(final Vector files, final INCExtendedPrintout err, final INCStatus st,
             final boolean recurse, final boolean rebuild, boolean checkDeleted) {
    waitForBuilderStop();
    checkForDeleted = checkDeleted;
    stop = false;
    thread = new Thread("SourceBaseBuilder") {
      public void run() {
        index(files, err, st, recurse, rebuild);
      }
    };
    thread.start();
  }

  void buildSynchronous(Vector files, INCExtendedPrintout err, INCStatus st,
                        boolean recurse, boolean rebuild) {
    waitForBuilderStop();
    stop = false;
    index(files, err, st, recurse, rebuild);
  }

  /**
   * The entries of files are directories or files, as paths or list items wrapping them. The
   * directories' own files are always taken, their subdirectories only with recurse. Without
   * rebuild, files that are up to date are skipped.
   */
  void index(Vector files, INCExtendedPrintout err, INCStatus st, boolean recurse,
             boolean rebuild) {
    SourceBase sb = SourceBase.This();
    sb.updateExcludes();
    if (checkForDeleted) {
      Vector gone = new Vector();
      for (Enumeration e = sb.fileReg.enumerateFiles(); e.hasMoreElements(); ) {
        String path = (String) e.nextElement();
        String real = path.endsWith(")") ? path.substring(0, path.lastIndexOf('(')) : path;
        if (!new File(real).exists())
          gone.addElement(path);
      }
      for (int n = 0; n < gone.size(); n++)
        sb.removeFromIndex((String) gone.elementAt(n));
    }
    Vector todo = new Vector();
    for (int n = 0; n < files.size(); n++) {
      Object o = files.elementAt(n);
      if (o instanceof BasicListItem)
        o = ((BasicListItem) o).wrappedObject();
      collect(new File(o.toString()), todo, recurse, true);
    }
    st.setToDo(todo.size());
    for (int n = 0; n < todo.size() && !stop; n++) {
      File f = (File) todo.elementAt(n);
      st.setText(f.getName());
      if (rebuild || shouldUpdate(f)) {
        try {
          scan(f.getAbsolutePath(), err);
        }
        catch (Exception e) {
          err.printLine(f.getAbsolutePath() + ": " + e);
        }
      }
      st.setDone(n + 1);
    }
    st.setText(stop ? "stopped" : "finished");
    sb.rebuildIndex();
  }

  void collect(File f, Vector todo, boolean recurse, boolean top) {
    if (f.isDirectory()) {
      String[] names = f.list();
      if ((top || recurse) && names != null)
        for (int n = 0; n < names.length; n++)
          collect(new File(f, names[n]), todo, recurse, false);
    }
    else {
      String name = f.getName();
      if (name.endsWith(".java") || name.endsWith(".class") || name.endsWith(".jar")
          || name.endsWith(".zip") || name.endsWith(".jmod"))
        todo.addElement(f);
    }
  }

  /**
   * Reindexes one file, or one class of an archive, at once; without force only when it changed.
   */
  void update(String file, boolean force) {
    try {
      if (force || shouldUpdate(new File(file))) {
        scan(file, null);
        SourceBase.This().rebuildIndex();
      }
    }
    catch (Exception e) {
      e.printStackTrace(Tracer.This);
    }
  }

  /**
   * Parse errors of a .java file are reported to err when one is given.
   */
  void scan(String path, INCExtendedPrintout err) throws Exception {
    SourceBase sb = SourceBase.This();
    int i = path.lastIndexOf('(');
    if (path.endsWith(")") && i > 0) {
      scanArchive(path.substring(0, i), path.substring(i + 1, path.length() - 1));
    }
    else if (path.endsWith(".jar") || path.endsWith(".zip") || path.endsWith(".jmod")) {
      scanArchive(path, null);
    }
    else {
      sb.cleanUp(path);
      FileEntry fe = sb.fileReg.get(path);
      if (path.endsWith(".java")) {
        FFErrorHandler eh = FunctionFinder.parse(path);
        if (err != null && eh.errCnt + eh.scanCnt > 0)
          err.printLine(path + ": " + eh.errCnt + " parse errors, " + eh.scanCnt
              + " scan errors");
        fe.packageName();
        sb.scanImports(new TextDocument(new File(path)), path);
      }
      else if (path.endsWith(".class")) {
        new ClassFileReader().scanFile(new File(path));
      }
      fe.updateTime();
    }
  }

  /**
   * With entry null every class of the archive is read, else only that one.
   */
  void scanArchive(String archive, String entry) throws Exception {
    SourceBase sb = SourceBase.This();
    ZipFile zip = new ZipFile(archive);
    try {
      for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
        ZipEntry ze = (ZipEntry) e.nextElement();
        if (ze.getName().endsWith(".class") && (entry == null || entry.equals(ze.getName()))) {
          String name = archive + "(" + ze.getName() + ")";
          sb.removeFromIndex(name);
          new ClassFileReader().scanFile(zip.getInputStream(ze), name);
        }
      }
    }
    finally {
      zip.close();
    }
    if (entry == null)
      sb.fileReg.get(archive).updateTime();
  }

  /**
   * Asks a running build to stop after the current file and waits for it.
   */
  void waitForBuilderStop() {
    stop = true;
    Thread t = thread;
    if (t != null && t != Thread.currentThread()) {
      try {
        t.join();
      }
      catch (InterruptedException e) {
        e.printStackTrace(Tracer.This);
      }
    }
    thread = null;
  }

  void hardTerminate() {
    if (thread != null)
      thread.interrupt();
    waitForBuilderStop();
  }
}
