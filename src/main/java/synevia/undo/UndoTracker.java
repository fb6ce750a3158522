package synevia.undo;

import de.synevia.util.Tracer;

import java.util.Vector;

public class UndoTracker {
	Vector v;
	int maxUndoSize=999999;
	/**
	 * Index of the last performed action; -1 means nothing to undo.
	 */
	int undoCount=-1;
	boolean lockAdd=false;
	boolean lockMode=true;
	boolean isChanged=false;
 
	public UndoTracker(){
		v=new Vector();
	}

	/**
		Setzt oder loescht das "Changed" flag.
		Dieses Flag dient immer zum sichern, wie bei einem Texteditor.
		Also es wird zurueckgesetzt um zu signalisieren, dass der aktuelle Zustand
		in einem permanenten Speicher gesichert wurde.
		Es wird gesetzt(true) wenn eine neue action angehaengt wird.
	 */
	
	public void setIsChanged(boolean t){
		this.isChanged=t;
	}

	public boolean getIsChanged(){
		return this.isChanged;
	}


	public void addUndoAction(IUndoAction ua){
		Tracer.This.println("adding undo action:"+ua.getDescription());
		// Actions reported while undo or redo runs are ignored unless lock mode is off.
		if(lockAdd && lockMode){
			return;
		}
		setIsChanged(true);
		// Drops any redo tail past undoCount before appending.
		v.setSize(undoCount+1);
		v.addElement(ua);
		undoCount=v.size()-1;
	}
	
	/**
	 * Marks the current top action; undo stops before it and redo stops on it.
	 */
	public void setMark(){
		if(undoCount< 0 || undoCount>=v.size()){
			return;
		}
		IUndoAction act=actionAt(undoCount);
		act.setMark(true);
	}

	IUndoAction actionAt(int i){
		return (IUndoAction)v.elementAt(i);
	}
	public boolean canUndo(){
		return undoCount >=0  && undoCount < v.size();
	}
	public boolean canRedo(){
		return undoCount >=-1  && undoCount < v.size()-1;
	}

	/**
	 * Undoes the top action, then continues backwards until a marked action, which stays done.
	 * Example: A, B*, C, D* with undoCount 3 undoes D and C, leaving undoCount 1.
	 */
	public boolean undo(){
		if(undoCount>= 0 && undoCount< v.size()){
			boolean res=false;
			try{
				lockAdd=true;
				IUndoAction act=actionAt(undoCount);
				res=act.performAction(true);
				Tracer.This.println("undo:"+undoCount+" "+act);
				undoCount--;

				// Alle weiteren Aktionen bis zur naechsten markierten rueckgaengig machen

				while(undoCount>=0){
					act=actionAt(undoCount);
					if(act.getMark()){
						break;
					}
					res=act.performAction(true);
					Tracer.This.println("undo:"+undoCount+" "+act);
					act=actionAt(undoCount);
					undoCount--;
				}

				lockAdd=false;
				return res;
			}finally{
				lockAdd=false;
			}
		}
		return false;
	}
	/**
	 * Redoes unmarked actions and then the next marked one, so the same example moves undoCount
	 * from 1 back to 3.
	 */
	public boolean redo(){
		boolean res=false;
		if(undoCount== v.size()-1){
			return false;
		}
		try{
			lockAdd=true;
			while(undoCount+1 < v.size()){
				IUndoAction act=actionAt(undoCount+1);
				if(act.getMark()){
					break;
				}
				undoCount++;
				Tracer.This.println("redo:"+undoCount+" "+act);
				res= act.performAction(false);
			}
			if(undoCount + 1 < v.size()){
				undoCount++;
				IUndoAction act=actionAt(undoCount);
				Tracer.This.println("redo:"+undoCount+" "+act);
				res= act.performAction(false);
			}
			lockAdd=false;
		}finally{
			lockAdd=false;
		}
		return res;
	}
	public IUndoAction last(){
		return actionAt(undoCount);
	}
	/**
		Bestimmt, ob der UndoTracker selbst die Meldungen ueber Aenderungen sperren soll,
		weil er gerade einen redo oder undo aktion ausfuehrt. Das ist der Standard.
	 */

	public void setLockMode(boolean lockMode){
		this.lockMode=lockMode;
	}
	public boolean getLockMode(){
		return this.lockMode;
	}
	
}
