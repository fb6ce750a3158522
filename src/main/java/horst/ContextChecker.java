package horst;

import horst.parser.HTMLDefs;
import java.util.Stack;

/** 
 * This class checks the context into which each table element is being inserted.
 * If a TR is found to be inserted into an invalid context (e.g., there's a <TR>
 * following a <P> with no TABLE) it gets fixed.
 */
public class ContextChecker {

	static public final int VALID = 0; // the context is valid
	static public final int IGNORE = 1; // the element should be ignored

	static int checkContext(Element e, TagStack tagStack, Stack characterStack) {
		switch (e.getType()) {
		case HTMLDefs.TR:
			return tr(e, tagStack, characterStack);
		case HTMLDefs.TH:
		case HTMLDefs.TD:
			return td(e, tagStack);
		case HTMLDefs.P:
			return p(e, tagStack);
		case HTMLDefs.LI:
			return li(e, tagStack);
		case HTMLDefs.DD:
			return dd(e, tagStack);
		case HTMLDefs.DT:
			return dt(e, tagStack);
		}
		return VALID;
	}

	private static int dd(Element e, TagStack tagStack) {
		if (tagStack.empty())
			return VALID;
		Element stackElem = (Element)tagStack.peek();
		if (stackElem.getType() == HTMLDefs.DT)
			return VALID;
		// else find a DL element on the stack,
		Element dlElem = tagStack.getElementType(HTMLDefs.DL);
		if (dlElem != null) {
			// pop to this point!
			tagStack.popToElement(dlElem);
			return VALID;
		}
		return IGNORE;
	}

	private static int dt(Element e, TagStack tagStack) {
		if (tagStack.empty())
			return IGNORE;
		Element stackElem = (Element)tagStack.peek();
		if (stackElem.getType() == HTMLDefs.DL) {
			return VALID;
		}
		else {
			// find a dl element, make this dt a peer of that element
			Element dlElem = tagStack.getElementType(HTMLDefs.DL);
			if (dlElem != null) {
				// pop to the dl element
				tagStack.popToElement(dlElem);
				return VALID;
			}
			return IGNORE;
		}
	}

	private static int li(Element e, TagStack tagStack) {
		if (!tagStack.empty()) {
			Element stackElem = (Element)tagStack.peek();
			if (stackElem.getType() == HTMLDefs.UL ||
				stackElem.getType() == HTMLDefs.DIR ||
				stackElem.getType() == HTMLDefs.MENU ||
				stackElem.getType() == HTMLDefs.OL) {
				return VALID;
			}
		}

		Element targetElem = tagStack.getFirstElementType(new int[] 
			{23, 22, 61});
	
		if (targetElem != null) {
			tagStack.popToElement(targetElem);
		}
		else {
			targetElem = tagStack.getElementType(HTMLDefs.LI);
			if (targetElem != null)
				tagStack.popElement(targetElem);
		}

		// force the LI to be a peer if possible, otherwise the 
		// top of the stack will be used as the parent
		return VALID;
	}

	private static int p(Element e, TagStack tagStack) {
		if (!tagStack.empty()) {
			Element stackElem = (Element)tagStack.peek();
			if (stackElem.getType() == HTMLDefs.P) {
				// skip up to the topmost <p> in the stack
				while (stackElem.getType() == HTMLDefs.P && !tagStack.empty()) {
					tagStack.pop();
					if (!tagStack.empty())
						stackElem = (Element)tagStack.peek();
				}
				return VALID;
			}
			else if (stackElem.getType() == HTMLDefs.TABLE) {
				// there be no <tr>!
				Element row = new Element(HTMLDefs.TR);
				stackElem.addChild(row);
				tagStack.push(row);
				return VALID;
			}
		}
		return VALID;
	}

	private static int td(Element e, TagStack tagStack) {
		if (tagStack.empty())
			return IGNORE;

		Element stackElem = (Element)tagStack.peek();
		
		// 1) <tr><td>  -- already inside a row
		if (stackElem.getType() == HTMLDefs.TR) {
			// no sweat
			return VALID;
		}
		
		// 2) <table><td>
		else if (stackElem.getType() == HTMLDefs.TABLE) {
			// insert a tr
			Element row = new Element(HTMLDefs.TR);
			stackElem.addChild(row);
			tagStack.push(row);
			return VALID;
		}
		else {
			// find a "tr"
			Element trElem = tagStack.getElementType(HTMLDefs.TR);
			if (trElem != null) {
				// pop to this point!
				tagStack.popToElement(trElem);
				return VALID;
			}
		}
		return IGNORE;
	}

	private static int tr(Element e, TagStack tagStack, Stack characterStack) {
		if (tagStack.empty())
			return IGNORE;
		Element stackElem = (Element)tagStack.peek();
		if (stackElem.getType() == HTMLDefs.TABLE) {
			return VALID;
		}
		else if (stackElem.getType() == HTMLDefs.TR) {
			// 1) pop up one element to make this a peer
			Element row = (Element)tagStack.pop();
			if (tagStack.empty()) {
				// no parent -- put the <tr> back on the stack but
				// have it (and its siblings) ignored
				tagStack.push(row);
				return IGNORE;
			}
			else {
				// see if the enclosing element is a table, else we will
				// have to start a new table...
				Element elem = (Element)tagStack.peek();
				if (elem.getType() == HTMLDefs.TABLE) {
					return VALID;
				}
			}
		}
		else if (stackElem.getType() != HTMLDefs.TD && stackElem.getType() != HTMLDefs.TH) {
			// 2) find a table element on the stack,
			Element tabElem = tagStack.getElementType(HTMLDefs.TABLE);
			if (tabElem != null) {
				// pop to this point!
				tagStack.popToElement(tabElem);
				return VALID;
			}
		} 
		else if (tagStack.size() > 1) {
			// 3) pop up one level to break out of the table
			stackElem = (Element)tagStack.pop();
			if (stackElem.getType() == HTMLDefs.TH && !characterStack.empty()) {
				characterStack.pop();
			}
			Element elem = (Element)tagStack.peek();
			if (elem.getType() == HTMLDefs.TR) {
				if (tagStack.size() > 1) {
					Element rowElem = (Element)tagStack.pop();
					
					// find a table
					Element possibleTable = (Element)tagStack.peek();
					if (possibleTable.getType() == HTMLDefs.TABLE)
						return VALID;
					
					// if we're here, there must have not been a table
					// to add the <tr> into, so push it back on the stack
					tagStack.push(rowElem);
				}
			}
			tagStack.push(stackElem);
		}

		return IGNORE;
	}

}
