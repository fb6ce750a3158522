/*
 * Holds the added, removed and changed entries that AnyJAPI.compareDirs builds; the getters return
 * the stored lists themselves.
 */
package de.synevia.anyj.scripting;

import java.util.List;

public class AJSDirDiffResult {

    List added, removed, changed;

    AJSDirDiffResult(List added, List removed, List changed) {
        this.added = added;
        this.removed = removed;
        this.changed = changed;
    }

    public List getAdded() {
        return added;
    }

    public List getChanged() {
        return changed;
    }

    public List getRemoved() {
        return removed;
    }
}
