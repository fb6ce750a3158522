/*
 * Callbacks for ordered-list changes: items added, removed, moved up or down, and selection
 * changes.
 */
package de.synevia.propertystore.beans;

import java.awt.AWTEvent;
import java.util.EventListener;

public interface OrderedListListener extends EventListener
{
    void addItem(AWTEvent evt);
    void removeItem(AWTEvent evt);
    void movedUp(AWTEvent evt);
    void movedDown(AWTEvent evt);
    void selChange(AWTEvent evt);
}
