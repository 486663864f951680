// Stand-in for the server's model: the server's log, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model;

import ch.dunes.model.client.LogQuery;
import ch.dunes.model.client.LogQueryResult;

public interface ILogFactory {
    /** The log events that match the query. */
    LogQueryResult fetchLogEvents(LogQuery query);
}
