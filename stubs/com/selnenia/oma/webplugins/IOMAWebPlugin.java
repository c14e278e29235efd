// Stand-in for the console framework's web plugin interface: what a host hands a page plugin
// before asking it for its XML.
package com.selnenia.oma.webplugins;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public interface IOMAWebPlugin {
	void setWebPlugin();

	void setLocale(Locale locale);

	void setUserRights(String userRights, String trueUserRights);

	void setUserInfo(String userInfo);

	String getXMLStringFromWebPlugin(HttpServletRequest request);
}
