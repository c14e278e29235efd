// Stand-in for the console's failure screen, which the host program provides: it answers the mode
// and msg it is given.
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMACSUtil;

import javax.servlet.http.HttpServletRequest;

public class FailureWebPlugin extends OMADataAreaWebPlugin {
	public String getXSLPath() {
		return null;
	}

	public int getRequiredUserRights() {
		return 1;
	}

	/** {@code <Failure><mode>..</mode><msg>..</msg></Failure>}, the parameters escaped. */
	public String getXMLStringFromWebPlugin(HttpServletRequest request) {
		OMACSUtil util = OMACSUtil.getInstance();
		String mode = request.getParameter("mode");
		String msg = request.getParameter("msg");
		return "<Failure><mode>" + (mode == null ? "" : util.convertXMLReservedChars(mode)) + "</mode><msg>"
				+ (msg == null ? "" : util.convertXMLReservedChars(msg)) + "</msg></Failure>";
	}
}
