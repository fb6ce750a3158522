package com.incors.plaf.kunststoff;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalSplitPaneUI;

/**
 * Split pane delegate with one instance per pane. Its only change from Metal is supplying a
 * KunststoffSplitPaneDivider bound to this UI as the divider.
 */
public class KunststoffSplitPaneUI extends MetalSplitPaneUI
{
	 public static ComponentUI createUI(JComponent c)
   	 {
         return new KunststoffSplitPaneUI();
     }
     
    public BasicSplitPaneDivider createDefaultDivider() 
    {
		return new KunststoffSplitPaneDivider( this );
	}
     
}
