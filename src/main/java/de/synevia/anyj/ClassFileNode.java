/*
 * List node for a compiled class: the constructor parses the given class file into cf, and
 * expanding the node yields one child per import, resolved against the classpath in cp.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import util.ClassFile;

class ClassFileNode extends ListItem {
    String cp="C:\\AnyJ20\\bin\\classes";
    ClassFile cf=new ClassFile();
    /**
     * If opening or parsing fails, the stack trace is printed and cp keeps its default, since it
     * is assigned only after read returns.
     */
    public ClassFileNode(String nam,String cp,String fi) {
        super(nam);
        try {
            FileInputStream in=new FileInputStream(fi);
            try {
                cf.read(new BufferedInputStream(in,10000));
                this.cp=cp;
            } finally {
                in.close();
            }
        }catch(Exception ex) { ex.printStackTrace(); }
    }
    public boolean hasContent() { return true; }
    public void itemHasCollapsed() { cont=null; }
    /**
     * Imports found on the classpath become expandable nodes, each parsing its own file here;
     * unresolved ones become plain items prefixed with "[] ".
     */
    public IListItem[] contents() {
        Vector v=cf.getImports();
        IListItem[] res=new IListItem[v.size()];
        for(int n=0;n<v.size();n++) {
            File fi=JWidgetsUtil.ClasspathLookUp(v.elementAt(n).toString(),cp);
            if(fi!=null) res[n]=new ClassFileNode(v.elementAt(n).toString(),cp,fi.getAbsolutePath());
            else res[n]=new ListItem("[] "+v.elementAt(n).toString());
        }
        return res;
    }
    
}
