// Stand-in for the server's model: the base of policies and policy templates, with items and attributes as content.
package ch.dunes.model.dunes;

import ch.dunes.model.Attribute;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PolicyGeneric extends DunesObject {
    private List<PolicyItem> items = new ArrayList<>();
    private List<Attribute> attributes = new ArrayList<>();
    private String allowedOperations;
    private final PolicyContent policyContent = new PolicyContent();

    private record Content(List<PolicyItem> items, List<Attribute> attributes) {
        Content copy() {
            return new Content(copyAll(items, PolicyItem::copy), copyAll(attributes, Attribute::copy));
        }
    }

    public void addItem(PolicyItem item) {
        items.add(item);
    }

    public void addAttribute(Attribute attribute) {
        attributes.add(attribute);
    }

    public Collection<PolicyItem> getPolicyItems() {
        return items;
    }

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    /** The first item with that tag, or null. */
    public PolicyItem forTag(String tag) {
        for (PolicyItem item : items) {
            if (tag.equals(item.getTag())) {
                return item;
            }
        }
        return null;
    }

    public String getAllowedOperations() {
        return allowedOperations;
    }

    public void setAllowedOperations(String allowedOperations) {
        this.allowedOperations = allowedOperations;
    }

    public PolicyContent getPolicyContent() {
        return policyContent;
    }

    /** Replaces the items and attributes. */
    protected void setContent(List<PolicyItem> items, List<Attribute> attributes) {
        this.items = items;
        this.attributes = attributes;
    }

    /** Visits the policy, its attributes, then each item followed by its event descriptors. */
    public void accept(PolicyVisitor visitor) {
        visitor.visit(this);
        attributes.forEach(visitor::visit);
        for (PolicyItem item : items) {
            visitor.visit(item);
            item.getEventDescriptors().forEach(visitor::visit);
        }
    }

    public void savePolicyContent() throws RemoteException, DunesServerException {
        storeContent();
    }

    @Override
    protected Object writeContent() {
        return new Content(items, attributes).copy();
    }

    @Override
    protected void readContent(Object content) {
        Content copy = ((Content) content).copy();
        items = copy.items();
        attributes = copy.attributes();
    }
}
