/*
 * Edits the tabs of the tabbed pane enclosing the selected component and mirrors them in a list
 * panel. setPropertyNames finds the enclosing BopTab and reloads the list from its pane. The
 * button, list and Enter-key actions then change pane and list together, keeping list index n in
 * step with tab index n. Each list entry wraps a tab's component with its title, and tabs added
 * here also carry CompAttributes whose layoutString holds the title.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import norberia.LayoutableComponent;
import norberia.swing.BopComponent;
import norberia.swing.BopContainer;
import norberia.swing.BopTab;
import norberia.swing.CompAttributes;
import norberia.swing.SwingPersistance;

public class TabCustomizer extends JIBPanel
        implements ICustomizer {

    IPropertyKnower source;
    JTextField txtFld;
    JListPanel listPanel;
    NCButton upBtn;
    NCButton removeBtn;
    NCButton downBtn;
    NCButton newBtn;
    JTabbedPane tab;

    /**
     * Tab component found for the current selection; tab holds its pane.
     */
    BopTab actBopComp;

    /**
     * Fetches and wires the widgets named in the loaded layout; the list stays empty until
     * setPropertyNames loads a pane.
     */
    public void init() {
        txtFld = (JTextField) getComponent("txtFld");
        listPanel = (JListPanel) getComponent("listPanel");
        upBtn = (NCButton) getComponent("upBtn");
        removeBtn = (NCButton) getComponent("removeBtn");
        downBtn = (NCButton) getComponent("downBtn");
        newBtn = (NCButton) getComponent("newBtn");
        newBtn.addTarget(this, "actionNew");
        downBtn.addTarget(this, "actionDown");
        upBtn.addTarget(this, "actionUp");
        removeBtn.addTarget(this, "actionRemove");
        listPanel.addTarget(this, "actionListSel");
        txtFld.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionTxtChange"));
        listPanel.clear();
    }

    /**
     * Adds a tab titled from the text field, but if that text equals the selected entry's title
     * the new tab is called New instead. It needs tab set by setPropertyNames. The new entry
     * becomes selected, and its attributes get zero bounds and the title as layoutString, which
     * actionTxtChange later updates.
     */
    public Object actionNew(Object arg, Object sender) {
        String title = txtFld.getText();
        if (listPanel.getSelectedItem() != null &&
                ((ListItem) listPanel.getSelectedItem()).getDisplayString().equals(title)) {
            title = "New";
        }

        BopContainer tmp;
        tab.addTab(title, tmp = (BopContainer) BopComponent.New(new JPanel(), false));
        listPanel.addItem(new MyItem(title, tmp));
        listPanel.setSelectionIndex(listPanel.listSize() - 1);
        CompAttributes att = new CompAttributes("TabPanel");
        att.maxBounds = new Rectangle(SwingPersistance.zeroRect);
        att.minBounds = new Rectangle(SwingPersistance.zeroRect);
        att.layoutString = title;
        tmp.setAssocObject(att);
        listPanel.repaint();
        return null;
    }

    /**
     * Moves the selected tab one place right by removing it and reinserting it at index+1 in both
     * pane and list, then reselecting it; index 1 of 3 becomes 2, while the last entry stays put.
     */
    public Object actionDown(Object arg, Object sender) {
        Component comp = (Component) listPanel.getSelectedObject();
        if (comp != null) {
            int index = listPanel.getSelectionIndex();
            if (index < listPanel.listSize() - 1) {
                MyItem item = (MyItem) listPanel.getSelectedItem();
                String name = item.s;
                tab.removeTabAt(index);
                tab.insertTab(name, null, comp, null, index + 1);
                listPanel.removeAt(index);
                listPanel.insertItemAt(index + 1, item);
                listPanel.setSelectionIndex(index + 1);
                // Brings the text field and the pane's selected tab in line with the moved entry.
                actionListSel(null, null);
                listPanel.repaint();
                comp.doLayout();
            }
        }
        return null;
    }

    /**
     * Counterpart of actionDown: index 0 cannot move, and any other entry moves to index-1.
     */
    public Object actionUp(Object arg, Object sender) {
        Component comp = (Component) listPanel.getSelectedObject();
        if (comp != null) {
            int index = listPanel.getSelectionIndex();
            if (index > 0) {
                MyItem item = (MyItem) listPanel.getSelectedItem();
                String name = item.s;
                tab.removeTabAt(index);
                tab.insertTab(name, null, comp, null, index - 1);
                listPanel.removeAt(index);
                listPanel.insertItemAt(index - 1, item);
                listPanel.setSelectionIndex(index - 1);
                actionListSel(null, null);
                listPanel.repaint();
                comp.doLayout();
            }
        }
        return null;
    }

    /**
     * Removes the selected entry from the list and its component from the pane, then clears the
     * title field.
     */
    public Object actionRemove(Object arg, Object sender) {
        Component comp = (Component) listPanel.getSelectedObject();
        if (comp != null) {
            listPanel.removeRepaintingAt(listPanel.getSelectionIndex());
            tab.remove(comp);
            txtFld.setText("");
        }
        return null;
    }

    /**
     * Shows the selected tab's title in the text field and brings that tab to the front; the title
     * is read from the pane, not from the list entry.
     */
    public Object actionListSel(Object arg, Object sender) {
        Component comp = (Component) listPanel.getSelectedObject();
        if (comp != null) {
            txtFld.setText(tab.getTitleAt(tab.indexOfComponent(comp)));
            tab.setSelectedComponent(comp);
        }
        return null;
    }

    /**
     * On Enter, copies the text field into three places that must agree: the pane's tab title, the
     * component's CompAttributes layoutString and the list entry's display string. The casts
     * require each tab component to be a LayoutableComponent carrying CompAttributes, as actionNew
     * sets up.
     */
    public Object actionTxtChange(Object arg, Object sender) {
        Component comp = (Component) listPanel.getSelectedObject();
        if (comp != null) {
            tab.setTitleAt(tab.indexOfComponent(comp), txtFld.getText());
            CompAttributes att =
                    (CompAttributes) ((LayoutableComponent) comp).getAssocObject();
            att.layoutString = txtFld.getText();
            ((MyItem) listPanel.getSelectedItem()).s = txtFld.getText();
            listPanel.repaint();
        }
        return null;
    }

    public String getJIBName() {
        return "ibtab.jib";
    }

    // Customizer interface
    public void initIn(IClassCreator parent, Component comp) {
        init(parent);
    }

    static Class tabbedPaneClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily caches JTabbedPane as the edited type in a static field.
     */
    public Class getTargetClass() {
        if (tabbedPaneClass == null) {
            tabbedPaneClass = classForName("javax.swing.JTabbedPane");
        }
        return tabbedPaneClass;
    }

    /**
     * Ignores the names and works from the source's selected component, walking up the parents
     * until a BopTab; without one the panel is disabled. If the found pane is already the one
     * shown, the list is left as is, so its selection survives. An empty pane first gets a tab
     * titled Sample through actionNew; the list is then rebuilt from the pane, so that tab appears
     * once.
     */
    public void setPropertyNames(String[] props, IPropertyKnower sourc) {
        source = sourc;
        Component comp = (Component) source.getSelectedComponent();
        // walk up to the enclosing tab component
        for (; comp != null && !(comp instanceof BopTab); comp = comp.getParent()) ;
        if (comp == null) {
            setEnabled(false);
            return;
        }
        setEnabled(true);
        actBopComp = (BopTab) comp;
        if (tab == actBopComp.tab())
            return;
        tab = actBopComp.tab();
        if (tab.getTabCount() == 0) {
            txtFld.setText("Sample");
            actionNew(null, null);
        }
        listPanel.clear();
        for (int n = 0; n < tab.getTabCount(); n++) {
            String s = tab.getTitleAt(n);
            listPanel.addItem(new MyItem(s, tab.getComponentAt(n)));
        }
    }
}
