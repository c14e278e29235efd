// Stand-in for the console framework's base of data area (page) plugins.
package com.selnenia.oma.webplugins;

import javax.servlet.http.HttpServletRequest;

public abstract class OMADataAreaWebPlugin extends OMAWebPlugin {
	/** The URL of the stylesheet that renders the plugin's XML, or null. */
	public abstract String getXSLPath();

	/** The XML declaration, then the plugin's XML inside an OMA element. */
	public String getXMLString(HttpServletRequest request) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><OMA>" + getXMLStringFromWebPlugin(request) + "</OMA>";
	}
}
