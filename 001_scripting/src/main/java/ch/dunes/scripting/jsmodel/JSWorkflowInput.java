package ch.dunes.scripting.jsmodel;

import ch.dunes.model.workflow.IWorkflowFactory;
import ch.dunes.model.workflow.WorkflowInput;
import ch.dunes.util.network.IPHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * <p>
 * Title: JSWorkflowInput
 * </p>
 * <p>
 * Description : JavaScript model class for a workflow user input page
 * WorkflowInputToken
 * </p>
 */
public class JSWorkflowInput extends JSObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Variable containing the JS name to import in the scripts
	 */
	public static final String JS_NAME = "WorkflowInput";

	/**
	 * Method to create an instance of the JS object
	 * 
	 * @param scope
	 *            the current scope
	 * @param modelObject
	 *            the object model
	 * @throws JavaScriptException
	 *             if the object cannot be created
	 * @return the created JS object, null if impossible
	 */
	public static JSObject createInstance(Scriptable scope, Object modelObject)
			throws JavaScriptException {
		// A missing model object gives the script null instead of an empty wrapper.
		if (modelObject == null) {
			return null;
		}
		Context ctx = Context.getCurrentContext();
		JSObject myObject = null;
		try {
			Object[] args = { modelObject };
			// The constructor registered under JS_NAME in the scope builds the wrapper, and the
			// model object is then attached to it explicitly.
			myObject = (JSObject) ctx.newObject(scope, JS_NAME, args);
			myObject.setModelObject(modelObject);
			return myObject;
		} catch (Exception e) {
			// Any failure, such as an unregistered name or a wrong cast, reaches the script as an
			// EvaluatorException that carries the cause's text.
			throw new EvaluatorException("Cannot create " + JS_NAME
					+ " object : " + e);
		}
	}
	
	/**
	 * GETTER Returns the name of the workflow instance
	 */
	public String jsGet_name() {		
		return getWorkflowInput().getName();
	}

	/**
	 * GETTER Returns the id of the workflow token
	 */
	@Override
	public String jsGet_id() {
		return getID();
	}	
	
	/**
	 * GETTER Returns the current state of the workflow token
	 */
	public String jsGet_state() {
		// Reloading first makes the state the current stored one rather than the cached one; this
		// throws EvaluatorException if the token is gone.
		reloadWorkflowInput();
		return getWorkflowInput().getStateAsString();
	}	
	

	@Override
	public String getClassName() {
		return JS_NAME;
	}
	
	/**
	 * Returns a JSUrl (extends Java.net.URL) to access the answer page of the
	 * workflow. Use only "jsFunction_addParameter" method to add parameters.
	 * <p>
	 * 
	 * @param inSecure
	 *            if true, get secure URL, otherwise not secure
	 * @param inAutologon
	 *            this creates a auto-logon URL for convenience mode instead of
	 *            a redirect popup to web chooser. This auto-logon URL can indeed
	 *            be redirected to web chooser if the auto-logon is disabled on thin client
	 *            side. There is no URL returned to the web chooser on thin client side for
	 *            the standard URL creation case.
	 * @param inHost
	 *            the host name or IP
	 * @param inPort
	 *            the port
	 * @param inUrl
	 *            the page to which the operator has to go after finishing
	 *            answering
	 * 
	 * @return an URL object by calling its function call
	 */
	public JSUrl jsFunction_getAnswerUrl(Object inSecure, Object inAutologon,
			Object inHost, Object inPort, Object inUrl) {
		boolean secure = false;
		boolean autologon = false;
		String host;
		String port;
		String url;
		// Both null and Rhino's Undefined (an omitted argument) mean "not given". Boolean parsing
		// is true only for "true", ignoring case, so "yes" or 1 give false.
		if (inSecure != null && (!(inSecure instanceof Undefined))) {
			secure = (new Boolean(inSecure.toString())).booleanValue();
		} else {
			secure = false;
		}
		if (inHost != null && (!(inHost instanceof Undefined))) {
			host = inHost.toString();
		} else {
			host = null;
		}
		if (inPort != null && (!(inPort instanceof Undefined))) {
			port = inPort.toString();
		} else {
			port = null;
		}
		if (inUrl != null && (!(inUrl instanceof Undefined))) {
			url = inUrl.toString();
		} else {
			url = null;
		}
		if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
			autologon = (new Boolean(inAutologon.toString())).booleanValue();
		} else {
			autologon = false;
		}
		// Here answer is true; the url argument is used only when autologon is also true.
		return getWorkflowInputUrl(true, autologon, host, port, url, secure);
	}	

	/**
	 * Returns a JSUrl (extends Java.net.URL) to access the display page of the
	 * workflow (used by operator in thin client). Use only "jsFunction_addParameter" method to add parameters.
	 * <p>
	 * 
	 * @param inSecure
	 *            if true, get secure URL, otherwise not secure
	 * @param inHost
	 *            the host name or IP
	 * @param inPort
	 *            the port
	 * 
	 * @return an URL object by calling its function call
	 */
	public JSUrl jsFunction_getInteractionUrl(Object inSecure, Object inHost, Object inPort) {
		boolean secure = false;
		String host;
		String port;
		if (inSecure != null && (!(inSecure instanceof Undefined))) {
			secure = (new Boolean(inSecure.toString())).booleanValue();
		} else {
			secure = false;
		}
		if (inHost != null && (!(inHost instanceof Undefined))) {
			host = inHost.toString();
		} else {
			host = null;
		}
		if (inPort != null && (!(inPort instanceof Undefined))) {
			port = inPort.toString();
		} else {
			port = null;
		}
		// Display URLs never get auto-logon or a returnUrl parameter.
		return getWorkflowInputUrl(false, false, host, port, secure);
	}		
	
	
	
	
	/**
	 * Returns a JSUrl (extends Java.net.URL) to access the answer page of a
	 * workflow within webviewer facade. Use "jsFunction_addParameter" method to
	 * add parameters.
	 * <p>
	 * 
	 * @param inWebviewUrlFolder
	 *            is the url folder corresponding to the facade, for example: "weboperator" or "webmanager"
	 * @param inPage
	 *            is the page name of the page to answer the input, for example
	 *            "system/vso/pages/form.html"
	 * @param inSecure
	 *            if true, get secure URL, otherwise not secure
	 * @param inAutologon
	 *            this creates a auto-logon URL for convenience mode instead of
	 *            a redirect popup to web chooser. This auto-logon URL can indeed
	 *            be redirected to web chooser if the auto-logon is disabled on thin client
	 *            side. There is no URL returned to the web chooser on thin client side for
	 *            the standard URL creation case.
	 * @param inHost
	 *            the host name or IP
	 * @param inPort
	 *            the port
	 * @param inUrl
	 *            the page to which the operator has to go after finishing
	 *            answering
	 * 
	 * @return an URL object by calling its function call
	 */
	public JSUrl jsFunction_getWebviewAnswerUrl(Object inWebviewUrlFolder,
			Object inPage, Object inSecure, Object inAutologon, Object inHost,
			Object inPort, Object inUrl) {
		boolean secure = false;
		boolean autologon = false;
		String host;
		String port;
		String url;
		if (inSecure != null && (!(inSecure instanceof Undefined))) {
			secure = (new Boolean(inSecure.toString())).booleanValue();
		} else {
			secure = false;
		}
		if (inHost != null && (!(inHost instanceof Undefined))) {
			host = inHost.toString();
		} else {
			host = null;
		}
		if (inPort != null && (!(inPort instanceof Undefined))) {
			port = inPort.toString();
		} else {
			port = null;
		}
		if (inUrl != null && (!(inUrl instanceof Undefined))) {
			url = inUrl.toString();
		} else {
			url = null;
		}
		if (inAutologon != null && (!(inAutologon instanceof Undefined))) {
			autologon = (new Boolean(inAutologon.toString())).booleanValue();
		} else {
			autologon = false;
		}
		String webviewUrlFolder;
		if (inWebviewUrlFolder != null
				&& (!(inWebviewUrlFolder instanceof Undefined))) {
			webviewUrlFolder = inWebviewUrlFolder.toString();
		} else {
			webviewUrlFolder = null;
		}
		String page;
		if (inPage != null && (!(inPage instanceof Undefined))) {
			page = inPage.toString();
		} else {
			page = null;
		}
		// Unlike getAnswerUrl, any non-empty url is added as returnUrl, whether or not autologon
		// is set.
		return getWebviewWorkflowInputUrl(autologon, host, port, url, secure,
				webviewUrlFolder, page);
	}	
	
	/**
	 * GETTER Returns the start date of the workflow
	 */
	public String jsGet_startDateAsString() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. A
		// null creation date gives "" rather than null.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = getWorkflowInput().getCreationDate();
		if (date != null) {
			return dateFormatter.format(date);
		}
		return "";
	}

	/**
	 * GETTER Returns the start date of the workflow
	 */
	public Date jsGet_startDate() {
		return getWorkflowInput().getCreationDate();
	}



	/**
	 * Returns true, if the workflow is still a valid token
	 */
	public boolean jsGet_isStillValid() {
		// Validity means only that the reload succeeded. As a side effect, the cached model object
		// is replaced.
		try {
			reloadWorkflowInput();
			return true;
		} catch (EvaluatorException ex) {
			return false;
		}
	}	
	
	
	// private part	
	/**
	 * Builds the answer or display URL and adds the "returnUrl" parameter.
	 */
	private JSUrl getWorkflowInputUrl(boolean answer, boolean autologon,
			String host, String port, String url, boolean secure) {
		// The host and port defaults applied inside this call do not change these locals, so the
		// else branch resolves them again.
		JSUrl jsUrl = getWorkflowInputUrl(answer, autologon, host, port, secure);
		// An empty url counts as absent, so the web operator page is used as returnUrl instead.
		if (autologon && url != null && (!url.equals(""))) {
			jsUrl.jsFunction_addParameter("returnUrl", url);
		} else {
			// Outside the auto-logon case the url parameter is ignored and the
			// web operator page is added as return url
			if (host == null) {
				// The host comes from the argument, then the server.bind.address property, then
				// "localhost".
				host = System.getProperty("server.bind.address");
				if (host == null) {
					host = "localhost";
				}
			}
			// The port comes from the argument, then the property for the chosen protocol, then
			// "8080", even when secure.
			if (port == null) {
				if (secure) {
					port = System
							.getProperty("ch.dunes.https-server.port");
				} else {
					port = System
							.getProperty("ch.dunes.http-server.port");
				}
				if (port == null) {
					port = "8080";
				}
			}
			String protocol = "http";
			if (secure) {
				protocol = "https";
			}
			String returnUrl = protocol
					+ "://"
					+ host
					+ ":"
					+ port
					+ "/"
					+ "vmo"
					+ "/"
					+ "weboperator"
					+ "/default.html";

			jsUrl.jsFunction_addParameter("returnUrl", returnUrl);
		}
		return jsUrl;
	}		
	
	/**
	 * Builds the answer or display URL of the web operator for this token.
	 */
	private JSUrl getWorkflowInputUrl(boolean answer, boolean autologon,
			String host, String port, boolean secure) {
		if (host == null) {
			host = System.getProperty("server.bind.address");
			if (host == null) {
				host = "localhost";
			}
		}
		if (port == null) {
			if (secure) {
				port = System.getProperty("ch.dunes.https-server.port");
			} else {
				port = System.getProperty("ch.dunes.http-server.port");
			}
			if (port == null) {
				port = "8080";
			}
		}
		String protocol = "http";
		if (secure) {
			protocol = "https";
		}

		String sufix;
		if (answer) {
			sufix = "answer";
		} else {
			sufix = "display";
		}
		// The path pieces form /vmo/weboperator/webform.html?cmd=answer, or cmd=display when
		// answer is false.
		String baseUrl = IPHelper.buildEscapedUrl(protocol, host, port,
				new String[] { "/", "vmo", "/",
						"weboperator",
						"/webform.html?cmd=", sufix });

		try {
			URL url = new URL(baseUrl);
			JSUrl jsUrl = (JSUrl) Definitions.newScriptableObject(this, url);
			// The token id is always added. The web operator form marks auto-logon as
			// mode=autologin, unlike the webview form.
			jsUrl.jsFunction_addParameter("workflowTokenId", this.jsGet_id());
			if (autologon) {
				jsUrl.jsFunction_addParameter("mode", "autologin");
			}
			return jsUrl;
		} catch (MalformedURLException e) {
			// The rejected string is included so the script error shows what was built.
			throw new EvaluatorException("Bad URL ('" + baseUrl + "')");
		}
	}

	/**
	 * Builds the webviewer answer URL and adds the "returnUrl" parameter if
	 * one is given.
	 * 
	 * @param webviewUrlFolder
	 *            is the url folder corresponding to the webviewer facade, for
	 *            example: "weboperator" or "webmanager"
	 */
	private JSUrl getWebviewWorkflowInputUrl(boolean autologon, String host,
			String port, String url, boolean secure, String webviewUrlFolder,
			String page) {
		JSUrl jsUrl = getWebviewWorkflowInputUrl(autologon, host, port, secure,
				webviewUrlFolder, page);
		if (((url != null) && (!url.equals("")))) {
			jsUrl.jsFunction_addParameter("returnUrl", url);
		}
		return jsUrl;
	}

	/**
	 * Builds the webviewer answer URL for this token.
	 * 
	 * @param webviewUrlFolder
	 *            is the url folder corresponding to the webviewer facade, for
	 *            example: "weboperator" or "webmanager"
	 */
	private JSUrl getWebviewWorkflowInputUrl(boolean autologon, String host,
			String port, boolean secure, String webviewUrlFolder, String page) {
		if (host == null) {
			host = System.getProperty("server.bind.address");
			if (host == null) {
				host = "localhost";
			}
		}
		if (port == null) {
			if (secure) {
				port = System.getProperty("ch.dunes.https-server.port");
			} else {
				port = System.getProperty("ch.dunes.http-server.port");
			}
			if (port == null) {
				port = "8080";
			}
		}
		String protocol = "http";
		if (secure) {
			protocol = "https";
		}
		// A missing folder defaults to "weboperator", and a null or empty page defaults to the
		// standard form page.
		if (webviewUrlFolder == null) {
			webviewUrlFolder = "weboperator";
		}
		String sufix;
		if (page == null || page.length() == 0)
			sufix = "system/vso/pages/form.html";
		else
			sufix = page;
		String baseUrl = IPHelper.buildEscapedUrl(protocol, host, port,
				new String[] { "/", "vmo", "/",
						webviewUrlFolder, "/", sufix });

		// A null result from buildEscapedUrl is reported as "Service not available", not as a bad
		// URL.
		if (baseUrl != null) {
			try {
				URL url = new URL(baseUrl);
				JSUrl jsUrl = (JSUrl) Definitions.newScriptableObject(this,
						url);
				jsUrl.jsFunction_addParameter("workflowTokenId", this
						.jsGet_id());

				if (autologon) {
					// The webview pages expect autologin=true rather than mode=autologin.
					jsUrl.jsFunction_addParameter("autologin", "true");
				}

				return jsUrl;
			} catch (MalformedURLException e) {
				throw new EvaluatorException("Bad URL ('" + baseUrl + "')");
			}
		} else {
			throw new EvaluatorException("Service not available");
		}
	}

	/**
	 * 
	 * @return dbobject
	 */
	private WorkflowInput getWorkflowInput() {
		// m_dbObject must hold a WorkflowInput, or this cast throws ClassCastException.
		return (WorkflowInput) m_dbObject;
	}
	
	/**
	 * Reloads the workflow input from its factory; fails if it was deleted.
	 */
	private void reloadWorkflowInput() {
		WorkflowInput reloadedWorkflowToken = null;
		try {
			// The lookup goes through the token's own factory by id. Any exception is reported as
			// deletion, and m_dbObject is replaced only when no exception occurs.
			reloadedWorkflowToken = ((IWorkflowFactory) this
					.getWorkflowInput().getFactory())
					.getWorkflowInputForId(this.getWorkflowInput().getId());
			m_dbObject = reloadedWorkflowToken;
		} catch (Exception ex) {
			throw new EvaluatorException("WorkflowToken has been deleted");
		}
	}	
}
