// Stand-in for the console framework's stylesheet loader: applies an XSL stylesheet, named by
// URL or file path, with javax.xml.transform.
package com.selnenia.oma.common;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class OMAStylesheetLoader {
	private final String xslPath;

	public OMAStylesheetLoader(String xslPath) {
		this.xslPath = xslPath;
	}

	/** Transforms the XML read from in with the stylesheet and writes the result to out. */
	public void process(Reader in, Writer out) throws TransformerException {
		Source xsl;
		try {
			xsl = new StreamSource(new URL(xslPath).toExternalForm());
		} catch (MalformedURLException e) {
			xsl = new StreamSource(new File(xslPath));
		}
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.newTransformer(xsl).transform(new StreamSource(in), new StreamResult(out));
	}
}
