// Stand-in for the server's model: a category (folder) of workflows.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;

public class WorkflowCategory extends DunesObject {
}
