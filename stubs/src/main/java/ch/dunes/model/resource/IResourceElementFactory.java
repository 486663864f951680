// Stand-in for the server's model: the factory of resource elements, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model.resource;

import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

public interface IResourceElementFactory {
    /** The resource element the server holds under that id; fails for an unknown id. */
    ResourceElement getResourceElementForId(String id) throws RemoteException, DunesServerException;
}
