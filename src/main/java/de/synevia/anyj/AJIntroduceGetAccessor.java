/*
 * Narrows the usage search inherited from AJFindUsage to variable usages with type evaluation;
 * declarations, assignments, calls, constructor calls and class references are switched off.
 */
package de.synevia.anyj;

import de.synevia.anyj.parsing.FindSpec;

public class AJIntroduceGetAccessor extends AJFindUsage {
    protected FindSpec constructFindSpec() {
        FindSpec spec   = new FindSpec();
        spec.setToFind(toSearch);
        spec.classRef   = false;
        spec.constrCall = false;
        spec.fieldDeclaration = false;
        spec.fieldTargetDecl = false;
        spec.methodCall = false;

        spec.evalType   = true;
        spec.methodDecl = false;
        spec.varAsgn    = false;
        spec.varUsage   = true;
        spec.fieldTargetDecl = false;

        return spec;
    }
}
