/*
 * Key listener that replaces Tab traversal. On Tab, or Shift+Tab for backwards, it moves focus to
 * the next or previous component in screen reading order within the same top window, wrapping
 * around at the ends. Components are ordered by a single number built from their screen position,
 * and changeFocus searches the component tree for the nearest number past the current one. The
 * shared instance This and the field lastRequest carry state between calls.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class JWFocusManager implements KeyListener
  {
  
  /**
   * Divisor for y in the position key; at 1, every pixel row is its own row.
   */
  static int GRID = 1;
  
  public static JWFocusManager This = new JWFocusManager();
  public static boolean IsActive = false;
  
  public Component lastRequest;

  
  /**
   * Climbs parents until a component has none, or is a Window whose parent is also a Window, so an
   * owned window stops at itself rather than its owner.
   */
  Component getRoot( Component comp ) {
    Component par = comp;
    while( par.getParent() != null && !( par instanceof Window && par.getParent() instanceof Window ) )
      par = par.getParent();
    return par;
    }
  
  public void keyPressed(KeyEvent e) {
    // Only handled when the source's root is an IJComponent. Other Tab presses are not moved here,
    // though released and typed Tab events are still consumed below.
    if( e.getKeyCode() == KeyEvent.VK_TAB && e.getSource() instanceof Component &&
        getRoot( (Component)e.getSource() ) instanceof IJComponent ) 
      {
      Component comp = (Component)e.getSource();
      changeFocus( comp, !e.isShiftDown() );
      e.consume();
      }
    }
      
  public void keyReleased(KeyEvent e) {
    if( e.getKeyCode() == KeyEvent.VK_TAB )
      e.consume();      
    }
      
  public void keyTyped(KeyEvent e){
    if( e.getKeyChar() == '\t' )
      e.consume();      
    }
    
    
  /**
   * Recursive search. Hidden or disabled components are skipped along with their children, and
   * containers that cannot take focus are searched inside. Buttons and text components count even
   * when they are not focus traversable. nearest[0] and nearComp[0] carry the best distance and
   * component across calls, and a distance of 0 is skipped so the current owner's own position is
   * never chosen.
   */
  void findNearestComponent( Component toCompare, int target, int[] nearest, Component[] nearComp, boolean next ) {
    if( !toCompare.isShowing() || !toCompare.isEnabled() ) return;
    if( !toCompare.isFocusTraversable() && !( toCompare instanceof Button ) && !( toCompare instanceof TextComponent ) ) {
      if( toCompare instanceof Container ) {
        for( int n = 0; n < ((Container)toCompare).getComponentCount(); n++ )
          findNearestComponent( ((Container)toCompare).getComponent( n ), target, nearest, nearComp, next );
        }
      return;
      }
    Point p = toCompare.getLocationOnScreen();
    // Reading-order key, valid while x stays under 4000. For example, (100, 20) gives 80100 and
    // (50, 21) gives 84050, so the upper row comes first whatever its x.
    int comp = p.x + (p.y/GRID)*4000;
    if( next && comp > target && comp-target < nearest[0] && comp-target != 0 ) {
      nearest[0] = comp-target;
      nearComp[0] = toCompare;
      }
    else if( !next && comp < target && -comp+target < nearest[0] && -comp+target != 0 ) {
      nearest[0] = -comp+target;
      nearComp[0] = toCompare;
      }
    }
    
    
  public Component changeFocus( Component currentOwner, boolean next )
    {
    // A second call for the same owner as the previous call returns the owner without moving
    // focus once; the following call moves focus again.
    if( currentOwner == lastRequest ) { lastRequest = null; return currentOwner; }
    Point target;
    // A component that is not on screen falls back to the origin.
    try { target = currentOwner.getLocationOnScreen(); } catch( Exception e ) { target = new Point( 0,0 ); }
    Component root = getRoot( currentOwner );
    Component[] resComp = { root };
    // Sentinel distance; if it is unchanged after the search, nothing lies in that direction.
    int[] nearest = { 16000000 };
    findNearestComponent( root, 
      target.x + (target.y/GRID)*4000, nearest, resComp, next 
      );
    if( nearest[0] == 16000000 ) {
      // Wraps around: a forward search restarts from key 0, and a backward search from the
      // sentinel so that it finds the last component.
      resComp[0] = root; int t = next ? 0 : 16000000;
      findNearestComponent( root, 
        t, 
        nearest, resComp, next
        );
      }
    lastRequest = currentOwner;
    // Returns null when no candidate exists, still having recorded lastRequest.
    if( resComp[0] == root ) return null;  // let the VM do the task as yet
    else
      { 
      resComp[0].requestFocus(); 
      return resComp[0]; 
      }
    }
    
  }
