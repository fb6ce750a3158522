package de.synevia.anyj.jwidgets;

/**
 * interface for status object.
 * Can be used to display the progress of a long-running action.
 */
public interface INCStatus {
  /**
   * display the text.
   */
  public void setText(String text);
  /**
   * display number of work items to do.
   */
  public void setToDo(int todo);
  /**
   * display number of work items done.
   */
  public void setDone(int done);
}
