// Stand-in for the server's model: visits the parts of a policy (see PolicyGeneric.accept).
package ch.dunes.model.dunes;

import ch.dunes.model.Attribute;

public interface PolicyVisitor {
    void visit(PolicyGeneric policyGeneric);

    void visit(PolicyItem item);

    void visit(Attribute attr);

    void visit(PolicyEventDescriptor policyEventDescriptor);
}
