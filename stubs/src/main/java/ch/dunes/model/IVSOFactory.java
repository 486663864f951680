// Stand-in for the server's model: the server's factory, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model;

public interface IVSOFactory {
}
