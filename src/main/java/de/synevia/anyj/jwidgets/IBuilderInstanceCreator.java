package de.synevia.anyj.jwidgets;

/** interface to implement by components used in IBuilder. */
public interface IBuilderInstanceCreator {
     /**
      * IB_Creator calls this instead of IJComponent.init when both are implemented.
      */
     public void initForBuilder();
}
