/*
 * Builds an in-memory model of a scripting API from XML by handling SAX start, end and text
 * events. Start events create description objects and push them on a stack, while typed fields
 * hold the latest open object, enumeration, member, type and so on; end events attach each
 * finished item to its owner and move top-level items into the object, enumeration and type lists.
 * Text inside description, code and url elements is buffered and, at the next end tag, applied to
 * whatever sits on top of the stack. Reference elements parse further resources with this same
 * handler, so their content merges into the same lists. The filled lists can be queried by name
 * and extended with more objects, modules or XML text, and most additions call an overridable
 * hook.
 */
package ch.dunes.scripting.api.xml;

import ch.dunes.scripting.api.AttributeDescription;
import ch.dunes.scripting.api.BrowsableDescription;
import ch.dunes.scripting.api.CodeExample;
import ch.dunes.scripting.api.ConstructorDescription;
import ch.dunes.scripting.api.EnumerationDescription;
import ch.dunes.scripting.api.EventDescription;
import ch.dunes.scripting.api.MemberDescription;
import ch.dunes.scripting.api.MethodDescription;
import ch.dunes.scripting.api.ObjectDescription;
import ch.dunes.scripting.api.ParameterDescription;
import ch.dunes.scripting.api.PossibleValue;
import ch.dunes.scripting.api.ReturnType;
import ch.dunes.scripting.api.SDKModule;
import ch.dunes.scripting.api.StringSetDescription;
import ch.dunes.scripting.api.TypeDescription;
import ch.dunes.scripting.api.TypeEventDescription;
import ch.dunes.util.xml.BasicXmlReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parsing state lives in instance fields, so a reader carries its lists and current objects from
 * one parse to the next; readSDKModule and addXmlContent each parse into a new instance instead.
 */
public class ApiXmlReader extends BasicXmlReader {

	private static Logger log = LoggerFactory.getLogger(ApiXmlReader.class);

	private static final String ELM_scripting_api = "scripting-api";
	private static final String ELM_function_set = "function-set";
	private static final String ELM_primitive = "primitive";
	private static final String ELM_enumeration = "enumeration";
	private static final String ELM_stringSet = "string-set";
	private static final String ELM_possible_value = "possible-value";
	private static final String ELM_object = "object";
	private static final String ELM_attribute = "attribute";
	private static final String ELM_return = "return";
	private static final String ELM_method = "method";
	private static final String ELM_parameter = "parameter";
	private static final String ELM_example = "example";
	private static final String ELM_code = "code";
	private static final String ELM_description = "description";
	private static final String ELM_reference = "reference";
	private static final String ELM_constructor = "constructor";
	private static final String ELM_event = "event";
	private static final String ELM_type = "type";
	private static final String ELM_property = "prop";
	private static final String ELM_url = "url";
	private static final String ELM_type_event = "type-event";
	private static final String ELM_trigger_prop = "trigger-prop";

	private static final String ATT_name = "name";
	private static final String ATT_string = "string";
	private static final String ATT_type = "type";
	private static final String ATT_enumeration = "enumeration";
	private static final String ATT_readonly = "readonly";
	private static final String ATT_state = "state";
	private static final String ATT_scriptName = "script-name";
	private static final String ATT_namespace = "is-namespace";
	private static final String ATT_maxValue = "maxValue";
	private static final String ATT_minValue = "minValue";
	private static final String ATT_numberFormat = "numberFormat";
	private static final String ATT_unit = "unit";
	private static final String ATT_displayName = "displayName";

	/**
	 * Results of parsing: objects (primitives and function sets included), enumerations (string
	 * sets included) and types are appended when their closing tag is seen. The getters hand out
	 * these vectors themselves.
	 */
	protected Vector<ObjectDescription> allObjects = new Vector<ObjectDescription>();
	protected Vector<EnumerationDescription> allEnumerations = new Vector<EnumerationDescription>();
	protected Vector<TypeDescription> allTypes = new Vector<TypeDescription>();
	/**
	 * Filled only through addSDKModule, never by parsing; getTypeWithName searches these modules
	 * after allTypes.
	 */
	protected Vector<SDKModule> allSDKModules = new Vector<SDKModule>();

