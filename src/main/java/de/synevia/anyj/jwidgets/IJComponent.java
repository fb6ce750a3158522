package de.synevia.anyj.jwidgets;

import java.awt.Container;

/**
 * a component that knows the JWidgets classes.
 * Besides being able to initialize itself via the init method,
 * the component is supposed to provide convenience methods for
 * things like getFrame() and getApplication.
 */
public interface IJComponent {
  /**
   * initialization routine.
   * The builder calls this method after instantiating the component.
   */
  public void init();
  /**
   * returns outer frame of component.
   */
  public Container getFrame();
  /**
   * Returns the application object of the component, as getFrame returns its outer frame.
   */
  public NCApplication getApplication();
}
