/*
 * Narrows the inherited AJFindUsage search to variable assignments with type evaluation. Plain
 * usages, declarations, calls, constructor calls and class references are switched off.
 */
package de.synevia.anyj;

import de.synevia.anyj.parsing.FindSpec;

public class AJIntroduceSetAccessor extends AJFindUsage {
    protected FindSpec constructFindSpec() {
        FindSpec spec   = new FindSpec();
        spec.setToFind(toSearch);
        spec.classRef   = false;
        spec.constrCall = false;
        spec.fieldDeclaration = false;
        spec.fieldTargetDecl = false;
        spec.methodCall = false;
        spec.varUsage   = false;

        spec.evalType   = true;
        spec.methodDecl = false;
        spec.varAsgn    = true;
        spec.varUsage   = false;
        spec.fieldTargetDecl = false;

        return spec;
    }
}
