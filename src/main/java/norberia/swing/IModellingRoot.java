/*
 * Exposes the undo tracker that an editing root records its actions in.
 */
package norberia.swing;

import synevia.undo.UndoTracker;

public interface IModellingRoot {
   UndoTracker getUndoTracker();
}
