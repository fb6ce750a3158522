package de.synevia.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is used by the Tracer class whenever Debugging is disabled.
 */
class NullOutputStream extends OutputStream {


    /**
     * Every write is discarded, so a Tracer built on this prints nothing.
     */
    public void write( int what ) throws IOException {}
    public void write( byte[] what ) throws IOException {}
    public void write(byte b[], int first, int length) throws IOException {}
};
