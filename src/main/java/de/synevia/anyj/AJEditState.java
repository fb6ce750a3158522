/*
 * Builds the editor's status bar and keeps it current: AJEditStateGUI lays out and wires the child
 * widgets, and this panel's handlers turn clicks and keystrokes into calls on the current edit
 * frame, the source indexer and the host. A minimum-priority background thread loops once a
 * second, pushing memory figures and the blinking message-icon state onto the Swing event thread.
 * Messages are kept newest first, rendered as one HTML page into a shared pane, and shown in a
 * popup above the message icon. The msgEnabled flag is written by the click handler and addMessage
 * and read by the blinking task.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import horst.HTMLPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class AJEditState extends NCPanel implements Runnable {
  JLabel msgLabel;
  JButton stopIndexBtn;
  JButton enlargeBtn;
  JLabel roLabel;
  JLabel imageLabel;
  NCButton closeEditorButton;
  JProgressBar progressBar;
  NCTextField col;
  NCTextField line;
  JProgressBar memBar;
  JLabel label;
  /**
   * Holds message strings newest first, because addMessage inserts at index 0.
   */
  ArrayList messages = new ArrayList();

  HTMLPane popMsgLabel;
  static Color oldMemFG;
  /**
   * Counts monitor ticks; its parity decides whether the message icon is lit on a given second.
   */
  int count;

  /**
   * initGui must run first, because it creates msgLabel before the listener is attached. Clicking
   * the icon opens the popup and stops its blinking.
   */
  public AJEditState() {
    initGui();
    msgLabel.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        showMessages();
        msgEnabled = false;
      }
    });
    popMsgLabel = new HTMLPane();
    popMsgLabel.setOpaque(false);
    popMsgLabel.setBackground(JWColor.For("popup.bg"));
  }

  public void initGui() {
    new AJEditStateGUI().createGui(this);

    // start the low priority memory / message blinking monitor
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Thread t = new Thread(AJEditState.this);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
      }
    });
    // The output-pane toggle is disabled when the host is a MultiFrameEditorHost.
    if (EditFrame.Host() instanceof MultiFrameEditorHost)
      enlargeBtn.setEnabled(false);
  }

  public JLabel getRoLabel() {
    return roLabel;
  }

  /**
   * Called reflectively by AJEditStateGUI.getImage; packageAsPath is ignored and the name is
   * looked up under "images/" relative to this class.
   */
  public Image getImageForBuilder(String imageName, String packageAsPath) {
    return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
  }

  public NCTextField getLine() {
    return line;
  }

  public JLabel getLabel() {
    return label;
  }

  public NCTextField getCol() {
    return col;
  }

  public JProgressBar getProgress() {
    return progressBar;
  }

  public JLabel getImageLabel() {
    return imageLabel;
  }

  volatile boolean msgEnabled = false;
  Popup pop;

  /**
   * Loops until an exception, such as an interrupt during sleep, ends it. Every widget update is
   * posted with invokeLater so that Swing components are touched only on the event thread.
   */
  public void run() {
    try {
      while (true) {
        final long a = Runtime.getRuntime().freeMemory() / 1024 / 1024;
        final long b = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        int perc = (int) (a * 100 / b);
        final int threads = Thread.currentThread().activeCount();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            memBar.setToolTipText("free Mem: " + a + " MB of " + b + " (" + (a * 100 / b) + "%) , Threads:" + threads + " (Click to GC) ");
            // The bar shows used memory as a percentage: with 64 MB free of 256 MB total it reads
            // 100 - 25 = 75.
            memBar.setValue((int) (100 - (a * 100 / b)));
          }
        });
        Thread.currentThread().sleep(1000);
        count++;
        // The tick is copied into a final local, so the posted task sees this second's value and
        // not a later one.
        final int c = count;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (msgEnabled) {
              // When highlighting is on, the icon is enabled on even ticks and disabled on odd
              // ones, so it blinks with a two-second period.
              msgLabel.setEnabled(c % 2 == 0);
            } else {
              msgLabel.setEnabled(false);
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void stopIndexBtn_actionPerformed(ActionEvent evt) {
    if (AJSourceIndexer.This != null) {
      AJSourceIndexer.This.actionStop(null, null);
    }
  }

  public void enlargeBtn_actionPerformed(ActionEvent evt) {
    EditFrame.Host().toggleCompilePanel();
  }

  public void memBar_mouseClicked(MouseEvent evt) {
    System.gc();
  }

  public void closeEditorButton_actionPerformed(ActionEvent evt) {
    if (EditFrame.Host().getCurrentEditFrame() != null)
      EditFrame.Host().getCurrentEditFrame().close(false);
  }

  public void line_keyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      EditFrame ef = EditFrame.Host().getCurrentEditFrame();
      if (ef != null) {
        // The field holds a 1-based line number. The cursor keeps its current column and moves to
        // the 0-based row i - 1. Non-numeric text makes parseInt throw from inside the key
        // listener.
        int i = Integer.parseInt(line.getText());
        ef.getDocument().unsetSelection();
        ef.getDocument().moveCursorAbsWithFolding(ef.getDocument().cX(), i - 1);
        ef.editPanel.requestFocus();
      }
    }
  }

  public void progressBar_mousePressed(MouseEvent evt) {
    EditApp.App.indexerFrame.show();
  }

  public void addMessage(String msg) {
    addMessage(msg,true);
  }

  /**
   * Every call refreshes the popup text. A false hiLight also stops any blinking that is already
   * running.
   */
  public void addMessage(String msg,boolean hiLight) {
    messages.add(0,msg);
    updatePopTxt();
    msgEnabled=hiLight;
  }

  /**
   * Entries are joined with <br> in list order, newest first; an empty list gives "<html></html>".
   */
  public String computeMsgHtml() {
    StringBuffer sBuffer = new StringBuffer(5000);
    sBuffer.append("<html>");
    for (int i = 0; i < messages.size(); i++) {
      sBuffer.append(messages.get(i));
      if (i < messages.size() - 1) {
        sBuffer.append("<br>");
      }
    }
    sBuffer.append("</html>");
    return sBuffer.toString();
  }

  public void showMessages() {
    if (messages.size() == 0)
      return;
    // does not take updateof messages if already open, re-create it !
    updatePopTxt();
    Point p = msgLabel.getLocationOnScreen();

    if (pop != null) {
      pop.hide();
    }
    JScrollPane sp = new JScrollPane(popMsgLabel);
    // The popup is two thirds of this panel's width and 150 high. Its x and y are chosen so that
    // its bottom-right corner sits 8 pixels past the icon's top-left: with a 900-wide panel and
    // the icon at (1000, 700), the popup starts at (408, 558).
    sp.setPreferredSize(new Dimension(2 * getWidth() / 3, 150));
    sp.setSize(new Dimension(2 * getWidth() / 3, 150));
    pop = PopupFactory.getSharedInstance().getPopup(EditApp.App.getMainWindow(), sp, p.x - sp.getWidth() + 8, p.y - sp.getHeight() + 8);
    pop.show();
    ((JComponent) msgLabel.getParent()).setBorder(BorderFactory.createLineBorder(Color.black, 1));
  }

  public void closeStatusPopup() {

    // The reference is kept, so a later showMessages hides it again before replacing it.
    if (pop != null) {
      pop.hide();
    }
  }

  void updatePopTxt() {
    try {
      // The content is always rebuilt, but it is repainted only once a popup has been created.
      // Errors go to the Tracer stream rather than to the caller.
      popMsgLabel.syncOpenPage(new StringReader(computeMsgHtml()), new URL("http://localhost/"));
      if (pop != null) popMsgLabel.repaint();
    } catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
    }

  }
}
