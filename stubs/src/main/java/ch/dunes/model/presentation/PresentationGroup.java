// Stand-in for the server's model: a group of a workflow's presentation, holding groups and parameters.
package ch.dunes.model.presentation;

import ch.dunes.model.dunes.DunesObject;

import java.util.ArrayList;
import java.util.List;

public class PresentationGroup implements Cloneable {
    private List<PresentationGroup> groups = new ArrayList<>();
    private List<PresentationParameter> parameters = new ArrayList<>();

    public void addGroup(PresentationGroup group) {
        groups.add(group);
    }

    public List<PresentationGroup> getGroups() {
        return groups;
    }

    public void addParameter(PresentationParameter parameter) {
        parameters.add(parameter);
    }

    public List<PresentationParameter> getParameters() {
        return parameters;
    }

    /** A copy of the same kind, with copies of its groups and parameters. */
    public PresentationGroup copy() {
        try {
            PresentationGroup copy = (PresentationGroup) clone();
            copy.groups = DunesObject.copyAll(groups, PresentationGroup::copy);
            copy.parameters = DunesObject.copyAll(parameters, PresentationParameter::copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
