/*
 * Registers the "jib" file type with one shared icon. It also adds a "Generate JavaDoc Comments"
 * service for text documents whose file name ends in ".java".
 */
package plugins;

import Jxe.TextDocument;

import de.synevia.anyj.filenodes.FileType;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;

import editapp.CodeGenerator;
import editapp.EditApp;

import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;

public class RMPlugin extends JEBasicPlugin {
  
  
  
  static {
    // All four list-box variants (plain, read-only, read-only shortcut, shortcut) use the same
    // image.
    NCApplication.PutImage("lbox-jib", "resour8.gif");
    NCApplication.PutImage("lbox-jib-ro", "resour8.gif");
    NCApplication.PutImage("lbox-jib-ro-sc", "resour8.gif");
    NCApplication.PutImage("lbox-jib-sc", "resour8.gif");
  }
  
  
  public void init(EditApp app) {
    super.init(app);
    // initialise type
    new FileType("jib", null, false);
    
    INCService ser;
    ser = new JEBasicService("Generate", "Generate JavaDoc Comments", 0) {
      public boolean canProcess(Object selection, Object selector) {
        // The service is offered only for TextDocuments whose file name ends with ".java".
        return selection instanceof TextDocument && 
          ((TextDocument)selection).getFile().getName().endsWith(".java");
      }
      public void doProcess(Object selection, Object selector) {
        // The document is repainted afterwards so the generated comments become visible.
        CodeGenerator.GenerateJavaDoc((TextDocument)selection);
        ((TextDocument)selection).repaintAll();
      }
    };
    app.addService(ser);

    final EditApp fapp = app;
  }


}
