// Stand-in for the server's model: what a workflow run is started with, made by a builder.
package com.vmware.o11n.model.support;

import ch.dunes.model.workflow.WorkflowTokenAttribute;

import java.util.ArrayList;
import java.util.Collection;

public record WorkflowExecutionParameters(String workflowId, String traceId, String ancestorTokenId,
        String newWorkflowTokenId, Collection<WorkflowTokenAttribute> parameters) {

    public static Builder workflowId(String workflowId) {
        return new Builder(workflowId);
    }

    public static class Builder {
        private final String workflowId;
        private String traceId;
        private String ancestorTokenId;
        private String newWorkflowTokenId;
        private Collection<WorkflowTokenAttribute> parameters = new ArrayList<>();

        private Builder(String workflowId) {
            this.workflowId = workflowId;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder ancestorTokenId(String ancestorTokenId) {
            this.ancestorTokenId = ancestorTokenId;
            return this;
        }

        public Builder newWorkflowTokenId(String newWorkflowTokenId) {
            this.newWorkflowTokenId = newWorkflowTokenId;
            return this;
        }

        public Builder parameters(Collection<WorkflowTokenAttribute> parameters) {
            this.parameters = parameters;
            return this;
        }

        public WorkflowExecutionParameters build() {
            return new WorkflowExecutionParameters(workflowId, traceId, ancestorTokenId, newWorkflowTokenId, parameters);
        }
    }
}
