// Stand-in for the server's model: the action-getter expression that OGNL content uses to call an action.
package ch.dunes.model.ognl;

import ch.dunes.model.dunes.ScriptModule;

public class DunesActionCall {
    /** {@code GetAction("category","name")} for the module's category and name. */
    public static String generateActionGetter(ScriptModule module) {
        return actionGetter(module.getScriptModuleCategoryName(), module.getName());
    }

    /** Whether the content holds the action getter of that category and name. */
    public static boolean isUsedActionCall(String content, String category, String name) {
        return content.contains(actionGetter(category, name));
    }

    private static String actionGetter(String category, String name) {
        return "GetAction(\"" + category + "\",\"" + name + "\")";
    }
}
