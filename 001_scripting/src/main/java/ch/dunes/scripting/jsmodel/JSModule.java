package ch.dunes.scripting.jsmodel;

import ch.dunes.model.IVSOFactory;

/**
 * Script object "Module": a category of actions, created from the category's name and the factory
 * that holds its actions.
 */
public class JSModule extends JSObject {
    private static final long serialVersionUID = 1L;
    public static final String JS_NAME = "Module";

    private String m_name;

    public void jsConstructor(String name, Object factory) {
        m_name = name;
        setFactory((IVSOFactory) factory);
    }

    @Override
    public String getClassName() {
        return JS_NAME;
    }

    public String jsGet_name() {
        return m_name;
    }
}
