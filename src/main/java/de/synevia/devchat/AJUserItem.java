/*
 * List entry for a chat user, labelled "name:host" from its NCUserData, always drawn with the user
 * icon and returning itself as data object.
 */
package de.synevia.devchat;

import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;

public class AJUserItem extends ListItem{
  NCUserData user;
  public AJUserItem(NCUserData userdata){
    super(userdata.getName()+":"+userdata.getHost());
    user=userdata;
  }
  public NCUserData getUserData(){
    return user;
  }
  public Image getImage(){
    return NCApplication.GetImage("/de/synevia/devchat/images/user.gif");
  }
  
  public Object dataObject(){return this;}
}
