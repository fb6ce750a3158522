/*
 * Mutable tree node for XML-like data: each node has a name, string attributes, an ordered list of
 * child nodes, a parent link, and a source line and column. The node's own text value is kept as
 * the attribute with the empty name, so the value constructors, addSubnode(name, value) and dump
 * all go through the "" field. getField, putField and getNodeByPath resolve dotted paths such as
 * "a.b" by walking down to the child named by each segment. setParent, addSubnode and
 * removeSubnode call each other to keep parent and child links in step, and early exits stop that
 * recursion.
 */
package de.synevia.util.xml;

import java.io.PrintStream;
import java.io.Serializable;

public class Node implements DataNode, Serializable
{
    protected String        name;
    /**
     * Created on first write. Null means no attributes, and the readers below treat it as empty.
     */
    protected Hashtable     attributes;
    /**
     * Ordered children, also created on first use. The order is insertion order unless
     * addSubnode(idx, node) places a node.
     */
    protected Array         subnodes;
    protected DataNode      parent;

	/**
	 * Source position, only stored and returned here; nothing in this class reads it.
	 */
	protected int			line;
	protected int			col;

    public Node()
    {
    }
    public Node(String name)
    {
        this(null, name);
    }
    public Node(DataNode _parent)
    {
        this(_parent, null);
    }
    public Node(DataNode _parent, String name)
    {
        setName(name);
        // setParent also appends this node to the parent's child list, so constructing a node with
        // a parent attaches it.
        setParent(_parent);
    }
    public Node(DataNode _parent, String name, String value)
    {
        this(_parent, name);
        // The empty field name stores the value as this node's own text content.
        putField("", value);
    }
    public Node(DataNode _parent, String name, int value)
    {
        this(_parent, name);
        putField("", value);
    }
    public Node(DataNode _parent, String name, double value)
    {
        this(_parent, name);
        putField("", value);
    }

	public void setLine(int l)
	{
		line = l;
	}

	public int getLine()
	{
		return line;
	}

	public void setCol(int c)
	{
		col = c;
	}

	public int getCol()
	{
		return col;
	}


    public Node(DataNode _parent, String name, boolean value)
    {
        this(_parent, name);
        putField("", value);
    }

    /**
        Return a new DataNode to be used as subnode. "this" node can be the
        parent.
    */
    public DataNode createSubnode(String tagname)
    {
        // The new node is already the last child of this node, because the constructor's setParent
        // call attached it.
        return new Node(this, tagname);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String _name)
    {
        name = _name;
    }

    /**
        Returns the attribute value with given name.
        @param fieldname Specifies the name of the attribute to access. Example names:
            <ul>
            <li><code>relevance</code>
            <li><code>regname</code>
            <li><code>street</code>
            <li><code>subnode1.subnode3</code>
            </ul>
        @return Specified attribute. If field does not exist the method returns null.
    */
    public String getField(String fieldname)
    {
		return getField(fieldname, null);
	}

    public String getField(String fieldname, String defaultValue)
    {
		return getField(fieldname, '.', defaultValue);
	}

    /**
        Returns the attribute value with given name.
        @param fieldname Specifies the name of the attribute to access. Example names:
            <ul>
            <li><code>relevance</code>
            <li><code>regname</code>
            <li><code>street</code>
            <li><code>subnode1.subnode3</code>
            </ul>
        @return Specified attribute. If field does not exist the method returns default_value.
    */
    public String getField(String fieldname, char seperator, String default_value)
    {
		// A leading '<' moves the lookup to the parent, so "<id" reads the parent's id, and each
		// further '<' climbs one more level. At the root, or under a parent that is not a Node,
		// the '<' stays part of the name.
		if (fieldname.length() > 0 && fieldname.charAt(0) == '<' && parent instanceof Node)
			return ((Node)parent).getField(fieldname.substring(1), seperator, default_value);

		String str;
        int idx;
		
        idx = fieldname.indexOf(seperator);
        String fname = (idx < 0) ? fieldname : fieldname.substring(0, idx);
        str = null;
        // With a separator, each child named by the first segment is tried in order until one
        // yields the rest of the path. For children [addr, addr], "addr.city" falls through to the
        // second addr when the first has no city.
        if (idx >= 0)
        {
			for (int cnt = 0; str == null; cnt++)
			{
				DataNode node = getSubnode(fname, cnt);
				if (node == null)
					break;
            	str = ((Node)node).getField(fieldname.substring(idx + 1), seperator, null);
			}
        }
        else
        {
            // Without a separator an attribute wins, and only if there is none is the text of the
            // first child with that name used. So "street" matches both street="x" and a street
            // child holding x.
            if (attributes != null)
                str = (String)attributes.get(fname);
            if (str == null)
            {
				DataNode subnode = getSubnode(fname);
				if (subnode != null)
                	str = subnode.getField("");
            }
        }
        return (str != null) ? str : default_value;
    }

