// Stand-in for the server's model: the server's workflow factory, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model.workflow;

import ch.dunes.util.DunesServerException;

public interface IWorkflowFactory {
    /** The workflow input the server holds under that id; fails if it holds none. */
    WorkflowInput getWorkflowInputForId(String id) throws DunesServerException;
}
