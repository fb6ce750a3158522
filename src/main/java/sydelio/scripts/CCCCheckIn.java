/*
 * Check-in service: accepts a File under ccch_localroot, compared ignoring case, while no check-in
 * runs and, in add mode, only if it is not a directory; doProcess stores the selection and hands
 * it to a CheckInThread.
 */
package sydelio.scripts;

import de.synevia.anyj.scripting.AJExternalService;
import de.synevia.anyj.scripting.AnyJAPI;

import java.io.File;

public class CCCCheckIn extends AJExternalService {
  boolean release = false;
  boolean add = false;
  /**
   * Static, so shared by CCCCheckIn and CCCAdd; CheckInThread clears it in finally.
   */
  static boolean IsRunning = false;
  public CCCCheckIn()
  {
    this(false);
  }
  public CCCCheckIn(boolean release)
  {
    this(release,false);
  }
  public CCCCheckIn(boolean release, boolean add)
  {
    this.release = release;
    category = category;
    this.add = add;
  }
  public CCCCheckIn(String category)
  {
    super(category);
  }
  public boolean canProcessSelection(Object sel)
  {
    if (sel!=null && sel instanceof java.io.File)
      if (!IsRunning && (add==false || ((java.io.File)sel).isDirectory()==false))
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
    CheckInThread thread = new CheckInThread(this);
    thread.start();
  }
}
