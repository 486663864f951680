// Stand-in for the server's model: a category of actions (a module), known by its name.
package ch.dunes.model.dunes;

public class ScriptModuleCategory extends DunesObject {
    public ScriptModuleCategory(String name) {
        setName(name);
    }
}
