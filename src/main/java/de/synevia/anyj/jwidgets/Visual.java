/*
 * Base for IVisual objects that keeps the owning component for fonts and colors, sizes itself
 * 10x10 by default, and answers clone(kind) with a shallow copy whatever the kind.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

public abstract class Visual implements IVisual,Cloneable,Serializable {	
	protected Component parent=null;
	Visual(Component par){
		parent=par;	
	}
	/**
	 * Each paint variant calls the other, so a subclass must override at least one.
	 */
	public void paint(Graphics g,int w,int h){paint(g);}
	public void paint(Graphics g){paint(g,preferredSize().width,preferredSize().height);}
	public Dimension preferredSize(){return new Dimension(10,10);}
	public IVisual clone(String kind){
		IVisual v=null;
		try{v=(IVisual)clone();}
		catch(CloneNotSupportedException c){c.printStackTrace(Tracer.This);}
		return v;
	}
}
