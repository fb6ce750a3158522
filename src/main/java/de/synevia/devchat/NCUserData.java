/*
 * Holds one chat user's name, host and port, and builds a lookup key from them.
 */
package de.synevia.devchat;

public class NCUserData {
  public NCUserData(String n, String h, int p) {
    sender = n;
    senderHost = h;
    senderPort = p;
  }

  public String getKey() {
    return getName() + "#" + getHost() + "#" + getPort();
  }

  public void setName(String n) {
    sender = n;
  }

  public String getName() {
    return sender;
  }

  public void setHost(String h) {
    senderHost = h;
  }

  public String getHost() {
    return senderHost;
  }

  public void setPort(int p) {
    senderPort = p;
  }

  public int getPort() {
    return senderPort;
  }

  String sender;
  String senderHost;
  int senderPort;
}
