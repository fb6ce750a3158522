/*
 * Searches a parsed Java source tree for places where the name in a FindSpec occurs, and records
 * each hit as a six-element row: file name, empty string, full path, empty string, column, and
 * line plus one. findSpec parses one file, turns parse failures and exceptions into marker rows,
 * and otherwise passes the single root node to findSpecRecursive. findSpecRecursive runs every
 * check the spec enables against one node, stores that node in the shared hier array at its depth,
 * and recurses into its children, so hier[0..depth-1] holds the chain of ancestors. The helpers
 * cut an identifier or call name out of node text and report its offset through a one-element int
 * array, which moves the reported column onto the name.
 */
package de.synevia.anyj.parsing;

import BriteZo.VFile;

import Jack.InputObject;

import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.util.Vector;

public class SyntaxSearch extends SyntaxAnalyzer {

    /**
     * Returns the last run of identifier characters: the first loop skips trailing non-identifier
     * characters and the second walks back over the identifier. For "this.count " n stops at the
     * dot, so it returns "count" and sets off[0] to 5. If the run reaches index 0, the whole
     * string is returned unchanged, trailing characters included, and off is left as it was.
     */
    String extractID(String plist, int[] off) {
        int n;
        for(n = plist.length() - 1; n >= 0 && !Character.isJavaIdentifierPart(plist.charAt(n)); n--);
        for(; n >= 0 && Character.isJavaIdentifierPart(plist.charAt(n)); n--);
        if(n < 0) return plist;
        off[0] = n + 1;
        return plist.substring(n + 1);
    }

    /**
     * The text must contain '(', or substring(0, -1) throws. The cut happens at the first '(' and
     * then at the last dot before it. For "list.add(x)" the result is "add" with off[0] = 5; an
     * unqualified "run()" leaves off untouched.
     */
    String extractCallName(String call, int[] off) {
        call = call.substring(0, call.indexOf('('));
        int i = call.lastIndexOf('.');
        if(i >= 0) {
            call = call.substring(i + 1);
            off[0] = i + 1;
        }
        return call;
    }

    /**
     * Same as the full overload, with no column shift.
     */
    void addRes(Scope currScope, FindSpec spec, Vector result, String path, InputObject match, InputObject[] hier, int depth) {
        addRes(currScope, spec, result, path, match, hier, depth, 0);
    }

    void addRes(Scope currScope, FindSpec spec, Vector result, String path, InputObject match, InputObject[] hier, int depth, int colOff) {
        // The row's line is one higher than the node's linePosition(). The column is colPosition()
        // plus colOff, which lets callers point at a name inside a longer node.
        Integer li = new Integer(match.linePosition() + 1);
        Integer co = new Integer(match.colPosition() + colOff);
        Object[] aline = new Object[6];

        String s = VFile.NameWithExtension(path);
        aline[0] = s;
        aline[1] = "";
        aline[2] = path;
        aline[3] = "";
        aline[4] = co;
        aline[5] = li;
        result.addElement(aline);
    }

    // collects the first element of each group, groups being separated by 65589 nodes
    private Vector addFieldsFromConstrList(InputObject is) {
        // The first element is always taken; the while loop advances n onto the next separator,
        // and the for loop's n++ steps past it. So [a, x, S, b, S, c] yields a, b, c.
        Vector result = new Vector();
        InputObject[] isarr = is.getContent();
        for(int n = 0; n < isarr.length; n++) {
            result.addElement(isarr[n]);
            while(n < isarr.length && isarr[n].getIntVal() != 65589)
                n++;
        }
        return result;
    }

