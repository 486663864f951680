package ch.dunes.scripting.jsmodel;

/**
 * Implemented by the root scope a script runs in; script objects find the run's context through it.
 */
public interface IScriptingRoot {
    ExecutionContextObject getExecutionContext();
}
