// Stand-in for the server's model: a policy item bound to an object; the content keeps its text (a model object's URI).
package ch.dunes.model.dunes;

import ch.dunes.model.URIGenerator;

import java.io.UnsupportedEncodingException;

public class PolicyItemObject extends PolicyItem {
    private Object object;
    private String text;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) throws UnsupportedEncodingException {
        this.object = object;
        text = object instanceof DunesObject ? URIGenerator.toUri((DunesObject) object).toString()
                : object == null ? null : object.toString();
    }

    public String getText() {
        return text;
    }
}