    public Node getNodeByPath(String path)
    {
		return getNodeByPath(path, '.');
	}
    public Node getNodeByPath(String path, char seperator)
    {
        // The recursion reaches an empty path after the last segment and returns the node itself.
        if (path.length() == 0)
            return this;
        int idx = path.indexOf(seperator);
        String nodeName = (idx < 0) ? path : path.substring(0, idx);
        String subPath = (idx < 0) ? "" : path.substring(idx + 1);
        // Only the first child with each name is followed, unlike getField, which tries every
        // same-named child.
        Node subNode = (Node)getSubnode(nodeName);
        if (subNode == null)
            return null;
        return subNode.getNodeByPath(subPath, seperator);
    }

	public int getIntField(String fieldname)
	{
		return getIntField(fieldname, 0);
	}

	public int getIntField(String fieldname, int defaultValue)
	{
		String res = getField(fieldname);
		if (res == null)
			return defaultValue;
		// A value that is present but not numeric throws NumberFormatException; the default
		// applies only when the field is missing.
		return Integer.parseInt(res);
	}

	public double getDoubleField(String fieldname)
	{
		return getDoubleField(fieldname, 0.0);
	}

	public double getDoubleField(String fieldname, double defaultValue)
	{
		String res = getField(fieldname);
		if (res == null)
			return defaultValue;
		return MathUtil.doubleValueOf(res);
	}

	public boolean getBooleanField(String fieldname)
	{
		return getBooleanField(fieldname, false);
	}

	public boolean getBooleanField(String fieldname, boolean defaultValue)
	{
		String res = getField(fieldname);
		if (res == null)
			return defaultValue;
		return MathUtil.booleanValueOf(res);
	}

    protected void putFieldInternal(String fieldname, String value)
    {
        if (fieldname.equals("content"))
        {
            // in this case we set node content of content tag
            Node node = (Node)getSubnode("content");
            if (node == null)
                node = (Node)createSubnode("content");
            node.putField("", value);
        }
        else
        {
            if (attributes == null)
                attributes = new Hashtable();
            // A null value deletes the attribute, so putField(name, null) clears a field.
            if (value == null)
                attributes.remove(fieldname);
            else
                attributes.put(fieldname, value);
        }
    }
    public void putField(String fieldname, String value)
    {
		putField(fieldname, value, '.');
	}
    public void putField(String fieldname, String value, char seperator)
    {
		// The '<' parent prefix that getField accepts is rejected for writes.
		if (fieldname.length() > 0 && fieldname.charAt(0) == '<')
			throw new IllegalArgumentException("fieldname \"" + fieldname + "\"");
		int idx = fieldname.indexOf(seperator);
        if ((idx) < 0)
            putFieldInternal(fieldname, value);
        else
        {
            String subname = fieldname.substring(0, idx);
            DataNode theSubnode = getSubnode(subname);
            if (theSubnode == null)
            {
                // Clearing a field under a child that does not exist does nothing rather than
                // create an empty child.
                if (value == null)
                    return;
                theSubnode = createSubnode(subname);
            }
            String rest = fieldname.substring(idx + 1);
            // Only Node children take a custom separator; other DataNode implementations get the
            // rest of the path through putField(rest, value).
            if (theSubnode instanceof Node)
                ((Node)theSubnode).putField(rest, value, seperator);
            else
                theSubnode.putField(rest, value);
        }
    }

    public void putField(String fieldname, int value)
    {
        putField(fieldname, MathUtil.stringValueOf(value));
    }

    public void putField(String fieldname, double value)
    {
        putField(fieldname, MathUtil.stringValueOf(value));
    }

    public void putField(String fieldname, boolean value)
    {
        putField(fieldname, String.valueOf(value));
    }

    public boolean hasAttribute(String fieldname)
    {
        return (attributes != null) ? attributes.containsKey(fieldname) : false;
    }

    public int getAttributeCount()
    {
        return (attributes != null) ? attributes.size() : 0;
    }

    public XMLIterator getAttributeNames()
    {
        if (attributes == null)
            return XMLIterator.empty;
        return attributes.keys();
    }

    public int getFieldCount()
    {
        // Builds the whole name set on each call, so the count includes nested paths such as
        // "addr.city" and counts each distinct name once.
        return ((SortedStringSet)getFieldNames()).size();
    }

