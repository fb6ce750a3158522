/*
 * A byte output stream whose buffer starts as LayoutController's static buffer.
 */
package norberia;

import java.io.ByteArrayOutputStream;

class SharedBufferOutputStream extends ByteArrayOutputStream
{
    public SharedBufferOutputStream()
    {
	super();
	buf = LayoutController.buff;
    }
}
