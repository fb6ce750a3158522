($packageStatement)

import java.awt.event.*;
import javax.swing.*;

/**
 * Runs createGui from a new ($objectname)GUI on this panel; the constructor calls it, so it runs
 * once per new panel.
 */
public class ($objectname) extends JPanel {

	//$$vars
	//$$endVars

	public ($objectname)() {
		initGui();
	}

	public void initGui() {
		new ($objectname)GUI().createGui(this);
	}

	//$$actions
}
