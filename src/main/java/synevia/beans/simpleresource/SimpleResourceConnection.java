/*
 * Serves resource URLs that NCClassloader builds. connect only marks the connection as open, and
 * getInputStream strips the URL prefix from the path and asks the shared NCClassloader instance
 * for that name. A missing resource becomes a FileNotFoundException rather than a null stream.
 */
package synevia.beans.simpleresource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import synevia.beans.NCClassloader;

/**
 * Opens a simpleresource:/SIMPLE/+/name URL, as NCClassloader.getResource builds them, through
 * NCClassloader.getResourceAsStream(name).
 */
public class SimpleResourceConnection extends URLConnection {
   public SimpleResourceConnection(URL u) {
      super(u);
   }
   public void connect() throws IOException {
      connected=true;
   }
   public InputStream getInputStream() throws IOException {
      String prefix="/"+NCClassloader.urlPrefix+"/+/";
      // A path without the prefix is passed on whole. For example, the prefix followed by
      // img/a.png gives the name img/a.png.
      String name=url.getPath().startsWith(prefix) ? url.getPath().substring(prefix.length()) : url.getPath();
      InputStream in=NCClassloader.This().getResourceAsStream(name);
      if(in==null) throw new FileNotFoundException(url.toString());
      return in;
   }
}
