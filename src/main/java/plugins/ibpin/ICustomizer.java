package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;

import java.awt.Component;

/**
 * Editor panel for properties of one type (colour, font, border, ...) in the GUI builder.
 * IBPlugin registers it under its target class and hands it the names of the selected bean's
 * properties of that type.
 */
public interface ICustomizer {

  public void initIn(IClassCreator cc, Component parent);

  public Class getTargetClass();

  /**
   * props is null when nothing is selected. Changes go back through source.applyProperty.
   */
  public void setPropertyNames(String[] props, IPropertyKnower source);
}
