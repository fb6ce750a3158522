/*
 * A vertical tab strip: a column of toggle buttons on the west and, in the center, a content panel
 * that holds the tab components, with only the selected one visible. Tabs shown in the bar live in
 * entries. Tabs moved out to a docking desktop, by flyOut or by dragging a button out of the pane,
 * move to flownOutEntries. At that point a desktop listener is registered that puts the tab back,
 * at its remembered order, when its docked component is closed. Selection is the selected state of
 * the buttons, and change listeners hear about selection changes and removals.
 */
package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NCButtonTabbedPane extends JPanel implements IDockingContainer {
JPanel contentPanel;
JPanel buttonBar;
/**
 * Receives the content of tabs that are dragged or flown out; dragging is off while it is null,
 * and flyOut needs it set when given a desktop.
 */
CollapsedPanelBar cpBar;
/**
 * Tabs currently shown in the button bar, in button order; every public index refers to this list.
 */
ArrayList entries = new ArrayList();
/**
 * Tabs moved to a docking desktop, kept so they can be found by title and restored later.
 */
ArrayList flownOutEntries = new ArrayList();
  
  public NCButtonTabbedPane() {
    setLayout(new BorderLayout(0,0));
    contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout(0,0));
    buttonBar = new JPanel();
    add("West", buttonBar);
    add("Center", contentPanel);
    // Y_AXIS stacks the tab buttons top to bottom.
    buttonBar.setLayout(new javax.swing.BoxLayout(buttonBar, javax.swing.BoxLayout.Y_AXIS));
  }
  
  public void setCpBar(CollapsedPanelBar cpBar) {
    this.cpBar = cpBar;
  }

  public CollapsedPanelBar getCpBar() {
    return cpBar;
  }
  public String getTitleAt(int i) {
    return entryAt(i).title;
  }

  /**
   * Derived from the buttons rather than stored, so it is -1 when no button is selected.
   */
  public int getSelectedIndex() {
    for (int i=0; i<entries.size(); i++) {
      if (entryAt(i).button.isSelected()) return i;
    }
    return -1;
  }

  public void setIconAt(int index, Icon ic) {
    entryAt(index).setIcon(ic);
    repaint();
  }

  public void setToolTipTextAt(int i, String t) {
    entryAt(i).setTTip(t);
  }
  public void addTab(String title, String ttip, JComponent comp, Icon icon) {
    TabEntry en = new TabEntry(title, ttip, icon, comp);
    createDragHelper(en.button, en.comp, en);
    // Order records the position of creation and is used by addEntryWithOrder to put a returning
    // tab back in place.
    en.order = orderCount++;
    entries.add(en);
    buttonBar.add(en.button);
    en.comp.setVisible(false);
    // Every component goes to Center; BorderLayout lays out only the latest one added there, which
    // is why selection re-adds the chosen component.
    contentPanel.add("Center", en.comp);
    // The first tab added becomes selected and visible.
    if (entries.size() == 1 ) {
      en.button.setSelected(true);
      hideAll();
      en.comp.setVisible(true);
      contentPanel.validate();
    }
  }
  /**
   * Puts the button back at the entry's position in entries and selects it; does nothing if the
   * entry is not in entries.
   */
  void reAdd(TabEntry tab) {
    for (int i=0; i<entries.size(); i++) {
      if (entryAt(i) == tab) {
        buttonBar.add(tab.button, i);
        setSelectedIndex(i);
        break;
      }
    }
  }
  public void addTab(String title, String ttip, JComponent comp, Image icon) {
    addTab(title, ttip, comp, icon == null ? (Icon) null : new ImageIcon(icon));
  }

