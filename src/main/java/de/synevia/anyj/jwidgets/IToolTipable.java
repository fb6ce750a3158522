package de.synevia.anyj.jwidgets;

/** all AWT-Components may implement this to supply ToolTips. */
public interface IToolTipable {
     /**
      * Optional for AWT components; returns the text shown as a tooltip.
      */
     public String getToolTipText();

}
