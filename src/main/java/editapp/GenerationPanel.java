/*
 * A card panel from the "CardPanel.jib" layout with two tools: a source assistant that generates
 * methods and a package renamer. init has to run before setTargetDocument, since the assistant is
 * created there. The assistant is then pointed at a document with a mode chosen by the type
 * constants.
 */
package editapp;

import Jxe.TextDocument;

import de.synevia.anyj.AJPackRenamer;
import de.synevia.anyj.AJSourceAssistant;
import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.NCCardPanel;

public class GenerationPanel extends JIBPanel implements ICloseable
{

	AJSourceAssistant genOveride;
	NCCardPanel       cardPanel;

public  static final int OVERIDE = 0;
public  static final int ACCESSOR = 1;
public  static final int DELEGATE = 2;
public  static final int INTERFACE = 3;

public String getJIBName()
{
	return "CardPanel.jib";
}

public void init()
{
	super.init();

	cardPanel = (NCCardPanel)getComponent("cardPanel");
	// Removes any existing cards before the two clients are added.
	cardPanel.remAll();

	genOveride = new AJSourceAssistant();
	
	cardPanel.addClient("generate Methods",genOveride);
	cardPanel.addClient("Rename Packages" ,new AJPackRenamer());
	genOveride.initGui();
	freeMem();
}

 public void setTargetDocument(TextDocument doc,int type)
 {
    setTargetDocument(doc,type,null);
 }
 
 /**
  * The type chooses the assistant's model setter, and only the interface mode uses the index
  * entry.
  */
 public void setTargetDocument(TextDocument doc,int type, IndexEntry ie)
 {
    switch (type) 
    {
    	case OVERIDE : genOveride.setModelOveride(doc);  break;
    	case ACCESSOR: genOveride.setModelAccessor(doc); break;
        case INTERFACE : genOveride.setModelInterface(doc,ie); break;
    }     
 }
 
}
