/*
 * Check-in service variant with add mode on and release off.
 */
package sydelio.scripts;

public class CCCAdd extends CCCCheckIn
{
  public CCCAdd()
    {
      super(false,true);
    }
  
}
