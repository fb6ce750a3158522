package de.synevia.util.xml;

import java.io.InputStream;

/**
 *  Data Node Reader
 */
public interface DataNodeReader {
    /**
     * Sets Fabrica Factory
     *
     * @param factory  Fabrica
     */
    public void setFactory(DataNodeFactory factory);


    /**
     * Gets Fabrica Factory
     */
    public DataNodeFactory getFactory();


    /**
     * Read DataTree
     */
    public DataNode read(InputStream in);


    /**
     * Read DataTree
     */
    public DataNode read(String path);
}
