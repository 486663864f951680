// Stand-in for the server's model: a category (folder) of policy templates.
package ch.dunes.model.dunes;

public class PolicyTemplateCategory extends DunesObject {
}
