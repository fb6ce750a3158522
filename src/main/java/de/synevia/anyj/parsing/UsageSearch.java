/*
 * Finds uses of a named symbol in parsed Java syntax trees and records each hit or failure as a
 * seven-element row in a shared result Vector. addRes receives a match with its ancestor chain;
 * when the FindSpec asks for type evaluation it either records a declaration directly or asks
 * findRelevantSubExpr for the chain of sibling nodes that leads to the match. evaluateRelevant
 * then walks that chain from the leftmost qualifier, resolving each step to a Scope through the
 * ScopeRegistry given to the constructor and recording matches on the way. privateAddResult builds
 * every row, and main shows the intended order of use: collect candidate files, build one
 * registry, then run one search per file.
 */
package de.synevia.anyj.parsing;

import BriteZo.VFile;

import Jack.InputObject;

import editapp.JGrep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Parses files and search within the syntax hierarchy for Nodes
 * which meet a criterion described in FindSpec
 *
 */
public class UsageSearch extends SyntaxSearch {
    /**
     * Gates most of the console tracing; it is static and not final, so changing it affects every
     * instance at once.
     */
    static boolean DEBUG = true;

    /**
     * Recurses into the first child of each node's second child and stops at a node with fewer
     * than two children or whose second child has no children; it returns nothing. For example, a
     * node with children [a, b], where b has children [c], recurses into c.
     */
    void test(InputObject id) {
        if ((id.getContent() == null) || (id.getContent().length < 2) ||
                (id.getContent()[1].getContent() == null) ||
                (id.getContent()[1].getContent().length == 0)) {
            return;
        }

        test(id.getContent()[1].getContent()[0]);
    }

    /**
     * The registry is the only source of class scopes for getClazzRoot lookups in
     * evaluateRelevant.
     */
    public UsageSearch(ScopeRegistry reg) {
        this.reg = reg;
    }

    /**
     * Does nothing unless spec.getEvalType() is true and depth is above 1, because hier[depth - 1]
     * is read below. hier holds the ancestor chain, and hier[depth] is the innermost entry
     * inspected.
     */
    void addRes(Scope currScope, FindSpec spec, Vector result, String path,
                    InputObject match, InputObject[] hier, int depth,
                    int colOff) {
        String resultClazz = null;

        if (spec.getEvalType() && depth > 1) {
            if (DEBUG)
                System.out.println();

            // A declaration is recorded directly when the node or its parent has kind 65610, but
            // only if the spec's class matches the current scope. Either way the method returns,
            // so declarations are never evaluated as expressions.
            if (spec.fieldTargetDecl && (
                (hier[depth]).getIntVal() == 65610 ||
                (hier[depth - 1]).getIntVal() == 65610
            )) {
                if (spec.clazzMatches(currScope)) {
                    privateAddResult(match, match.colStartPosition(),
                        " [ DECLARED in " + currScope.getClazz() + " ]", "",
                        true, path, result);
                }

                return;
            }

            // A method declaration is recognised by the parent's kind alone and is handled like
            // the field case above.
            if (spec.methodDecl &&
                    ((hier[depth - 1]).getIntVal() == 65626)) {
                if (spec.clazzMatches(currScope)) {
                    privateAddResult(match, match.colStartPosition(),
                        " [ DECLARED in " + currScope.getClazz() + " ]", "",
                        true, path, result);
                }

                return;
            }

            // A null list means there is nothing to evaluate and ends silently, while an empty
            // list is recorded as a failure row.
            ArrayList relevant = findRelevantSubExpr(hier, depth, match);

            if (relevant == null) {
                return;
            }

            if (relevant.size() == 0) {
                privateAddResult(match, match.colStartPosition(), "",
                    "no relevant expression found", false, path, result);

                return;
            }

            evaluateRelevant(currScope, relevant, spec, result, colOff, path);

            if (DEBUG)
                System.out.println();

            // The walk has no lower bound, so callers must ensure that an ancestor of kind 65632
            // lies at or above hier[depth - 1]. The index found is used only for the trace below.
            int i = 1;

            while ((hier[depth - i]).getIntVal() != 65632) {
                i++;
            }

            if (DEBUG)
                System.out.println("==> " + (hier[depth - i]));

            return;
        }
    }

