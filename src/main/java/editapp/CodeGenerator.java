/*
 * Writes generated Java source, either into an open TextDocument or out to files and writers. It
 * produces accessor pairs for field entries, method heads with optional forwarding bodies, Javadoc
 * skeletons above the definitions of a saved file, package lines for the source files of a folder,
 * and component fields plus init code for a JIB layout. The document-editing methods all work the
 * same way: break a line, move the cursor to column 0, then insert pre-indented text. All
 * indentation therefore comes from the strings built here. Two helpers rewrite argument text: one
 * normalises a declaration, the other reduces a parameter list to its names.
 */
package editapp;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JOrderedCollection;
import DalbeRen.JSet;

import Jxe.AttributedTextLine;
import Jxe.JXEOptions;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.ArrayTool;
import de.synevia.anyj.jwidgets.CompCreator;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IB_ContainerCreator;
import de.synevia.anyj.jwidgets.IClassCreator;

import java.awt.Frame;
import java.io.File;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;

import alvatix.DocumentPosition;

/**
 * Contains code generator methods for different fields.
 * 
 */

public class CodeGenerator {

    /**
     * generate getters and setters.
     * @param removeFirst
     *      if true, code is generated that clips the first Character
     *      of the variable Names.
     * 
     */
    public static void GenerateAccessors(JOrderedCollection jc, TextDocument doc, boolean setters, boolean getters,
            boolean removeFirst){
        // The start position is kept so the whole generated block can be selected at the end.
        int x = doc.cX();
        int y = doc.cY();
        // One and two indentation levels, built once and reused for heads and bodies.
        String sp1 = doc.constructSpace(JXEOptions.INDENT).toString();
        String sp2 = doc.constructSpace(JXEOptions.INDENT * 2).toString();
        for (int n = 0; n < jc.size(); n++){
            IndexEntry ie = (IndexEntry) jc.at(n);
            // Only field entries get accessors; methods and other entries produce no output.
            if (!(ie.decl() instanceof FieldDescription)){
                continue;
            }
            StringBuffer funH = new StringBuffer(40);
            FieldDescription decl = (FieldDescription) ie.decl();
            String varName = decl.name;
            // Only the first character is dropped, and only from names longer than one: with
            // removeFirst, mCount gives setCount( int Count ) assigning this.mCount = Count, while
            // a one-letter name stays as is.
            if (removeFirst && varName.length() > 1){
                varName = varName.substring(1);
            }
            // setters
            if (setters){
                // The accessor name capitalises the first letter of varName, so a field count of
                // type int yields public void setCount( int count ).
                funH.append(sp1 + "public void").append(" set").append(varName.toUpperCase().charAt(0)).append(varName
                                               .substring(1)).append("( ").append(decl.typeClass + " " + varName + " )");
                // Each generated line starts with a break and a move to column 0, so it begins on
                // a fresh line indented only by sp1 or sp2.
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                doc.insertAndMove(funH.toString());
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                doc.insertAndMove(sp1 + "{");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                // The field is assigned through this., so the line stays correct when the
                // parameter has the same name as the field.
                doc.insertAndMove(sp2 + "this." + decl.name + " = " + varName + ";");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                doc.insertAndMove(sp1 + "}");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
            }
            // getters
            if (getters){
                // A setter block already ends on a fresh line; without one, the getter needs its
                // own opening break.
                if (!setters){
                    doc.lineBreak();
                    doc.moveCursorAbs(0, doc.cY());
                }
                doc.insertAndMove(sp1 + "public " + decl.typeClass + " get" + varName.toUpperCase().charAt(0) +
                        varName.substring(1) + "()");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                doc.insertAndMove(sp1 + "{");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                // The getter returns the real field name, not the possibly shortened varName.
                doc.insertAndMove(sp2 + "return " + decl.name + ";");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
                doc.insertAndMove(sp1 + "}");
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
            }
        }
        // Selects from the saved start to the final cursor, highlighting all generated code.
        doc.setSelection(x, y, doc.cX(), doc.cY());
        doc.repaint();
    }