int orderCount = 0;  
  /**
   * If the tab at index has another title, a new entry is inserted before it and takes that
   * entry's order. Later orders, and flown-out orders at or above it, shift up by one. Example:
   * orders 0,1,2 with insert at 1 gives new=1 and the rest 2,3. If the title matches, the existing
   * tab is updated in place instead.
   */
  public void addTab(String title, String ttip, JComponent comp, Icon icon, int index) {
    TabEntry en = null;
    if (!entryAt(index).title.equals(title)) {
      en = new TabEntry(title, ttip, icon, comp);
      entries.add(index, en);
      buttonBar.add(en.button, index);
      en.comp.setVisible(false);
      // After the insert, index+1 holds the entry that was at index.
      en.order = entryAt(index+1).order;
      orderCount++;
      contentPanel.add("Center", en.comp);
      createDragHelper(en.button, en.comp, en);
      for (int i = index+1; i<entries.size(); i++) {
        entryAt(i).order++;
      }
      // Flown-out orders shift too, so a returning tab keeps its place relative to the new one.
      for (int i = 0; i<flownOutEntries.size(); i++) {
        TabEntry fe = (TabEntry)flownOutEntries.get(i);
        if (fe.order >= en.order) fe.order++;
      }
    } else {
      en = entryAt(index);
      if (icon != null) entryAt(index).setIcon(icon);
      entryAt(index).setTitle(title);
      entryAt(index).setTTip(ttip);
      if (comp != null) {
        contentPanel.remove(entryAt(index).comp);
        entryAt(index).comp=comp;
        // The replacement component is visible only if its tab is the selected one.
        comp.setVisible(entryAt(index).button.isSelected());
        contentPanel.add("Center", en.comp);
      }
      hideAll();
      if (getSelectedComponent()!=null) getSelectedComponent().setVisible(true);
      contentPanel.validate();
      repaint();
    }
    if (entries.size() == 1 ) {
      en.button.setSelected(true);
      hideAll();
      en.comp.setVisible(true);
      contentPanel.add("Center", en.comp);
      contentPanel.validate();
    }
  }

  /**
   * Hides every child of the content panel, so callers then show just the one they want.
   */
  void hideAll() {
    for (int i=0; i<contentPanel.getComponentCount(); i++) {
      Component comp = contentPanel.getComponent(i);
      comp.setVisible(false);
    }
  }

  public JComponent getTab(int i) {
    return entryAt(i).comp;
  }