    void privateAddResult(InputObject match, int matchColPos,
                          String resultClazz, String error, boolean found,
                          String path, Vector result) {
        Integer li = new Integer(match.linePosition() + 1);
        Integer co = new Integer(matchColPos + 1);
        Object[] aline = new Object[7];

        String s = VFile.NameWithExtension(path);
        aline[0] = s;
        aline[1] = error;
        aline[2] = path;
        aline[3] = found + "";
        aline[4] = co;
        aline[5] = li;
        aline[6] = resultClazz;

        result.addElement(aline);
    }

    /**
     * relevant is ordered innermost first, so the loop runs from the last index down to 0, i.e.
     * left to right in the source. act is the scope in which the current element resolves. Each
     * case sets type and nextAct, and a null nextAct ends the walk. E.g. [m, b, a] evaluates a in
     * currScope, then b in a's type, then m in b's type.
     */
    void evaluateRelevant(Scope currScope, ArrayList relevant, FindSpec spec,
                          Vector result, int colOff, String path) {
        Scope act = currScope;
        String resultClazz = null;

        int ii = relevant.size() - 1;

        while ((act != null) && (ii >= 0)) {
            if (DEBUG)
                System.out.println("  sub =>" + relevant.get(ii));

            InputObject id = (InputObject) relevant.get(ii);
            String type = null;
            Scope nextAct = null;

            switch (id.getIntVal()) {
            // Both kinds carry a class name as the first child of their second child; it is
            // resolved to a fully qualified name in act.
            case 40000:
            case 65619:
                type =
                    act.ressolveFullQualifiedClazz(id.getContent()[1]
                        .getContent()[0].toString());
                nextAct = reg.getClazzRoot(type);

                break;

            // A variable hit is recorded only when the spec asks for usage or assignment, the type
            // matches, and act reports the name as non-local.
            case 65537:

                if (spec.getVarUsageOrAsgn()) {
                    if (spec.typeMatches(id, act)) {
                        if (act.isNonLocal(id.toString())) {
                            resultClazz = act.getClazz();
                            privateAddResult(id, id.colStartPosition(),
                                resultClazz, "", true, path, result);
                        }
                    }
                }

                type = act.getVarType(id.toString());
                nextAct = reg.getClazzRoot(type);

                // Only the leftmost element is retried as a class name. A later element must be a
                // member of the type to its left, so it is never a bare class reference.
                if ((ii == (relevant.size() - 1)) && (nextAct == null)) {

                    //retry : is it a CLASS name?
                    String othertype =
                        act.ressolveFullQualifiedClazz(id.toString());

                    if (DEBUG)
                        System.out.println(
                            "TRY CLASSNAME:" + id + " =>" + othertype);

                    nextAct = reg.getClazzRoot(othertype);

                    if (nextAct != null)
                        type = othertype;
                }

                // Evaluation continues when a type was found and it either resolves to a
                // registered class or is integral. An integral type leaves nextAct null, so the
                // tail below still stops the walk.
                if ((type != null) &&
                        ((nextAct != null) ||
                        (ExpressionEvaluator.isIntegral(type)))) {
                    break;
                }

                // An unresolved name "length" ends evaluation without recording an error row.
                if ("length".equals(id.toString())) {
                    return;
                }
                privateAddResult(id, id.colStartPosition(), resultClazz,
                    "Unknown symbol:" + id.toString(), false, path, result);
                if (DEBUG)
                    System.out.println("Unknown symbol:" + id.toString());
                return;

            // A call node takes one of two shapes: its first child is either a qualified form of
            // kind 65602 or the bare method name, which resolves in act.
            case 65617:

                if (id.getContent()[0].getIntVal() == 65602) {
                    // qualified call: resolve the qualifier chain up to the called method
                    InputObject[] idcont = id.getContent()[0].getContent();
                    nextAct = act;

                    // Every element but the last is a qualifier. Elements of kind 65590 are
                    // skipped, and each other element resolves as a variable of the previous
                    // scope. Only the first may fall back to a class name looked up in act. A
                    // failed lookup breaks out with nextAct null, which the shared tail then
                    // treats as an unknown type.
                    for (int iii = 0; iii < idcont.length - 1; iii++) {
                        if (idcont[iii].getIntVal() != 65590) {
                            if (spec.getVarUsageOrAsgn() &&
                                    spec.typeMatches(idcont[iii], nextAct)) {
                                resultClazz = nextAct.getClazz();
                                privateAddResult(idcont[iii],
                                    idcont[iii].colStartPosition(),
                                    resultClazz, "", true, path, result);
                            }

                            type = nextAct.getVarType(idcont[iii].toString());
                            nextAct = reg.getClazzRoot(type);

                            if ((iii == 0) && (nextAct == null)) {
                                type =
                                    act.ressolveFullQualifiedClazz(idcont[iii]
                                        .toString());

                                if (DEBUG)
                                    System.out.println(
                                        "TRY CLASSNAME:" +
                                        idcont[iii].toString() + " =>" + type);

                                nextAct = reg.getClazzRoot(type);
                            }

                            if (nextAct == null) {
                                break;
                            }
                        }
                    }

                    // The last element is the called method. Its return type, looked up in the
                    // qualifier's scope, becomes the next scope.
                    if (nextAct != null) {
                        InputObject calIo = idcont[idcont.length - 1];
                        dumpFound(currScope, nextAct, calIo);

                        if (spec.methodCall && spec.typeMatches(calIo, nextAct)) {
                            resultClazz = nextAct.getClazz();
                            privateAddResult(calIo, calIo.colStartPosition(),
                                resultClazz, "", true, path, result);
                        }

                        type = nextAct.getMethodType(calIo.toString());
                        nextAct = reg.getClazzRoot(type);
                    }

                    break;
                }

                // An unqualified call is resolved against act itself.
                dumpFound(currScope, act, id.getContent()[0]);

                if (spec.methodCall &&
                        spec.typeMatches(id.getContent()[0], act)) {
                    resultClazz = act.getClazz();
                    privateAddResult(id.getContent()[0],
                        id.getContent()[0].colStartPosition(), resultClazz, "",
                        true, path, result);
                }

                type = act.getMethodType(id.getContent()[0].toString());
                nextAct = reg.getClazzRoot(type);

                break;

            // Wrapper kinds are mostly rewritten in place: relevant[ii] is replaced by an inner
            // child and ii is incremented, so the ii-- at the end of the loop revisits the same
            // index. Setting nextAct to act keeps the scope unchanged. E.g. at ii = 2 the
            // replacement is stored, ii becomes 3, and the next pass handles index 2 again.
            case 65621:
            case 65623:
                // rewrite the element in place and evaluate it again
                if ((id.getContent().length == 1) &&
                        ((id.getContent()[0].getIntVal() == 65624) ||
                        (id.getContent()[0].getIntVal() == 65622))) {
                    type =
                        act.ressolveFullQualifiedClazz(id.getContent()[0]
                            .getContent()[1].toString());
                    nextAct = reg.getClazzRoot(type);

                    break;
                }

                if ((id.getContent().length == 1) &&
                        ((id.getContent()[0].getIntVal() == 65619) ||
                        (id.getContent()[0].getIntVal() == 40000))) {
                    relevant.set(ii, id.getContent()[0]);
                    ii++;
                    nextAct = act;

                    break;
                }

                // set puts child 0 at ii, then add inserts child 2 at ii and shifts child 0 to ii
                // + 1. After ii += 2 and the final decrement, child 0 runs first and child 2 next.
                // E.g. at ii = 0, [x] becomes [c2, c0], and ii goes 2, 1 (c0), then 0 (c2).
                if ((id.getContent().length == 3) &&
                        (id.getContent()[1].getIntVal() == 65590)) {
                    relevant.set(ii, id.getContent()[0]);
                    relevant.add(ii, id.getContent()[2]);
                    ii++;
                    ii++;
                    nextAct = act;

                    break;
                }

                // Only the left operand continues the chain. The right operand is evaluated on its
                // own from currScope, not act, and its rows go into the same result vector.
                if ((id.getContent().length == 3) &&
                        (id.getContent()[1].getIntVal() == 65593)) {
                    relevant.set(ii, id.getContent()[0]);
                    ii++;
                    nextAct = act;

                    ArrayList otherRelevant = new ArrayList(1);
                    otherRelevant.add(id.getContent()[2]);
                    evaluateRelevant(currScope, otherRelevant, spec, result,
                        colOff, path);

                    break;
                }

                // Children of kinds 65585 and 65586 surround an inner wrapper, which replaces the
                // element.
                if ((id.getContent().length == 3) &&
                        (id.getContent()[0].getIntVal() == 65585) &&
                        ((id.getContent()[1].getIntVal() == 65623) ||
                        (id.getContent()[1].getIntVal() == 65621)) &&
                        (id.getContent()[2].getIntVal() == 65586)) {
                    relevant.set(ii, id.getContent()[1]);
                    ii++;
                    nextAct = act;

                    break;
                }

                if ((id.getContent().length == 2) &&
                        (id.getContent()[1].getIntVal() == 65620)) {
                    relevant.set(ii, id.getContent()[0]);
                    ii++;
                    nextAct = act;

                    break;
                }

                if ((id.getContent().length == 2) &&
                        ((id.getContent()[0].getIntVal() == 65584) ||
                        (id.getContent()[0].getIntVal() == 65588))) {
                    relevant.set(ii, id.getContent()[1]);
                    ii++;
                    nextAct = act;

                    break;
                }

                // No known shape matched, so a failure naming the symbol is recorded and
                // evaluation stops.
                if (DEBUG)
                    System.out.println("________UNEXPECTED EXPR:" +
                        clone.symbolFor(id.getIntVal()));

                id.printMe(clone, "  ");
                privateAddResult(id, id.colStartPosition(), resultClazz,
                    "unexpected Syntax Element:" +
                    clone.symbolFor(id.getIntVal()), false, path, result);
                return;

            // Any other kind is reported and stops evaluation the same way.
            default:
                if (DEBUG)
                    System.out.println("________UNEXPECTED:" +
                        clone.symbolFor(id.getIntVal()));

                id.printMe(clone, "  ");
                privateAddResult(id, id.colStartPosition(), resultClazz,
                    "unexpected Syntax Element:" +
                    clone.symbolFor(id.getIntVal()), false, path, result);
                return;
            }

            // If the scope is unresolved the walk stops. An "unknown type" row is written only
            // while elements remain (ii > 0), because the type of the final element is not needed.
            if (nextAct != null) {
                if (DEBUG)
                    System.out.println("  typ =>" + nextAct.getClazz());
                act = nextAct;
            } else {
                if (DEBUG)
                    System.out.println("  typ => NULL");

                if (ii > 0) {
                    privateAddResult(id, id.colStartPosition(), resultClazz,
                        "unknown type:" + type, false, path, result);

                    id.printMe(clone, "  ");
                }

                break;
            }

            // After a rewrite this lands back on the index just replaced.
            ii--;
        }
    } //evaluate relevant

