/*
 * Replaces android.util.Xml's parse methods under Robolectric. Each public overload wraps its
 * input in an InputSource and passes it to the private parse. That method builds a new
 * namespace-aware JDK SAX reader on every call and drives the caller's handler.
 */
package app.issue;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Test stand-in: android.util.Xml parses with the device's native Expat, which the JVM lacks;
 * here the JDK's namespace-aware SAX parser feeds the same ContentHandler (android.sax elements
 * match on namespace and local name).
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(Reader in, ContentHandler handler) throws IOException, SAXException {
        parse(new InputSource(in), handler);
    }

    @Implementation
    public static void parse(String xml, ContentHandler handler) throws SAXException {
        // The String overload may throw only SAXException, so an IOException from the reader is
        // wrapped in one.
        try {
            parse(new InputSource(new StringReader(xml)), handler);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constants are named with underscores (UTF_8), while the parser expects the
        // charset name with hyphens (UTF-8).
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    private static void parse(InputSource source, ContentHandler handler) throws IOException, SAXException {
        try {
            // A new factory and reader are made on every call, so no parser state carries over
            // from one parse to the next.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // The signature allows only IOException and SAXException, so a failure to configure
            // the parser is wrapped as a SAXException.
            throw new SAXException(e);
        }
    }
}
