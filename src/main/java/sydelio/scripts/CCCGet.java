/*
 * Service that runs a get or check-out of a selection under ccch_localroot on a CheckOutThread,
 * and finds the project and package recorded in an ajharvest.txt file.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJExternalService;
import de.synevia.anyj.scripting.AnyJAPI;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CCCGet extends AJExternalService {
  boolean browse = true;
  boolean syncronize = false;
  /**
   * Shared with both threads, which read these as proposals and write back the user's choice.
   */
  static String pack = "EMPTY";
  static String proj = null;
  public static String[] FindAJHarvestSigFile(File activeFile) {
  File dInfoFile=null;
    // Paths shorter than four characters end the upward search, so it stops near a drive or file
    // system root.
    if (activeFile.getAbsolutePath().length()<4)
      return null;
    if (activeFile.isDirectory()) {
      // A directory's file is looked for in its parent; a plain file restarts from its own
      // directory.
      dInfoFile = new File(activeFile.getParentFile(), "ajharvest.txt");
    } else {
      return FindAJHarvestSigFile(activeFile.getParentFile());
    }
    if (dInfoFile.exists()) {
      try {
        FileInputStream fis = new FileInputStream(dInfoFile);
        DataInputStream dis = new DataInputStream(fis);
        String pack = dis.readLine();
        String proj = dis.readLine();
        fis.close();
        // The first line is the package and the second the project, but the result lists project
        // first.
        return new String[]{proj, pack};
      } catch (Exception ioe) {ioe.printStackTrace();}
    } else {
      return FindAJHarvestSigFile(activeFile.getParentFile());
    }
    return null;
  }
  public CCCGet()
  {
    this(true,false);
  }
  /**
   * One flag for all CCCGet and CCCCheckout instances, keeping canProcessSelection false until the
   * thread ends.
   */
  static boolean IsRunning = false;
  public CCCGet(boolean co, boolean syn)
  {
    browse = co;
  }
  public boolean canProcessSelection(Object sel)
  {
    if (sel!=null && sel instanceof java.io.File)
      if (!IsRunning)
        if (((java.io.File)sel).getAbsolutePath().toLowerCase().startsWith((""+AnyJAPI.This().getEnvironment().get("ccch_localroot")).toLowerCase()))
          return true;
    return false;
  }
  String outName="";
  Object lastSel;
  public void doProcess(Object sel)
  {
    IsRunning=true;
    lastSel = sel;
    outName="";
    CheckOutThread thread = new CheckOutThread(this);
    thread.start();
  }
}