    /**
     * find out what to evaluate
     * (null if there is nothing to evaluate)
     */
    ArrayList findRelevantSubExpr(InputObject[] hier, int depth,
                                  InputObject match) {
        if (DEBUG) {
            for (int i = 1; i < 6; i++) {
                if ((depth - i) >= 0)
                    System.out.println(
                        "hierarchy[" + (depth - i) + "]:" +
                        clone.symbolFor(hier[depth - i].getIntVal()) + " ");
            }
        }

        // i counts levels above depth. The loop stops at the first ancestor, from hier[depth - 1]
        // upward, whose kind is in the listed set, or once it passes hier[0].
        int i = 1;

        // walk up to the nearest enclosing node of interest
        while (((depth - i) >= 0) &&
                   ((hier[depth - i]).getIntVal() != 65621) &&
                   ((hier[depth - i]).getIntVal() != 65623) &&
                   ((hier[depth - i]).getIntVal() != 65618) &&
                   ((hier[depth - i]).getIntVal() != 65615) &&
                   ((hier[depth - i]).getIntVal() != 65620) &&
                   ((hier[depth - i]).getIntVal() != 65636) &&
                   ((hier[depth - i]).getIntVal() != 65624) &&
                   ((hier[depth - i]).getIntVal() != 65622) &&
                   ((hier[depth - i]).getIntVal() != 65634) &&
                   ((hier[depth - i]).getIntVal() != 65617) &&
                   ((hier[depth - i]).getIntVal() != 65610) &&
                   ((hier[depth - i]).getIntVal() != 65629) &&
                   ((hier[depth - i]).getIntVal() != 65637) &&
                   ((hier[depth - i]).getIntVal() != 65612) &&
                   ((hier[depth - i]).getIntVal() != 65640) &&
                   ((hier[depth - i]).getIntVal() != 65641) &&
                   ((hier[depth - i]).getIntVal() != 65613) &&
                   ((hier[depth - i]).getIntVal() != 65632)) {
            i++;
        }

        // With no such ancestor the result is null, so addRes stops silently. The error line is
        // printed, regardless of DEBUG, unless the parent has kind 65600.
        if ((depth - i) < 0) {
            if ((hier[depth - 1]).getIntVal() == 65600)
                return null;
            else {
                System.out.println(
                    "ERROR ------------------------------------------------------------------");

                return null;
            }
        }

        // Ancestors of these three kinds mean nothing needs evaluating.
        if (((hier[depth - i]).getIntVal() == 65610) ||
                ((hier[depth - i]).getIntVal() == 65629) ||
                ((hier[depth - i]).getIntVal() == 65612)) {
            return null;
        }

        // A call directly inside a wrapper that has more than two children, with 65590 second,
        // moves up one level so that the wrapper's qualifier is included.
        if (((hier[depth - i]).getIntVal() == 65617) &&
                (((hier[depth - i - 1]).getIntVal() == 65623) ||
                 ((hier[depth - i - 1]).getIntVal() == 65621)) &&
                ((hier[depth - i - 1]).getContent().length > 2) &&
                ((((hier[depth - i - 1]).getContent()[1]).getIntVal()) ==
                     65590)) {
            i++;
        }

        // Climbs through nested wrappers that have either three children with 65590 in the middle
        // or two children ending in 65620, so the topmost one becomes callParent. Checking i <
        // depth keeps hier[depth - i - 1] in range.
        if (((hier[depth - i]).getIntVal() == 65623) ||
                ((hier[depth - i]).getIntVal() == 65621)) {
            while ((i < depth) &&
                       (((hier[depth - i - 1]).getIntVal() == 65621) ||
                        ((hier[depth - i - 1]).getIntVal() == 65623)) &&
                       ((((hier[depth - i - 1]).getContent().length == 3) &&
                             ((((hier[depth - i - 1]).getContent()[1])
                                 .getIntVal()) == 65590)) ||
                            ((((hier[depth - i - 1]).getContent().length == 2) &&
                                 ((((hier[depth - i - 1]).getContent()[1])
                                     .getIntVal()) == 65620))))) {
                i++;
            }
        }

        // An empty list here is recorded by addRes as "no relevant expression found".
        if (((depth - i) < 0)) {
            System.out.println("UNAWARE OF PARENTS");

            for (int ii = 0; ii < depth; ii++) {
                System.out.print(clone.symbolFor(hier[ii].getIntVal()));
            }

            System.out.println();

            return new ArrayList(0);
        }

        if (DEBUG)
            System.out.println(
                " match:" + clone.symbolFor(match.getIntVal()));

        if (DEBUG)
            System.out.print("relevant:");

        // Elements are added innermost first, the order evaluateRelevant expects.
        ArrayList relevant = new ArrayList(3);

        int matchIndex = 0;
        InputObject callParent = hier[depth - i];
        InputObject[] cont = callParent.getContent();

        if (DEBUG) {
            for (int ii = 0; ii < cont.length; ii++) {
                System.out.print(
                    clone.symbolFor(cont[ii].getIntVal()) + " ");
            }

            for (int ii = 0; ii < cont.length; ii++) {
                System.out.print(cont[ii].toString() + ".");
            }

            System.out.println();
        }

        // When the first child has kind 65624 or 65622, only its fourth child is evaluated, so
        // such a node needs at least four children.
        if ((((cont[0]).getIntVal()) == 65624) ||
                (((cont[0]).getIntVal()) == 65622)) {
            if (DEBUG)
                System.out.println("DETECETD CASTLIKE");

            relevant.add(cont[0].getContent()[3]);
        } else {
            // The match is located by identity, not equality, among callParent's children.
            while ((matchIndex < cont.length) &&
                       (cont[matchIndex] != match)) {
                matchIndex++;
            }

            // If the match is not a direct child, the whole parent becomes the single element and
            // evaluateRelevant unwraps it.
            if (matchIndex >= cont.length) {
                relevant.add(callParent);
            } else {
                relevant.add(cont[matchIndex]);
                // Collects the qualifiers left of the match while each gap holds a node of kind
                // 65590. E.g. children [a, s, b, s, m] with s of that kind and match m: add m,
                // skip s, add b, skip s, add a, stop at -1, giving [m, b, a].
                matchIndex--;

                while ((matchIndex >= 0) &&
                           ((cont[matchIndex]).getIntVal() == 65590)) {
                    matchIndex--;
                    relevant.add(cont[matchIndex]);
                    matchIndex--;
                }
            }
        }

        return relevant;
    }

