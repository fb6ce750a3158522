package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * context for a list item; holds a wrapped object which can be anything,
 * but must implement toString() for display.
 */
public class ListItem extends BasicListItem
{
        /**
	 * The separator lines in contextmenus.
	 */
	static Image sep;
	
	/**
	 * The wrapped object.
	 */
	public Object object;

	/**
	 * The image associated with this object.
	 */
	public Image im;

	/**
	 * Contents of this context; typically other ListItems.
	 */
	protected IListItem[] cont = new IListItem[0];

	/**
	 * Constructor.
	 */
	public ListItem(Object o)
	{
		object = o;
	}

	/**
	 * Constructor with an explicit depth.
	 */
	public ListItem(Object o, int d)
	{
		object = o;
		_depth = d;
	}


	/**
	 * Constructor.
	 * @param o The object.
	 * @param _im Image associated with this object.
	 */
	public ListItem(Object o, Image _im)
	{
		object = o;
		im = _im;
	}

	/**
	 * Constructor.
	 * @see #contents
	 */
	public ListItem(Object o, IListItem[] contents)
	{
		this(o);
		cont = contents;
	}

	/**
	 * Constructor.
	 * @param o The object.
	 * @param _im Image associated with this object.
	 * @param contents The contents (array of ListItems).
	 */
	public ListItem(Object o, Image _im, IListItem[] contents)
	{
		this(o);
		cont = contents;
		im = _im;
	}

	/**
	 * Returns the wrapped object.
	 */
	public Object wrappedObject()
	{
		return object;
	}

	/**
	 * Sets a new wrapped object.
	 */
	public void setWrappedObject(Object o)
	{
		object = o;
	}

	/**
	 * Two ListItems are the same, when they wrap equal objects.
	 */
	public boolean equals(Object o)
	{
		// The branch is taken only when the other item's wrapped object is not that item itself.
		// It then compares the wrapped objects with equals; otherwise identity from super decides.
		if (o instanceof BasicListItem && ((BasicListItem) o).wrappedObject() != o)
		{
			return object.equals(((BasicListItem) o).wrappedObject());
		}
		else
		{
			return super.equals(o);
		}
	}

	// content manipulation //////////////////////////////////////////////////

	int _depth = 1;

	public int getDepth() {
		return _depth;
	}

	public void setDepth(int d) {
		_depth = d;
	}
	
	/**
	 * Assigns a new array of ListItems to this context.
	 */
	public void contents(IListItem[] contents)
	{
		cont = contents;
	}

	/**
	 * Returns the list's contents, setting their depth one below this item.
	 * @see #contents(IListItem[])
	 * @return The list's contents.
	 */
	public IListItem[] contents()
	{
		// Every call re-stamps each child with this item's depth plus one. So children appended
		// without a depth, as in addItems, get it on the next read.
		for (int n = 0; n < cont.length; n++)
			cont[n].setDepth(_depth + 1);
		
		return cont;
	}

	/**
	 * Returns the item's object's string representation
	 * - which by default is object.toString()
	 */
	public String getDisplayString()
	{
		return object.toString();
	}

	/**
	 * Checks if this item has a content (size of contents
	 * array > 0).
	 * @return true if there is a content, false otherwise.
	 */
	public boolean hasContent()
	{
		// A null contents array counts as no content here.
		return cont != null && cont.length > 0;
	}

	/**
	 * @see IListItem#getImageWidth
	 */
	int imWidth = 0;

	/**
	 * imWidth is refreshed only while painting, so getImageWidth reports the last painted image
	 * width, or 0 before the first paint.
	 */
	public void paint(Graphics g, NCPanel sender, boolean selected, boolean isExpanded, int value)
	{
		if (getImage() != null)
			imWidth = getImage().getWidth(sender);
		else
			imWidth = 0;

		super.paint(g, sender, selected, isExpanded, value);
	}

	/**
	 * Returns the item's image; items displayed as "-" without an image
	 * get the separator image.
	 */
	public Image getImage()
	{
		// The separator is stored into im. The item keeps it even if its display string later
		// changes.
		if (im == null && getDisplayString().equals("-"))
		{
			// The separator image is loaded once and shared by all items.
			if (sep == null)
				sep = NCApplication.GetImage("/images/menus/sepsmall.gif");

			im = sep;
			return sep;
		}
		else
			return im;
	}

	/**
	 * @see IListItem#getImageWidth
	 */
	public int getImageWidth(Component c)
	{
		return imWidth;
	}

	/**
	 * Adds an item to list contents at a specific index
	 */
	public void insertItemBefore(int idx, IListItem item)
	{
		// idx is clamped to 0..length. With 3 children, idx 7 inserts at 3, which appends.
		if (idx < 0)
			idx = 0;

		if (idx >= contents().length)
			idx = contents().length;

		IListItem[] newCont = new IListItem[contents().length + 1];
		item.setDepth(getDepth()+1);
		
		// copy entries before idx
		for (int n = 0; n < idx; n++)
			newCont[n] = contents()[n];

		newCont[idx] = item;
		
		for (int n = idx; n < contents().length; n++)
			newCont[n+1] = contents()[n];

		cont = newCont;
	}
	

	/**
	 * Adds a single item to the list contents.
	 */
	public void addItem(IListItem item)
	{
		IListItem[] newCont = new IListItem[contents().length + 1];
		// copy old entries
		for (int n = 0; n < contents().length; n++)
			newCont[n] = contents()[n];

		newCont[newCont.length - 1] = item;
		item.setDepth(getDepth()+1);
		
		cont = newCont;
	}

	/**
	 * Returns item whose name is <code>name</code>
	 */
	public BasicListItem findItemNamed(String name)
	{
		for (int i = 0; i < contents().length; i++)
			if (((BasicListItem) contents()[i]).getDisplayString().equals(name))
				return ((BasicListItem) contents()[i]);
		return null;
	}

	/**
	 * Is list containing string?
	 */
	public boolean containsString(String s)
	{
		if (contents() != null)
		{
			for (int n = 0; n < contents().length; n++)
			{
				if (((BasicListItem) contents()[n]).getDisplayString().equals(s))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Adds several items to the list contents.
	 */
	public void addItems(IListItem[] items)
	{
		// Added items get no depth here; it is set when contents() is next called.
		IListItem[] newCont = new IListItem[contents().length + items.length];
		// copy old entries
		for (int n = 0; n < contents().length; n++)
			newCont[n] = contents()[n];
		for (int n = 0; n < items.length; n++)
			newCont[n + contents().length] = items[n];

		cont = newCont;
	}

	/**
	 * Removes a single item from the list contents.
	 */
	public void remItem(IListItem item)
	{
		// Only the first occurrence is removed. If the item is absent, the new array is discarded
		// and the contents stay unchanged.
		if (contents().length == 0)
			return;
		IListItem[] newCont = new IListItem[contents().length - 1];
		// copy entries
		int off = 0;
		for (int n = 0; n < contents().length - 1; n++)
		{
			if (cont[n] == item)
				off = 1;
			newCont[n] = cont[n + off];
		}

		// The loop never tests the last slot, so a match there is checked separately.
		if (off > 0 || cont[cont.length - 1] == item)
			cont = newCont;
	}
	
}
