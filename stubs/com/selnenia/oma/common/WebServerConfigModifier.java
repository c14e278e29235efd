// Stand-in for the console framework's web server configuration writer: copies the web server
// settings of omaprivate.ini to <oma.home>/webserver.conf.
package com.selnenia.oma.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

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
		File conf = new File(util.getWebServerDirPath(), "webserver.conf");
		Writer out = null;
		try {
			conf.getParentFile().mkdirs();
			out = new OutputStreamWriter(new FileOutputStream(conf), StandardCharsets.UTF_8);
			for (String key : KEYS) {
				String value = ini.getContent(key);
				out.write(key + "=" + (value == null ? "" : value) + "\n");
			}
		} catch (Exception e) {
			OMALogging.getInstance().write(1, "WebServerConfigModifier: cannot write " + conf + ": " + e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
