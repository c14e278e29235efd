// Stand-in for the console framework's web server configuration writer: copies the web server
// settings of omaprivate.ini to <oma.home>/webserver.conf.
package com.selnenia.oma.common;

import java.io.File;

public class WebServerConfigModifier {
	private static final WebServerConfigModifier INSTANCE = new WebServerConfigModifier();
	private static final String[] KEYS = {"serverport", "serveripaddr", "sessiontimeout", "ciphers", "sslenabledprotocols"};

	private WebServerConfigModifier() {
	}

	public static WebServerConfigModifier getInstance() {
		return INSTANCE;
	}

	/** Writes key=value lines (a missing setting as empty); a failure is logged. */
	public synchronized void saveParameters() {
		OMACSUtil util = OMACSUtil.getInstance();
		Inimodifier ini = new Inimodifier(util.getOMAPrivateIniPath());
		StringBuilder text = new StringBuilder();
		for (String key : KEYS) {
			String value = ini.getContent(key);
			text.append(key).append('=').append(value == null ? "" : value).append('\n');
		}
		OMACSUtil.writeFile(new File(util.getWebServerDirPath(), "webserver.conf"), text.toString(), false);
	}
}