	/**
	 * Open description elements, innermost last. Descriptions, URLs and code examples are attached
	 * to the top entry, so an element that pushes nothing (prop, code, description, url) passes
	 * its text to the nearest pushed ancestor.
	 */
	private Vector<BrowsableDescription> elementStack = new Vector<BrowsableDescription>();

	/**
	 * Latest open item of each kind, kept apart from the stack so end handlers can reach an owner
	 * directly; for example a closing method is added to currentObject and a closing return goes
	 * to currentMember. Each is set to null when its element ends, so only one level of each kind
	 * is tracked.
	 */
	private ObjectDescription currentObject;
	private EnumerationDescription currentEnumeration;
	private MemberDescription currentMember;
	private EventDescription currentEvent;
	private PossibleValue currentPossibleValue;
	private ReturnType currentReturnType;
	private ParameterDescription currentParameter;
	private TypeDescription currentType;
	private TypeEventDescription currentTypeEvent;
	private TypeEventDescription.TriggerProp currentTriggerProp;

	/**
	 * Text collected for the open description, code or url element. It is created only with
	 * non-empty text, so it is either null or non-empty.
	 */
	private StringBuffer cDataBuffer = null;
	/**
	 * Which text-bearing element is open, one of the CDATA_ constants; while it is CDATA_NONE all
	 * character data is ignored.
	 */
	private int currentCData = CDATA_NONE;

	private static final int CDATA_NONE = 0;
	private static final int CDATA_DESCRIPTION = 1;
	private static final int CDATA_CODE = 2;
	private static final int CDATA_URL = 3;

	/**
	 * Base resource path for documentation; getRootDocumentation may add a language suffix to it.
	 */
	private static final String ROOT_DOC_PATH = "/ch/dunes/scripting/api/doc";

	private String documentRoot = ROOT_DOC_PATH;

	/**
	 * Example being read; code text is only stored while this is non-null.
	 */
	private CodeExample currentCodeExample;

	/**
	 * Prefers a folder named after the default locale's language. For example with language "de"
	 * it looks for "/ch/dunes/scripting/api/doc_de/dunes-api.xml" on the classpath and, if found,
	 * returns "/ch/dunes/scripting/api/doc_de/", otherwise "/ch/dunes/scripting/api/doc/". Both
	 * results end with a slash so file names can be appended.
	 */
	public String getRootDocumentation() {
		String tryThis = documentRoot + "_" + Locale.getDefault().getLanguage() + "/dunes-api.xml";
		URL in = getClass().getResource(tryThis);
		if (in == null) {
			return documentRoot + "/";
		} else {
			return documentRoot + "_" + Locale.getDefault().getLanguage() + "/";
		}
	}

	public ApiXmlReader() {

	}

	/**
	 * Reads dunes-api.xml from the folder chosen by getRootDocumentation through the inherited
	 * parseWithResource; relative reference elements inside it resolve against the same folder.
	 */
	public void load() {
		parseWithResource(getRootDocumentation() + "dunes-api.xml");
	}

	/**
	 * Replaces the default documentation root; the language-suffixed lookup in
	 * getRootDocumentation still applies to the given path.
	 */
	public ApiXmlReader(String path) {
		documentRoot = path;
	}

	@Override
	public void characters(char[] docu, int start, int len) throws SAXException {
		if (currentCData == CDATA_NONE) {
			return;
		}
		if (len > 0) {
			String str = new String(docu, start, len);
			if (str.length() > 0) {
				processCDatas(str);
			}
		}
	}

