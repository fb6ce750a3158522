/*
 * Status codes 0 to 9, one per loading stage or event, running from connecting through parsing,
 * layout and resource loading to idle.
 */
package horst;

/**
 * Enumeration of status indicators
 */
public class HTMLPaneStatus
{
  public static final int CONNECTING         = 0;
  public static final int PARSING            = 1;
  public static final int LAYINGOUT          = 2;
  public static final int LOADING_RESOURCES  = 3;
  public static final int LOADING_APPLET     = 4;
  public static final int PAGE_LOADED        = 5;
  public static final int CONTENT_TYPE       = 6;
  public static final int APPLET_STATUS_MSG  = 7;
  public static final int POPUPMENU_TRIGGER  = 8;
  public static final int IDLE               = 9;
}
