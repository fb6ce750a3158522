/*
 * List node wrapping an InputObject. Its label is the symbol for the object's integer value, or
 * toString when there is none. Its children are built once, on the first contents call, as
 * ParserListItems for an InputObject[] content, and are otherwise empty.
 */
package Jack.gui;

import Jack.ISymbolTranslator;
import Jack.InputObject;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;

	class ParserListItem
	extends ListItem
{
	ISymbolTranslator symbolKnower;
	public ParserListItem(InputObject o,ISymbolTranslator _symbolKnower)
	{
		super(o);
		symbolKnower=_symbolKnower;
		cont=null;
	}
	public boolean hasContent()
	{
		// Calling contents forces the children to be built and cached in cont.
		return contents().length>0;
	}
	public IListItem[] contents()
	{
		InputObject o = (InputObject)object;
		if(cont==null && o.getContent() instanceof InputObject[])
		{
			InputObject[] c = o.getContent();
			cont=new IListItem[c.length];
			for(int n=0;n<c.length;n++)
				cont[n]=new ParserListItem(c[n],symbolKnower);
		} else if(cont==null)
			cont = new IListItem[0];
		return super.contents();
	}
	public String getDisplayString()
	{
		String res = symbolKnower.symbolFor(((InputObject)object).getIntVal());
		if(res==null)
			return object.toString();
		return res;
	}
	public Object content()
	{
		return object;
	}
}
