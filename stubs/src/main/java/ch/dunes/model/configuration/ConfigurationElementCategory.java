// Stand-in for the server's model: a category (folder) of configuration elements, known by its name.
package ch.dunes.model.configuration;

import ch.dunes.model.dunes.DunesObject;

public class ConfigurationElementCategory extends DunesObject {
    public ConfigurationElementCategory(String name) {
        setName(name);
    }
}
