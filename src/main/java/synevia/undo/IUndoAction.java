package synevia.undo;

public interface IUndoAction {
 	/**unperform the undo-action or (redo) perform the action.
     * @return true in case of success
     * @param undo is true to undo
     */

    public boolean performAction(boolean undo);
    
    /**
     * A mark closes a group of actions that undo and redo handle as one step.
     */
    public void setMark(boolean state);
    public boolean  getMark();
    public String getDescription();
}
