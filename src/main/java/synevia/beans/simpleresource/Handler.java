/*
 * Serves simpleresource URLs by opening a SimpleResourceConnection for each one; Java finds it by
 * its package and class name.
 */
package synevia.beans.simpleresource;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
   public URLConnection openConnection(URL u) throws IOException {
      return new SimpleResourceConnection(u);
   }
}
