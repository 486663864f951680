// Stand-in for the server's model: a policy, run as a user; its content may be set as XML (see XmlPolicyContentWriter).
package ch.dunes.model.dunes;

import ch.dunes.model.Attribute;
import ch.dunes.util.RecurrencePattern;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Policy extends PolicyGeneric {
    /** Who runs the policy. */
    public String holderId;
    private String objectName;
    private String runningUserName;
    private String runningPassword;
    private String xmlContent;

    /** A policy with that id and name; null for those not known yet. */
    public Policy(String id, String name) {
        setId(id);
        setName(name);
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getRunningUserName() {
        return runningUserName;
    }

    public void setRunningUserName(String runningUserName) {
        this.runningUserName = runningUserName;
    }

    public String getRunningPassword() {
        return runningPassword;
    }

    public void setRunningPassword(String runningPassword) {
        this.runningPassword = runningPassword;
    }

    /** Sets the content as XML; the next {@link #loadContent()} reads it. */
    public void setXmlContent(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    /** Loads what the server saved, then the items and attributes of the XML content set since, if any. */
    @Override
    public void loadContent() {
        super.loadContent();
        if (xmlContent != null) {
            try {
                readXml(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xmlContent))).getDocumentElement());
            } catch (Exception e) {
                throw new IllegalArgumentException("Bad policy content", e);
            }
            xmlContent = null;
        }
    }

    private void readXml(Element root) throws Exception {
        List<Attribute> attributes = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName("attribute");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Attribute attribute = new Attribute(e.getAttribute("name"), value(e, "type"));
            attribute.setValue(value(e, "value"));
            attributes.add(attribute);
        }
        List<PolicyItem> items = new ArrayList<>();
        nodes = root.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            PolicyItem item = new PolicyItem();
            if ("object".equals(e.getAttribute("kind"))) {
                item = new PolicyItemObject();
                ((PolicyItemObject) item).setObject(value(e, "value"));
            } else if ("schedule".equals(e.getAttribute("kind"))) {
                item = new PolicyItemSchedule();
                if (e.hasAttribute("pattern")) {
                    ((PolicyItemSchedule) item).setRecurrentPattern(
                            new RecurrencePattern(e.getAttribute("pattern"), value(e, "cycle")));
                }
            }
            item.setTag(value(e, "tag"));
            NodeList events = e.getElementsByTagName("event");
            for (int j = 0; j < events.getLength(); j++) {
                PolicyEventDescriptor event = new PolicyEventDescriptor();
                event.setScript(value((Element) events.item(j), "script"));
                item.addEventDescriptor(event);
            }
            items.add(item);
        }
        setContent(items, attributes);
    }

    private static String value(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }
}