	/**
	 * Each known element either creates a description, stores it in the matching current field and
	 * pushes it, or only switches the text mode (code, description, url), or records data on an
	 * owner that is already open (prop, reference). Any other element name aborts the parse with a
	 * SAXException.
	 */
	@Override
	protected void processStartElement(String elm, Attributes att) throws SAXException {
		// The root carries no data and creates nothing, so a root element met again inside a
		// referenced document is accepted too.
		if (elm.equals(ELM_scripting_api)) { // scripting api
		} else if (elm.equals(ELM_primitive)) { // Primitive
			String name = att.getValue(ATT_name);
			currentObject = new ObjectDescription(name);
			// addObjectDescription treats primitives specially.
			currentObject.setType(ObjectDescription.TYPE_PRIMITIVE);
			push(currentObject);

		} else if (elm.equals(ELM_enumeration)) { // Enumeration
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			currentEnumeration = new EnumerationDescription(name);
			currentEnumeration.setState(state);
			push(currentEnumeration);

		} else if (elm.equals(ELM_stringSet)) { // StringSet
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			currentEnumeration = new StringSetDescription(name);
			currentEnumeration.setState(state);
			push(currentEnumeration);

		} else if (elm.equals(ELM_function_set)) { // Function Set
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			// A function set is always a namespace, while object sets this only when is-namespace
			// is present.
			currentObject = new ObjectDescription(name);
			currentObject.setType(ObjectDescription.TYPE_FUNCTIONS);
			currentObject.setState(state);
			currentObject.setNamespace(true);
			push(currentObject);

		} else if (elm.equals(ELM_object)) { // Object
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			String namespace = att.getValue(ATT_namespace);
			currentObject = new ObjectDescription(name);
			currentObject.setType(ObjectDescription.TYPE_OBJECT);
			currentObject.setState(state);
			// Boolean.valueOf gives true only for "true" in any letter case; when the attribute is
			// absent the description keeps its own default.
			if (namespace != null) {
				currentObject.setNamespace(Boolean.valueOf(namespace));
			}
			push(currentObject);

		} else if (elm.equals(ELM_possible_value)) { // Possible value
			// The value's name comes from the string attribute; it joins currentEnumeration only
			// at its end tag.
			String name = att.getValue(ATT_string);
			currentPossibleValue = new PossibleValue(name);
			push(currentPossibleValue);

		} else if (elm.equals(ELM_attribute)) { // Attribute
			String name = att.getValue(ATT_name);
			String ro = att.getValue(ATT_readonly);
			String state = att.getValue(ATT_state);
			currentMember = new AttributeDescription(name);
			// Readonly is false when the attribute is missing, and any value other than "true" in
			// any case also gives false.
			boolean readOnly = false;
			if (ro != null) {
				readOnly = Boolean.valueOf(ro);
			}
			((AttributeDescription) currentMember).setReadonly(readOnly);
			currentMember.setState(state);
			push(currentMember);

		} else if (elm.equals(ELM_return)) { // Return type
			String type = att.getValue(ATT_type);
			String myEnum = att.getValue(ATT_enumeration);
			// Attached at its end tag to currentMember, so it belongs to the enclosing attribute
			// or method.
			currentReturnType = new ReturnType();
			currentReturnType.setType(type);
			currentReturnType.setEnumerationName(myEnum);
			push(currentReturnType);

		} else if (elm.equals(ELM_method)) { // Method
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			currentMember = new MethodDescription(name);
			currentMember.setState(state);
			push(currentMember);

		} else if (elm.equals(ELM_parameter)) { // Parameter
			String name = att.getValue(ATT_name);
			String type = att.getValue(ATT_type);
			String myEnum = att.getValue(ATT_enumeration);
			currentParameter = new ParameterDescription(name);
			currentParameter.setType(type);
			currentParameter.setEnumerationName(myEnum);
			push(currentParameter);

		} else if (elm.equals(ELM_example)) { // Code example
			currentCodeExample = new CodeExample();
			push(currentCodeExample);

		} else if (elm.equals(ELM_code)) { // Code in code example
			// code, description and url push nothing; they only choose where buffered text goes
			// when the next end tag arrives.
			currentCData = CDATA_CODE;

		} else if (elm.equals(ELM_description)) { // Description for any
													// element
			currentCData = CDATA_DESCRIPTION;

		} else if (elm.equals(ELM_url)) { // URL for external documentation
			currentCData = CDATA_URL;

		} else if (elm.equals(ELM_constructor)) { // Constructor for object
			String state = att.getValue(ATT_state);
			// The constructor takes the name of the enclosing object, so it must sit inside an
			// object, primitive or function set; its return type is set to that name at the end
			// tag.
			currentMember = new ConstructorDescription(currentObject.getName());
			currentMember.setState(state);
			push(currentMember);

		} else if (elm.equals(ELM_event)) { // Event for Object
			String name = att.getValue(ATT_name);
			String state = att.getValue(ATT_state);
			currentEvent = new EventDescription(name);
			currentEvent.setState(state);
			push(currentEvent);

		} else if (elm.equals(ELM_type_event)) { // type-event
			String name = att.getValue(ATT_name);
			String type = att.getValue(ATT_type);
			String minValue = att.getValue(ATT_minValue);
			String maxValue = att.getValue(ATT_maxValue);
			String numberFormat = att.getValue(ATT_numberFormat);
			String unit = att.getValue(ATT_unit);

			currentTypeEvent = new TypeEventDescription(name);

			// Only "gauge" and "trigger" are accepted; any other or a missing type throws a
			// RuntimeException rather than a SAXException.
			if ("gauge".equals(type)) {
				currentTypeEvent.setType(TypeEventDescription.TYPE_GAUGE);
			} else if ("trigger".equals(type)) {
				currentTypeEvent.setType(TypeEventDescription.TYPE_TRIGGER);
			} else {
				throw new RuntimeException(String.format("Unknown type %s for %s", type, elm));
			}

			// Limits stay null when absent; text that is not a number makes Double.valueOf throw
			// NumberFormatException.
			currentTypeEvent.setMaxValue(maxValue != null ? Double.valueOf(maxValue) : null);
			currentTypeEvent.setMinValue(minValue != null ? Double.valueOf(minValue) : null);
			currentTypeEvent.setNumberFormat(numberFormat);
			currentTypeEvent.setUnit(unit);

			// Unlike most elements, a type event joins its owner at the start tag, so it needs an
			// open type element and its end tag only pops.
			currentType.addEvent(currentTypeEvent);
			push(currentTypeEvent);
		} else if (elm.equals(ELM_trigger_prop)) { // trigger-prop
			String name = att.getValue(ATT_name);
			String type = att.getValue(ATT_type);
			String displayName = att.getValue(ATT_displayName);

			currentTriggerProp = new TypeEventDescription.TriggerProp(name);
			currentTriggerProp.setDisplayName(displayName);
			currentTriggerProp.setType(type);

			// Joined to the open type event at once, so its end tag only pops.
			currentTypeEvent.addProp(currentTriggerProp);
			push(currentTriggerProp);
		} else if (elm.equals(ELM_type)) { // type
			String name = att.getValue(ATT_name);
			String objectName = att.getValue(ATT_scriptName);
			String state = att.getValue(ATT_state);

			currentType = new TypeDescription(name);
			currentType.setState(state);
			currentType.setScriptObjectName(objectName);
			push(currentType);
		} else if (elm.equals(ELM_property)) { // prop
			String name = att.getValue(ATT_name);
			// A prop outside a type is ignored, and prop pushes nothing, so text inside it goes to
			// the enclosing element.
			if (currentType != null) {
				currentType.addProperty(name);
			}

		} else if (elm.equals(ELM_reference)) { // Document reference
			String name = att.getValue(ATT_name);
			if (name == null) {
				throw new SAXException("Element 'reference' without a name");
			}
			// Names starting with a slash are used as they are; others get the documentation
			// folder in front, for example "objects.xml" becomes
			// "/ch/dunes/scripting/api/doc/objects.xml" when no language folder exists.
			String resourceName = name;
			if (!resourceName.startsWith("/")) {
				resourceName = getRootDocumentation() + resourceName;
			}
			// A separate parser with external entities switched off feeds the referenced document
			// to this same handler, so its elements land on the current stack and lists as if
			// written in place.
			XMLReader parser = XMLReaderFactory.createXMLReader();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			// The name is tried as a classpath resource first and then as a file path; a missing
			// or unreadable one is only logged, while a SAXException from the nested parse stops
			// the outer parse as well.
			InputStream in = getClass().getResourceAsStream(resourceName);
			try {
				if (in == null) {
					in = new FileInputStream(resourceName);
				}
				InputSource source = new InputSource(in);
				parser.parse(source);
			} catch (IOException e) {
				log.warn("Unable to find reference : '" + name + "'", e);
			}
		} else {
			throw new SAXException("Unknown XML element : '" + elm + "'");
		}
	}

