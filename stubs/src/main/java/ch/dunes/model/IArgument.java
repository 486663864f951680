// Stand-in for the server's model: an argument of a workflow run; only its scope is used.
package ch.dunes.model;

public interface IArgument {
    /** Where an argument of a run lives; TOKEN: on the workflow token, seen by every item. */
    enum Scope {
        TOKEN
    }
}
