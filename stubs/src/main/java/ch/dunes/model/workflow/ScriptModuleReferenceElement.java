// Stand-in for the server's model: a reference to an action, by its full name.
package ch.dunes.model.workflow;

import ch.dunes.model.IVSOFactory;
import ch.dunes.model.dunes.ScriptModule;

public class ScriptModuleReferenceElement extends ReferenceElement<ScriptModule> {
    public ScriptModuleReferenceElement(ScriptModule module) {
        super("ScriptModule", module.getActionFullName());
    }

    /** The action of the referenced full name ({@code category/name}) that the server holds, or null. */
    @Override
    public ScriptModule getReferencedElement(IVSOFactory factory) {
        String fullName = getReferencedId();
        int slash = fullName.lastIndexOf('/');
        return factory.getScriptModule(fullName.substring(0, slash), fullName.substring(slash + 1));
    }
}