	/**
	 * Parses one XML string with a fresh reader and copies its types, objects and enumerations, in
	 * that order, into a new module with the given name; the module is not added to any reader.
	 * Parse failures are logged and give null, while runtime exceptions from the handler, such as
	 * an unknown type-event type, pass through.
	 */
	public static SDKModule readSDKModule(String name, String xmlValue) {
		ApiXmlReader reader = new ApiXmlReader();
		try {
			XMLReader parser = XMLReaderFactory.createXMLReader();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(reader);
			InputSource source = new InputSource(new StringReader(xmlValue));
			parser.parse(source);
			SDKModule module = new SDKModule(name);
			for (TypeDescription td: reader.allTypes) {
				module.addTypeDescription(td);
			}
			for (ObjectDescription od: reader.allObjects) {
				module.addObjectDescription(od);
			}
			for (EnumerationDescription ed: reader.allEnumerations) {
				module.addEnumerationDescriptions(ed);
			}
			return module;
		} catch (IOException e) {
			log.warn("Unable to parse XML file for object description : " + e.getMessage(), e);
		} catch (SAXException e) {
			log.warn("Unable to parse XML file for object description : " + e.getMessage(), e);
		}
		return null;
	}

	private void push(BrowsableDescription bd) {
		elementStack.add(bd);
	}

