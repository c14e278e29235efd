// Stand-in for the console framework's web plugin base: what the host hands a plugin, its
// stylesheet lookup, and a stand-in for the data agents (csda, hipda) the plugins command.
package com.selnenia.oma.webplugins;

import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class OMAWebPlugin implements IOMAWebPlugin {
	// agent -> setting name (a set command's NAME) -> key -> value: what the data agents were told
	private static final Map<String, Map<String, Map<String, String>>> AGENTS = new HashMap<String, Map<String, Map<String, String>>>();

	protected Locale locale;
	protected String m_sUserRights;
	protected String m_sTrueUserRights;
	protected String m_sUserInfo;
	/** The request being served, as the host set it. */
	protected HttpServletRequest m_curRequest;

	/** Hook the host calls before the other setters; the base class has nothing to prepare. */
	public void setWebPlugin() {
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setUserRights(String userRights, String trueUserRights) {
		m_sUserRights = userRights;
		m_sTrueUserRights = trueUserRights;
	}

	public void setUserInfo(String userInfo) {
		m_sUserInfo = userInfo;
	}

	public void setCurrentRequest(HttpServletRequest request) {
		m_curRequest = request;
	}

	/** The rights (bits of user 1, power user 3, admin 7) a user needs for this plugin. */
	public abstract int getRequiredUserRights();

	/** The URL of the class-path resource product/folder/file, or null when there is none. */
	protected String getXSLDocPath(String product, String folder, String file) {
		ClassLoader loader = getClass().getClassLoader();
		URL url = loader == null ? null : loader.getResource(product + "/" + folder + "/" + file);
		return url == null ? null : url.toExternalForm();
	}

	/**
	 * Stand-in for the data agents, which command the machine's hardware and are not rebuilt. The
	 * command is the argument omacmd=CMD; the other arguments are key=value pairs. Per agent:
	 * setNAME keeps its pairs (a later set replaces a key's value) and answers {@code <setNAME/>};
	 * getNAME answers {@code <NAME><key>value</key>...</NAME>} with what setNAME kept;
	 * clearcmdlog empties the command log and answers {@code <clearcmdlog/>}; any other command
	 * answers {@code <CMD/>}. Without a command (or with one that is no XML name) the answer is "".
	 */
	protected String sendCmdToDA(String agent, String[] args) {
		String cmd = null;
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (String arg : args == null ? new String[0] : args) {
			int eq = arg == null ? -1 : arg.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = arg.substring(0, eq);
			if (cmd == null && key.equals("omacmd")) {
				cmd = arg.substring(eq + 1);
			} else if (isName(key)) {
				pairs.put(key, arg.substring(eq + 1));
			}
		}
		if (cmd == null || !isName(cmd)) {
			return "";
		}
		synchronized (AGENTS) {
			Map<String, Map<String, String>> settings = AGENTS.get(agent);
			if (settings == null) {
				settings = new HashMap<String, Map<String, String>>();
				AGENTS.put(agent, settings);
			}
			if (cmd.equals("clearcmdlog")) {
				clearCmdLog();
			} else if (cmd.startsWith("set") && cmd.length() > 3) {
				String name = cmd.substring(3);
				if (!settings.containsKey(name)) {
					settings.put(name, new LinkedHashMap<String, String>());
				}
				settings.get(name).putAll(pairs);
			} else if (cmd.startsWith("get") && isName(cmd.substring(3))) {
				String name = cmd.substring(3);
				StringBuilder reply = new StringBuilder("<" + name + ">");
				Map<String, String> kept = settings.get(name);
				if (kept != null) {
					OMACSUtil util = OMACSUtil.getInstance();
					for (Map.Entry<String, String> entry : kept.entrySet()) {
						reply.append('<').append(entry.getKey()).append('>')
								.append(util.convertXMLReservedChars(entry.getValue()))
								.append("</").append(entry.getKey()).append('>');
					}
				}
				return reply.append("</").append(name).append('>').toString();
			}
		}
		return "<" + cmd + "/>";
	}

	// empties <oma.home>/cmdlog.xml, the log OMACSUtil.appendToCmdLog writes
	private static void clearCmdLog() {
		File log = new File(OMACSUtil.getInstance().getWebServerDirPath(), "cmdlog.xml");
		synchronized (OMACSUtil.class) {
			try {
				log.getParentFile().mkdirs();
				new FileOutputStream(log).close();
			} catch (Exception e) {
				OMALogging.getInstance().write(1, "OMAWebPlugin: cannot clear " + log + ": " + e);
			}
		}
	}

	// an XML element name without a prefix
	private static boolean isName(String s) {
		return s.matches("[A-Za-z_][A-Za-z0-9_.-]*");
	}
}
