/*
 * Lets the user pick a .gml form from the source's forms directory, previews it inside an embedded
 * root pane, and applies a freshly built panel of that form to one of a few component-valued
 * properties. init wires the widgets and listeners first; setPropertyNames must then run before
 * the selection and apply actions, since it stores the property source they read paths from and
 * fills both choices.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.ItemListenerFilter;
import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.JIBPanel;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingInstantiator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JRootPane;

import synevia.collections.NCArray;
import synevia.collections.NCSet;

public class ComponentCustomizer extends JIBPanel
        implements ICustomizer {

    IPropertyKnower source;
    JChoice gmlChoice;
    JChoice propChoice;
    NCPanel customPanel;
    NCButton jwBtn;

    JRootPane root;
    /**
     * Property names this customizer will offer; setPropertyNames drops every other name, so only
     * these three can appear in propChoice.
     */
    static NCSet allowed = new NCSet(10);

    static {
        allowed.add("leftComponent");
        allowed.add("rightComponent");
        allowed.add("includeComponent");
    }

    /**
     * Looks up the named widgets from the loaded layout, so it must run after that layout exists;
     * the null layout on customPanel lets the root pane be placed by explicit bounds.
     */
    public void init() {

        gmlChoice = (JChoice) getComponent("gmlChoice");
        propChoice = (JChoice) getComponent("propChoice");
        customPanel = (NCPanel) getComponent("customPanel");
        jwBtn = (NCButton) getComponent("jwBtn");

        gmlChoice.removeAll();
        propChoice.removeAll();
        customPanel.setLayout(null);
        customPanel.add(root = new JRootPane());
        root.setBounds(0, 0, 200, 200);
        root.setOpaque(true);
        gmlChoice.addItemListener(new ItemListenerFilter(this, "actionSelChanged"));
        jwBtn.addTarget(this, "actionApply");

    }

    /**
     * Keeps the preview root pane the same size as customPanel before painting: a 300x250 panel
     * holding a 200x200 root resets the root to 300x250, and the size check skips setting bounds
     * when they already match.
     */
    public void paint(Graphics g) {
        Dimension dimroot = root.getSize();
        Dimension dimcust = customPanel.getSize();
        if (dimcust.width != dimroot.width || dimcust.height != dimroot.height)
            root.setBounds(0, 0, dimcust.width, dimcust.height);
        super.paint(g);
    }

    public String getJIBName() {
        return "ibinclude.jib";
    }


    /**
     * Rebuilds the preview whenever the form selection changes. Old content is cleared first, so
     * with no selection the preview ends up empty. TARGET and CONTROLLER both map to the content
     * pane, so the form is built into it. On failure the trace is printed and the preview stays
     * cleared.
     */
    public Object actionSelChanged(Object arg, Object sender) {
        SmallMemTable nameMap = new SmallMemTable(19);
        nameMap.put("TARGET", root.getContentPane());
        nameMap.put("CONTROLLER", root.getContentPane());
        String sel = (String) gmlChoice.getSelectedItem();
        root.getContentPane().removeAll();
        if (sel != null) {
            try {
                SwingInstantiator.New(source.getBaseDirPath() + "/forms/" + sel, nameMap, source.getBaseDirPath() + "/images/",
                        Class.forName("de.synevia.runtime.SwingEventRedirector"));
                root.setBounds(0, 0, customPanel.getSize().width, customPanel.getSize().height);
                root.getContentPane().setBounds(0, 0, customPanel.getSize().width, customPanel.getSize().height);
                root.repaint();
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the selected form into a new JPanel rather than the preview, keeping the applied
     * value apart from the preview pane, then hands the panel and the form file name to the source
     * under the chosen property. Nothing is applied when no form is selected.
     */
    public Object actionApply(Object arg, Object sender) {
        String sel = (String) gmlChoice.getSelectedItem();
        JPanel pan = new JPanel();
        if (sel != null) {
            try {
                SmallMemTable nameMap = new SmallMemTable(19);
                nameMap.put("TARGET", pan);
                nameMap.put("CONTROLLER", pan);
                SwingInstantiator.New(source.getBaseDirPath() + "/forms/" + sel, nameMap,
                        source.getBaseDirPath() + "/images/",
                        Class.forName("de.synevia.runtime.SwingEventRedirector"));
                source.applyProperty((String) propChoice.getSelectedItem(), pan, sel);
            } catch (Exception th) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Refills gmlChoice from the forms directory under the source's base path and restores the
     * prior selection by name; source must already be set, which setPropertyNames does before
     * calling it.
     */
    void fillChoice() {
        // A missing forms directory yields no forms, since File.list returns null then. The .gml
        // suffix is matched ignoring case.
        String[] s = (new File(source.getBaseDirPath() + File.separator + "forms")).list();
        if (s == null) {
            s = new String[0];
        }
        NCArray arr = new NCArray(s.length);
        for (int n = 0; n < s.length; ++n) {
            if (s[n].toLowerCase().endsWith("." + "gml")) {
                arr.add(s[n]);
            }
        }
        // The selection is saved before removeAll, so a form still present after the refresh stays
        // selected.
        String sel = (String) gmlChoice.getSelectedItem();
        gmlChoice.removeAll();
        for (int n = 0; n < arr.size(); ++n)
            gmlChoice.addItem(arr.at(n).toString());
        if (sel != null) {
            gmlChoice.setSelectedItem(sel);
        }
    }


    // Customizer interface
    public void initIn(IClassCreator parent, Component comp) {
        super.init(parent);
    }

    static Class componentClass;

    /**
     * Turns a missing class into an error, so callers need not handle the checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Lazily caches the Component class in a static field shared by all instances; it is the type
     * this customizer edits.
     */
    public Class getTargetClass() {
        if (componentClass == null) {
            componentClass = classForName("java.awt.Component");
        }
        return componentClass;
    }


    public JChoice getChoice() {
        return propChoice;
    }

    /**
     * Null or empty names disable the panel and return before source is stored, leaving any
     * earlier source in place. Otherwise only allowed names are kept, the previous property
     * selection is restored by name, and the form list is refreshed. The panel ends up enabled
     * only if at least one allowed name remained.
     */
    public void setPropertyNames(String[] props, IPropertyKnower sourc) {
        if (props == null || props.length == 0) {
            setEnabled(false);
            return;
        }
        source = sourc;
        String selection = (String) getChoice().getSelectedItem();
        getChoice().removeAll();
        for (int n = 0; n < props.length; n++) {
            if (props[n] != null && allowed.contains(props[n])) {
                getChoice().addItem(props[n]);
            }
        }
        if (selection != null)
            getChoice().setSelectedItem(selection);
        fillChoice();

        setEnabled(getChoice().getItemCount() > 0);
    }
}
