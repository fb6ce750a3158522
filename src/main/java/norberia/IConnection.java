package norberia;

/**
 * The interface for a connection between
 * visible components in the modelviewer.
 */
public interface IConnection{
   /**
    * Invoked when a click lands on this connection; selection goes through setSelected.
    */
   void connectionClicked();
   void setSelected(boolean sel);
   boolean isSelected();
}
