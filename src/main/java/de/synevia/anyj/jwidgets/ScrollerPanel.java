/*
 * Wraps a Swing JScrollBar in a panel and exposes its range, visible extent, position and
 * increments as plain ints. Values are multiplied by SIZFAK on the way in and divided by it on the
 * way out. The constructor creates no bar, so init must run first; it builds the bar and its
 * NCBoundedRangeModel, and until then most methods meet null fields. Each change the model
 * announces reports the current selection through the panel's binder. A mouse press on the bar
 * first resets menus and closes the current edit frame's completion popup.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.anyj.application.EditFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScrollerPanel extends NCPanel {	
	public static int BARSIZE=16;
	JScrollBar sbar;
	NCBoundedRangeModel model;
	/**
	 * Scale between caller units and model units; with 1 the values pass through unchanged, and
	 * the getters divide so a scaled value comes back as given.
	 */
	int SIZFAK=1;
	public void init(){
		init(false);
	}
	public boolean getValueIsAdjusting(){
		return model.getValueIsAdjusting();
	}
	public void setEditorMode(boolean b){
		model.isEditor=b;
	}
	public void init(boolean horizontal){
		// 0 and 1 are JScrollBar's HORIZONTAL and VERTICAL constants.
		sbar=new JScrollBar(horizontal?0:1);
		model=new NCBoundedRangeModel();
		sbar.setModel(model);
		setLayout(new BorderLayout(0,0));
		add("Center",sbar);
		model.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){				
				binder().notifyTargets(getSelection());
			}
		});
		sbar.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent ev){ 
				JWMenuBar.ResetMenu();				
				EditFrame ef=EditFrame.Host().getCurrentEditFrame();
				if(ef!=null){
					ef.closeCompletionPopup();
				}
			}
		});
	}
	public JScrollBar getSbar(){return sbar;}
	public ScrollerPanel(){
		super();		
	}
	public void addKeyListener(KeyListener k){
		sbar.addKeyListener(k);
	}
	/**
	 * Does nothing in this class; each setter calls it after updating the bar.
	 */
	void checkPosition(){}
	public void setVisibleRange(int d){
		model.setExtent(SIZFAK*d);
		// The block increment equals the visible range, so a click in the track moves by one
		// visible range.
		sbar.setBlockIncrement(SIZFAK*d);
		checkPosition();
	}
	public void setRange(int start,int end){
		sbar.setMinimum(SIZFAK*start);
		sbar.setMaximum(SIZFAK*end);
		checkPosition();
	}
	public void setSelection(int sel){
		model.setValue(SIZFAK*sel);
		checkPosition();
	}
	public int getVisibleRange(){
		// A zero extent returns 0 at once; otherwise the stored value is divided back by SIZFAK,
		// truncating toward zero.
		if(model.getExtent()==0)return 0;
		return model.getExtent()/SIZFAK;
	}
	public int getMinValue(){
		if(model.getMinimum()==0)return 0;
		return model.getMinimum()/SIZFAK;
	}
	public int getMaxValue(){
		if(model.getMaximum()==0)return 0;
		return model.getMaximum()/SIZFAK;
	}
	public int getSelection(){
		if(model.getValue()==0)return 0;
		return model.getValue()/SIZFAK;
	}
	public void beHorizontal(boolean b){
		sbar.setOrientation(b?0:1);
	}
	public boolean isHorizontal(){
		return sbar.getOrientation()==0;
	}
	public void setLineIncrement(int d){
		sbar.setUnitIncrement(SIZFAK*d);
	}
	public int getLineIncrement(){
		if(sbar.getUnitIncrement()==0)return 0;
		return sbar.getUnitIncrement()/SIZFAK;
	}
	/**
	 * Shared by getMinimumSize and returned itself, so each call overwrites the Dimension an
	 * earlier caller received.
	 */
	Dimension dim=new Dimension(0,0);
	public Dimension preferredSize(){return getMinimumSize();}
	/**
	 * Takes the bar's minimum thickness across the axis and the panel's current length along it,
	 * so a vertical panel 200 high reports the bar's minimum width by 200.
	 */
	public Dimension getMinimumSize(){
		if(!isHorizontal()){
			dim.width=sbar.getMinimumSize().width;
			dim.height=size().height;
			return dim;
		}else{
			dim.width=size().width;
			dim.height=sbar.getMinimumSize().height;
			return dim;
		}
	}
	void calcLineIncrement(){
		// Only fills in an unset unit increment: an extent of 400 gives 20, while an extent under
		// 20 gives 0 and leaves it unset.
		if(sbar.getUnitIncrement()==0)
				sbar.setUnitIncrement(model.getExtent()/20);
	}
	public void validate(){
		super.validate();	
		calcLineIncrement();		
	}
	/**
	 * Both focus paths forward the request to the parent container.
	 */
	public void focusGained(FocusEvent e){
		this.getParent().requestFocus();
	}
	public void requestFocus(){
		getParent().requestFocus();
	}
	public void page(boolean up){
		// Moves by one visible range, with up subtracting: selection 100 with range 30 goes to 70,
		// or to 130 downward.
		setSelection(getSelection()+(up?-getVisibleRange():getVisibleRange()));
	}
	public void scroll(boolean up){
		setSelection(getSelection()+(up?-getLineIncrement():getLineIncrement()));
	}
}
