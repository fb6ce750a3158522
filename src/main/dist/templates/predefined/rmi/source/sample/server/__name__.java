/*
 * The remote interface shared by the sample client and server, with one call, hello, that may
 * throw RemoteException.
 */
package sample.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ($objectname) extends Remote {
    String hello(String name) throws RemoteException;
}
