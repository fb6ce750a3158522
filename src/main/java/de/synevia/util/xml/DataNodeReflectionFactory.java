package de.synevia.util.xml;

/**
 *  DataNodeReflectionFactory
 */
public class DataNodeReflectionFactory implements DataNodeFactory {
    protected String pkgs[];

    /**
     * Construct Factory
     *
     * @param pkg List packages
     */
    public DataNodeReflectionFactory(String pkg) {
        this(new String[]{pkg});
    }

    /**
     * Construct Factory
     *
     * @param pkgs List packages
     */
    public DataNodeReflectionFactory(String[] pkgs) {

        this.pkgs = pkgs;
    }

    /**
     * Fabric method: tries each package prefix, then the plain name
     * only when no packages are given, and falls back to a generic Node
     *
     * @param parent   Parent DataNode
     * @param nodeName name of node
     */
    public DataNode createNode(DataNode parent, String nodeName) {
        Class clz = null;
        String clsname;

        if (pkgs != null) {
            for (int i = 0; i < pkgs.length &&
                    clz == null; i++) {
                clsname = pkgs[i];
                if (clsname.length() > 0 &&
                        !clsname.endsWith(".")) {
                    clsname += '.' + nodeName;
                } else {
                    clsname += nodeName;
                }
                try {
                    clz = Class.forName(clsname);
                } catch (ClassNotFoundException e) {}
            }
        }
        if (clz == null && pkgs == null) {
            try {
                clz = Class.forName(nodeName);
            } catch (ClassNotFoundException e) {}
        }
        if (clz == null) {
            return new Node(parent, nodeName);
        }
        try {
            DataNode node = new DataNodeReflectionAdapter(clz.newInstance());

            parent.addSubnode(node);
            node.setParent(parent);
            return node;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}
