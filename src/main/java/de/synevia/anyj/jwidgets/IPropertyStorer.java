package de.synevia.anyj.jwidgets;

import synevia.tools.PropWriter;

/** can save and load his properties. */
public abstract interface IPropertyStorer {
    /**
     * Storing and loading both go through a PropWriter and may throw any exception.
     */
    public abstract void storeProperty(PropWriter pw) throws Exception;
    public abstract void loadProperty(PropWriter pw) throws Exception;
}
