/*
 * A horizontally scrolling row of buttons, built on JWScrollPane with a JTableHeader as the
 * scrolled component. init adds the header before calling super.init, because the pane's add only
 * records the component that super.init then places. Vertical scrolling is turned off. Each button
 * is a header column, so selection, adding and removal are handled by the header, and a drag on
 * the header re-runs the pane's size checks. _checkLayout puts the header at the top at its
 * preferred height, with the horizontal scroller directly below it.
 */
package de.synevia.anyj.jwidgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.net.URL;

public class JWScrollButtons extends JWScrollPane implements IBuilderInstanceCreator  
{
   JTableHeader header;
   
   public void init() {
      header=new JTableHeader();
      add(header);
      header.init();
      header.setFlags(JTableHeader.PRESSABLE);
      super.init();
      header.binderDragOccured().addTarget(this,"actionCheckValues");
      noVert();
   }

	public Binder binderSelection() {
	   return header.binderColSelection();
	}

   /**
    * Fills the widget with four sample buttons in an 11-point sans-serif font for a builder
    * preview.
    */
   public void initForBuilder() {
		init();
		this.setFont(new Font("SansSerif", Font.PLAIN, 11));
		addButton("Hust",null);
		addButton("a sample",null);
		addButton("Button",null);
		addButton("Bar",null);

   }	   
	   
	public int getSelectionIndex()
	{
		return header.getSelectionIndex();
	}
	   
	public void _checkLayout() {
      Dimension par = size();
      Dimension cs = comp.getPreferredSize();
      Dimension sb = sph.getPreferredSize();

      sph.setBounds(0,cs.height,par.width,sb.height);
      comp.setBounds(0,0,par.width,cs.height);
   }
   
   public Object actionCheckValues(Object arg, Object sender) {
		checkComponentValues();
		return null;
	}
	

	public void addButton(String title,Object assoc) {
		addButton(title,assoc,0);
	}

	public void addButton(String title,Object assoc,int size) {
		// A size of 0 means the button fits its title: the text width plus 12 pixels. When no font
		// is set yet, the width falls back to 100. The new column is appended at an index equal to
		// the current count.
		int _size=size;
		 if (getFont() != null && size == 0)
			 _size=getFontMetrics(getFont()).stringWidth(title)+12;
		 if (_size == 0)
		  	_size = 100;
		 	header.addHeader(title,assoc,header.comps.size(),_size);
	}
	
	public void remButton(String title) {
		header.remHeader(title);
	}
	
	public void remButton(Object assoc) {
		header.remHeader(assoc);
	}
	
   /**
    * The preferred width is the current width, so the widget never asks to grow sideways; the
    * height covers the header plus the scroller.
    */
   public Dimension preferredSize() {
   		return new Dimension(size().width,header.preferredSize().height+sph.preferredSize().height);
   }
   
   public void remAll() {
	   header.removeAllHeaders();
   }
   
   /**
    * A manual demo that opens a frame with three buttons, then replaces them with twelve so the
    * row has to scroll.
    */
   public static void main(String[] arg) {
		   try { 
			   NCApplication.DocBase = new URL("file:/g:/j11/classes11/jwidgets");
			   NCApplication.TK=Toolkit.getDefaultToolkit();
		   }
		   catch (Exception e) { };
   		Frame f = new Frame();
   	   f.setLayout(new BorderLayout());
   	
	   	JWScrollButtons sb = new JWScrollButtons();
   		sb.init();
   	sb.setFont(new Font("SansSerif", Font.PLAIN, 11));
   		sb.addButton("asd",null);
   		sb.addButton("asdjklasdjklasdjkl",null);
   		sb.addButton("asdjkl",null);
   	
   	   f.add("Center",sb);
   	   f.pack();
   	   f.show();
   	   

  		sb.remAll();
  		sb.setFont(new Font("SansSerif", Font.PLAIN, 11));
   	   sb.addButton("asd",null);
   	   sb.addButton("asdjklasdjklasdjkl",null);
   	   sb.addButton("asdjkl",null);
		sb.addButton("asd",null);
		sb.addButton("asdjklasdjklasdjkl",null);
		sb.addButton("asdjkl",null);
		sb.addButton("asd",null);
		sb.addButton("asdjklasdjklasdjkl",null);
		sb.addButton("asdjkl",null);

		sb.addButton("asd",null);
		sb.addButton("asdjklasdjklasdjkl",null);
		sb.addButton("asdjkl",null);

}

}
