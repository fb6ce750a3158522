/*
 * Supplies a fixed table of one column and two rows, each holding "empty", through the JTableModel
 * interface: titles come from row 0 and cell text from arr[y][x]. Editing a cell builds an editor
 * whose callback stores the entered string back into the array and ends editing on the view. The
 * constructor only creates an inner object and discards the result of its dummy call.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JIterationFunc;

import java.awt.Graphics;

class TestModel implements JTableModel{
	public TestModel(){
		new InnerClassTest().dummy();
	}
	class InnerClassTest{
		public int dummy(){
			int a=10;
			return a;
		}
	}
	String[][] arr=new String[][]{{"empty"},{"empty"}};
	public String titleAt(int x,int[] width){
		// Every column reports a width of 100 through the one-element array.
		width[0]=100;
		return arr[0][x];
	}
	public String assocAt(int y){return null;}
	public String stringAt(int x,int y){
		return arr[y][x];	
	}
	JWValueEditor getEditor(int x,int y,NCTableView tv){
		return new JWEditableValueEditor(stringAt(x,y)
			,new JIterationFunc(){
					public boolean func(Object string){
						arr[y][x]=(String)string;
						tv.cancelEditing();
						return false;
					}
				}
		);
	}
	public JWValueEditor requestEditAt(int x,int y,NCTableView tv){
		return getEditor(x,y,tv);
	}
	public boolean paintAt(Graphics g,int x,int y,int viewX,int viewY,int viewW,int viewH
		,boolean selected,JTableCanvas parent){
		return false;
	}
	public int getHeight(){return 14;}
	public int dimX(){return arr[0].length;}
	public int dimY(){return arr.length;}
	Binder binder=new Binder(this);
	public Binder binderModelChange(){return binder;}
}
