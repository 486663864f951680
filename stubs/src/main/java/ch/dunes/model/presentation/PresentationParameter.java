// Stand-in for the server's model: a parameter as presented to the user, with its qualifier values.
package ch.dunes.model.presentation;

import ch.dunes.model.dunes.DunesObject;
import ch.dunes.model.type.TypeQualifierValue;

import java.util.ArrayList;
import java.util.List;

public class PresentationParameter {
    private List<TypeQualifierValue> qualifiers = new ArrayList<>();

    public void addQualifier(TypeQualifierValue qualifier) {
        qualifiers.add(qualifier);
    }

    public List<TypeQualifierValue> getQualifiers() {
        return qualifiers;
    }

    public PresentationParameter copy() {
        PresentationParameter copy = new PresentationParameter();
        copy.qualifiers = DunesObject.copyAll(qualifiers, TypeQualifierValue::copy);
        return copy;
    }
}