    /**
     * Normalises a declaration by dropping the words abstract and final and collapsing each
     * whitespace run between identifiers to one space. Whitespace before other punctuation is
     * dropped, and " )" is written when an identifier followed the opening parenthesis. For
     * example, void foo( final int a ) becomes void foo( int a ), and int size( ) becomes int
     * size().
     */
    static String stripShitDecl(String text){
        int idx = 0;
        int sp = 0;
        // cnt is -1 until a parenthesis opens, 0 right after it and 1 once an identifier follows;
        // it chooses between ")" and " )".
        int cnt = -1;
        StringBuffer dest = new StringBuffer();
        while (idx < text.length()){
            char ch = text.charAt(idx);
            if (Character.isJavaIdentifierPart(ch)){
                // The keyword test runs only where an identifier begins and needs a whitespace or
                // control character right after the word plus at least one more character, so
                // names such as finalize or abstractFoo are copied whole.
                if (text.regionMatches(idx, "abstract", 0, 8) && idx + 9 < text.length() && text.charAt(idx + 8) < '!'){
                    idx += 8;
                } else if (text.regionMatches(idx, "final", 0, 5) && idx + 6 < text.length() && text.charAt(idx + 5) < '!'){
                    idx += 5;
                } else{
                    // sp records whitespace since the last token, so at most one space is emitted,
                    // and only before an identifier.
                    if (sp > 0){
                        dest.append(' ');
                    }
                    dest.append(ch);
                    idx++;
                    // Copies the rest of the identifier in one pass, leaving idx on the first
                    // character after it.
                    for (; idx < text.length() && Character.isJavaIdentifierPart(ch = text.charAt(idx)); dest.append(ch), idx++){
                        ;
                    }
                }
                sp = 0;
                if (cnt == 0){
                    cnt++;
                }
                continue;
            }
            if (Character.isSpace(ch)){
                sp = 1;
            } else{
                if (ch == ')'){
                    dest.append(cnt > 0 ? " )" : ")");
                } else{
                    dest.append(ch);
                }
                if (ch == '('){
                    cnt = 0;
                }
                sp = 0;
            }
            idx++;
        }
        return dest.toString();
    }

    /**
     * Reduces a parameter list to its parameter names by copying the identifier just before each
     * comma and at the end of the text. For int a, String[] b it returns " a, b " with spaces
     * around it, while an empty list gives the empty string, so a forwarded call reads peer.foo(
     * a, b ) or peer.foo().
     */
    static String stripShitCall(String text){
        int end = 0;
        int idx = 0;
        int pos = -1;
        StringBuffer dest = new StringBuffer();
        while ((idx = pos = text.indexOf(',', pos + 1)) >= 0){
            // Walks left from the comma past spaces and brackets to the last character of the
            // name.
            for (; idx > 0 && !Character.isJavaIdentifierPart(text.charAt(idx - 1)); idx--){
                ;
            }
            // end marks one past the name and idx stops one before its first character; the
            // pre-increment below then copies exactly the name.
            for (end = idx; --idx >= 0 && Character.isJavaIdentifierPart(text.charAt(idx));){
                ;
            }
            while (++idx < end){
                dest.append(text.charAt(idx));
            }
            dest.append(", ");
        }
        for (idx = text.length(); idx > 0 && !Character.isJavaIdentifierPart(text.charAt(idx - 1)); idx--){
            ;
        }
        for (end = idx; --idx >= 0 && Character.isJavaIdentifierPart(text.charAt(idx));){
            ;
        }
        while (++idx < end){
            dest.append(text.charAt(idx));
        }
        if (dest.length() > 0){
            return " " + dest + " ";
        }
        return dest.toString();
    }

