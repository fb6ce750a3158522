/*
 * List item whose icon is a checkbox image chosen by a selection flag that starts true; the open
 * icon is the same image.
 */
package de.synevia.anyj.jwidgets;

/**
 * BooleanListItem Class - shows a checkbox before the item value.
 **/
public abstract class AbstractBooleanListItem extends BasicListItem
{
boolean isSel = true;

public java.awt.Image getImage()
{
    if(isSel)
        return NCApplication.GetImage("check1.gif");
    else
        return NCApplication.GetImage("check0.gif");
}

public java.awt.Image getOpenImage() { return getImage(); }
public void setIsSel(boolean isSel){ this.isSel = isSel;}
public boolean getIsSel(){ return isSel;}

}