	/**
	 * Returns null on an empty stack, which makes the three setters below do nothing for text
	 * outside any pushed element.
	 */
	private BrowsableDescription current() {
		if (elementStack.isEmpty()) {
			return null;
		}
		return elementStack.lastElement();
	}

	/**
	 * Removes the innermost entry; on an empty stack it returns null instead of throwing.
	 */
	private BrowsableDescription pop() {
		if (elementStack.size() > 0) {
			return elementStack.remove(elementStack.size() - 1);
		}
		return null;
	}

	private void setCurrentDescription(String value) {
		if (current() != null)
			current().setDescrption(value);
	}

	private void setCurrentUrl(String value) {
		if (current() != null)
			current().setExternalUrl(value);
	}

	private void addCurrentCodeExample(CodeExample ce) {
		if (current() != null)
			current().addCodeExample(ce);
	}

	@Override
	protected void processEndElement(String elm) throws SAXException {
		// Runs for every end tag before the element switch, while currentCData still names the
		// open text element; resetting the mode first would lose the text. For example
		// "<description> Lists users </description>" inside a method sets "Lists users" on that
		// method.
		if (cDataBuffer != null && cDataBuffer.length() > 0) {
			if (currentCData == CDATA_CODE && currentCodeExample != null) {
				currentCodeExample.addCode(cDataBuffer.toString().trim());
			} else if (currentCData == CDATA_DESCRIPTION) {
				setCurrentDescription(cDataBuffer.toString().trim());
			} else if (currentCData == CDATA_URL) {
				setCurrentUrl(cDataBuffer.toString().trim());
			}
			cDataBuffer = null;
		}
		if (elm.equals(ELM_scripting_api)) {
			// Root element, nothing to do
		} else if (elm.equals(ELM_primitive)) {
			// Top-level items enter the result lists in the order their end tags appear; names are
			// not checked for duplicates here, unlike in addObjectDescription.
			allObjects.add(currentObject);
			pop();
			currentObject = null;

		} else if (elm.equals(ELM_type)) {
			allTypes.add(currentType);
			pop();
			currentType = null;

		} else if (elm.equals(ELM_function_set)) {
			allObjects.add(currentObject);
			pop();
			currentObject = null;

		} else if (elm.equals(ELM_enumeration)) {
			allEnumerations.add(currentEnumeration);
			pop();
			currentEnumeration = null;

		} else if (elm.equals(ELM_stringSet)) {
			allEnumerations.add(currentEnumeration);
			pop();
			currentEnumeration = null;

		} else if (elm.equals(ELM_object)) {
			allObjects.add(currentObject);
			pop();
			currentObject = null;

		} else if (elm.equals(ELM_possible_value)) {
			// Values may only appear while an enumeration or string set is open.
			if (currentEnumeration == null) {
				throw new SAXException("'possible-value' without 'enumeration'");
			}
			currentEnumeration.addPossibleValue(currentPossibleValue);
			pop();
			currentPossibleValue = null;

		} else if (elm.equals(ELM_attribute)) {
			if (currentObject == null) {
				throw new SAXException("'attribute' without 'object' nor 'primitive'");
			}
			currentObject.addAttribute((AttributeDescription) currentMember);
			pop();
			currentMember = null;

		} else if (elm.equals(ELM_return)) {
			// The guard checks currentObject, but the return type goes to currentMember, the
			// attribute or method being read.
			if (currentObject == null) {
				throw new SAXException("'return-type' without 'attribute' nor 'method'");
			}
			currentMember.setReturnType(currentReturnType);
			pop();
			currentReturnType = null;

		} else if (elm.equals(ELM_method)) {
			if (currentObject == null) {
				throw new SAXException("'method' without 'object' nor 'primitive'");
			}
			currentObject.addMethod((MethodDescription) currentMember);
			pop();
			currentMember = null;

		} else if (elm.equals(ELM_constructor)) {
			if (currentObject == null) {
				throw new SAXException("'method' without 'object' nor 'primitive'");
			}
			// The return type is built from the owning object's name, and any return element read
			// inside the constructor is overwritten here.
			ReturnType rt = new ReturnType();
			rt.setType(currentObject.getName());
			currentMember.setReturnType(rt);
			currentObject.addConstructor(currentMember);
			pop();
			currentMember = null;

		} else if (elm.equals(ELM_event)) {
			if (currentObject == null) {
				throw new SAXException("'method' without 'object' nor 'primitive'");
			}
			currentObject.addEvent(currentEvent);
			pop();
			currentEvent = null;
			
		// TYPES
		} else if (elm.equals(ELM_trigger_prop)) {
			// Trigger props and type events were attached at their start tags, so ending them only
			// pops and clears the field.
			pop();
			currentTriggerProp = null;
		} else if (elm.equals(ELM_type_event)) {
			pop();
			currentTypeEvent = null;
		// END TYPES
			
		} else if (elm.equals(ELM_parameter)) {
			if (currentMember == null) {
				throw new SAXException("'method' without 'object' nor 'primitive'");
			}
			((MethodDescription) currentMember).addParameter(currentParameter);
			pop();
			currentParameter = null;

		} else if (elm.equals(ELM_example)) {
			// Popping first matters: the example itself is on top until then, and after the pop
			// the top is the element enclosing it, which receives the example.
			pop();
			addCurrentCodeExample(currentCodeExample);
			currentCodeExample = null;

		} else if (elm.equals(ELM_code)) {
			// Leaving text mode makes characters ignore text until the next code, description or
			// url element.
			currentCData = CDATA_NONE;

		} else if (elm.equals(ELM_description)) {
			currentCData = CDATA_NONE;

		} else if (elm.equals(ELM_url)) {
			currentCData = CDATA_NONE;

		} else if (elm.equals(ELM_reference)) {

		}
	}

