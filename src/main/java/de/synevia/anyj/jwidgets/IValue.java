package de.synevia.anyj.jwidgets;

/** represents an generalized value. */
public interface IValue extends IStringValue {
    /**
     * One value offered as int, double, object and, through IStringValue, string.
     */
    public int    intValue();
    public double doubleValue();
    public Object value();
}
