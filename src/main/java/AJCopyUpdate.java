/*
 * Installs a pending update under the directory given as the first argument: if bin/anyjupd.jar
 * exists, it is copied over bin/anyj.jar and then deleted. main shows a wait notice from a
 * separate thread, waits two seconds, runs checkUpdate, waits again and exits with status -1,
 * which also closes the notice.
 */
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AJCopyUpdate {


  /**
   * Copies in 1,000,000-byte chunks, with one pass more than the number of whole chunks; a
   * 2,500,000-byte file goes as 1,000,000, 1,000,000, then 2,500,000 % 1,000,000 = 500,000 bytes.
   */
  public void copy(File src, File dest) throws Exception {
    FileInputStream in = new FileInputStream(src);
    int fileLen = (int)src.length();
    int partLen = 1000000;
    FileOutputStream out = new FileOutputStream(dest);
    byte[] buf = new byte[partLen];
    int maxCount = 1+(fileLen/partLen);
    for (int n=0; n<maxCount; n++) {
      if (n==maxCount-1) partLen = fileLen % partLen;
      new java.io.DataInputStream(in).readFully(buf,0,partLen);
      out.write(buf,0,partLen);
      }
    in.close();
    out.close();
    }

void checkUpdate(String anyjHome) {
   File update = new File(anyjHome+File.separator+
                     "bin"+File.separator+
                     "anyjupd.jar");
    if (update.exists()) { 
      // copy update to anyj
      try {
      copy(update,new File(anyjHome+File.separator+
                     "bin"+File.separator+
                     "anyj.jar"));
      // Reached only after a successful copy, so a failed copy keeps the update file for the
      // manual copy the dialog asks for.
      update.delete();
      } catch (Exception ex) {
      JOptionPane.showMessageDialog(new Frame(),"Copying of "+update.getAbsolutePath()+
                  " to "+anyjHome+File.separator+
                     "bin"+File.separator+
                     "anyj.jar"+
                     " failed. Please copy manually.");
      ex.printStackTrace();
      }
    }
  }

 public static void main(String arg[]) throws Exception {
  new Thread() {
   public void run() {
     File update = new File(arg[0]+File.separator+
                     "bin"+File.separator+
                     "anyjupd.jar");
      if (update.exists()) { 
      JOptionPane.showMessageDialog(new JFrame(),
        "Copying AnyJ update files, please wait.");
      }
     }
  }.start();

  Thread.sleep(2000);
  AJCopyUpdate cu = new AJCopyUpdate();
  cu.checkUpdate(arg[0]); // arg[0] is ANYJ_HOME
  Thread.sleep(2000);
  System.exit(-1);    
  }
}
