/*
 * Contract for writing a container tree and its form info to a stream.
 */
package norberia;

import java.io.OutputStream;

public interface IGUIPersistence
{
    public void writeForm(OutputStream out, LayoutableContainer topCont, FormInfo info);

    public void setSource(String source);

}
