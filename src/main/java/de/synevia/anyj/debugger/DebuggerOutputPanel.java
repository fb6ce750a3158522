package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.io.PrintStream;

import synevia.tools.INCPrintOut;
import synevia.tools.NCOutOutputStream;

/**
 * Gui-Panel for displaying text-based output as well as stdout and stderr output of the running application.
 */
public class DebuggerOutputPanel extends javax.swing.JPanel {

  NCTreeBean printPanel;
  NCButton clearBtn;
  NCButton openBtn;

  DebuggerMainPanel dmPanel;

  /*
   * DebuggerOutputPanel
   */
  public DebuggerOutputPanel(DebuggerMainPanel mp) {
    super();
    dmPanel = mp;
    // The widgets exist only after initGui, which has DebuggerOutputPanelGUI fill in this panel's
    // fields.
    initGui();
  }

  public NCTreeBean getPrintPanel() {
    return printPanel;
  }

  /**
   * A stream whose lines are added to printPanel.
   */
  public PrintStream getStdOUT() {
    return new PrintStream(new NCOutOutputStream(printPanel));
  }

  /**
   * As getStdOUT, with the error icon before each line.
   */
  public PrintStream getStdERR() {
    return new PrintStream(new NCOutOutputStream(new INCPrintOut() {
      public void printLine(String line) {
        printPanel.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif"), line);
      }
      public void processTerminated(int exitCode) {
      }
    }));
  }

  public void initGui() {
    DebuggerOutputPanelGUI dopGui = new DebuggerOutputPanelGUI();
    dopGui.createGui(this);
  }

  /**
   * Loads the named image from the images folder beside this class.
   */
  public Image getImageForBuilder(String imageName, String packageAsPath) {
    // Name and (String, String) signature must stay, since builder getImage helpers find this
    // method by reflection. packageAsPath is ignored; the path is relative to this class.
    return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
  }

  public void openBtn_actionPerformed(java.awt.event.ActionEvent arg1) {
    // Both buttons only delegate to the main panel, which does the work.
    dmPanel.openBtn_actionPerformed(arg1);
  }

  public void clearBtn_actionPerformed(java.awt.event.ActionEvent arg1) {
    dmPanel.clearBtn_actionPerformed(arg1);
  }

}
