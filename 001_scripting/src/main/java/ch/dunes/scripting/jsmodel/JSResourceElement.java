/*
 * Exposes a stored resource element to scripts as ResourceElement. Name, description and MIME type
 * can be read and changed, and content can be written to a file, read as a MIME attachment, or
 * replaced from a file or an attachment. Each change runs between disableCommits and enableCommits
 * on this object's factory. It is saved with updateResourceElementOnly for metadata or
 * updateResourceElementWithContent for content. Content methods call loadContent before touching
 * getResourceElementContent, and file reads and writes pass the default access-rights check first.
 */
package ch.dunes.scripting.jsmodel;

import ch.dunes.io.FileHelper;
import ch.dunes.model.fileattachment.MimeAttachment;
import ch.dunes.model.resource.IResourceElementFactory;
import ch.dunes.model.resource.ResourceElement;
import ch.dunes.model.resource.ResourceElementCategory;
import ch.dunes.util.DunesServerException;
import ch.dunes.util.security.FileHandlerAccessRights;
import ch.dunes.util.security.FileHandlerAccessRightsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSResourceElement extends JSObject {

	private static final long serialVersionUID = 1L;

	public static final String JS_NAME = "ResourceElement";

	/**
	 * Null input returns null; any failure, including the cast, becomes an EvaluatorException.
	 */
	public static JSObject createInstance(Scriptable scope, Object obj) throws EvaluatorException {
		if (obj == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSObject myObject = null;
		try {
			Object[] args = { obj };
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(obj);
		} catch (Exception e) {
			throw new EvaluatorException("Cannot create " + JS_NAME + " object : " + e);
		}
		return myObject;
	}

	public String getClassName() {
		return JS_NAME;
	}

	private ResourceElement getResourceElement() {
		return (ResourceElement) m_dbObject;
	}

	// Properties

	/** return resource element name */
	public String jsGet_name() {
		return getResourceElement().getName();
	}

	/**
	 * Shared setter pattern: the model is changed in memory and then saved, and commits are
	 * re-enabled in finally even on failure. Errors become EvaluatorException, and the in-memory
	 * value stays changed.
	 */
	public void jsSet_name(String value) {
		try {
			getFactory().disableCommits();
			getResourceElement().setName(value);
			getFactory().updateResourceElementOnly(getResourceElement());
		} catch (Exception ex) {
			throw new EvaluatorException("Unable to set name : " + ex.getMessage());
		} finally {
			getFactory().enableCommits();
		}
	}

	/** return resource element description */
	public String jsGet_description() {
		return getResourceElement().getDescription();
	}

	public void jsSet_description(String value) {
		try {
			getFactory().disableCommits();
			getResourceElement().setDescription(value);
			getFactory().updateResourceElementOnly(getResourceElement());
		} catch (Exception ex) {
			throw new EvaluatorException("Unable to set description : " + ex.getMessage());
		} finally {
			getFactory().enableCommits();
		}
	}

	public String jsGet_version() {
		return getResourceElement().getVersion();
	}

	public String jsGet_mimeType() {
		return getResourceElement().getMimeType();
	}

	public void jsSet_mimeType(String value) {
		try {
			getFactory().disableCommits();
			getResourceElement().setMimeType(value);
			getFactory().updateResourceElementOnly(getResourceElement());
		} catch (Exception ex) {
			throw new EvaluatorException("Unable to set mimeType : " + ex.getMessage());
		} finally {
			getFactory().enableCommits();
		}
	}

	public long jsGet_contentSize() {
		return getResourceElement().getContentSize();
	}

	/**
	 * Always an empty list.
	 */
	public Object jsGet_versionHistoryItems() {
		return Definitions.newScriptableObject(this, new ArrayList<ResourceElement>());
	}

	// Functions

	/**
	 * write content of this resource to filePath (including filename)
	 */
	public void jsFunction_writeContentToFile(String fileName) {
		// A null file name does nothing.
		if (fileName == null) {
			return;
		}
		getResourceElement().loadContent();

		try {
			String dir = FileHelper.getDirectory(fileName);
			// The write-rights check applies to the directory, not to the file, and runs before
			// missing directories are created.
			if (!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(new File(dir), FileHandlerAccessRights.Rights.write)) {
				throw new EvaluatorException("Permission denied on file '" + fileName + "' , write not allowed");
			}

			if (!new File(dir).exists()) {
				FileHelper.createDirectoryStructure(dir);
			}

			// The whole content array is written in one call, and the stream is closed even if
			// writing fails. A denied permission is also caught below and rewrapped with the file
			// name.
			FileOutputStream output = new FileOutputStream(fileName);
			try {
				output.write(getResourceElement().getResourceElementContent().getContent());
				output.flush();
			} finally {
				output.close();
			}
		} catch (Exception ex) {
			throw new EvaluatorException("Cannot write content to file '" + fileName + "' : " + ex);
		}
	}

	/**
	 * Loads content first; the attachment takes the element's name and MIME type along with its
	 * bytes.
	 */
	public Object jsFunction_getContentAsMimeAttachment() {
		getResourceElement().loadContent();

		MimeAttachment mimeAttachment = new MimeAttachment();
		mimeAttachment.setName(getResourceElement().getName());
		mimeAttachment.setMimeType(getResourceElement().getMimeType());
		mimeAttachment.setContent(getResourceElement().getResourceElementContent().getContent());

		return Definitions.newScriptableObject(this, mimeAttachment);
	}

	public Object jsFunction_getResourceElementCategory() {
		getResourceElement().loadContent();
		ResourceElementCategory cat = getResourceElement().getResourceElementCategory();
		return Definitions.newScriptableObject(this, cat);
	}

	/**
	 * Replaces the model with a fresh copy fetched by id. On a remote or server error the failure
	 * is only logged and the old model stays.
	 */
	public void jsFunction_reload() {
		ResourceElement re = getResourceElement();
		try {
			setModelObject(((IResourceElementFactory) re.getFactory()).getResourceElementForId(re.getId()));
		} catch (RemoteException e) {
			log.error("Can't reload resource element", e);
		} catch (DunesServerException e) {
			log.error("Can't reload resource element", e);
		}
	}

	/**
	 * Set content of this resource from file name If mimeType parameter is
	 * passed and not-null, the mimeType property is changed as well
	 */
	public void jsFunction_setContentFromFile(String fileName, Object mimeType) {
		// A null file name does nothing. The read check runs after commits are disabled, so a
		// denial still reaches the finally that re-enables them.
		if (fileName == null) {
			return;
		}
		getResourceElement().loadContent();
		try {
			getFactory().disableCommits();

			File file = new File(fileName);
			if (!FileHandlerAccessRightsFactory.getDefaultFileHandlerAccessRights().hasRights(file, FileHandlerAccessRights.Rights.read)) {
				throw new EvaluatorException("Permission denied on file '" + fileName + "' , read not allowed");
			}

			MimeAttachment mimeAttachment = MimeAttachment.loadFromFile(file);

			// Without an explicit type, the MIME type set by loadFromFile is kept. contentSize
			// comes from the file's length on disk, not the byte array.
			if (mimeType != null && !(mimeType instanceof Undefined)) {
				mimeAttachment.setMimeType((String) mimeType);
			}
			getResourceElement().setMimeType(mimeAttachment.getMimeType());
			getResourceElement().getResourceElementContent().setContent(mimeAttachment.getContent());
			getResourceElement().setContentSize(file.length());

			getFactory().updateResourceElementWithContent(getResourceElement(), getResourceElement().getResourceElementContent());
		} catch (Exception ex) {
			throw new EvaluatorException("Cannot set content from file '" + fileName + "' : " + ex);
		} finally {
			getFactory().enableCommits();
		}
	}

	/**
	 * Set content of this resource from mime attachment object. The mime type
	 * property is set as well
	 */
	public void jsFunction_setContentFromMimeAttachment(Object mimeAttachment) {
		// Null or undefined input does nothing. A value that does not convert to a MimeAttachment
		// raises EvaluatorException, rethrown unwrapped, and null content gives contentSize 0.
		if (mimeAttachment == null || mimeAttachment instanceof Undefined) {
			return;
		}
		try {
			getFactory().disableCommits();
			Object realObj = Definitions.toJavaObject(mimeAttachment);
			if (!(realObj instanceof MimeAttachment)) {
				throw new EvaluatorException("Parameter 'mimeAttachment' is not a MimeAttachment");
			}
			getResourceElement().loadContent();
			getResourceElement().setMimeType(((MimeAttachment) realObj).getMimeType());
			byte[] content = ((MimeAttachment) realObj).getContent();
			getResourceElement().getResourceElementContent().setContent(content);
			getResourceElement().setContentSize(content != null ? content.length : 0);

			getFactory().updateResourceElementWithContent(getResourceElement(), getResourceElement().getResourceElementContent());
		} catch (EvaluatorException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new EvaluatorException("Cannot set content from mime attachment : " + ex);
		} finally {
			getFactory().enableCommits();
		}
	}

}
