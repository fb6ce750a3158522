package de.synevia.ib;

import DalbeRen.JArray;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import plugins.IBPlugin;

//=============================================================================
//                                  JARNode
//=============================================================================
/**
 * JAR whose beans are read from its manifest when the node is expanded.
 */

class JARNode extends ListItem {

  /** Set once the JAR has been read without error; IBOptions.addJar mounts only such a JAR. */
  boolean analyzed;

  public JARNode(String o, Image _im) {
    super(o, _im);
  }

  //-------------------------------------------------------------------------
  //
  //-------------------------------------------------------------------------

  public Image getImage() {
    return NCApplication.GetImage("lbox-arrow");
  }

  public Image getOpenImage() {
    return NCApplication.GetImage("lbox-arrow-open");
  }

  //-------------------------------------------------------------------------
  //                                  Jar related
  //-------------------------------------------------------------------------

public boolean hasContent() {
  // Always true, so the node can be expanded before its JAR has been read.
  return true;
}

  /**
   * Tudo um nó a representar um Jar contém apenas o nome do Jar
   */
  public String getJarFile() {
    return wrappedObject().toString();
  }

  /**
   * Retorna um vector de classNames de todos os beans contidos no JAR
   */
  public Vector analyzeJar(String finame) throws Exception {
    ZipFile zi = new ZipFile(finame);
    try {

    // Without a manifest, no beans are returned and the entries are only traced.
    ZipEntry manifest = zi.getEntry("META-INF/MANIFEST.MF");
    Vector result = new Vector(13);

    if (manifest != null) {
      DataInputStream in = new DataInputStream(zi.getInputStream(manifest));

      String line = null;
      String actClass = "";

      while ( (line = in.readLine()) != null) {
        // Example: "Name: a/B.class" followed by "Java-Bean: True" adds "a/B.class". The true test
        // ignores case and matches anywhere in the line. A Java-Bean line before any Name line
        // adds "".
        if (line.startsWith("Name:")) {
          actClass = line.substring(5).trim();
        }
        else if (line.startsWith("Java-Bean:")) {
          if (line.toLowerCase().indexOf("true") >= 0)
            result.addElement(actClass);
        }
      }
      in.close();
    }
    else {
      // No manifest: only trace the entries
      for (Enumeration en = zi.entries(); en.hasMoreElements(); )
        Tracer.This.println(en.nextElement());
    }

    return result;
    } finally {
      zi.close();
    }
  }

  //-------------------------------------------------------------------------
  //
  //-------------------------------------------------------------------------

  public void itemHasCollapsed() {
    cont = null;
  }

  /**
   * Apenas se cria um nó para cada Bean
   */
  public IListItem[] contents() {
    // The JAR is read again on every expansion, because itemHasCollapsed clears cont.
    Vector v;
    JArray beans = new JArray(20);

    try {
      // options may be null, so each use is checked.
      if (IBPlugin.options != null) {
        IBPlugin.options.cursorWait();
      }

      v = analyzeJar(getJarFile());
      analyzed = true;

      for (int n = 0; n < v.size(); n++) {
        String bean = "" + v.elementAt(n);
        // Drops the last six characters and turns the manifest's slashes into dots. Example:
        // "a/B.class" becomes "a.B". Names of six characters or fewer are kept whole.
        if (bean.length() > 6)
          bean = bean.substring(0, bean.length() - 6).replace('/', '.'); // NOTE: .class retirado
        beans.add(new BeanNode( bean, null ));
      }
    }
    catch (Exception ex) {
      // On failure the cursor is restored and the error shown. Beans added before the error are
      // still listed.
      if (IBPlugin.options != null) {
        IBPlugin.options.cursorDefault();
      }

      Confirm.ModalMsg((Frame) (IBPlugin.options != null ? IBPlugin.options.getFrame() : null), "Error during jar analysis", new String[] {
                       "The exception was thrown:", ex.getClass().getName(),
                       ex.getMessage()});
      ex.printStackTrace();
    }
    
    if(IBPlugin.options != null) {
      IBPlugin.options.cursorDefault();
    }

    cont = new IListItem[beans.size()];

    for (int n = 0; n < cont.length; n++)
      cont[n] = (IListItem) beans.at(n);

    return super.contents();
  }

}
