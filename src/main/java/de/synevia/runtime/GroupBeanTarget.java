/*
 * Presents a Swing component that has a titled border as a plain AWT Component; every accessor
 * declared here acts on that wrapped component rather than on the wrapper's own Component state.
 * Title properties read and write the target's TitledBorder, and the general properties (font,
 * colors, visibility, name, tooltip, opacity, buffering, autoscroll) are passed straight through.
 * getRealComponent hands back the wrapped component when the Swing object itself is needed.
 */
package de.synevia.runtime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: AppBuilder Runtime</p>
 * <p>Description: A JPanel with Title Border aggregates this access facade.</p>
 */
public class GroupBeanTarget extends java.awt.Component {
  /**
   * The wrapped component; each accessor dereferences it, so it must be non-null.
   */
  JComponent target;

  public GroupBeanTarget( JComponent target ) {
    this.target = target;
  }

  /**
   * Title accessors cast the current border, so they need it to be a TitledBorder: with no border,
   * as after setBorderEnabled(false), or with another border type, the call throws.
   */
  public void setText(  String t ) {
    ( ( TitledBorder )target.getBorder() ).setTitle( t );
  }

  public String getText() {
    return ( ( TitledBorder )target.getBorder() ).getTitle();
  }

  public void setTitleFont(  Font f ) {
    ( ( TitledBorder )target.getBorder() ).setTitleFont( f );
  }

  public Font getTitleFont() {
    return ( ( TitledBorder )target.getBorder() ).getTitleFont();
  }

  public void setTitlePosition( int titlePosition ) {
    ( ( TitledBorder )target.getBorder() ).setTitlePosition( titlePosition );
  }

  public int getTitlePosition() {
    return ( ( TitledBorder )target.getBorder() ).getTitlePosition();
  }

  /**
   * Takes a justification value despite the parameter name; it is passed unchanged to the
   * TitledBorder.
   */
  public void setTitleJustification( int titlePosition ) {
    ( ( TitledBorder )target.getBorder() ).setTitleJustification( titlePosition );
  }

  public int getTitleJustification() {
    return ( ( TitledBorder )target.getBorder() ).getTitleJustification();
  }

  /** forward to target */
  public Font getFont() {
    // From here on each accessor forwards to the target, so values set through the wrapper show up
    // on the real component and reads reflect its current state.
    return target.getFont();
  }

  public void setVisible( boolean b ) {
    target.setVisible( b );
  }

  public java.awt.Color getBackground() {
    return target.getBackground();
  }

  public boolean isVisible() {
    return target.isVisible();
  }

  public void setName( String name ) {
    target.setName( name );
  }

  public boolean isEnabled() {
    return target.isEnabled();
  }

  public void setForeground( Color c ) {
    target.setForeground( c );
  }

  public void setFont( Font f ) {
    target.setFont( f );
  }

  public void setEnabled( boolean b ) {
    target.setEnabled( b );
  }

  public void setBackground( java.awt.Color c ) {
    target.setBackground( c );
  }

  public String getName() {
    return target.getName();
  }

  public java.awt.Color getForeground() {
    return target.getForeground();
  }

  public boolean isRequestFocusEnabled() {
    return target.isRequestFocusEnabled();
  }

  public void setRequestFocusEnabled( boolean aFlag ) {
    target.setRequestFocusEnabled( aFlag );
  }

  public void setToolTipText( String text ) {
    target.setToolTipText( text );
  }

  public boolean isOpaque() {
    return target.isOpaque();
  }

  public void setOpaque( boolean isOpaque ) {
    target.setOpaque( isOpaque );
  }

  public boolean getAutoscrolls() {
    return target.getAutoscrolls();
  }

  public boolean isDoubleBuffered() {
    return target.isDoubleBuffered();
  }

  public void setDoubleBuffered( boolean aFlag ) {
    target.setDoubleBuffered( aFlag );
  }

  public void setAutoscrolls( boolean autoscrolls ) {
    target.setAutoscrolls( autoscrolls );
  }

  public String getToolTipText() {
    return target.getToolTipText();
  }

  /**
   * Enabling installs a fresh TitledBorder titled "none", discarding any earlier title, font,
   * position and justification; disabling removes the border entirely.
   */
  public void setBorderEnabled( boolean b ) {
    if( !b ) target.setBorder( null );
    else
    target.setBorder( new TitledBorder( "none" ) );
  }

  /**
   * True only while the border is a TitledBorder; a null or any other border gives false.
   */
  public boolean getBorderEnabled() {
    return target.getBorder() instanceof TitledBorder;
  }

  public JComponent getRealComponent() {
    return target;
  }
}
