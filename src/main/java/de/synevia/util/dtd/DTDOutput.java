/*
 * Declares an object that writes itself to a PrintWriter.
 */
package de.synevia.util.dtd;

import java.io.IOException;
import java.io.PrintWriter;

public interface DTDOutput {
    public void write( PrintWriter out ) throws IOException;
}
