/*
 * Carries one failure met while renaming: the object being updated, the exception raised and an
 * optional message. The two shorter constructors leave either the message or the context null, so
 * readers of either getter must expect null.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.model.dunes.DunesObject;

public class RenameScriptError {
	
	private final DunesObject context;
	private final Exception cause;
	private final String errorMessage; 
	
	public RenameScriptError(DunesObject context, Exception cause) {
		this(context, cause, null);
	}
	
	public RenameScriptError(String errorMessage, Exception cause) {
		this(null, cause, errorMessage);
	}
	
	public RenameScriptError(DunesObject context, Exception cause, String errorMessage) {
		this.context = context;
		this.cause = cause;
		this.errorMessage = errorMessage;
	}
	
	public DunesObject getContext() {
		return context;
	}
	
	public Exception getCause() {
		return cause;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
}