    /**
     * index is act's position in parent's content, and -1 for the root; hier is filled in by
     * callers up to depth - 1.
     */
    void findSpecRecursive(int depth, InputObject[] hier, int index, String fullPath, InputObject act, Scope currentScope, Vector result, FindSpec spec) {
        InputObject parent = null;
        // parent is the node whose content contains act; it stays null only at depth 0.
        if(depth > 0) parent = hier[depth - 1];
        // A package reference matches when the node text equals toFind or continues it with '.', a
        // tab or ';'. So "java.util" matches "java.util.Vector" but not "java.utility".
        if(spec.packRef) {
            String actString = act.toString();
            switch(act.getIntVal()) {
                case 65537:
                    // For 65537 nodes the same text test applies, but the hit is dropped when the
                    // preceding sibling in parent is a 65590 node.
                    if(!(index > 0 && parent.getContent()[index - 1].getIntVal() == 65590) && (actString.startsWith(spec.toFind + ".") || actString.equals(spec.toFind) || actString.startsWith(spec.toFind + "\t") || actString.startsWith(spec.toFind + ";"))) {
                        Integer li = new Integer(act.linePosition() + 1);
                        Integer co = new Integer(act.colPosition());
                        Object[] aline = new Object[6];
                        aline[0] = VFile.NameWithExtension(fullPath);
                        aline[1] = "";
                        aline[2] = fullPath;
                        aline[3] = "";
                        aline[4] = co;
                        aline[5] = li;
                        result.addElement(aline);
                    }
                    break;

                case 65602:
                    if(actString.startsWith(spec.toFind + ".") || actString.equals(spec.toFind) || actString.startsWith(spec.toFind + "\t") || actString.startsWith(spec.toFind + ";")) {
                        Integer li = new Integer(act.linePosition() + 1);
                        Integer co = new Integer(act.colPosition());
                        Object[] aline = new Object[6];
                        aline[0] = VFile.NameWithExtension(fullPath);
                        aline[1] = "";
                        aline[2] = fullPath;
                        aline[3] = "";
                        aline[4] = co;
                        aline[5] = li;
                        result.addElement(aline);
                    }
                    break;
                default:
            }
        }
        // Only children after the first count as operators. A 65613 child always counts; a 65574
        // or 65593 child counts only when its text is one of the listed assignment operators.
        if(spec.varAsgn) {
            switch(act.getIntVal()) {
                case 65610:
                case 65612:
                case 65621:
                case 65623:
                    InputObject[] cont = act.getContent();
                    for(int n = 0; cont != null && n < cont.length; n++) {
                        if(n > 0 && (cont[n].getIntVal() == 65574 || cont[n].getIntVal() == 65593 || cont[n].getIntVal() == 65613)) {
                            String op = cont[n].toString();
                            if(cont[n].getIntVal() == 65613 || "=".equals(op) || "+=".equals(op) || "*=".equals(op) || "-=".equals(op) || "/=".equals(op) || "%=".equals(op) || "&=".equals(op) || "|=".equals(op) || "^=".equals(op) || "<<=".equals(op) || ">>=".equals(op) || ">>>=".equals(op)) {
                                String vname = "";
                                InputObject match = null;
                                // The target is the nearest child before the operator of kind
                                // 65537, 65623, 65602 or 65621.
                                for(int nn = n - 1; nn >= 0; nn--) {
                                    if(cont[nn].getIntVal() == 65537 || cont[nn].getIntVal() == 65623 || cont[nn].getIntVal() == 65602 || cont[nn].getIntVal() == 65621) {
                                        match = cont[nn];
                                        vname = cont[nn].toString();
                                        break;
                                    }
                                }
                                // hier[depth] is set here, before addRes, even though the
                                // recursion step sets it again further down.
                                hier[depth] = act;
                                int[] off = new int[] {0};
                                // Reduces a qualified target such as "this.count" to "count", and
                                // off[0] shifts the column by 5 onto the name.
                                vname = extractID(vname, off);
                                if(vname.equals(spec.getToFind())) addRes(currentScope, spec, result, fullPath, match, hier, depth + 1, off[0]);
                            }
                        }
                    }
                    break;
                default:
            }
        }
        if(spec.varUsage) {
            switch(act.getIntVal()) {
                case 65537:
                    // Plain names under a 65602 or 65617 parent are skipped here because the 65602
                    // case below examines them.
                    if(parent.getIntVal() != 65602 && parent.getIntVal() != 65617)
                        if(spec.getToFind().equals(act.toString())) {
                            InputObject match = act;
                            // break leaves the switch, dropping the hit when act is directly
                            // followed by a 65593 sibling, or when act's parent is the first of
                            // three children of the grandparent with a 65593 node in the middle.
                            if((depth > 2 && hier[depth - 2].getContent().length == 3 && hier[depth - 2].getContent()[1].getIntVal() == 65593 && hier[depth - 2].getContent()[0] == parent) || (index + 1 < parent.getContent().length && parent.getContent()[index + 1].getIntVal() == 65593)) break;
                            if(checkVarUsageMatch(hier, depth)) {
                                System.out.println("B:" + parent);
                                addRes(currentScope, spec, result, fullPath, match, hier, depth);
                            }
                        }
                    break;
                case 65602:
                    InputObject match = null;
                    // Under a 65617 parent the search covers the first child's content except its
                    // last element.
                    if(parent.getIntVal() == 65617) {
                        InputObject[] cont = parent.getContent()[0].getContent();
                        for(int n = 0; n < cont.length - 1; n++) {
                            if(spec.getToFind().equals(cont[n].toString())) {
                                match = cont[n];
                                break;
                            }
                        }
                    } else {
                        for(int n = 0; n < act.getContent().length; n++) {
                            if(spec.getToFind().equals(act.getContent()[n].toString())) {
                                // This break only ends the inner loop, so match stays null and
                                // nothing is recorded.
                                if(index + 1 < parent.getContent().length && parent.getContent()[index + 1].getIntVal() == 65593) break;
                                match = act.getContent()[n];
                                break;
                            }
                        }
                    }
                    // Both cases add a row only if the nearest classified ancestor allows it.
                    if(match != null && checkVarUsageMatch(hier, depth)) {
                        System.out.println("A:" + parent);
                        addRes(currentScope, spec, result, fullPath, match, hier, depth);
                    }
                    break;
                default:
            }
        }
        if(spec.fieldTargetDecl) {
            switch(act.getIntVal()) {
                case 65610:
                    InputObject[] ia = act.getContent();
                    int ix = 0;
                    String type = null;
                    String name = null;
                    // An optional leading 65604 child is skipped; the next child is taken as the
                    // type and the one after it as the name.
                    if(ia[ix].getIntVal() == 65604) ix++;
                    type = ia[ix].toString();
                    ix++;
                    // A 65612 child in the name slot ends this case; the recursion reaches that
                    // 65612 node and checks it in the case below.
                    if(ia[ix].getIntVal() == 65612) break;
                    name = ia[ix].toString();
                    if(spec.getToFind().equals(name)) addRes(currentScope, spec, result, fullPath, ia[ix], hier, depth);
                    break;

                case 65612:
                    // Each name taken from the list is compared on its own, so every declarator
                    // with the wanted name gives one row.
                    Vector v = addFieldsFromConstrList(act);
                    for(int n = 0; n < v.size(); n++) {
                        InputObject fName = (InputObject) v.get(n);
                        if(spec.getToFind().equals(fName.toString())) addRes(currentScope, spec, result, fullPath, fName, hier, depth);
                    }
                    break;
                default:
            }
        }
        if(spec.methodDecl) {
            switch(act.getIntVal()) {
                case 65629:
                    InputObject[] ia = act.getContent();
                    String funName = null;
                    String funType = null;
                    int ix = 0;
                    // After an optional 65604 child, ix advances once more, and the name is read
                    // from that slot.
                    if(ia[ix].getIntVal() == 65604) ix++;
                    if(act.getIntVal() == 65628) ;
                    else ix++;
                    String match = ia[ix].toString();
                    if(spec.getToFind().equals(match)) addRes(currentScope, spec, result, fullPath, ia[ix], hier, depth);
                    break;
                default:
            }
        }
        if(spec.constrCall) {
            switch(act.getIntVal()) {
                case 65619:
                    // The created type is the first child of act's second child. A dotted form
                    // such as "a.b.Foo" matches "Foo" through endsWith.
                    String as = act.getContent()[1].getContent()[0].toString();
                    if(as.equals(spec.getToFind()) || (as.endsWith("." + spec.getToFind()))) {
                        InputObject match = act.getContent()[1].getContent()[0];
                        // For dotted names the match moves to the last child, so the column points
                        // at the simple name rather than at the qualifier.
                        if(as.indexOf('.') >= 0) match = match.getContent()[match.getContent().length - 1];
                        addRes(currentScope, spec, result, fullPath, match, hier, depth);
                    }
                    break;
                default:
            }
        }
        if(spec.argDeclaration) {
            switch(act.getIntVal()) {
                case 65630:
                    // Argument declarations are checked only when fieldDeclaration is also set on
                    // the spec.
                    if(!spec.fieldDeclaration) break;
                    InputObject[] args = act.getContent();
                    for(int na = 0; na < args.length; na++) {
                        int off = 1;
                        // Optional 65589 and 65563 nodes before an argument are skipped. off then
                        // counts the 65595 and 65596 nodes after the name, and a match needs at
                        // least one element after those.
                        if(args[na].getIntVal() == 65589) na++;
                        if(args[na].getIntVal() == 65563) na++;
                        while(na + off < args.length && (args[na + off].getIntVal() == 65595 || args[na + off].getIntVal() == 65596)) off++;
                        if(na + off < args.length && spec.getToFind().equals(args[na].toString())) {
                            InputObject match = args[na];
                            addRes(currentScope, spec, result, fullPath, match, hier, depth);
                        }
                        // Moves past the name and the next element, then past any 65595, 65586 or
                        // 65596 nodes; the for loop's na++ then steps one further.
                        na += 2;
                        while(na < args.length && (args[na].getIntVal() == 65595 || args[na].getIntVal() == 65586 || args[na].getIntVal() == 65596)) na++;
                    }
                    break;

                default:
            }
        }
        if(spec.fieldDeclaration) {
            switch(act.getIntVal()) {
                case 65610:
                    // Only 65610 nodes directly under a 65608 parent are checked, and their first
                    // child is compared the same way as in the constructor-call case.
                    if(spec.fieldDeclaration && parent.getIntVal() == 65608) {
                        String as = act.getContent()[0].toString();
                        if(as.equals(spec.getToFind()) || (as.endsWith("." + spec.getToFind()))) {
                            InputObject match = act.getContent()[0];
                            if(as.indexOf('.') >= 0) match = match.getContent()[match.getContent().length - 1];
                            addRes(currentScope, spec, result, fullPath, match, hier, depth);
                        }
                    }
                    break;
                default:
            }
        }
        if(spec.classRef) {
            switch(act.getIntVal()) {
                case 65537:
                    // Any 65537 node whose text equals toFind is reported, whatever its context.
                    if(spec.getToFind().equals(act.toString())) {
                        InputObject match = act;
                        addRes(currentScope, spec, result, fullPath, match, hier, depth);
                    }
                    break;
                default:
            }
        }
        if(spec.methodCall) {
            switch(act.getIntVal()) {
                case 65617:
                    if(spec.methodCall) {
                        int[] i = new int[] {0};
                        // The column is shifted by the qualifier length: for "list.add(x)" the row
                        // points 5 columns past the node start.
                        if(spec.getToFind().equals(extractCallName(act.toString(), i))) addRes(currentScope, spec, result, fullPath, act, hier, depth, i[0]);
                    }
                    break;
                default:
            }
        }
        InputObject[] obj = act.getContent();
        // Recording act at hier[depth] before the loop gives every child the full ancestor chain
        // at depth + 1.
        hier[depth] = act;
        Scope scop = currentScope;
        for(int n = 0; obj != null && n < obj.length; n++) {
            if(spec.getEvalType()) {
                // With type evaluation on, a 65597 child switches the scope to the one stored for
                // it in scopeMap. That scope is used for the 65597 child and its later siblings
                // until a 65598 child restores currentScope.
                if(obj[n].getIntVal() == 65597) scop = (Scope) scopeMap.get(obj[n]); else if(obj[n].getIntVal() == 65598) scop = currentScope;
            }
            findSpecRecursive(depth + 1, hier, n, fullPath, obj[n], scop, result, spec);
        }
    }

