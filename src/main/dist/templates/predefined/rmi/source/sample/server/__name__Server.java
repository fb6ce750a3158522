/*
 * An RMI server that starts its own registry on port 1099, binds a new server object under
 * ($objectname), and answers hello with "Hello " plus the name.
 */
package sample.server;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

public class ($objectname)Server extends UnicastRemoteObject implements ($objectname) {
    // The superclass constructor exports the object for remote calls, which is why this
    // constructor can throw RemoteException.
    public ($objectname)Server() throws RemoteException {
    }

    public String hello(String name) {
        return "Hello " + name;
    }

    public static void main(String[] args) throws Exception {
        // createRegistry throws if the port already holds a registry; rebind replaces any binding
        // under the same name.
        LocateRegistry.createRegistry(1099).rebind("($objectname)", new ($objectname)Server());
        System.out.println("($objectname) bound");
    }
}
