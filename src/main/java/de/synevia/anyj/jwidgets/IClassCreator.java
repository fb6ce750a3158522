package de.synevia.anyj.jwidgets;

/** instantiates a class. */
public interface IClassCreator {

    /** instantiates the class passed from the name. */
    public abstract Object instantiate(String name);

}
