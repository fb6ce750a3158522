package com.incors.plaf.kunststoff;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRadioButtonUI;

/**
 * Radio button delegate that hands out one shared instance and turns on rollover for each button
 * it is installed on, so the button model tracks hover state.
 */
public class KunststoffRadioButtonUI extends MetalRadioButtonUI
{
  private final static KunststoffRadioButtonUI radioButtonUI = new KunststoffRadioButtonUI();

  
  public static ComponentUI createUI(JComponent c)
  {
    return radioButtonUI;
  }

  Color bg = null;
  
  public KunststoffRadioButtonUI()
  {
  }
  
  public void installDefaults(AbstractButton b)
  {
    super.installDefaults(b);
    b.setRolloverEnabled(true);

  }
}
