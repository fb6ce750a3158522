package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.synevia.anyj.AJHelpAgent;
import de.synevia.anyj.jwidgets.JListPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The javadoc of the entry chosen last shows in the help agent. */
public class JDocPopupperTest {

  static IndexEntry member(String name) {
    DalbeRen.JArray defs = SourceBase.This().definitionsInFile(SearchApp.file("p/Hello.java").getAbsolutePath());
    for (int n = 0; n < defs.size(); n++)
      if (((IndexEntry) defs.at(n)).isMethod() && ((IndexEntry) defs.at(n)).getName().startsWith(name + "("))
        return (IndexEntry) defs.at(n);
    return null;
  }

  /** An entry chosen while the doc of the one before is being shown is shown after it. */
  @Test(timeout = 60000)
  public void entryChosenWhileTheDocBeforeShowsIsShownToo() throws Exception {
    SearchApp.start();
    final IndexEntry getSize = member("getSize");
    final IndexEntry greet = member("greet");
    final JDocPopupper popper = EditApp.App.jol.getJDocPopper();
    final JListPanel sender = new JListPanel();
    sender.init();
    final List shown = Collections.synchronizedList(new ArrayList());
    AJHelpAgent agent = EditApp.App.agent;
    EditApp.App.agent = new AJHelpAgent() {
      public boolean isShowing() { return true; }
      public boolean isLocked() { return false; }
      public void createAndShowTempFile(String content) {
        shown.add(content);
        if (shown.size() == 1)
          popper.startJDoc(greet, sender); // the user moves on while getSize's doc is shown
      }
    };
    try {
      popper.startJDoc(getSize, sender);
      for (int n = 0; n < 100 && shown.size() < 2; n++)
        Thread.sleep(50);
    } finally {
      EditApp.App.agent = agent;
    }
    assertEquals(shown.toString(), 2, shown.size());
    assertTrue(shown.get(0).toString(), shown.get(0).toString().contains("getSize"));
    assertTrue(shown.get(1).toString(), shown.get(1).toString().contains("greet"));
  }
}