ArrayList listeners = new ArrayList();

  public void addChangeListener(ChangeListener li) {
    listeners.add(li);
  }
  
  public void fireChangeEvent() {
    for (int i=0; i<listeners.size(); i++) {
      ((ChangeListener)listeners.get(i)).stateChanged(new ChangeEvent(this));
    }
  }
  public JComponent getSelectedComponent() {
    int sel = getSelectedIndex();
    return sel < 0 ? null : getTab(sel);
  }


  /**
   * Deselects all other buttons and shows the chosen component, re-adding it to Center so
   * BorderLayout lays it out. An index outside the list, such as -1, leaves every tab hidden and
   * deselected. The change event fires in every case.
   */
  public void setSelectedIndex(int ii) {
    hideAll();
    for (int i=0; i<entries.size(); i++) {
      if (i != ii) {
        entryAt(i).button.setSelected(false);
      } else {
        TabEntry en = entryAt(i);
        en.comp.setVisible(true);
        en.comp.validate();
        contentPanel.add("Center", en.comp);
        en.button.setSelected(true);
      }
    }
    contentPanel.repaint();
    fireChangeEvent();
  }

  public int getTabCount() {
    return entries.size();
  }

  /**
   * A title in the bar is selected directly. Otherwise a flown-out tab with that title is restored
   * from minimized on its desktop and focused, and the first bar tab is selected if none is.
   */
  public void setSelectedTab(String title) {
    int idx = indexOf(title);
    if (idx<0) {
      for (int i = 0; i<flownOutEntries.size(); i++) {
        TabEntry tEntry = (TabEntry)flownOutEntries.get(i);
        if (tEntry.title.equals(title)) {
          DockingDesktop dDesktop = DockingContainer.findDockingDesktop(tEntry.comp);
          if (dDesktop != null) {
            dDesktop.setMinimized(tEntry.comp,false);
            tEntry.comp.requestFocusInWindow();
          }
        }
      }
      if (getSelectedIndex()<0) {
        setSelectedIndex(0);
      }
    } else {
      setSelectedIndex(idx);
    }
  }

  /**
   * Selects the tab that moved into the removed slot, or the last tab. Example: removing index 4
   * of 5 leaves 4 tabs, so min(4,3)=3 is selected. The event fires even when the title is not
   * found.
   */
  public void remTab(String title) {
    int i = indexOf(title);
    if (i >= 0) {
      buttonBar.remove(entryAt(i).button);
      entries.remove(i);
      setSelectedIndex(Math.min(i, entries.size()-1));
    }
    fireChangeEvent();
  }
  public void remTab(int i) {
    if (i >= 0) {
      buttonBar.remove(entryAt(i).button);
      entries.remove(i);
      setSelectedIndex(Math.min(i, entries.size()-1));
    }
    fireChangeEvent();
  }

  TabEntry entryAt(int i) {
    return (TabEntry)entries.get(i);
  }
  public int indexOf(String title) {
    for (int i = 0; i<entries.size(); i++) {
      TabEntry en = (TabEntry)entries.get(i);
      if (en.title.equals(title)) return  i;
    }
    return -1;
  }
  public int indexOfFlownOut(String title) {
    for (int i = 0; i<flownOutEntries.size(); i++) {
      TabEntry en = (TabEntry)flownOutEntries.get(i);
      if (en.title.equals(title)) return  i;
    }
    return -1;
  }
  public int indexOf(JComponent comp) {
    for (int i = 0; i<entries.size(); i++) {
      TabEntry en = (TabEntry)entries.get(i);
      if (en.comp == comp) return  i;
    }
    return -1;
  }
  
  /**
   * Runs after a button click has already toggled the button's state. A now-selected button shows
   * its component and deselects the others. Adding without a constraint puts the component in
   * BorderLayout's Center.
   */
  void selectionChanged(TabEntry en, ActionEvent ev) {
    if (en.button.isSelected()) {
      hideAll();
      en.comp.setVisible(true);
      contentPanel.add(en.comp);
      contentPanel.validate();
      contentPanel.repaint();    
      for (int i=0; i<entries.size(); i++) {
        if (entryAt(i) != en) {
          entryAt(i).button.setSelected(false);
        } 
      }
      fireChangeEvent();
    } else {
      // a tab button cannot be deselected by clicking it again
      en.button.setSelected(true);
    }
  }


  /**
   * Single Insets instance returned by every TabToggleButton.
   */
  static Insets ins = new Insets(4,4,4,4);

/**
 * Per-tab state. The button's action listener sends clicks to selectionChanged, and anonListener
 * holds the desktop adapter while the tab is flown out.
 */
public class TabEntry {    
Icon icon;
String title;
String ttip;
JComponent comp;
JToggleButton button;
int order;
Object anonListener;

