package de.synevia.anyj.jwidgets;

/**
 * Panel for user controls configured by JIB.
 * Subclasses describe their controls by overriding getRessourceName(),
 * getJIBName() or getRessource(); init(IClassCreator) then builds
 * the controls from the named file or from the string.
 */
public class JIBPanel extends NCPanel {
  public JIBPanel() {
  }
  /**
   * returns JIB-string.
   * Result is parsed when init(IClassCreator) is called
   * and no JIB-name is given.
   * Subclasses overwrite this method to return the
   * JIB-file as a string resource.
   */
  protected String getRessource() {
    return null;
  }
  /**
   * returns ressource name of a JIB file to build from.
   */
  protected String getRessourceName() {
    return null;
  }
  /**
   * returns a JIB-name for the panel (instead of an explicit resource).
   * The JIB file is expected to be contained in the file
   * NCApplication.JIBPrefix+panelname
   */
  protected String getJIBName() {
    return null;
  }

  /**
   * construct and create the controls.
   */
  public JIBPanel(IClassCreator cc) {
    // Subclass overrides are called here before subclass field initializers run, so they should
    // return constants.
    init(cc);
  }
  /**
   * create the controls.
   */
  public void init(IClassCreator cc) {
    // a resource file is built first; then either the JIB file
    // or, if no JIB name is given, the resource string.
    if (getRessourceName()!=null) {
      // A resource file is built in addition to, not instead of, the JIB name or string below.
      createControlsFromFile(cc,getRessourceName());
    }
	// The JIB name and the resource string exclude each other; the string is used only without a
	// JIB name.
	if (getJIBName()!=null) {
	  createControlsFromFile(cc,NCApplication.JIBPrefix+getJIBName());
	} else {
      String s;
      if ((s=getRessource())!=null)
          createControlsFromString(cc,s);
	}
    // The no-argument init runs after the controls exist.
    init();
  }
  // total time spent building controls from files
  static long fullTime=0l;
/**
  create controls from a file. Calls BuildFromFileIn in CompCreator.
  @see CompCreator

 */
  public void createControlsFromFile(IClassCreator cc,String file) {
    long tim=System.currentTimeMillis();
    CompCreator.BuildFromFileIn(this,cc,file);
    // Accumulates over all panels and is never reset. String builds are not counted.
    fullTime+=System.currentTimeMillis()-tim;
  }

/**
  create controls from a string. Calls BuildFromStringIn in CompCreator.
  @see CompCreator

 */
  public void createControlsFromString(IClassCreator cc,String ressource) {
    CompCreator.BuildFromStringIn(this,cc,ressource);
  }
}
