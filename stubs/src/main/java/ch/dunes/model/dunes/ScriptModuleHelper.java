// Stand-in for the server's model: the action helpers, only loaded by the script definitions.
package ch.dunes.model.dunes;

public class ScriptModuleHelper {
}
