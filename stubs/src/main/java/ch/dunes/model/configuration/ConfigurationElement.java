// Stand-in for the server's model: a configuration element, whose content is its attributes.
package ch.dunes.model.configuration;

import ch.dunes.model.Attribute;
import ch.dunes.model.dunes.DunesObject;
import ch.dunes.util.DunesServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigurationElement extends DunesObject {
    private List<Attribute> attributes = new ArrayList<>();
    private int configStatus;
    private ConfigurationElementCategory category;

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    /** The first attribute with that name, or null. */
    public Attribute getAttributeWithKey(String key) {
        return attributes.stream().filter(a -> key.equals(a.getName())).findFirst().orElse(null);
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    public ConfigurationElementCategory getConfigurationElementCategory() {
        return category;
    }

    public void setConfigurationElementCategory(ConfigurationElementCategory category) {
        this.category = category;
    }

    public void saveContent() throws DunesServerException {
        storeContent();
    }

    @Override
    protected Object writeContent() {
        return copyAll(attributes, Attribute::copy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readContent(Object content) {
        attributes = copyAll((List<Attribute>) content, Attribute::copy);
    }
}
