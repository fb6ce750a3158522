/*
 * Checks that a menu item built on a dynamic service enables itself through the service's
 * canProcess over the current selection, and that performing the item calls doProcess with the
 * first element that canProcess accepts.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

import alvatix.JEBasicService;

public class JServiceMenuItemTest {

  /** A dynamic service is offered only when it can process an element of the selection, and runs on the first such element. */
  @Test
  public void serviceOfferedToSelectionThroughCanProcess() {
    // Records each selection that doProcess receives.
    final Vector done = new Vector();
    JEBasicService srv = new JEBasicService("File", "Touch File", 0) {
      public boolean canProcess(Object sel, Object actor) {
        return sel instanceof File;
      }
      public void doProcess(Object sel, Object actor) {
        done.addElement(sel);
      }
      public boolean isDynamic() {
        return true;
      }
    };
    JServiceMenuItem item = new JServiceMenuItem(srv, null);
    Vector sel = new Vector();
    sel.addElement("some text");
    // The item keeps this Vector, so the elements added below count without another setSelection.
    item.setSelection(sel);
    // A string alone fails canProcess, so the item is off.
    assertFalse(item.isEnabled());

    File f = new File("a.java");
    sel.addElement(f);
    sel.addElement(new File("b.java"));
    assertTrue(item.isEnabled());
    item.performAction(null, null);
    // Only one call is made, with the first File and not b.java.
    assertEquals(1, done.size());
    assertEquals(f, done.elementAt(0));
  }
}
