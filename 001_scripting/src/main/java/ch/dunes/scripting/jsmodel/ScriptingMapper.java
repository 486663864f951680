package ch.dunes.scripting.jsmodel;

import org.mozilla.javascript.Scriptable;

/**
 * A set of script types and objects registered with {@link Definitions}, which loads it once before
 * asking it to define them in a scope or to wrap Java objects.
 */
public interface ScriptingMapper {
    void loadMapper();

    void unloadMapper();

    void defineSingletonsInScope(Scriptable scope);

    void defineContributedObjectsInScope(Scriptable scope);

    void defineTypesInScope(Scriptable scope);

    void defineInScope(Scriptable scope);

    void undefineInScope(Scriptable scope);

    /**
     * The script object for the Java object, or null when this mapper has none for it.
     */
    Scriptable wrapObjectInScope(Scriptable scope, Object object);
}
