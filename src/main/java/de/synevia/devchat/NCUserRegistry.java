/*
 * Keeps known chat users in a map keyed by NCUserData.getKey and finds them by name and optional
 * host.
 */
package de.synevia.devchat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NCUserRegistry {
  public NCUserRegistry() {
  }

  /**
   * A user with the same name, host and port replaces the earlier entry; the argument is returned
   * unchanged.
   */
  public NCUserData updateUser(NCUserData dt) {
    users.put(dt.getKey(), dt);
    return dt;
  }

  public List<NCUserData> findUsersForKeys(String name, String hostIP) {
    ArrayList<NCUserData> result = new ArrayList<NCUserData>(4);
    Iterator<NCUserData> it = users.values().iterator();
    while (it.hasNext()) {
      NCUserData ncuData = it.next();
      // A null hostIP matches any host; results follow HashMap order.
      if (ncuData.getName().equals(name) && (hostIP == null ||
                                             ncuData.getHost().equals(hostIP))) {
        result.add(ncuData);
      }
    }

    return result;
  }

  /**
   * Prints the keys in sorted order to standard output, one per line.
   */
  public void dump() {
    ArrayList<String> l = new ArrayList<String>(users.keySet());
    Collections.sort(l);
    for (int i = 0; i < l.size(); i++) {
      System.out.println(l.get(i));
    }
  }

  HashMap<String, NCUserData> users = new HashMap<String, NCUserData> ();
}
