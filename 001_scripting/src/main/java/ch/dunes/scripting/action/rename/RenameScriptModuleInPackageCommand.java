/*
 * Repoints a package's entries from the old script module to the new one. The old module's URI is
 * computed once in the constructor. run then sets the new module as the object of every element
 * whose URI equals it.
 */
package ch.dunes.scripting.action.rename;

import ch.dunes.model.URIGenerator;
import ch.dunes.model.dunes.ScriptModule;
import ch.dunes.model.pkg.Package;
import ch.dunes.model.pkg.PackageElement;
import ch.dunes.util.URI;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenameScriptModuleInPackageCommand {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(RenameScriptModuleInPackageCommand.class);

	private Package container;
	private ScriptModule referedObject;
	private ScriptModule newReferredObject;
	private URI referredObjUri;
	
	public RenameScriptModuleInPackageCommand(Package container, ScriptModule referedObject, ScriptModule newReferredObject) {
		this.container = container;
		this.referedObject = referedObject;
		this.newReferredObject = newReferredObject;
		try {
			this.referredObjUri = URIGenerator.toUri(referedObject);
		} catch (UnsupportedEncodingException e) {
			// A URI encoding failure is rethrown unchecked, so no command is built.
			throw new RuntimeException(e);
		}
	}
	
	public void run() {
		Collection<PackageElement> elements = container.getPackageElements();
		elements.forEach(element -> {
			// There is no early exit: every element with a matching URI is updated, and elements
			// that don't match are left alone.
			if (element.getUri().equals(referredObjUri)) {
				// A failure on one element is logged and rethrown unchecked, so the remaining
				// elements are not updated and the caller is told.
				try {
					element.setObject(newReferredObject);
				} catch (Exception e) {
					LOGGER.error("Failed to update action reference in a package: " + referedObject.getActionFullName(), e);
					throw new RuntimeException(e);
				}
			}
		});
	}
}
