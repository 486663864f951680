/*
 * Repoints attributes from one script module to another. The constructor stores the old module's
 * URI as a string. run replaces an attribute's value with the new module only when the attribute's
 * type is ScriptModule or Action and its current string value equals that URI.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.model.Attribute;
import ch.dunes.model.URIGenerator;
import ch.dunes.model.client.IVSOFactoryClient;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.type.ConvertorException;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

public class UpdateAttributeCommand {

    private ScriptModule newReferedObject;
    private String referredObjectUri;

    public UpdateAttributeCommand(ScriptModule referedObject,
	    ScriptModule newReferedObject) {
	this.newReferedObject = newReferedObject;
	try {
	    referredObjectUri = URIGenerator.toUri(referedObject).toString();
	} catch (UnsupportedEncodingException e) {
	    throw new RuntimeException(e);
	}
    }

    public void run(Attribute attr) {
	if ( attr.getType().equals("ScriptModule") || attr.getType().equals("Action") ) {
	    try {
		// The current value is read through the new module's factory, cast to IVSOFactoryClient.
		// An empty or missing value never matches, and each checked failure is rethrown as a
		// RuntimeException.
		String currentValue = attr
			.getStringValueEx((IVSOFactoryClient) newReferedObject.getFactory());
		if (StringUtil.hasText(currentValue)
			&& currentValue.equals(referredObjectUri)) {
		    attr.setValue(newReferedObject);
		}
	    } catch (RemoteException e) {
		throw new RuntimeException(e);
	    } catch (DunesServerException e) {
		throw new RuntimeException(e);
	    } catch (ConvertorException e) {
		throw new RuntimeException(e);
	    }
	}
    }
}
