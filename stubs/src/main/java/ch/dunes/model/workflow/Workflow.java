// Stand-in for the server's model: a workflow, whose content is its items, attributes, parameters and presentation;
// its first item is where it starts.
package ch.dunes.model.workflow;

import ch.dunes.model.Attribute;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.util.DunesServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Workflow extends DunesObject {
    private List<WorkflowItem> items = new ArrayList<>();
    private List<Attribute> attributes = new ArrayList<>();
    private List<ScriptModuleParameter> parameters = new ArrayList<>();
    private List<ScriptModuleParameter> outParameters = new ArrayList<>();
    private WorkflowCategory workflowCategory;
    private ParameterPresentation presentation = new ParameterPresentation();
    private Set<String> referenceTypes = new TreeSet<>();

    private record Content(List<WorkflowItem> items, List<Attribute> attributes,
            List<ScriptModuleParameter> parameters, ParameterPresentation presentation, Set<String> referenceTypes,
            List<ScriptModuleParameter> outParameters) {
        Content copy() {
            return new Content(copyAll(items, WorkflowItem::copy), copyAll(attributes, Attribute::copy),
                    new ArrayList<>(parameters), (ParameterPresentation) presentation.copy(), new TreeSet<>(referenceTypes),
                    new ArrayList<>(outParameters));
        }
    }

    public void addItem(WorkflowItem item) {
        item.setWorkflow(this);
        items.add(item);
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    public void addParameter(ScriptModuleParameter parameter) {
        parameters.add(parameter);
    }

    public void addOutParameter(ScriptModuleParameter parameter) {
        outParameters.add(parameter);
    }

    public WorkflowCategory getWorkflowCategory() {
        return workflowCategory;
    }

    public void setWorkflowCategory(WorkflowCategory workflowCategory) {
        this.workflowCategory = workflowCategory;
    }

    /** The item where the workflow starts: its first item, or null. */
    public WorkflowItem getRootWorkflowItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** The items, once the content is loaded. */
    public Collection<WorkflowItem> getWorkflowItems() {
        loadContent();
        return items;
    }

    /** The item of that name, or null. */
    public WorkflowItem getItem(String name) {
        for (WorkflowItem item : items) {
            if (name != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public Collection<ScriptModuleParameter> getParameters() {
        return parameters;
    }

    public Collection<ScriptModuleParameter> getOutParameters() {
        return outParameters;
    }

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    public ParameterPresentation getPresentation() {
        return presentation;
    }

    public Set<String> getReferenceTypes() {
        return referenceTypes;
    }

    void setReferenceTypes(Set<String> referenceTypes) {
        this.referenceTypes = referenceTypes;
    }

    List<WorkflowItem> items() {
        return items;
    }

    List<Attribute> attributes() {
        return attributes;
    }

    /**
     * Visits the workflow, its items, attributes and parameters, then its presentation: each step or group
     * before its own groups, then its parameters, each followed by its qualifier values.
     */
    public void accept(WorkflowVisitor visitor) {
        visitor.visit(this);
        items.forEach(visitor::visit);
        attributes.forEach(visitor::visit);
        parameters.forEach(visitor::visit);
        accept(presentation, visitor);
    }

    private static void accept(PresentationGroup group, WorkflowVisitor visitor) {
        if (group instanceof ParameterPresentation) {
            visitor.visit((ParameterPresentation) group);
        } else if (group instanceof PresentationStep) {
            visitor.visit((PresentationStep) group);
        } else {
            visitor.visit(group);
        }
        group.getGroups().forEach(child -> accept(child, visitor));
        for (PresentationParameter parameter : group.getParameters()) {
            visitor.visit(parameter);
            parameter.getQualifiers().forEach(visitor::visit);
        }
    }

    public void saveWorkflowContent() throws DunesServerException {
        storeContent();
    }

    @Override
    protected Object writeContent() {
        return new Content(items, attributes, parameters, presentation, referenceTypes, outParameters).copy();
    }

    @Override
    protected void readContent(Object content) {
        Content copy = ((Content) content).copy();
        items = copy.items();
        attributes = copy.attributes();
        parameters = copy.parameters();
        presentation = copy.presentation();
        referenceTypes = copy.referenceTypes();
        outParameters = copy.outParameters();
    }
}
