package de.synevia.anyj.jwidgets;

/** a ITarget will receive Values. The command passed is the cmd it passed itself (example: a minus-button).
*/
public interface ITarget {
     /**
      * Interface members are implicitly public, with or without the modifier.
      */
     boolean action(String cmd, IValue value, Object src);
     public ITarget getDelegate();
}