    // walks up the hierarchy; the nearest node of a known kind decides whether the usage counts
    boolean checkVarUsageMatch(InputObject[] hier, int depth) {
        // An enclosing 65610 or 65630 node ends the walk with false, any of the nine listed kinds
        // with true, and a chain with neither also gives true.
        for(int i = depth - 1; i >= 0; i--) {
            switch(hier[i].getIntVal()) {
                case 65610:
                case 65630:
                    return false;
                case 65613:
                case 65615:
                case 65618:
                case 65620:
                case 65621:
                case 65623:
                case 65634:
                case 65636:
                case 65640:
                    return true;
            }
        }
        return true;
    }

    /** Parses the file and adds a six-element entry to res for every match of spec;
        parse errors and internal exceptions are reported as entries too. */
    public void findSpec(String file, Vector res, FindSpec spec) {
        try {
            Vector v = null;
            try {
                // With type evaluation the file is parsed while building scopes from a fresh root
                // Scope; otherwise it gets a plain parse.
                if(spec.getEvalType()) {
                    v = parseBuildingScope(EditApp.App.getStreamFor(new File(file)), new Scope("root", null));
                } else {
                    v = pureParse(EditApp.App.getStreamFor(new File(file)), false, true);
                }
            } catch(Throwable ex) {
                ex.printStackTrace(Tracer.This);
                if(ex instanceof OutOfMemoryError) {
                    EditApp.App.outOfMemWarning();
                }
                v = null;
            }
            // The parse must yield exactly one top-level node. A null result or any other count
            // gives one "(!) Parse Error" row and ends the search for this file.
            if(v == null || v.size() != 1) {
                Integer li = new Integer(0);
                Integer co = new Integer(0);
                // The reported position comes from the last top-level node with non-empty content;
                // if there is none, it stays 0:0. Here the line is not shifted by one.
                if(v != null && v.size() > 1) for(int n = v.size() - 1; n >= 0; n--) {
                    InputObject io = (InputObject) v.elementAt(n);
                    if(io.getContent() != null && io.getContent().length > 0) {
                        li = new Integer(io.lineStartPosition());
                        co = new Integer(io.colStartPosition());
                        break;
                    }
                }
                Object[] aline = new Object[6];
                aline[0] = "(!) Parse Error";
                aline[1] = "" + li + ":" + co;
                aline[2] = file;
                aline[3] = "not set";
                aline[4] = co;
                aline[5] = li;
                res.addElement(aline);
                Tracer.This.println("File contains Syntax Errors, ignored");
                return; // File contains Syntax Errors
            }
            // hier bounds the nesting depth at 250. A deeper tree throws
            // ArrayIndexOutOfBoundsException, which the outer catch turns into an "(!) Internal
            // Exception" row.
            InputObject[] hier = new InputObject[250];
            // The walk starts at depth 0 with index -1 and rootScope as the starting scope.
            findSpecRecursive(0, hier, -1, file, (InputObject) v.elementAt(0), rootScope, res, spec);
        } catch(Exception ex) {
            Integer li = new Integer(0);
            Integer co = new Integer(0);
            Object[] aline = new Object[6];
            aline[0] = "(!) Internal Exception";
            aline[1] = "" + li + ":" + co;
            aline[2] = file;
            aline[3] = "not set";
            aline[4] = co;
            aline[5] = li;
            res.addElement(aline);
            ex.printStackTrace();
        }
    }
}
