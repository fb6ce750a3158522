/*
 * Mutable per-pane state: listeners, loaded page, selection, last viewport size, margins, frame
 * links and font. FrameSetView sets bIsFrame, framesetView, frameBaseDocument and frameName on
 * each frame it creates.
 */
package horst;

import java.awt.Font;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
* Datastructure for storing HTMLPane state variables and properties
*/
public class HTMLPaneProperties
{
  Vector linkListeners = new Vector();
  Vector statusListeners = new Vector();
  URL loadedPage;
  JPopupMenu popup;
  int selectStartPosition;
  int selectEndPosition;
  int lastPortWidth = -1;
  int lastPortHeight = -1;
  int marginWidth = 5;
  int marginHeight = 5;
  boolean bIsFrame;
  boolean bIsIFrame;
  boolean bUnderLineLinks = true;
  boolean bDisplayBackgroundImage = true;
  HTMLDocument frameBaseDocument; 
  String frameName;
  FrameSetView framesetView;
  Element rootElement;
  Element focusElement;
  int fontSize = 12;
  /**
   * The font is built once from fontSize's initial 12, so later changes to fontSize do not resize
   * it.
   */
  Font m_defaultFont = new Font("SansSerif",Font.PLAIN,fontSize);
  Vector floaters = new Vector();
  HistoryManager history = new HistoryManager();
  int printingLayoutWidth = 700;
}
