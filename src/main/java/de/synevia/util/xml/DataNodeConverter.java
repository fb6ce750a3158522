package de.synevia.util.xml;

/**
 * Base for converters between XML nodes and DataNodes; provides
 * lookup of subnodes by name and dotted path construction.
 */

public abstract class DataNodeConverter {

    /**
     * These are static, so the settings are shared by every converter instance.
     */
    protected static boolean strictMapping = false;
    protected static boolean normalizeMapping = true;

    protected static String contentName = "content";

    public boolean normalizesMapping() { return normalizeMapping; }
    public boolean usesStrictMapping() { return strictMapping; }

    public String getContentName() { return contentName; }

    protected int getSubnodeCount(DataNode gbnRoot, String idName) {
        // Node instances answer from their own lookup. Other nodes are scanned, and unnamed
        // subnodes never match.
        if (gbnRoot instanceof Node) return ((Node)gbnRoot).getSubnodeCount(idName);
        int lnResult = 0;
        DataNode lgbnSub;
        String lcName;
        for (int lnPos = gbnRoot.getSubnodeCount(); --lnPos >= 0; ) {
            lgbnSub = gbnRoot.getSubnode(lnPos);
            lcName = lgbnSub.getName();
            if (lcName != null && lcName.equals(idName)) ++lnResult;
        }
        return lnResult;
    }

    // first subnode with the given name
    public DataNode getSubnode(DataNode gbnRoot, String idName) {
        // Returns the lowest-index match, or null when no subnode has that name.
        if (gbnRoot instanceof Node) return ((Node)gbnRoot).getSubnode(idName);
        DataNode lgbnSub;
        String lcName;
        for (int p = 0, pMax = gbnRoot.getSubnodeCount(); p < pMax; p++) {
            lgbnSub = gbnRoot.getSubnode(p);
            lcName = lgbnSub.getName();
            if (lcName != null && lcName.equals(idName)) return lgbnSub;
        }
        return null; // not found
    }

    // dot-separated path of parent names ending with pcName
    protected String getPath(DataNode gbnRoot, String pcName) {
        // Example: node "c" under "b" under root "a". With pcName null the result is "a.b.c"; with
        // pcName "x" it is "a.b.c.x".
        if (pcName == null) { // start with the node's own name
            pcName = gbnRoot.getName();
            gbnRoot = gbnRoot.getParent();
        }
        while (gbnRoot != null) {
            pcName = new StringBuffer().append(gbnRoot.getName()).append(".").append(pcName).toString();
            gbnRoot = gbnRoot.getParent();
        }
        return pcName;
    }
}
