package de.synevia.anyj.jwidgets;

/** customizes code used in BuilderUtils. */
public interface IMethod {
    /**
     * Implementations may overwrite args in place; args[0] carries the created component between
     * steps.
     */
    public Object impl(IClassCreator cc, Object[] args);
}
