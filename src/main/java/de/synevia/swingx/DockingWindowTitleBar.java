/*
 * Title bar for a docked component: a transparent panel that paints its own background and title,
 * and places a minimize and a close button at its right edge with a null layout. The title text
 * and the closable flag come from the shared DockingComponentInfo, so setTitle writes into that
 * object and the new text shows on the next paint. Activation state picks the background and text
 * colours, and setActivationState repaints at once. Callers wire behaviour through the exposed
 * buttons and through mouse listeners added to the bar itself.
 */
package de.synevia.swingx;

import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DockingWindowTitleBar extends JPanel
{
  /**
   * Activation states; only the primary state gets the gradient fill, and the other two use solid
   * colours.
   */
  public static final int	STATE_INACTIVE = 0;
  public static final int	STATE_ACTIVE_PRIMARY = 1;
  public static final int	STATE_ACTIVE_SECONDARY = 2;
  
  /**
   * Static and non-final, so changing either colour affects every title bar painted afterwards.
   */
  public static Color primarySelColor = SystemColor.activeCaption;
  public static Color secondarySelColor = SystemColor.activeCaption.darker();
  
  int activationState=STATE_INACTIVE;
  
  JButton minimizeBtn;
  JButton closeBtn;
  
  DockingComponentInfo info;
  
  public DockingWindowTitleBar(int initialState,DockingComponentInfo dcInfo)
  {
    info = dcInfo;
    activationState = initialState;
    minimizeBtn = new JButton();
    closeBtn = new JButton();
    minimizeBtn.setMargin(new Insets(0,0,0,0));
    closeBtn.setMargin(new Insets(0,0,0,0));
    
    // Icons are loaded by resource path; when the image is missing, the button falls back to a
    // one-character text label.
    Image im = NCApplication.GetImage("/de/synevia/swingx/images/minimize.gif");
    if (im != null)
      minimizeBtn.setIcon(new ImageIcon(im));
    else
      minimizeBtn.setText("_");
  
    im = NCApplication.GetImage("/de/synevia/swingx/images/close.gif");
    if (im != null)
      closeBtn.setIcon(new ImageIcon(im));
    else
      closeBtn.setText("x");
      
    // Null layout: the buttons are placed by hand in doLayout.
    setLayout(null);
    add(minimizeBtn);
    add(closeBtn);
    
    closeBtn.setFocusPainted(false);
    minimizeBtn.setFocusPainted(false);
    closeBtn.setBorder(BorderFactory.createLineBorder(Color.black));
    minimizeBtn.setBorder(BorderFactory.createLineBorder(Color.black));
    // Non-opaque so that super.paint does not fill over the background drawn in paint.
    setOpaque(false);
  }
  
  public JButton getCloseBtn()
  {
    return closeBtn;
  }
  public JButton getMinimizeBtn()
  {
    return minimizeBtn;
  }
  
  
  /**
   * Pixel spacing used for button placement, the title inset and the minimum size.
   */
  int gap=2;
  public void doLayout()
  {
    // The close button is hidden when the info forbids closing; nothing in this class makes it
    // visible again.
    if (!info.getCanClose())
      closeBtn.setVisible(false);
    int w = getWidth();
    int h = getHeight();

    // Both buttons are sized from the minimize button's preferred size, right-aligned and
    // vertically centred. Example: width 200, height 20 and 16x16 buttons put close at (182,2) and
    // minimize at (164,2); without a close button, minimize takes x 182.
    Dimension btnDim = minimizeBtn.getPreferredSize();
    if (!closeBtn.isVisible())
      minimizeBtn.setBounds(w-gap-btnDim.width,(h-btnDim.height)/2,btnDim.width,btnDim.height);
    else
    {
      closeBtn.setBounds(w-gap-btnDim.width,(h-btnDim.height)/2,btnDim.width,btnDim.height);
      minimizeBtn.setBounds(w-2*(gap+btnDim.width),(h-btnDim.height)/2,btnDim.width,btnDim.height);
    }
  }

  public Dimension getMinimumSize()
  {
    // The close button's width plus three gaps by its height plus two gaps, even when it is
    // hidden; 16x16 gives 22x20. The preferred size equals this.
    Dimension btnDim = closeBtn.getPreferredSize();
    return new Dimension(btnDim.width+3*gap,btnDim.height+2*gap);
  }
  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }
  public void setTitle(String title)
  {
    info.setTitle(title);
  }
  
  public void setActivationState(int activationState)
  {
    this.activationState = activationState;
    repaint();
  }

  public int getActivationState()
  {
    return activationState;
  }

  public void addTitleMouseListener(MouseListener mouselistener)
  {
    addMouseListener(mouselistener);
  }
  
  public void removeTitleMouseListener(MouseListener mouselistener)
  {
    removeMouseListener(mouselistener);
  }
  
  public String getTitle()
  { 
    return info.getTitle();
  }
  
  /**
   * Background first, then the title, then super.paint so that the buttons draw on top.
   */
  public void paint(Graphics g)
  {
    if (activationState == STATE_ACTIVE_PRIMARY)
    {
      Graphics2D g2D = (Graphics2D)g;
      // Diagonal gradient from NCGradientLabel.col1 at the top-left corner to col2 at the
      // bottom-right.
      GradientPaint gradient = new GradientPaint (0, 0,NCGradientLabel.col1, getWidth(),getHeight(),NCGradientLabel.col2 );
      Rectangle bounds = new Rectangle (0, 0, getWidth(),getHeight());
      g2D.setPaint(gradient);
      g2D.fill(bounds);
    }
    else
    {
      // Reached only for non-primary states, so secondary gets secondarySelColor and any other
      // value gets the inactive caption colour.
      switch (activationState)
      {
        case STATE_ACTIVE_PRIMARY:
          g.setColor(primarySelColor);
        break;
        case STATE_ACTIVE_SECONDARY:
          g.setColor(secondarySelColor);
        break;
        default:
          g.setColor(SystemColor.inactiveCaption);
        break;
      }
      g.fillRect(0,0,getWidth(), getHeight());
    }
      
    g.setFont(UIManager.getFont("InternalFrame.titleFont"));
    switch (activationState)
    {
      case STATE_ACTIVE_PRIMARY:
        g.setColor(Color.white);
      break;
      case STATE_ACTIVE_SECONDARY:
        g.setColor(SystemColor.activeCaptionText);
      break;
      default:
        g.setColor(SystemColor.inactiveCaptionText);
      break;
    }
    g.getFontMetrics().stringWidth(getTitle());
    int fh = g.getFontMetrics().getHeight();
    int maxAsc = g.getFontMetrics().getMaxAscent();
    // A baseline at the max ascent plus half the spare height centres the text; height 20, font
    // height 16 and ascent 13 give y 15. The title starts gap pixels from the left, and the
    // buttons, painted afterwards, cover any overlap.
    g.drawString(getTitle(),gap,maxAsc+(getHeight()-fh)/2);
    super.paint(g);
  }
}
