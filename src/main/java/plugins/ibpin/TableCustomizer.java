/*
 * Customizer with no behavior: it names no target class, and it ignores initialization and
 * property names.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.JIBPanel;

import java.awt.Component;

public class TableCustomizer extends JIBPanel
        implements ICustomizer {

    // Customizer interface
    public void initIn(IClassCreator parent, Component comp) {
    }

    public Class getTargetClass() {
        return null;
    }

    public void setPropertyNames(String[] props, IPropertyKnower source) {
    }
}
