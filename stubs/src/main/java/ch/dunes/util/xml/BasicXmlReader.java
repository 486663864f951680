// Stand-in for the server's XML library: a SAX handler that parses a classpath resource or a string and hands each element to hooks.
package ch.dunes.util.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class BasicXmlReader extends DefaultHandler {
    private static final Logger log = LoggerFactory.getLogger(BasicXmlReader.class);

    /** Parses a classpath resource (an absolute path such as "/a/b.xml"); a failure is logged. */
    public void parseWithResource(String path) {
        try (InputStream in = getClass().getResourceAsStream(path)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            parse(new InputSource(in));
        } catch (IOException | SAXException e) {
            log.warn("Unable to parse XML resource '" + path + "' : " + e.getMessage(), e);
        }
    }

    /** Parses XML text; a failure is logged. */
    public void parseWithContent(String xml) {
        try {
            parse(new InputSource(new StringReader(xml)));
        } catch (IOException | SAXException e) {
            log.warn("Unable to parse XML content : " + e.getMessage(), e);
        }
    }

    private void parse(InputSource source) throws IOException, SAXException {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(this);
        parser.parse(source);
    }

    @Override
    public void startDocument() throws SAXException {
        preProcessDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        postProcessDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        processStartElement(qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        processEndElement(qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        processCDatas(new String(ch, start, length));
    }

    protected void processStartElement(String name, Attributes attributes) throws SAXException {
    }

    protected void processEndElement(String name) throws SAXException {
    }

    protected void processCDatas(String text) throws SAXException {
    }

    protected void preProcessDocument() throws SAXException {
    }

    protected void postProcessDocument() throws SAXException {
    }
}
