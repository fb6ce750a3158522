/*
 * Declares a tree node with a name, parent, root and path, named attributes, ordered subnodes that
 * can be added, removed and looked up by index, a finished() call, and line and column numbers.
 */
package de.synevia.util.xml;

public interface DataNode extends DataSet {

    String getName();
    DataNode getParent(); 
    void setParent(DataNode pgnParent); 
    
        
    DataNode getRoot();
    String getPath();
    
    boolean hasAttribute(String pcName);
    
    int getAttributeCount();
    XMLIterator getAttributeNames(); 
    
    int getSubnodeCount();
    DataNode getSubnode(int pnIndex);
    int indexOfSubnode(DataNode pgbNode);
    void addSubnode(DataNode pgnNode);
    void removeSubnode(DataNode node);
    
    void finished();
    
    void setLine(int pnLine);
    int getLine();
    void setCol(int pnCol);
    int getCol();
    
    XMLIterator getSubnodes();
}
