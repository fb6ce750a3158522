package de.synevia.anyj.jwidgets;

/** provides data for the clipboard after focus was passed a panel containing data */
public interface ISelectionProvider {
    /**
     * Returns the selected data objects offered to the clipboard.
     */
    public Object[] getDataSelection();
}
