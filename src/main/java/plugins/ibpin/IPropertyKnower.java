package plugins.ibpin;

import de.synevia.runtime.ITypeMapper;

import java.awt.Image;

import norberia.LayoutableComponent;

/**
 * The side a customizer works against: it knows the selected component and applies property
 * values to it.
 */
public interface IPropertyKnower {

  public ITypeMapper getTypeMapper();

  /**
   * constructionName is the text written to the generated source for the value.
   */
  public void applyProperty(String name, Object value, Object constructionName);

  public String getBaseDirPath();

  public LayoutableComponent getSelectedComponent();

  public Object getImageWrapper(Image img);

  public Image getImage(String fname);
}
