// Stand-in for the server's model: a category (folder) of resource elements, known by its name.
package ch.dunes.model.resource;

import ch.dunes.model.dunes.DunesObject;

public class ResourceElementCategory extends DunesObject {
    public ResourceElementCategory(String name) {
        setName(name);
    }
}
