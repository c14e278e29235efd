// Stand-in for the console framework's XML text reader: parses with the JDK DOM parser, DOCTYPE
// declarations refused, and gives the text of the first element of a tag.
package com.selnenia.oma.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class GenericXMLParser {
	/** The parse failed because the text declared a DOCTYPE. */
	public boolean m_hasDocTypeException = false;
	/** The parse failed for any other reason. */
	public boolean m_hasParsingException = false;
	private String astring = "";

	/** Parses xml and keeps the text of its first tag element; name labels the parse in the log. */
	public GenericXMLParser(String name, String xml, String tag) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			NodeList nodes = doc.getElementsByTagName(tag);
			if (nodes.getLength() > 0) {
				astring = nodes.item(0).getTextContent();
			}
		} catch (Exception e) {
			if (xml != null && xml.contains("<!DOCTYPE")) {
				m_hasDocTypeException = true;
			} else {
				m_hasParsingException = true;
			}
			OMALogging.getInstance().write(1, "GenericXMLParser " + name + ": " + e);
		}
	}

	/** The text content of the first tag element, "" when there is none. */
	public String get_astring() {
		return astring;
	}
}
