package horst;

/**
* Listener for HTML status changes
*/
public interface HTMLPaneStatusListener
{
  /**
   * Receives a status code and an untyped payload.
   */
  boolean statusChanged(int nStatusCode, Object data);
}