  public TabEntry(String title, String ttip, Icon icon, JComponent comp) {
    this.title = title; this.ttip = ttip; this.comp=comp;
    button = new TabToggleButton(this);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        selectionChanged(TabEntry.this, ev);
      }
    });
    button.addMouseListener(new TabEntryMouseListener(this));
    button.setBorder(new LineBorder(Color.black));
    button.setBorderPainted(false);
    button.setFocusPainted(false);
    setTTip(ttip);
    setIcon(icon);
  }
  /**
   * The tooltip is "title - tip", with a null tip shown as empty; for example, title "Log" with no
   * tip gives "Log - ".
   */
  public void setTTip(String t) {
    ttip = t;
    button.setToolTipText(title +" - "+(ttip == null ? "" : ttip));
  }
  public void setTitle(String t) {
    title = t;
    button.setToolTipText(title +" - "+ttip);
  }
  /**
   * An icon replaces the button text; without one, the title is shown as text.
   */
  public void setIcon(Icon ic) {
    icon = ic;
    if (icon == null) {
      button.setIcon(null);
      button.setText(title);
    } else {
      button.setText("");
      button.setIcon(icon);
    }
  }
  
}
  
  public void flyInAll(DockingDesktop dDesktop) {
    flownOutEntries.clear();
  }
  /**
   * Moves tab i into cpBar as a docked component. It registers an adapter that brings the tab back
   * on close, removes the button and content from this pane, and selects the first tab if the
   * selection was lost. With a null desktop, nothing changes and null is returned.
   */
  public DockingComponentWrapper flyOut(int i, DockingDesktop dDesktop) {
    TabEntry tEntry = entryAt(i);
    if (dDesktop != null) {
      DockingComponentWrapper dcWrapper = 
        cpBar.addDockedComponent(tEntry.comp, new DockingComponentInfo(tEntry.title));
      dDesktop.addDockingDesktopListener(createDDAdapter(dDesktop, dcWrapper,tEntry ,tEntry.comp));
      entries.remove(tEntry);
      flownOutEntries.add(tEntry);
      buttonBar.remove(tEntry.button);
      contentPanel.remove(tEntry.comp);
      if (getSelectedIndex() < 0) setSelectedIndex(0);
      return dcWrapper;
    }
    return null;
  }



  /**
   * Dragging is refused with a single tab or no cpBar. On start, the button and content move into
   * dragPanel, which takes them out of this pane because a component has one parent. A drop inside
   * the pane undoes this and re-adds the tab. A drop outside hands the wrapper to the target
   * container and marks the tab as flown out.
   */
  DragHelper createDragHelper(JComponent button, JComponent content, TabEntry entry) {
    return new DragHelper(new DragHelperListener() {
      JPanel dragPanel = new JPanel(new BorderLayout(0,0));
      DockingComponentWrapper wrapper;
      public JComponent getShapeOnStartDragging(MouseEvent ev) {
        if (entries.size() == 1) return null;
        if (cpBar != null) {
          wrapper = cpBar.addDockedComponent(content, new DockingComponentInfo(entry.title));
          dragPanel.removeAll();
          dragPanel.add("West", button);
          dragPanel.add("Center", content);
          // An unselected tab's content is hidden and unsized, so it is shown and given this
          // pane's size to form the drag shape.
          if (!content.isVisible()) {
            content.setVisible(true);
            content.setSize(getSize());
            content.doLayout();
          }
          // The drag shape is the button and the content side by side.
          dragPanel.setSize(button.getWidth()+content.getWidth(), content.getHeight());
          return dragPanel;
        } else {
          return null;
        }
      }
      public void notifyStopDragging(IDockingContainer dc, JComponent dragHandle,  int screenX, int screenY, boolean componentExited) {
        if (cpBar == null) return;
        if (!componentExited) {        
          cpBar.remove(wrapper);
          dragPanel.removeAll();
          reAdd(entry);
        } else {
          DockingDesktop dDesktop = DockingContainer.findDockingDesktop((JComponent) dc);
          if (dDesktop != null) {
            dDesktop.addDockingDesktopListener(createDDAdapter(dDesktop, wrapper, entry , content));
          }
          dragPanel.removeAll();
          dc.componentDropped(screenX, screenY, DockingContainer.findDockingContainer(NCButtonTabbedPane.this), wrapper);
          entries.remove(entry);
          flownOutEntries.add(entry);
          setSelectedIndex(0);
        }
      }
      public void fireDragEnter(IDockingContainer target, int targetX, int targetY) {
        target.dragEnter(targetX, targetY, wrapper);
      }
      public void fireDragOver(IDockingContainer target, int targetX, int targetY) {
        target.dragOver(targetX, targetY, wrapper);
      }
      public void fireDragExit(IDockingContainer target) {
        if (target != null) target.dragExit();
      }
        
    }, button, this);
  }
  
  // inserts the entry before the first entry with a higher order
  void addEntryWithOrder(TabEntry entry) {
    int idx = 0;
    // Counts the leading entries with lower order; for example, orders 0,2,5 and an entry of order
    // 3 give idx 2.
    for (int i = 0; i<entries.size() && entryAt(i).order < entry.order; i++) { 
      idx = i+1;
    }
    idx = Math.min(idx, entries.size());
    entries.add(idx, entry);
  }
  /**
   * Reacts only when the closed wrapper holds this tab's content. It then returns the entry to
   * entries by order, re-adds and selects its button, and unregisters itself so it runs once.
   */
  DockingDesktopAdapter createDDAdapter(DockingDesktop dDesktop, DockingComponentWrapper dcWrapper, TabEntry entry, JComponent content) {
    DockingDesktopAdapter dDdapter = new DockingDesktopAdapter() {
      public void componentClosed(DockingComponentWrapper dcWrapper) {
        if (dcWrapper.getContentPanel() == content) {        
          flownOutEntries.remove(entry);          
          addEntryWithOrder(entry);
          reAdd(entry);
          dDesktop.removeDockingDesktopListener(this);
          entry.anonListener = null;
        }
      }
    };
    entry.anonListener = dDdapter;
    return dDdapter;
  }

  /**
   * Duplicate registrations are ignored by addDockingContainerListener.
   */
  ArrayList dContlisteners = new ArrayList();
  public void addDockingContainerListener(DockingContainerListener li) {
    if (!dContlisteners.contains(li))
      dContlisteners.add(li);
  }
  public void removeDockingContainerListener(DockingContainerListener li) {
    dContlisteners.remove(li);
  }
  public void fireComponentRemovedToOtherContainer(IDockingContainer oldCont, DockingComponentWrapper dragged) {
    for (int i = 0; i<dContlisteners.size(); i++) {
      ((DockingContainerListener)dContlisteners.get(i)).componentRemovedToOtherContainer(oldCont, dragged);
    }
  }
  public void fireComponentDroppedFromOtherContainer(DockingComponentWrapper dragged) {
    for (int i = 0; i<dContlisteners.size(); i++) {
      ((DockingContainerListener)dContlisteners.get(i)).componentDroppedFromOtherContainer(dragged);
    }
  }

  public DockingComponentWrapper addComponent(JComponent comp, DockingComponentInfo title) {
      return null;
  }
  public void removeDockingComponent(JComponent contentComponent) {
  }
  public void removeDockingComponent(DockingComponentWrapper dc) {
  }
  public boolean isEmpty() {
      return entries.size()==0;
  }
  /**
   * The docking parent is looked up from the Swing parent.
   */
  public IDockingContainer getDockingParent() {
      return DockingContainer.findDockingContainer((JComponent)getParent());
  }
  public boolean isAnyComponentVisible() {
      return !isEmpty();
  }
  
  public void addEmptyComponent() {
	  throw new RuntimeException("UNIMPLEMENTED");
  }
  
  public void addEmptyComponent(int index) {
	  throw new RuntimeException("UNIMPLEMENTED");
  }
  
/**
 * Reports that no point accepts a drop from another container.
 */
public boolean canDrop(int x, int y, JComponent sp) {
	return false;
}
public void dragOver(int x, int y, DockingComponentWrapper sp) {
}
public void dragEnter(int x, int y, DockingComponentWrapper sp) {
}
public void dragExit() {
}
public void componentDropped(int x, int y, DockingContainer oldDock, DockingComponentWrapper sp) {
}
  
  
  /**
   * Demo with ten icon-less tabs titled "0" to "9", so each button shows its title as text.
   */
  public static void main(String[] args) {
    JFrame jf = new JFrame();
    NCButtonTabbedPane tp = new NCButtonTabbedPane();
    jf.getContentPane().add(tp);
    for (int i=0; i<10; i++) {
      tp.addTab(""+i, "TIP", new JLabel("COMP "+i), (Image) null);
    }
    jf.pack();
    jf.show();
  }
}
