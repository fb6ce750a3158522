package BriteZo;

import java.util.Hashtable;

/**
 * The registry of the virtual volumes that VFile resolves: "#name/rest" stands for the path
 * registered under name. The start registers the standard ones (jxebase, userdata, ...).
 */
public class VVolume
{
  static Hashtable volumes = new Hashtable ();

  /** Registers or replaces a volume. The path may itself start with another "#volume". */
  public static void New (String name, String path)
  { volumes.put (name, path); }

  /**
   * Returns the path registered for the volume. An unknown volume stands for the folder of that
   * name, so the result of an unknown name never starts with '#' again.
   */
  public static String ResolveName (String name)
  { String path = (String) volumes.get (name);
    return path == null ? name : path; }
}
