// Stand-in for the server's model: visits the parts of a workflow (see Workflow.accept).
package ch.dunes.model.workflow;

import ch.dunes.model.Attribute;
import ch.dunes.model.dunes.ScriptModuleParameter;
import ch.dunes.model.presentation.ParameterPresentation;
import ch.dunes.model.presentation.PresentationGroup;
import ch.dunes.model.presentation.PresentationParameter;
import ch.dunes.model.presentation.PresentationStep;
import ch.dunes.model.type.TypeQualifierValue;

public interface WorkflowVisitor {
    void visit(Workflow wf);

    void visit(WorkflowItem item);

    void visit(Attribute attr);

    void visit(ScriptModuleParameter param);

    void visit(ParameterPresentation presentation);

    void visit(PresentationStep presentationStep);

    void visit(PresentationGroup presentationGroup);

    void visit(PresentationParameter presentationParameter);

    void visit(TypeQualifierValue typeQualifier);
}
