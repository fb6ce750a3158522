/*
 * Hosts named, tabbed output panels inside a batch-host card panel and lets the user close them
 * from a popup menu. Every panel is registered in options with a flag saying whether it may be
 * dismissed, and Close checks that flag. The constructor stores itself in the static This, which
 * createOutput uses to add and show panes. Error navigation forwards to whichever execution or
 * find panel is selected.
 */
package alvatix;

import DalbeRen.JUnsafeTable;

import de.synevia.anyj.AJBatchHost;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.AJFindPanel;
import de.synevia.anyj.AJSimpleOutput;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCCardPanel;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import synevia.tools.INCExtendedPrintout;

public class JEBatchHostFrame extends NCPanel
{
	static JEBatchHostFrame This;
	AJBatchHost pan;
	NCCardPanel	cardPanel;
	static
	{
		NCApplication.PutImage("process","filetypes/bat.gif");
		NCApplication.PutImage("batchframe","menus/compile panel.gif");
	}
	public static JEBatchHostFrame This()
	{
		return This;
	}
	/**
	 * Maps tab name to a Boolean: may the user dismiss that tab.
	 */
	JUnsafeTable	options 	= new JUnsafeTable(10);
	JMenuItem closeItem, closeAllItem;
	public JEBatchHostFrame(IClassCreator app)
	{
		setLayout(new BorderLayout(0,0));
		pan = new AJBatchHost();
		add("Center", pan);
		init();
		cardPanel = pan.cardPanel;
		This = this;
		JPopupMenu pop = new JPopupMenu();
		JMenuItem it = pop.add("Close");
		closeItem = it;
		it.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent a)
			{
				// Closes the selected tab only if it was registered as dismissable.
				actionDismiss(null, null);
			}
		});
		it = pop.add("Close All");
		closeAllItem = it;
		it.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent a)
			{
				// Starts at index 2, so the first two tabs always stay, and skips "CVS-Log". The
				// decrement re-checks the same index, because removing a tab shifts the following
				// ones left.
				for(int n = 2; n<cardPanel.getTabCount(); n++)
				{
					if("CVS-Log".equals(cardPanel.getTitleAt(n)))
						continue;
					remPanel(cardPanel.getTitleAt(n));
					--n;
				}
			}
		});
		cardPanel.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Opens on Alt-click or middle or right button. Close is disabled on the first tab
				// and on "CVS-Log", and Close All is disabled unless there are more than two tabs.
				if(e.isAltDown() || (e.getModifiers() & (e.BUTTON2_MASK|e.BUTTON3_MASK)) != 0)
				{
					closeItem.setEnabled(cardPanel.getSelectedIndex() != 0 &&
						!"CVS-Log".equals(cardPanel.getTitleAt(cardPanel.getSelectedIndex())));
					closeAllItem.setEnabled(cardPanel.getTabCount() > 2);
					pop.show(cardPanel, e.getX()-10, e.getY()-10);
				}
			}
		});
		// The handler is registered by its name as a string, so renaming actionThreadsChanged
		// would leave these bindings without a target.
		JWidgetsUtil.ws.binderThreadsChanged().addTarget(this, "actionThreadsChanged");

		JWidgetsUtil.longterm.binderThreadsChanged().addTarget(this, "actionThreadsChanged");
		
	}
	public Object actionThreadsChanged(Object arg, Object sen)
	{
		return null;
	}

		
	/**
	 * Returns the existing pane with this name, selecting it if show is true. Otherwise it creates
	 * a simple output pane, adds it as dismissable through the last constructed frame, selects it
	 * and initializes it. The show flag only applies to an existing pane; a new one is always
	 * shown.
	 */
	public INCExtendedPrintout  createOutput(String name, boolean show)
	{
		if(cardPanel.componentNamed(name) == null)
		{			
			AJExecPanel out = new AJSimpleOutput();
			This().addPanel(name, out, true, NCApplication.GetImage("/images/menus/Recent Files.gif"));
			This().showTab(name);				
			out.init();
			return out;
		}
		if(show)
			This().showTab(name);
		
		return (INCExtendedPrintout)cardPanel.componentNamed(name);
	}
	public INCExtendedPrintout  createOutput(String name)
	{
		return createOutput(name, true);
	}	
	/**
	 * Ensures the tab at index 0 is removed only by the first addPanel call on this frame.
	 */
	boolean wasAdd = false;
	
	public void addPanel(String name, Component p, boolean canDismiss)
	{
		addPanel(name, p, canDismiss, null);
	}
	/**
	 * Re-adding the same component keeps its tab and only updates the dismiss flag and icon. A
	 * different component under the same name replaces the old one.
	 */
	public void addPanel(String name, Component p, boolean canDismiss, Image img)
	{
		Component comp = cardPanel.componentNamed(name);
		if(comp != p)
		{
			remPanel(name);
			cardPanel.addClient(name, p);
		}
		options.put(name, new Boolean(canDismiss));
		if(!wasAdd)
			cardPanel.removeTabAt(0);
		wasAdd = true;
		int i = cardPanel.indexOfTab(name);
		if(img != null)
			cardPanel.setIconAt(i, new ImageIcon(img));
	}

	/**
	 * Lets an NCPanel clean up before its tab is removed. An index exception from the card panel
	 * is ignored, so removing an unknown name does nothing more.
	 */
	public void remPanel(String name)
	{
		Component comp = cardPanel.componentNamed(name);
		if(comp != null)
		{
			if(comp instanceof NCPanel)
				((NCPanel)comp).frameClosing();
		}
		options.remove(name);
		try
		{
			cardPanel.remClient(name);
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
		}
	}

	public Object actionDismiss(Object arg, Object sen)
	{
		String tab = cardPanel.getSelectedTab();
		
		if(tab == null)
			return null;
		if(((Boolean)options.get(tab)).booleanValue())
		{
			NCApplication.Pln("removing "+tab);
			Component comp = cardPanel.componentNamed(tab);
			NCApplication.Pln("removing "+comp);
			remPanel(tab);
		}
		return null;
	}

	public Enumeration getPanels()
	{
		return cardPanel.getTabComponents();
	}

	/**
	 * Opens the host's compile area before selecting the tab, and in a multi-frame host also
	 * brings up this panel's frame.
	 */
	public void showTab(String name)
	{
		EditFrame.Host().showCompilePanel(true);
		cardPanel.setSelectedTab(name);
		if(EditFrame.Host() instanceof MultiFrameEditorHost)
			getFrame().show();
	}

	/**
	 * Linear search by tab title; returns null when no tab matches.
	 */
	public Component getTabComponent(String name)
	{
		for(int i = 0; i<cardPanel.getTabCount(); i++)
		{
			if(name.equals(cardPanel.getTitleAt(i)))
			{
				return cardPanel.getComponent(i);
			}
		}
		return null;
	}
	public Component getActTabComponent()
	{
		return cardPanel.getSelectedComponent();
	}
	
	// error navigation
	
	public void nextError()
	{
		// Execution panels step to their next entry; find panels step only while their find button
		// is enabled.
		Component comp = cardPanel.getSelectedComponent();
		if(comp instanceof AJExecPanel)
			((AJExecPanel)comp).selectNext();
		else if(comp instanceof AJFindPanel)
		{
			AJFindPanel fp = (AJFindPanel)comp;
			if(fp.getFindBtn().isEnabled())
				fp.selectNext(true);
		}
	}
	
	public void prevError()
	{
		Component comp = cardPanel.getSelectedComponent();
		if(comp instanceof AJExecPanel)
			((AJExecPanel)comp).selectPrev();
		else if(comp instanceof AJFindPanel)
		{
			AJFindPanel fp = (AJFindPanel)comp;
			if(fp.getFindBtn().isEnabled())
				fp.selectPrev(true);
		}
	}
	
}
