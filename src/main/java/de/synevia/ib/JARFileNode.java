/*
 * Expands into whatever items have been placed in its contents array. Each call to contents()
 * copies that array into the inherited cont field, and collapsing clears the copy so the next
 * expansion rebuilds it. It reports content only while the array holds at least one element.
 */
package de.synevia.ib;

import DalbeRen.JArray;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

//=============================================================================
//                                  JARFileNode
//=============================================================================
/**
 * List item whose children are the items held in its contents array.
 */

class JARFileNode extends ListItem {
  /**
   * Elements must be IListItem; contents() casts each one, so any other type throws
   * ClassCastException on expansion.
   */
  JArray contents = new JArray();

  //-------------------------------------------------------------------------
  //                                  <init>
  //-------------------------------------------------------------------------

  public JARFileNode( Object o, Image _im ) {
    super( o, _im );
  }

  public boolean hasContent() {
    return contents.size() > 0;
  }

  public Image getImage() {
    return NCApplication.GetImage( "lbox-arrow" );
  }

  public Image getOpenImage() {
    return NCApplication.GetImage( "lbox-arrow-open" );
  }


  public void itemHasCollapsed() {
    // Drops the child array so that the next expansion rebuilds it from contents.
    cont = null;
  }

  public IListItem[] contents() {
    // Rebuilt on every call, so items added since the last expansion appear.
    cont = new IListItem[ contents.size() ];
    for ( int n = 0; n < contents.size(); n++ )
      cont[ n ] = (IListItem) contents.at( n );

    return super.contents();
  }
}
