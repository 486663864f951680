// Stand-in for the server's model: the server's factory, implemented by the in-memory VSOFactoryClient.
package ch.dunes.model;

import ch.dunes.model.configuration.ConfigurationElement;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.dunes.ScriptModuleContent;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementContent;
import ch.dunes.util.DunesServerException;

public interface IVSOFactory {
    /** Saves the action with that content; fails for an action the server does not hold. */
    void updateScriptModuleWithContent(ScriptModule module, ScriptModuleContent content) throws DunesServerException;

    /** Saves the resource element with that content; fails for one the server does not hold. */
    void updateResourceElementWithContent(ResourceElement element, ResourceElementContent content)
            throws DunesServerException;

    /** The action of that category and name that the server holds, or null. */
    ScriptModule getScriptModule(String category, String name);

    /** Saves the element's own fields (not its content); fails for one the server does not hold. */
    void updateResourceElementOnly(ResourceElement element) throws DunesServerException;

    /** Saves the element's own fields (not its attributes); fails for one the server does not hold. */
    void updateConfigurationElementOnly(ConfigurationElement element) throws DunesServerException;

    /** Starts a series of updates that {@link #enableCommits()} ends. */
    void disableCommits();

    void enableCommits();
}
