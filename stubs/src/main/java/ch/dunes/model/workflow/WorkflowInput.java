// Stand-in for the server's model: a workflow run waiting for a user's input.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.DunesObject;

import java.util.Date;

public class WorkflowInput extends DunesObject {
    private Date creationDate;

    public String getStateAsString() {
        return "waiting";
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
