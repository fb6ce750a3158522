/*
 * Standalone demo that opens a frame with two buttons, placed top and bottom by a JSplitLayout
 * built with 5000.
 */
package editapp;

import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.jwidgets.JSplitLayout;

import java.awt.Button;

public class SplitTestFrame extends NCFrame {

	public static void main(String arg[]) {
		new SplitTestFrame();
	}
	
	public SplitTestFrame() {
		setLayout(new JSplitLayout(5000));
		
		add("top", new Button("ok"));
		add("bottom", new Button("teste"));
		
		pack();
		show();
	}
}
