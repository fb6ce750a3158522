/*
 * Lets the user edit the tabs of the JTabbedPane that belongs to the nearest BopTab around the
 * component selected in the builder. setPropertyNames finds that BopTab, stores its pane in tab
 * and fills listPanel with one MyItem per tab, so that list row i and tab i hold the same
 * component and title. The buttons then add, move or remove tabs, and pressing Enter in the text
 * field renames the selected one. Each of these actions changes the pane and the list together, so
 * the two stay in the same order. The actions use tab, so they need setPropertyNames to have found
 * a BopTab first.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Component;
import java.awt.Image;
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

import plugins.ibpin.ICustomizer;
import plugins.ibpin.IPropertyKnower;

public class IBTabCustomizer extends JPanel implements ICustomizer{
    NCButton removeBtn;
    NCButton newBtn;
    NCButton downBtn;
    NCButton upBtn;
    JTextField txtField;
    NCTreeBean listPanel;

        /**
         * The pane being edited. It stays null until setPropertyNames finds a BopTab and is
         * replaced whenever a different BopTab is selected.
         */
        JTabbedPane tab;
        BopTab actBopComp;

    IPropertyKnower source;

    public void initGui() {
        new IBTabCustomizerGUI().createGui(this);
    }

    /**
     * initGui has to run first, because it creates the widgets and stores them in the fields that
     * the addTarget calls below use.
     */
    public void init() {
        initGui();

        newBtn.addTarget(this,"actionNew");
        downBtn.addTarget(this, "actionDown");
        upBtn.addTarget(this, "actionUp");
        removeBtn.addTarget(this,"actionRemove");
        listPanel.addTarget(this,"actionListSel");
        // The KeyFilter is tied to VK_ENTER, so a rename is only applied by actionTxtChange and
        // not on every keystroke.
        txtField.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER,this,"actionTxtChange"));


        listPanel.clear();
    }

    public void initIn(IClassCreator cc,Component p) {
        init();
    }

    public Class getTargetClass() {
        // Looks the class up once and caches it in the static tabbedPaneClass, so later calls
        // return the cached value.
        return tabbedPaneClass = (tabbedPaneClass==null) ? classForName("javax.swing.JTabbedPane") : tabbedPaneClass;
    }

    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
    }

    public Object actionNew(Object arg,Object sender) {
        String title = txtField.getText();

        // This stops a new tab from copying the selected tab's name: if "Sample" is selected and
        // the field still reads "Sample", the new tab is called "New".
        if ((listPanel.getSelectedItem()!=null) && (((ListItem)listPanel.getSelectedItem()).getDisplayString().equals(title))) title="New";
        BopContainer container;
        // Each tab page is a fresh JPanel wrapped by BopComponent.New and cast to BopContainer,
        // and that container is also the object kept by the list row.
        tab.addTab(title,container=(BopContainer)BopComponent.New(new JPanel(),false));
        listPanel.addItem(new MyItem(title,container));
        // addTab and addItem both append at the end, so the new row is at listSize()-1.
        listPanel.setSelectionIndex(listPanel.listSize()-1);

        // The new page gets zero-sized min and max bounds and its title as the layout string, and
        // actionTxtChange keeps that layout string in step with later renames.
        CompAttributes att = new CompAttributes("TabPanel");
        att.maxBounds = new Rectangle(SwingPersistance.zeroRect);
        att.minBounds = new Rectangle(SwingPersistance.zeroRect);
        att.layoutString = title;
        container.setAssocObject(att);
        listPanel.repaint();
        return null;
    }

    public Object actionDown(Object arg,Object sender) {
        Component comp = (Component)listPanel.getSelectedObject();
        if (comp!=null) {
            int index = listPanel.getSelectionIndex();
            // The last row cannot move down. With three tabs, index 2 is rejected and index 1
            // moves to 2.
            if (index<listPanel.listSize()-1) {
                MyItem item = (MyItem)listPanel.getSelectedItem();
                String name = item.title;
                // The tab is removed before it is reinserted, so index+1 is counted in the
                // shortened pane and puts the tab just after its old neighbour. The list is
                // shifted in the same way below.
                tab.removeTabAt(index);
                tab.insertTab(name,null,comp,null,index+1);
                listPanel.removeAt(index);
                listPanel.insertItemAt(index+1,item);
                listPanel.setSelectionIndex(index+1);

                // This copies the moved tab's title into the text field and selects the tab in the
                // pane.
                actionListSel(null,null);

                listPanel.repaint();
                comp.doLayout();
            }
        }
        return null;
    }

    public Object actionUp(Object arg,Object sender) {
        Component comp = (Component)listPanel.getSelectedObject();
        if (comp!=null) {
            int index = listPanel.getSelectionIndex();
            if (index>0) {
                MyItem item = (MyItem)listPanel.getSelectedItem();
                String name = item.title;
                tab.removeTabAt(index);
                tab.insertTab(name,null,comp,null,index-1);
                listPanel.removeAt(index);
                listPanel.insertItemAt(index-1,item);
                listPanel.setSelectionIndex(index-1);

                actionListSel(null,null);

                listPanel.repaint();
                comp.doLayout();
            }
        }
        return null;
    }

    public Object actionRemove(Object arg,Object sender) {
        Component comp = (Component)listPanel.getSelectedObject();
        if (comp!=null) {
            // The list row and the tab are both removed by the selected component, so list and
            // pane stay lined up.
            listPanel.removeRepaintingAt(listPanel.getSelectionIndex());
            tab.remove(comp);
            txtField.setText("");
      }
  return null;
    }

    public Object actionListSel(Object arg,Object sender) {
        Component comp = (Component)listPanel.getSelectedObject();
        if (comp!=null) {
            // The text field gets the title the pane holds for this component, found by looking up
            // the component's index.
            txtField.setText(tab.getTitleAt(tab.indexOfComponent(comp)));
            tab.setSelectedComponent(comp);
    }
  return null;
    }

    public Object actionTxtChange(Object arg,Object sender) {
        Component comp = (Component)listPanel.getSelectedObject();
        if (comp!=null) {
        // A rename updates three copies of the title: the tab, the page's CompAttributes layout
        // string and the MyItem shown in the list. The page must be a LayoutableComponent whose
        // associated object is a CompAttributes.
        tab.setTitleAt(tab.indexOfComponent(comp),txtField.getText());
            CompAttributes att = (CompAttributes)((LayoutableComponent)comp).getAssocObject();
            att.layoutString = txtField.getText();
            ((MyItem)listPanel.getSelectedItem()).title=txtField.getText();
            listPanel.repaint();
        }
  return null;
    }

    static Class tabbedPaneClass;

    /**
     * Walks up from the selected component through its parents to the first BopTab. If there is
     * none, the whole customizer is disabled.
     */
    public void setPropertyNames(String[] props,IPropertyKnower mySource) {
        source = mySource;

        Component comp = (Component)source.getSelectedComponent();
        while ((comp!=null) && (!(comp instanceof BopTab))) comp=comp.getParent();

        if (comp==null) {
            setEnabled(false);
            return;
        }

        setEnabled(true);
        actBopComp = (BopTab)comp;

        // The list is rebuilt only when a different pane is selected, so reselecting inside the
        // same BopTab keeps the current list selection.
        if (tab!=actBopComp.tab()) {
            tab=actBopComp.tab();
            // An empty pane is given a first tab titled "Sample". The clear below runs after this,
            // so the rebuilt list contains that tab only once.
            if (tab.getTabCount()==0) {
                txtField.setText("Sample");
                actionNew(null,null);
            }
            listPanel.clear();
            for (int n=0;n<tab.getTabCount();n++) {
                String s = tab.getTitleAt(n);
                listPanel.addItem(new MyItem(s,tab.getComponentAt(n)));
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can
     * be used inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A list row whose shown text is the mutable title field and whose wrapped object is the tab
     * component, so renaming only needs to change title.
     */
    static class MyItem extends ListItem {
        String title;
        public MyItem(String d,Object o) {
            super(o);
            title = d;
        }

        public String getDisplayString() {
            return title;
        }
    }
}
