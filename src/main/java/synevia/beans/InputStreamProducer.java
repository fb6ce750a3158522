/*
 * Declares one method that supplies an InputStream for callers to read.
 */
package synevia.beans;

import java.io.InputStream;

public interface InputStreamProducer {
   public InputStream getInputStream();
}
