package de.synevia.util.xml;

/**
 * Fabric Factory
 */
public interface DataNodeFactory {
    /**
     * Create new DataNode
     *
     * @param parent   Parent DataNode
     * @param nodeName name of node
     */
    public DataNode createNode(DataNode parent, String nodeName);
}