    /**
     * Only traces the call site, with a 1-based line; it changes nothing.
     */
    void dumpFound(Scope currScope, Scope act, InputObject calIo) {
        if (DEBUG) {
            System.out.println(
                currScope.getFile() + ":" + (calIo.lineStartPosition() + 1)
                + ":");
            System.out.println(calIo + " CALLED ON " + act.getClazz());
        }
    }

    /**
     * A demo driver. It greps a source tree for the name, configures a FindSpec for method calls
     * with type evaluation, builds one registry from a semicolon-separated path list, and runs the
     * inherited findSpec on each file into one result vector, which is not printed here.
     */
    public static void main(String[] args) {
        String nam = "getSize";
        Vector result = new Vector();
        Vector fileVec = new Vector(50);
        new JGrep().doGrep(
            "d:\\work\\AnyJ\\source",
            nam, true, true, true, fileVec, null, false, false
        );

        // A HashSet keeps each path once, even when the grep reports several hits in the same
        // file.
        HashSet fileSet = new HashSet(fileVec.size());

        for (int n = 0; n < fileVec.size(); n++) {
            Object[] o = (Object[]) fileVec.elementAt(n);

            if (((String) o[2]).endsWith(".java")) {
                fileSet.add(o[2]);
            }
        }

        FindSpec spec = new FindSpec();
        spec.methodCall = true;
        spec.evalType = true;
        spec.setToFind(nam);

        ScopeRegistry reg = ScopeRegistry.New(
                "d:\\work\\AnyJ\\source;D:\\jdks\\jdk1.3_2\\src"
            );

        Iterator it = fileSet.iterator();
        int cnt = 0;

        while (it.hasNext()) {
            cnt++;

            // A fresh search object is made for each file, but all of them share the one registry.
            UsageSearch use = new UsageSearch(reg);

            use.findSpec((String) it.next(), result, spec);
        }
    }
}