    public XMLIterator getFieldNames()
    {
        // Collects names in sorted order without duplicates: non-empty attribute names, the name
        // of each child that has text, and every field name of each child prefixed with that
        // child's name and a dot. For attribute id plus a child addr with text and attribute city,
        // the result is addr, addr.city, id.
        SortedStringSet set = new SortedStringSet();
        if (attributes != null)
        {
            XMLIterator en = attributes.keys();
            while (en.hasMoreElements())
            {
                String fieldname = (String)en.nextElement();
                // The empty name is the node's own text, not a named field.
                if (fieldname.length() > 0)
                    set.put(fieldname);
            }
        }
        if (subnodes != null)
        {
            for (int i = 0; i < subnodes.size(); i++)
            {
                DataNode node = (DataNode)subnodes.get(i);
                if (node.getField("") != null)
                    set.put(node.getName());
				String nodeName = node.getName() + ".";
                set.putAll(nodeName, node.getFieldNames());
            }
        }
        return set;
    }

    // subnode support
    public XMLIterator getSubnodes()
    {
        if (subnodes == null)
            return XMLIterator.empty;
        return subnodes.elements();
    }

    // return all subnodes named tagname
    public XMLIterator getSubnodes(String tagname)
    {
        if (subnodes == null)
            return XMLIterator.empty;
        Array array = new Array();
        for (int i = 0; i < subnodes.size(); i++)
        {
            DataNode node = (DataNode)subnodes.get(i);
            String name = node.getName();
            if (name != null && name.equals(tagname))
                array.add(node);
        }

        return array.elements();
    }
    // return number of subnodes named tagname
    public int getSubnodeCount(String tagname)
    {
        if (subnodes == null)
            return 0;
        int retval = 0;
        for (int i = 0; i < subnodes.size(); i++)
        {
            DataNode node = (DataNode)subnodes.get(i);
            String name = node.getName();
            if (name != null && name.equals(tagname))
                retval++;
        }

        return retval;
    }
    public int getSubnodeCount()
    {
        return (subnodes != null) ? subnodes.size() : 0;
    }
    public DataNode getSubnode(int idx)
    {
        if (subnodes == null)
            return null;
        return (DataNode)subnodes.get(idx);
    }
    // return first subnode named tagname
    public DataNode getSubnode(String tagname)
    {
        if (subnodes == null)
            return null;
        for (int i = 0; i < subnodes.size(); i++)
        {
            DataNode node = (DataNode)subnodes.get(i);
            String name = node.getName();
            if (name != null && name.equals(tagname))
                return node;
        }

        return null;
    }
    // return idx'th subnode with name tagname
    public DataNode getSubnode(String tagname, int idx)
    {
        if (subnodes == null)
            return null;
		// cnt advances only on a name match because && short-circuits, so idx counts among
		// same-named children only. For children [x, y, x], getSubnode("x", 1) returns the third
		// child.
		int cnt = 0;
        for (int i = 0; i < subnodes.size(); i++)
        {
            DataNode node = (DataNode)subnodes.get(i);
            String name = node.getName();
            if (name != null && name.equals(tagname) && (cnt++) == idx)
                return node;
        }

        return null;
    }

	// this methods for DataNode-support
    public DataNode getParent()
    {
        return parent;
    }

    public String getPath()
    {
		// A root returns only its name; deeper nodes join the names from the root with dots, for
		// example "root.addr.city".
		if (parent == null)
			return getName();

		return this.parent.getPath() + "." + getName();
    }

    public void setParent(DataNode node)
    {
        // Returning early when the parent is unchanged ends the mutual recursion with addSubnode,
        // which calls setParent on a node it has just added.
        if (node == parent)
            return;

        DataNode tmp = parent;
        // The node is detached from the old parent first. That parent's removeSubnode calls
        // setParent(null) back on this node, and the assignment below then sets the new link.
        if (tmp != null)
            tmp.removeSubnode(this);
        parent = node;
        // The index check stops a second add when addSubnode has already listed this node and is
        // the caller.
        if (parent != null)
            if (parent.indexOfSubnode(this) < 0)
                parent.addSubnode(this);
    }

    public void setParentPure(DataNode _parent)
    {
        // Sets the link only; the child lists of the old and new parent are not updated, so the
        // caller must keep them consistent.
        parent = _parent;
    }

    public DataNode getRoot()
    {
        if (parent != null)
            return parent.getRoot();
        return this;
    }

    public void addSubnode(DataNode node)
    {
        // On later calls the node is removed first, so re-adding an existing child moves it to the
        // end instead of listing it twice.
        if (subnodes == null)
            subnodes = new Array();
        else
            subnodes.remove(node);
        subnodes.add(node);
        // Detaches the node from any other parent and points it here; setParent finds it already
        // listed and does not add it again.
        node.setParent(this);
    }

