/*
 * Creates each class in BEANS through Beans.instantiate with the test's class loader and asks the
 * Introspector for its BeanInfo. The test fails with the class name if either step throws or gives
 * null. Three beans built from forms are then created directly to check that their inner parts
 * exist: PropertyOKCancel's buttons, with OK disabled at first, PropertyOrderedList's list and
 * PropertyMulticastBean's combo.
 */
package de.synevia.propertystore.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.beans.Beans;
import java.beans.Introspector;

import org.junit.Test;

/** Every bundled bean is made as the palette makes it; the beans built from forms get their parts. */
public class BundledBeansTest {

    /**
     * Fully qualified class names; a name that cannot be loaded fails the test through the
     * exception from Beans.instantiate.
     */
    static final String[] BEANS = {
        "de.synevia.anyj.jwidgets.beans.FontChooser", "de.synevia.anyj.jwidgets.beans.NCColorChooser",
        "de.synevia.anyj.jwidgets.beans.NCColorWheelBean", "de.synevia.anyj.jwidgets.beans.NCEditor",
        "de.synevia.anyj.jwidgets.beans.NCTable", "de.synevia.anyj.jwidgets.beans.NCTextField",
        "de.synevia.anyj.jwidgets.beans.NCTreeBean", "de.synevia.beans.NCHistoryChoice",
        "de.synevia.beans.numberpanel.NumberPanel", "de.synevia.beans.propedit.PropertyTable",
        "de.synevia.propertystore.beans.PathEditorBean", "de.synevia.propertystore.beans.PropertyCheckbox",
        "de.synevia.propertystore.beans.PropertyCombo", "de.synevia.propertystore.beans.PropertyFileSel",
        "de.synevia.propertystore.beans.PropertyLabel", "de.synevia.propertystore.beans.PropertyListBox",
        "de.synevia.propertystore.beans.PropertyMulticastBean", "de.synevia.propertystore.beans.PropertyNumberPanel",
        "de.synevia.propertystore.beans.PropertyOKCancel", "de.synevia.propertystore.beans.PropertyOrderedList",
        "de.synevia.propertystore.beans.PropertyTextfield"};

    @Test
    public void bundledBeansInstantiate() throws Exception {
        for (String name : BEANS)
            assertNotNull(name, Introspector.getBeanInfo(Beans.instantiate(getClass().getClassLoader(), name).getClass()));
        PropertyOKCancel ok = new PropertyOKCancel();
        assertNotNull(ok.cancelBtn);
        assertFalse(ok.okBtn.isEnabled());
        assertNotNull(new PropertyOrderedList().list);
        assertNotNull(new PropertyMulticastBean().combo);
    }
}
