// Stand-in for the server's model: an item of a policy, named by its tag, with the event descriptors it subscribes to.
package ch.dunes.model.dunes;

import java.util.ArrayList;
import java.util.List;

public class PolicyItem implements Cloneable {
    private List<PolicyEventDescriptor> eventDescriptors = new ArrayList<>();
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void addEventDescriptor(PolicyEventDescriptor eventDescriptor) {
        eventDescriptors.add(eventDescriptor);
    }

    public List<PolicyEventDescriptor> getEventDescriptors() {
        return eventDescriptors;
    }

    /** A copy of the same kind, with copies of its event descriptors. */
    public PolicyItem copy() {
        try {
            PolicyItem copy = (PolicyItem) clone();
            copy.eventDescriptors = DunesObject.copyAll(eventDescriptors, PolicyEventDescriptor::copy);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
