package Jack;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;

/**
 * list item showing a parser input object.
  */

class ParserListItem extends ListItem {
    ISymbolTranslator symbolKnower;
    /**
     * constructor, stores input object
      */
     public ParserListItem(InputObject content,ISymbolTranslator sk) {
        super(content);
        symbolKnower=sk;
        // null means the child items have not been built yet.
        cont = null; // contents are not created yet
    }

   
	
	/** true if the list item has child items */
    public boolean hasContent() {
        // Calling this builds the child items.
        return contents().length > 0;
    }

    /** recursively generates the contents of the list item */
    public IListItem[] contents() {
        // Children are built once, one per element of an InputObject[] content; any other content
        // gets an empty array, so it is never rebuilt.
        InputObject obj=(InputObject)object;
        if (cont == null && obj.content() instanceof InputObject[]) {
           // need to convert... contents are possible
            InputObject objs[]=obj.content();
            cont=new IListItem[objs.length];
            for (int i = 0; i < objs.length; i++) {
                cont[i]=new ParserListItem(objs[i],symbolKnower); 
             }
        } else {
            if (cont == null) {
                // have convert but no contents
                cont = new IListItem[0];
            }
        }



        return super.contents();
    }

    public String displayString() {
        // Falls back to toString when the id has no symbol name.
        String ret=symbolKnower.symbolFor(((InputObject)
object).intValue());
        if(ret==null)
            return object.toString();
        else return ret;
    }

    public Object content() {
        return object;
    }
}