    /**
     * generate function head and optional body.
     * @param redirect 
     *             if != null, a body is inserted that redirects the
     *             call to the equally named function of the object
     *             given by this string.
     * 
     */
    public static void GenerateFunctions(JOrderedCollection jc, TextDocument doc, final String redirect){
        int x = doc.cX();
        int y = doc.cY();
        String sp1 = doc.constructSpace(JXEOptions.INDENT).toString();
        String sp2 = doc.constructSpace(JXEOptions.INDENT * 2).toString();
        for (int n = 0; n < jc.size(); n++){
            IndexEntry ie = (IndexEntry) jc.at(n);
            // Only method entries are turned into heads; other entries are skipped.
            if (!(ie.decl() instanceof MethodDescription)){
                continue;
            }
            StringBuffer funH = new StringBuffer(40);
            MethodDescription decl = (MethodDescription) ie.decl();
            // Modifiers, return type, name and raw argument text are joined and then passed
            // through stripShitDecl, which drops abstract or final words followed by whitespace
            // before insertion.
            funH.append(Declaration.modifierFor(ie.decl().modifier));
            funH.append(decl.typeClass).append(" ").append(decl.name).append("( ").append(decl.argString + " )");
            doc.lineBreak();
            doc.moveCursorAbs(0, doc.cY());
            doc.insertAndMove(sp1 + stripShitDecl(funH.toString()));
            doc.lineBreak();
            doc.moveCursorAbs(0, doc.cY());
            doc.insertAndMove(sp1 + "{");
            doc.lineBreak();
            doc.moveCursorAbs(0, doc.cY());
            // redirection
            if (redirect != null){
                String s = redirect + "." + decl.name + "(" + stripShitCall(decl.argString) + ");";
                // A non-empty type other than void returns the forwarded result: with redirect
                // peer, int size() gets return peer.size(); while void clear() gets peer.clear();.
                if (decl.typeClass != null && decl.typeClass.length() > 0 && !decl.typeClass.equals("void")){
                    doc.insertAndMove(sp2 + "return " + s);
                } else{
                    doc.insertAndMove(sp2 + s);
                }
                doc.lineBreak();
                doc.moveCursorAbs(0, doc.cY());
            }
            doc.insertAndMove(sp1 + "}");
            doc.lineBreak();
            doc.moveCursorAbs(0, doc.cY());
        }
        doc.setSelection(x, y, doc.cX(), doc.cY());
        doc.repaint();
    }

    public static void GenereratePackage(String dir, String name){
        try{
            // check
            String requiredDir = name.replace('.', File.separatorChar);
            // The folder must equal that path or end with a separator plus it, so /src/a/b is
            // accepted for a.b but /src/xa/b is not.
            if (!(dir.equals(requiredDir) || dir.endsWith(File.separator + requiredDir))){
                Confirm.ModalMsg((Frame) EditApp.App.jol.getFrame(), "Wrong Input",
                        new String[]{"The directory names have to match the package name"});
                return;
            }
            // list returns null when dir is not a directory or cannot be read, and the null check
            // in the loop then does no work.
            String[] s = new File(dir).list();
            for (int n = 0; s != null && n < s.length; n++){
                // Only names ending in .java, in any letter case, are changed.
                if (!s[n].toLowerCase().endsWith(".java")){
                    continue;
                }
                TextDocument doc = new TextDocument(new File(dir + File.separator + s[n]));
                // The package line goes in as the new first line, and the file is saved straight
                // away.
                doc.insertLine(0, new AttributedTextLine("package " + name + ";"));
                doc.save();
            }
        }
        catch (Exception e) {
            // Any failure, including one part way through the folder, is shown with the exception
            // class and message; files already saved keep their new line.
            Confirm.ModalMsg((Frame) EditApp.App.jol.getFrame(), "An Error occurred",
                    new String[]{e.getClass().getName(), e.getMessage()});
            e.printStackTrace();
        }
    }

