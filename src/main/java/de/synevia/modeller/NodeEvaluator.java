/*
 * Evaluates a small boolean expression tree of XML nodes against a map of property values, as used
 * for the editors' enabled conditions. evaluateNode dispatches on the node name to and, or, not
 * and the comparisons equals, contains, greater and lesser, whose two operands are prop or const
 * nodes turned into strings by evaluateValue.
 */
package de.synevia.modeller;

import de.synevia.util.xml.DataNode;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import java.util.Map;

public class NodeEvaluator
{
	/**
	 * Values are cast to String when read, so they must be strings.
	 */
	Map props;

	public NodeEvaluator(Map map) { props = map; }

	/**
	 * An and node with no children is true; evaluation stops at the first false child.
	 */
	public boolean evaluateAnd(DataNode n)
	{
		Node sub;
		XMLIterator it = n.getSubnodes();
		while(it.hasMoreElements())
		{
			sub = (Node) it.nextElement();
			if(!evaluateNode(sub)) return false;
		}
		return true;
	}

	/**
	 * An or node with no children is false; evaluation stops at the first true child.
	 */
	public boolean evaluateOr(DataNode n)
	{
		Node sub;
		XMLIterator it = n.getSubnodes();
		while(it.hasMoreElements())
		{
			sub = (Node) it.nextElement();
			if(evaluateNode(sub)) return true;
		}
		return false;
	}

	public String evaluateValue(DataNode n)
	{
		if(n.getName().equals("prop"))
		{
			String key = "" + n.getField("name");
			String res = (String) props.get(key);
			// A missing property reads as the text null, so it equals a const whose val is
			// missing, which concatenation also turns into null.
			if(res == null) res="null";
			return res;
		}
		if(n.getName().equals("const"))
		{
			String res = "" + n.getField("val");
			if(res == null) res="null";
			return res;
		}
		return "null";
	}

	public boolean evaluateNode(DataNode n)
	{
		String name = n.getName();
		if(name.equals("or")) return evaluateOr(n);
		if(name.equals("and")) return evaluateAnd(n);
		if(name.equals("not")) return !evaluateNode(n.getSubnode(0));
		if(name.equals("equals"))
		{
			String left = evaluateValue(n.getSubnode(0));
			String right = evaluateValue(n.getSubnode(1));
			return left.equals(right);
		}
		if(name.equals("contains"))
		{
			String left = evaluateValue(n.getSubnode(0));
			String right = evaluateValue(n.getSubnode(1));
			return left.indexOf(right) >= 0;
		}
		if(name.equals("greater"))
		{
			String left = evaluateValue(n.getSubnode(0));
			String right = evaluateValue(n.getSubnode(1));
			// Comparison is lexicographic, so the text 10 counts as lesser than 9.
			return left.compareTo(right) > 0;
		}
		if(name.equals("lesser"))
		{
			String left = evaluateValue(n.getSubnode(0));
			String right = evaluateValue(n.getSubnode(1));
			return left.compareTo(right) < 0;
		}
		// Unknown node names count as true.
		return true;
	}
}
