// Stand-in for the server's model: a named, typed value of a configuration element, workflow or policy.
package ch.dunes.model;

import ch.dunes.model.client.IVSOFactoryClient;
import ch.dunes.model.type.ConvertorContext;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.model.type.TypeConverter;
import ch.dunes.util.DunesServerException;

import java.rmi.RemoteException;

public class Attribute {
    private final String name;
    private String type;
    private Object value;

    public Attribute(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The value; the server holds it resolved, so no factory is needed to read it. */
    public Object getValue(Object factory) {
        return value;
    }

    /** The value's text as the shared converter gives it for the attribute's type (a model object's URI). */
    public String getStringValueEx(IVSOFactoryClient factory)
            throws RemoteException, DunesServerException, ConvertorException {
        StringBuffer text = new StringBuffer();
        TypeConverter.getSharedConverter().toString(text, type, value, new ConvertorContext());
        return text.toString();
    }

    /** Same name, type and value (the value itself is shared). */
    public Attribute copy() {
        Attribute copy = new Attribute(name, type);
        copy.value = value;
        return copy;
    }
}