    /**
     * Inserts Javadoc skeletons above each class, interface and method of the document's file,
     * using positions taken from a fresh index of the saved file.
     */
    public static void GenerateJavaDoc(TextDocument doc){
        SourceBase sb = SourceBase.This();
        String sp1 = doc.constructSpace(JXEOptions.INDENT).toString();
        String res = Confirm.DoModal(EditApp.App.mainFrame, null, "Please save", new String[]{
                "The file has to be saved to proceed.", "Note that comments are created for each method,",
                "even when there is already a comment existing.", "* The File must not contain syntax errors *"
                }, new String[]{"Proceed", "Cancel"});
        if (res == null || res != "Proceed"){
            return;
        }
        // Reindexes the file from disk, which is why it must be saved first: positions come from
        // the saved text, not from unsaved edits.
        sb.update(doc.getFile().getAbsolutePath());
        JArray jar = sb.definitionsInFile(doc.getFile().getAbsolutePath());
        // The comparison is inverted, so entries run from the last line upward and each insertion
        // only shifts lines below the definitions still to be handled.
        JArray.QuickSort(jar, new ISortFunc() {
            public boolean isGreaterOrEqual(Object gr, Object kl){
                return ((IndexEntry) gr).docPos().line <= ((IndexEntry) kl).docPos().line;
            }
        });
        // Updates are held during the bulk insertion and released after the loop.
        doc.lockUpdate(true);
        for (int n = 0; n < jar.size(); n++){
            // skip fields
            if (((IndexEntry) jar.at(n)).isField()){
                continue;
            }
            IndexEntry ie = (IndexEntry) jar.at(n);
            DocumentPosition dp = ie.docPos();
            // Type comments start at column 0; member comments use one indentation level.
            String sp = ie.isClassOrInterface() ? "" : sp1;
            doc.moveCursorNoScroll(0, Math.max(0, dp.line - 1));
            doc.addLineAt(doc.cY(), new AttributedTextLine(""));
            // An extra break is added only when the line above has a last character, as reported
            // by a non-negative getLastChar.
            if (doc.cY() > 0 && doc.lineAt(doc.cY() - 1).getLastChar() >= 0){
                doc.lineBreak();
            }
            doc.moveCursorNoScroll(0, doc.cY());
            doc.insertAndMove(sp + "/**");
            doc.lineBreak();
            doc.moveCursorNoScroll(0, doc.cY());
            doc.insertAndMove(sp + " * ");
            doc.lineBreak();
            doc.moveCursorNoScroll(0, doc.cY());
            doc.insertAndMove(sp + " *");
            if (ie.isClassOrInterface()){
                doc.lineBreak();
                doc.moveCursorNoScroll(0, doc.cY());
                doc.insertAndMove(sp + " * @version ");
                doc.lineBreak();
                doc.moveCursorNoScroll(0, doc.cY());
                doc.insertAndMove(sp + " * @author  ");
            } else
            if (ie.isMethod()){
                MethodDescription decl = (MethodDescription) ie.decl();
                // Parameter names come from stripShitCall and are split on commas and spaces, so
                // int a, int b yields @param a and @param b.
                StringTokenizer tok = new StringTokenizer(stripShitCall(decl.argString), ", ");
                String s = null;
                while (tok.hasMoreElements()){
                    s = tok.nextToken();
                    if (s.length() > 0){
                        doc.lineBreak();
                        doc.moveCursorNoScroll(0, doc.cY());
                        doc.insertAndMove(sp + " * @param   " + s);
                    }
                }
                // Any return type not starting with void gets an @return line.
                if (!decl.typeClass.startsWith("void")){
                    doc.lineBreak();
                    doc.moveCursorNoScroll(0, doc.cY());
                    doc.insertAndMove(sp + " * @return  ");
                }
            } else
            if (ie.isField()){
                FieldDescription decl = (FieldDescription) ie.decl();
            }
            doc.lineBreak();
            doc.moveCursorNoScroll(0, doc.cY());
            doc.insertAndMove(sp + " */");
        }
        doc.lockUpdate(false);
    }