	/**
	 * Both document hooks are empty, so this reader does no per-document setup or teardown and its
	 * lists keep growing across parses.
	 */
	@Override
	protected void postProcessDocument() throws SAXException {

	}

	@Override
	protected void preProcessDocument() throws SAXException {

	}

	/**
	 * Chunks are joined as they come, from the first one that is not only whitespace, and the text
	 * is trimmed when its element ends. For example, "  a " followed by " b" becomes "a  b".
	 */
	@Override
	protected void processCDatas(String value) throws SAXException {
		// While the buffer is still null, a whitespace-only chunk strips to nothing and is
		// skipped, so leading whitespace spread over several chunks is all dropped.
		String toInsert = cDataBuffer == null ? value.stripLeading() : value;
		if (toInsert.length() > 0) {
			if (cDataBuffer == null) {
				cDataBuffer = new StringBuffer(toInsert);
			} else {
				cDataBuffer.append(toInsert);
			}
		}
	}

	public Vector<ObjectDescription> getAllObjects() {
		return allObjects;
	}

	/**
	 * Linear scan by exact, case-sensitive name; returns the first match or null.
	 */
	public ObjectDescription getObjectWithName(String name) {
		for (ObjectDescription od: allObjects) {
			if (od.getName().equals(name)) {
				return od;
			}
		}
		return null;
	}

