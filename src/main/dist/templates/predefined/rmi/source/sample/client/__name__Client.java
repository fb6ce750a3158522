/*
 * An RMI client that gets the registry on the host named by the first argument, or localhost if
 * there is none, on the default port 1099. It looks up the object bound as ($objectname) and
 * prints its hello reply for "client".
 */
package sample.client;

import java.rmi.registry.LocateRegistry;

import sample.server.($objectname);

public class ($objectname)Client {
    public static void main(String[] args) throws Exception {
        ($objectname) server = (($objectname)) LocateRegistry.getRegistry(args.length > 0 ? args[0] : "localhost").lookup("($objectname)");
        System.out.println(server.hello("client"));
    }
}
