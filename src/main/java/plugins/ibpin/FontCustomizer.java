/*
 * Adapts a font chooser into a customizer. setPropertyNames fills the chooser's choice with the
 * offered property names and stores the property source. apply then sends the chosen font to that
 * source, together with the string form that the source's type mapper creates for it, so apply
 * depends on setPropertyNames having stored source.
 */
package plugins.ibpin;

import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.beans.FontChooser;

import java.awt.Component;
import java.awt.Font;

public class FontCustomizer extends FontChooser
        implements ICustomizer {

    IPropertyKnower source;

    public void apply(Font font) {
        String csel = (String) getChoice().getSelectedItem();
        // With no property chosen, the font goes to the property named font.
        if (csel == null || csel.length() == 0) {
            csel = "font";
        }
        source.applyProperty(csel, font, source.getTypeMapper().createString(font));
    }

    public void initIn(IClassCreator parent, Component comp) {
        initGui();
    }

    static Class fontClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public Class getTargetClass() {
        if (fontClass == null) {
            fontClass = classForName("java.awt.Font");
        }
        return fontClass;
    }

    /**
     * Unlike the component customizer, every non-null name is kept here.
     */
    public void setPropertyNames(String[] props, IPropertyKnower sourc) {
        if (props == null || props.length == 0) {
            setEnabled(false);
            return;
        }
        setEnabled(true);

        source = sourc;
        String selection = (String) getChoice().getSelectedItem();
        getChoice().removeAllItems();
        for (int n = 0; n < props.length; n++) {
            if (props[n] != null) {
                getChoice().addItem(props[n]);
            }
        }
        if (selection != null) {
            getChoice().setSelectedItem(selection);
        }
    }
}