	public SDKModule getSDKModuleWithName(String name) {
		for (SDKModule sdkm: allSDKModules) {
			if (sdkm.getName().equals(name)) {
				return sdkm;
			}
		}
		return null;
	}
	
	public Vector<EnumerationDescription> getAllEnumerations() {
		return allEnumerations;
	}

	/**
	 * Returns the first enumeration or string set with this exact name, or null.
	 */
	public EnumerationDescription getEnumerationWithName(String name) {
		for (EnumerationDescription ed: allEnumerations) {
			if (ed.getName().equals(name)) {
				return ed;
			}
		}
		return null;
	}

	public Vector<TypeDescription> getAllTypes() {
		return allTypes;
	}

	/**
	 * Parsed types are searched before module types, so a parsed type hides a module type of the
	 * same name; modules are tried in the order of allSDKModules.
	 */
	public TypeDescription getTypeWithName(String name) {
		for (TypeDescription td: allTypes) {
			if (td.getName().equals(name)) {
				return td;
			}
		}
		for (SDKModule module: getAllSKDModules()) {
			for (TypeDescription description: module.getTypeDescriptions()) {
				if (description.getName().equals(name)) {
					return description;
				}
			}
		}
		return null;
	}
	
	/**
	 * A name clash with a primitive throws. Any other clash replaces the old entry at its
	 * old position, so the order of the list is kept.
	 */
	public void addObjectDescription(ObjectDescription od) {
		ObjectDescription already = getObjectWithName(od.getName());
		if (already != null) {
			if (already.getType() == ObjectDescription.TYPE_PRIMITIVE) {
				throw new IllegalArgumentException("ObjectDescription named : " + already.getName()
						+ ", already exists !");
			} else {
				int index = allObjects.indexOf(already);
				allObjects.set(index, od);
			}
		} else {
			allObjects.add(od);
		}
		didChange();
	}

	/**
	 * Applies the addObjectDescription rule to each element, so a later entry in the batch also
	 * replaces an earlier one of the same name. didChange runs once at the end, and not at all for
	 * null input or when a primitive clash throws partway, in which case earlier entries stay
	 * applied.
	 */
	public void addObjectDescriptions(Collection<ObjectDescription> ods) {
		if (ods != null) {
			for (ObjectDescription od: ods) {
				ObjectDescription already = getObjectWithName(od.getName());
				if (already != null) {
					if (already.getType() == ObjectDescription.TYPE_PRIMITIVE) {
						throw new IllegalArgumentException("ObjectDescription named : " + already.getName()
								+ ", already exists !");
					} else {
						int index = allObjects.indexOf(already);
						allObjects.set(index, od);
					}
				} else {
					allObjects.add(od);
				}
			}
			didChange();
		}
	}

	/**
	 * A module whose name already exists replaces the old one at its position; otherwise it is
	 * appended.
	 */
	public void addSDKModule(SDKModule module) {
		SDKModule already = getSDKModuleWithName(module.getName());
		if (already != null) {
			int index = allSDKModules.indexOf(already);
			allSDKModules.set(index, module);
		} else {
			allSDKModules.add(module);
		}
		didChange();
	}

	public Vector<SDKModule> getAllSKDModules() {
		return allSDKModules;
	}

	/**
	 * Parses the text into a separate reader and merges only its objects through
	 * addObjectDescriptions, so name clashes follow the same rules; enumerations and types found
	 * in the text are not copied.
	 */
	public void addXmlContent(String xml) {
		ApiXmlReader reader = new ApiXmlReader();
		reader.parseWithContent(xml);
		addObjectDescriptions(reader.getAllObjects());
	}

	/**
	 * Appends without a name check and without calling didChange, so two enumerations of one name
	 * can coexist and getEnumerationWithName returns the earlier one.
	 */
	public void addEnumerationDescription(EnumerationDescription ed) {
		allEnumerations.add(ed);
	}

	/**
	 * Empty hook called after the object or module lists change; subclasses can override it to
	 * react.
	 */
	protected void didChange() {

	}

}
