/*
 * Get service with browse off, so CheckOutThread runs a real check-out.
 */
package sydelio.scripts;

public class CCCCheckout extends CCCGet
{
  public CCCCheckout()
    {
      super(false,false);
    }
}