    public void addSubnode(int idx, DataNode node)
    {
        if (subnodes == null)
            subnodes = new Array();
        else
            subnodes.remove(node);
        // An index past the end appends. The index applies after the node's own removal, so moving
        // a in [a, b, c] to index 2 gives [b, c, a].
        if (idx > subnodes.size())
            idx = subnodes.size();
        subnodes.insert(node, idx);
        node.setParent(this);
    }

    public void addSubnode(String name, String value)
    {
        // createSubnode already attaches the new node here as the last child, so the addSubnode
        // below leaves it at the end.
        DataNode node = createSubnode(name);
        node.putField("", value);
        addSubnode(node);
    }
    public void addSubnode(String name, int value)
    {
        DataNode node = createSubnode(name);
        node.putField("", MathUtil.stringValueOf(value));
        addSubnode(node);
    }
    public void addSubnode(String name, double value)
    {
        DataNode node = createSubnode(name);
        node.putField("", MathUtil.stringValueOf(value));
        addSubnode(node);
    }
    public void addSubnode(String name, boolean value)
    {
        DataNode node = createSubnode(name);
        node.putField("", String.valueOf(value));
        addSubnode(node);
    }

    public void removeSubnode(DataNode node)
    {
        if (subnodes == null)
            return;
        // Only a node actually found in the list has its parent link cleared.
        if (subnodes.remove(node))
            node.setParent(null);
    }

    public void finished()
    {
    }

    public void removeFromParent()
    {
        if (parent != null)
            parent.removeSubnode(this);
    }

    public int indexOfSubnode(DataNode node)
    {
        // Searches from the end by identity. getSubnodeCount gives 0 when subnodes is null, so the
        // list is not touched then.
        for (int i = getSubnodeCount(); (--i) >= 0; )
            if (subnodes.get(i) == node)
                return i;
        return -1;
    }
	public Node findElement(String name)
	{
		return findElement(name, null, null);
	}
	public Node findElement(String elname, String fieldname, String fieldval)
	{
		// Direct children are checked first, and the first child with the wanted name settles the
		// result: if it fails the field check, null is returned without searching deeper. Only
		// when no direct child has the name does the search descend into each child in order.
		for (int i = 0; i < getSubnodeCount(); i++)
			if (getSubnode(i).getName() != null && getSubnode(i).getName().equals(elname))
				return checkField((Node)getSubnode(i), fieldname, fieldval);
		for (int i = 0; i < getSubnodeCount(); i++)
		{
			Node subnode = (Node)getSubnode(i);
			if ((subnode = subnode.findElement(elname, fieldname, fieldval)) != null)
				return subnode;
		}
		return null;
	}
	private Node checkField(Node subnode, String fieldname, String fieldval)
	{
		// With no field name any node matches. A field name without a value only requires the
		// field to exist; otherwise the field must equal the value.
		if (fieldname == null)
			return subnode;
		if (fieldval == null)
			return (subnode.getField(fieldname) != null) ? subnode : null;
		if (fieldval.equals(subnode.getField(fieldname)))
			return subnode;
		return null;
	}
    public String toString()
    {
        return "<" + getName() + ">";
    }
    public void dump()
    {
        dump(System.out);
    }
    public void dump(PrintStream out)
    {
        dump(out, 0);
    }
    protected void dumpLine(String src, PrintStream out, int ind)
    {
        for (int i = 0; i < ind; i++)
            out.print(' ');
        out.println(src);
    }
    public void dump(PrintStream out, int ind)
    {
        String str = "(" + getName();
        // The text content counts among the attributes, so it is subtracted when deciding whether
        // the node fits on one line, as in "(zip=12345)".
        String empty = getField("", null);
        if (empty != null)
            str += "=" + empty;
        if (getAttributeCount() - ((empty != null) ? 1 : 0) + getSubnodeCount() == 0)
        {
            dumpLine(str + ")", out, ind);
            return;
        }
        // Otherwise the name line opens a block, attributes and children follow four spaces
        // further in, and ")" closes the block at the original indentation.
        dumpLine(str, out, ind);
        ind += 4;
        for (XMLIterator enu = getAttributeNames(); enu.hasMoreElements(); )
        {
            String fieldname = (String) enu.nextElement();
            if (fieldname.length() > 0)
                dumpLine(fieldname + "=" + getField(fieldname), out, ind);
        }
        for (int i = 0; i < getSubnodeCount(); i++)
        {
            DataNode dnode = getSubnode(i);
            if (dnode instanceof Node)
                ((Node)dnode).dump(out, ind);
            else
                dumpLine("(" + dnode + ")", out, ind);
        }
        dumpLine(")", out, ind - 4);
    }

    public static final char DEFAULT_SEPERATOR = '.';
}
