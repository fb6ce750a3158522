/*
 * Swing panel for browsing parsed InputObject trees. DebugTreeViewGUI creates its widgets and
 * assigns them to its fields during construction. One of the init methods must then fill the tree
 * and register actionClick as its click handler. Selecting a node shows its text and, through
 * scopeMap, the Scope chain recorded for it. Pressing Enter in the find field jumps to the next
 * node whose integer value equals a symbol's id.
 */
package Jack.gui;

import Jack.ISymbolTranslator;
import Jack.InputObject;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.anyj.parsing.Scope;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DebugTreeView
	extends JPanel
{
	JTextField findTxt;
	JLabel label;
	NCTreeBean scopeList;
	JEditorPane area;
	NCTreeBean list;
	/**
	 * Keyed by InputObject; a node with no entry clears both the scope view and the label.
	 */
	HashMap scopeMap;
	ISymbolTranslator symbolKnower;
	public DebugTreeView()
	{
		initGui();
	
	}

	public void initGui()
	{

		new DebugTreeViewGUI().createGui(this);

	}

	public Image getImageForBuilder(String imageName, String packageAsPath)
	{
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public void init(Vector v, ISymbolTranslator symbolKnower, HashMap scMap)
	{
		this.scopeMap=scMap;
		list.addTarget(this,"actionClick");
		this.symbolKnower=symbolKnower;
		for(int n=0;n<v.size();n++)
			list.addItemRepainting(new ParserListItem((InputObject)v.elementAt(n),symbolKnower));
	}
	public void init(InputObject root, ISymbolTranslator symbolKnower, HashMap scMap)
	{
		this.scopeMap=scMap;
		list.addTarget(this,"actionClick");
		this.symbolKnower=symbolKnower;
		list.addItemRepainting(new ParserListItem(root,symbolKnower));
	}

	/**
	 * Puts the selected node's InputObject text into the editor pane, then rebuilds the scope view
	 * for that node; always returns null.
	 */
	public Object actionClick(Object source, Object event)
	{
		BasicListItem li = (BasicListItem)list.getSelectedItem();
		InputObject is = (InputObject)li.wrappedObject();
		area.setText(is.toString(" "));
		fillScopeMap(is);
		
		return null;
	}

	public void findTxt_keyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode()==KeyEvent.VK_ENTER)
		{
			// Only Enter acts: the trimmed text is turned into an id, and only a positive id
			// starts a search. The scan begins one row after the current selection and expands
			// each row it passes; if nothing matches before the end, the selection stays where it
			// was.
			String idS = findTxt.getText().trim();
			int id = symbolKnower.idFor(idS);
			label.setText("FOUND ID:"+id);
			if(id>0)
			{
				Vector v = list.getList();
				int n = list.getSelectionIndex()+1;
				while(n<v.size() && ((InputObject)((ListItem)v.get(n)).wrappedObject()).getIntVal()!=id)
				{
					list.expandNodeAt(n);
					n++;
				}
				if(n<v.size())
					list.setSelectionIndex(n);
			}
		}
	}

	void fillScopeMap(InputObject is)
	{
		Scope scope = (Scope)scopeMap.get(is);
		if(scope!=null)
		{
			scopeList.clear();
			label.setText("CLASS:"+scope.getClazz()+"    definition pack:"+scope.getPack());

			Vector v = new Vector();
			// Walks outward through supScope, inserting each scope at the front, so a chain C to B
			// to A becomes [A, B, C] and the outermost scope prints first.
			Scope cs = scope;
			while(true)
			{
				v.add(0,cs);
				cs=cs.supScope;
				if(cs==null)
					break;
			}
			for(int n=0;n<v.size();n++)
			{
				Scope sp = (Scope)v.elementAt(n);
				Enumeration en = sp.scopTab.keys();
				while(en.hasMoreElements())
				{
					String key = (String)en.nextElement();
					scopeList.addLine(key+" - "+sp.scopTab.get(key));
				}
				// Each scope prints its scopTab entries, then "--", then its methodTab entries,
				// then a dashed separator.
				scopeList.addLine("--");
				en = sp.methodTab.keys();
				while(en.hasMoreElements())
				{
					String key = (String)en.nextElement();
					scopeList.addLine(key+"(..) - "+sp.methodTab.get(key));
				}
				scopeList.addLine("---------------------------");
			}
		}
		else 
		{
			scopeList.clear();
			label.setText("");
		}
	}
	public static void Open(Vector v, ISymbolTranslator symbolKnower, HashMap scopMap)
	{
		JFrame f=new JFrame();
		DebugTreeView tv = new DebugTreeView();
		f.getContentPane().add(tv);
		tv.init(v,symbolKnower,scopMap);
		f.setBounds(10,10,500,700);
		f.show();
	}
	
}