    /**
     * Writes field declarations, an init method and getJIBName for the components of a JIB layout
     * file, building them into a scratch TPanel to learn their names and classes.
     */
    public static void GenerateJIBInit(IClassCreator cc, File jibFile, Writer out){
        TPanel tp = new TPanel();
        boolean old = CompCreator.shouldCache;
        // Caching is off while building and is restored in finally even when loading or building
        // throws; such an exception leaves the method before anything is written.
        CompCreator.shouldCache = false;
        try{
            Object[] pan = ArrayTool.LoadArrayFromAbsolutePath(jibFile.getAbsolutePath());
            pan = (Object[]) ArrayTool.DecodeArray(pan);
            IB_ContainerCreator cic = new IB_ContainerCreator();
            cic.buildIn(cc, tp, (Object[]) pan[1]);
        } finally{
            CompCreator.shouldCache = old;
        }
        // The arrays are parallel: names[n] is a component name and classes[n] its class name, in
        // key enumeration order.
        String[] classes = new String[tp.privateComp().size()];
        String[] names = new String[tp.privateComp().size()];
        JSet jsClasses = new JSet(tp.privateComp().size());
        Enumeration e = tp.privateComp().keys();
        int n = 0;
        while (e.hasMoreElements()){
            names[n] = e.nextElement().toString();
            classes[n] = tp.privateComp().get(names[n]).getClass().getName();
            jsClasses.add(classes[n]);
            n++;
        }
        try{
            // One declaration per distinct class, using the simple name after the last dot. For
            // example, two x.Button components named ok and cancel give a Button line followed by
            // ok, and cancel;.
            e = jsClasses.enumerate();
            String current;
            String printCurrent;
            while (e.hasMoreElements()){
                current = (String) e.nextElement();
                if (current.indexOf('.') >= 0){
                    printCurrent = current.substring(current.lastIndexOf('.') + 1, current.length());
                } else{
                    printCurrent = current;
                }
                out.write("\t" + printCurrent + "\n");
                // the last component of this class ends the declaration
                int last = -1;
                // Finds the last component of this class so that its name ends the declaration
                // with a semicolon instead of a comma.
                for (int b = 0; b < classes.length; b++){
                    if (classes[b].equals(current)){
                        last = b;
                    }
                }
                for (int b = 0; b < classes.length; b++){
                    if (classes[b].equals(current)){
                        out.write("        " + names[b]);
                        if (b != last){
                            out.write(",\n");
                        } else{
                            out.write(";\n");
                        }
                    }
                }
            }
            out.write("\n");
            out.write("	public void init()\n");
            out.write("	{\n");
            e = jsClasses.enumerate();
            while (e.hasMoreElements()){
                current = (String) e.nextElement();
                if (current.indexOf('.') >= 0){
                    printCurrent = current.substring(current.lastIndexOf('.') + 1, current.length());

                } else{
                    printCurrent = current;
                }
                for (int b = 0; b < classes.length; b++){
                    if (classes[b].equals(current)){
                        // Each field is assigned by casting the result of getComponent with its
                        // own name to the simple class name.
                        out.write("		" + names[b] + " = (" + printCurrent + ") getComponent(\"" + names[b] + "\");\n");
                    }
                }
            }
            out.write("	}\n");
            out.write("\n");
            out.write("	public String getJIBName()\n");
            out.write("	{\n");
            // Returns the layout file's name without its directory.
            out.write("		return \"" + jibFile.getName() + "\";\n");
            out.write("	}\n\n");
        }
        catch (Exception ee) {
            // Write errors are only printed; output written before the failure stays in out.
            ee.printStackTrace();
        }

    }
}
