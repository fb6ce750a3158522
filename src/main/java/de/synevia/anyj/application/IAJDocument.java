package de.synevia.anyj.application;

import javax.swing.JComponent;

/**
 * The interface for a document managed by this Application.
 */
public interface IAJDocument
{
  /**
   * Return title of this document.
   */
  public String getTitle();
  /**
   * Save the contents of this document.
   */
  public void save();
  /**
   * Asks if the document is saved.
   */
  public boolean isSaved();
  /**
   * Returns the component shown for this document.
   */
  public JComponent getComponent();
  /**
   * Called when the document is closed.
   */
  public void notifyClose();
}
