// Stand-in for the server's model: the client side of the server's factory (VSOFactoryClient).
package ch.dunes.model.client;

public interface IVSOFactoryClient {
}
