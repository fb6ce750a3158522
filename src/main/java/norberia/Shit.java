package norberia;

import java.io.ByteArrayOutputStream;

class Shit extends ByteArrayOutputStream
{
    public Shit()
    {
	super();
	// Swaps in the shared LayoutController.buff, so every instance writes into that same array.
	buf = LayoutController.buff;
    }
}
