// Stand-in for the server's model: writes a policy's or a template's content as XML (Policy.loadContent reads it).
package ch.dunes.model.dunes.xml;

import ch.dunes.model.Attribute;
import ch.dunes.model.dunes.PolicyEventDescriptor;
import ch.dunes.model.dunes.PolicyGeneric;
import ch.dunes.model.dunes.PolicyItem;
import ch.dunes.model.dunes.PolicyItemObject;
import ch.dunes.model.dunes.PolicyItemSchedule;
import ch.dunes.util.RecurrencePattern;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class XmlPolicyContentWriter {
    /**
     * {@code <policy>} with an {@code <attribute name type value>} per attribute and an {@code <item tag>} per
     * item (kind "object" with its value's text, or "schedule" with its pattern and cycle), each holding an
     * {@code <event script>} per event descriptor; indented or not.
     */
    public String getXmlContentFromPolicyGeneric(PolicyGeneric policy, boolean indent) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("policy");
        root.getOwnerDocument().appendChild(root);
        for (Attribute attribute : policy.getAttributes()) {
            add(root, "attribute", "name", attribute.getName(), "type", attribute.getType(), "value",
                    attribute.getStringValueEx(null));
        }
        for (PolicyItem item : policy.getPolicyItems()) {
            Element e = add(root, "item", "tag", item.getTag());
            if (item instanceof PolicyItemObject) {
                set(e, "kind", "object", "value", ((PolicyItemObject) item).getText());
            } else if (item instanceof PolicyItemSchedule) {
                RecurrencePattern pattern = ((PolicyItemSchedule) item).getRecurrentPattern();
                set(e, "kind", "schedule");
                if (pattern != null) {
                    set(e, "pattern", pattern.getPattern(), "cycle", pattern.getCycle());
                }
            }
            for (PolicyEventDescriptor event : item.getEventDescriptors()) {
                add(e, "event", "script", event.getScript());
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
        return out.toString();
    }

    private static Element add(Element parent, String name, String... namesAndValues) {
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        set(e, namesAndValues);
        return e;
    }

    /** Sets each name to the value that follows it; a null value is left out. */
    private static void set(Element e, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                e.setAttribute(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
    }
}
