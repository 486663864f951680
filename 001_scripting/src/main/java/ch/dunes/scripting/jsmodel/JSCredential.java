/*
 * Exposes a user name and password credential to scripts, backed by a UserToken model.
 * createInstance copies the name and password out of an existing token into the Credential
 * constructor, and jsConstructor builds a new UserToken from them. Scripts can read the user name,
 * but password always returns a fixed mask. checkPassword lets a script test a candidate password
 * and learn only the boolean result.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.util.ObjectCompare;
import ch.dunes.util.UserToken;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSCredential extends JSObject {
	private static final long serialVersionUID = 1L;
	public static final String JS_NAME = "Credential";
	/**
	 * Returned in place of the real password.
	 */
	private static final String HIDDEN_PASSWORD = "******";
	private static final Logger log = LoggerFactory.getLogger( JSCredential.class );

    public static JSCredential createInstance(Scriptable scope, Object userToken) 
		throws org.mozilla.javascript.EvaluatorException { 
		
		if (userToken == null) return null;

		Context ctx = Context.getCurrentContext();
		JSCredential myObject = null;

		try {
			// An argument that is not a UserToken fails the cast inside the try and reaches the
			// script as an EvaluatorException.
			Object[] args = { ((UserToken)userToken).getUserName(), new String( ((UserToken)userToken).getPassword() ) };
			myObject = (JSCredential) ctx.newObject( scope, JS_NAME, args );
		} catch (Exception e) {
			throw new org.mozilla.javascript.EvaluatorException(
					"Cannot create Crendential object : " + e);
		}
		return myObject;
	}

	@Override
    public String getClassName() {
        return JS_NAME;
    }

	public void jsConstructor(String username, String password) {
		// Replaces any model object already held with a new token built from the two strings.
		super.setModelObject(new UserToken(username.toString(), password.toString()));
	}
	
	public String jsGet_username() {
	    if (getUserToken() == null) return null;
        return getUserToken().getUserName();
    }

    public String jsGet_password() {
        if (getUserToken() == null) return null;
        // Logs a warning on every read and returns the mask, or null when there is no token.
        log.warn( "Passwords are not available in scripting." );
        return JSCredential.HIDDEN_PASSWORD;
    }

	public boolean jsFunction_checkPassword(String otherPassword) {
		// Compares against the stored password as a String with ObjectCompare.equals, so the
		// script never sees the stored password itself.
		return ObjectCompare.equals( otherPassword, new String( getUserToken().getPassword() ) );
	}

	@Override
	public String toString() {
		// Shows only the user name, for example "User:admin", or "User:null" when there is no
		// token.
		return "User:" + jsGet_username();
	}
    
    public UserToken getUserToken()
    {
    	return (UserToken) super.getDatabaseObject();
    }
}
