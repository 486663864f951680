// Stand-in for the server's model: a reference from a workflow item to another object, by type and id.
package ch.dunes.model.workflow;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.DunesObject;

public abstract class ReferenceElement<T extends DunesObject> {
    private final String referencedType;
    private final String referencedId;

    protected ReferenceElement(String referencedType, String referencedId) {
        this.referencedType = referencedType;
        this.referencedId = referencedId;
    }

    public String getReferencedType() {
        return referencedType;
    }

    public String getReferencedId() {
        return referencedId;
    }

    /** The referenced object that the server holds, or null. */
    public abstract T getReferencedElement(IVSOFactory factory);
}
