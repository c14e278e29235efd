// Stand-in for the console framework's web server discovery settings, kept in section
// [webserver] of omaprivate.ini; every setter writes the file at once.
package com.selnenia.oma.common;

public class OMADiscovery {
	public String getSessionTimeout() {
		return get("sessiontimeout");
	}

	public void setSessionTimeout(String value) {
		set("sessiontimeout", value);
	}

	public String getServerIPAddr() {
		return get("serveripaddr");
	}

	public void setServerIPAddr(String value) {
		set("serveripaddr", value);
	}

	public String getServerPort() {
		return get("serverport");
	}

	public void setServerPort(String value) {
		set("serverport", value);
	}

	public void setCiphers(String value) {
		set("ciphers", value);
	}

	public void setSSLEnabledProtocols(String value) {
		set("sslenabledprotocols", value);
	}

	/** Stores link, or fallback when link is null or empty. */
	public void setSupportLink(String link, String fallback) {
		set("supportlink", link == null || link.length() == 0 ? fallback : link);
	}

	/** The stored support link, or fallback when none is stored. */
	public String getSupportLink(String fallback) {
		String link = get("supportlink");
		return link.length() == 0 ? fallback : link;
	}

	private static String get(String key) {
		String value = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath()).getContent(key);
		return value == null ? "" : value;
	}

	private static void set(String key, String value) {
		Inimodifier ini = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath());
		ini.modifycontent("webserver", key, value);
		ini.flush();
	}
}
