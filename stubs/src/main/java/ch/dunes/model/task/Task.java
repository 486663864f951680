// Stand-in for the server's model: a scheduled run of a workflow, once or recurring, as a user.
package ch.dunes.model.task;

import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.workflow.Workflow;
import ch.dunes.model.workflow.WorkflowTokenAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Task extends DunesObject {
    private Date executionDate;
    private Date recurrenceEndDate;
    private String recurrencePattern;
    private String recurrenceCycle;
    private Workflow workflow;
    private String runningUserName;
    private String runningPassword;
    private List<WorkflowTokenAttribute> parameters = new ArrayList<>();

    /** A task with that id; null for a task the server has not given an id yet. */
    public Task(String id) {
        setId(id);
    }

    public Date getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
    }

    public Date getRecurrenceEndDate() {
        return recurrenceEndDate;
    }

    public void setRecurrenceEndDate(Date recurrenceEndDate) {
        this.recurrenceEndDate = recurrenceEndDate;
    }

    public String getRecurrencePattern() {
        return recurrencePattern;
    }

    public void setRecurrencePattern(String recurrencePattern) {
        this.recurrencePattern = recurrencePattern;
    }

    public String getRecurrenceCycle() {
        return recurrenceCycle;
    }

    public void setRecurrenceCycle(String recurrenceCycle) {
        this.recurrenceCycle = recurrenceCycle;
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(Workflow workflow) {
        this.workflow = workflow;
    }

    public String getRunningUserName() {
        return runningUserName;
    }

    public void setRunningUserName(String runningUserName) {
        this.runningUserName = runningUserName;
    }

    public String getRunningPassword() {
        return runningPassword;
    }

    public void setRunningPassword(String runningPassword) {
        this.runningPassword = runningPassword;
    }

    public List<WorkflowTokenAttribute> getParameters() {
        return parameters;
    }

    public void setParameters(Collection<WorkflowTokenAttribute> parameters) {
        this.parameters = new ArrayList<>(parameters);
    }
}
