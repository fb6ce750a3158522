/*
 * Extends ListItem with a time stamp and a link-style flag; the stamp is the milliseconds at
 * construction unless setTimeStamp replaces it. The flag stays false unless the image-and-link
 * constructor or setLinkStyle sets it, and the other constructors pass straight to ListItem.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Image;

public class TimeStampListItem extends ListItem {
	long timeStamp=System.currentTimeMillis();
	boolean linkStyle=false;
	public TimeStampListItem(Object o){
		super(o);
	}
	public TimeStampListItem(Object o, int d){
		super(o,d);
	}
	public TimeStampListItem(Object o, Image _im){
		super(o,_im);
	}
	public TimeStampListItem(Object o, Image _im,boolean link){
		super(o,_im);
		linkStyle=link;
	}
	public TimeStampListItem(Object o, IListItem[] contents){
		super(o,contents);
	}	
	public TimeStampListItem(Object o,Image _im, IListItem[] contents){
		super(o,_im,contents);
	}
	public void setTimeStamp(long timeStamp){
		this.timeStamp=timeStamp;
	}
	public long getTimeStamp(){
		return timeStamp;
	}
	public void setLinkStyle(boolean linkStyle){
		this.linkStyle=linkStyle;
	}
	public boolean getLinkStyle(){
		return linkStyle;
	}
}
