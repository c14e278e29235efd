// Stand-in for the alert log plugin of another application (hip), which the console's
// AlertLogWebPlugin loads by name: it answers the events stored in <oma.home>/hip/alertlog.xml.
package com.selnenia.hip.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.webplugins.OMAWebPlugin;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlertLogWebPlugin extends OMAWebPlugin {
	private static final String[] FIELDS = { "Type", "ID", "TimeStamp", "Description", "Category" };

	public int getRequiredUserRights() {
		return 1;
	}

	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		OMACSUtil util = OMACSUtil.getInstance();
		StringBuilder xml = new StringBuilder("<EventLog>");
		File log = new File(util.getWebServerDirPath(), "hip" + File.separator + "alertlog.xml");
		if (log.isFile()) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				NodeList events = factory.newDocumentBuilder().parse(log).getElementsByTagName("Event");
				for (int i = 0; i < events.getLength(); i++) {
					xml.append("<Event>");
					for (String field : FIELDS) {
						NodeList value = ((Element) events.item(i)).getElementsByTagName(field);
						xml.append('<').append(field).append('>')
							.append(value.getLength() > 0 ? util.convertXMLReservedChars(value.item(0).getTextContent()) : "")
							.append("</").append(field).append('>');
					}
					xml.append("</Event>");
				}
			} catch (Exception e) {
				return "<EventLog></EventLog>";
			}
		}
		return xml.append("</EventLog>").toString();
	}
}
