package ch.dunes.scripting.jsmodel;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * Rhino context of the script engine: Java values are wrapped by {@link DunesWrapFactory}, and
 * scripts see no Java class unless class shutting is suspended (as it is while wrapping).
 */
public class VcoContext extends Context {
    private boolean classShuttingSuspended;

    public VcoContext(ContextFactory factory) {
        super(factory);
        setWrapFactory(new DunesWrapFactory());
        setClassShutter(className -> classShuttingSuspended);
    }

    public void setClassShuttingSuspended(boolean suspended) {
        classShuttingSuspended = suspended;
    }
}
