package de.synevia.anyj.jwidgets;

/** represents an string value. */
public interface IStringValue {
    /**
     * IValue extends this, so every value also offers a string form.
     */
    public String stringValue();
}
