// Stand-in for the server's model: a reference to an action, by its full name.
package ch.dunes.model.workflow;

import ch.dunes.model.dunes.ScriptModule;

public class ScriptModuleReferenceElement extends ReferenceElement<ScriptModule> {
    public ScriptModuleReferenceElement(ScriptModule module) {
        super("ScriptModule", module.getActionFullName());
    }
}
