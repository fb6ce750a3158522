/*
 * Declares two ways to write a DataNode: into an OutputStream, or returned as a String.
 */
package de.synevia.util.xml;

import java.io.OutputStream;

public interface DataNodeWriter {
    public void write(OutputStream out, DataNode node);


    public String write(DataNode node);
}
