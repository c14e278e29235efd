// Stand-in for the console framework's server preferences: a snapshot, taken at login, of the
// web server settings and the server-wide user preferences.
package com.selnenia.oma.common;

public class OMAServerPreferences {
	private final int sessionTimeOut;
	private final int httpsPort;
	private final String ipAddressToBindTo;
	private final String smtpServerName;
	private final String delimiter;
	private final String dnsSuffix;
	private final String supportLink;

	/** Reads the settings now; prefs (may be null) gives the SMTP host, delimiter and DNS suffix. */
	public OMAServerPreferences(OMAUserPreferences prefs) {
		OMADiscovery discovery = new OMADiscovery();
		sessionTimeOut = number(discovery.getSessionTimeout(), 30);
		httpsPort = number(discovery.getServerPort(), 1311);
		String ip = discovery.getServerIPAddr();
		ipAddressToBindTo = ip.length() == 0 ? "All" : ip;
		smtpServerName = prefs == null ? "" : prefs.getSMTPHost();
		delimiter = prefs == null ? "" : prefs.getDelimiter();
		dnsSuffix = prefs == null ? "" : prefs.getDNSSuffix();
		supportLink = discovery.getSupportLink("");
	}

	public int getSessionTimeOut() {
		return sessionTimeOut;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public String getIpAddressToBindTo() {
		return ipAddressToBindTo;
	}

	public String getSmtpServerName() {
		return smtpServerName;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getDnsSuffix() {
		return dnsSuffix;
	}

	public String getSupportLink() {
		return supportLink;
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
