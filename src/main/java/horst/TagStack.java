package horst;

import horst.parser.HTMLDefs;
import java.util.Stack;

public class TagStack extends Stack
{
    TagStack(){}
    //---------------------------------------------
    
    public Element getElementType(int type)
    {
        for (int i = size() - 1; i >= 0; i--)
        {
            Element e = (Element)elementAt(i);
            if (e.getType() == type)
                return e;
        }
        return null;
    }
    //---------------------------------------------
    
    public Element getFirstElementType(int[] types)
    {
        for (int i = size() - 1; i >= 0; i--)
        {
            Element e = (Element)elementAt(i);
            for (int j = 0; j < types.length; j++)
                if (e.getType() == types[j])
                    return e;
        }
        return null;
    }
    //---------------------------------------------
    
    public Object pop()
    {
        // a DOCROOT element on top is never popped
        if (!isEmpty())
        {
            Element elem = (Element)peek();
            if (elem.getType() != HTMLDefs.DOCROOT)
                return super.pop();
        }
        // Returns null without removing anything when the stack is empty or the top is DOCROOT.
        return null;    
    }
    //---------------------------------------------
    
    public Element popElement(Element e)
    {
        Element elem = null;

        // search counts from 1 at the top, so popping idx times removes e and everything above it.
        int idx = search(e);
        
        if (idx != -1)
        {
            for (int i = 0; i < idx; i++)
                elem = (Element)pop();
            // The last popped element, normally e; null if e is absent or a DOCROOT top blocks
            // popping.
            return elem;
        }                   
        return elem;
    }
    //---------------------------------------------

    public Element popToElement(Element e)
    {
        Element elem = null;

        int idx = search(e);
        
        if (idx != -1)
        {
            // Pops one fewer, removing what lies above e and leaving e on top; returns null when e
            // is absent or already on top.
            for (int i = 0; i < idx - 1; i++)
                elem = (Element)pop();
            return elem;
        }                   
        return elem;
    }
    //---------------------------------------------
}
