// Stand-in for the console framework's user preferences: the user's own ones in
// <oma.home>/users/<user>.ini, the server-wide ones in omaprivate.ini.
package com.selnenia.oma.common;

import java.io.File;

public class OMAUserPreferences {
	private final String user;
	private String skin;
	private String delimiter;
	private String smtpHost;
	private String dnsSuffix;
	private String toAddress;

	/** Reads the server-wide preferences, then the user's own (a null user is "default"). */
	public OMAUserPreferences(String user) {
		this.user = user == null ? "default" : user;
		Inimodifier server = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath());
		Inimodifier own = new Inimodifier(userFile());
		smtpHost = value(server.getContent("smtphost"));
		dnsSuffix = value(server.getContent("dnssuffix"));
		delimiter = own.getContent("delimiter") != null ? own.getContent("delimiter") : value(server.getContent("delimiter"));
		toAddress = value(own.getContent("toaddress"));
		skin = own.getContent("skin") == null || own.getContent("skin").length() == 0 ? "default" : own.getContent("skin");
	}

	public String getSkin() {
		return skin;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = value(delimiter);
	}

	public String getSMTPHost() {
		return smtpHost;
	}

	public void setSMTPHost(String smtpHost) {
		this.smtpHost = value(smtpHost);
	}

	public String getDNSSuffix() {
		return dnsSuffix;
	}

	public void setDNSSuffix(String dnsSuffix) {
		this.dnsSuffix = value(dnsSuffix);
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = value(toAddress);
	}

	/** Writes skin, delimiter and toaddress to <oma.home>/users/<user>.ini. */
	public void storePreferences() {
		Inimodifier own = new Inimodifier(userFile());
		own.modifycontent("preferences", "skin", skin);
		own.modifycontent("preferences", "delimiter", delimiter);
		own.modifycontent("preferences", "toaddress", toAddress);
		own.flush();
	}

	/** Writes smtphost, dnssuffix and delimiter to omaprivate.ini. */
	public void storeServerPreferences() {
		Inimodifier server = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath());
		server.modifycontent("preferences", "smtphost", smtpHost);
		server.modifycontent("preferences", "dnssuffix", dnsSuffix);
		server.modifycontent("preferences", "delimiter", delimiter);
		server.flush();
	}

	// the user name made safe as a file name: characters other than letters, digits, '.', '_', '-' become '_'
	private String userFile() {
		File dir = new File(OMACSUtil.getInstance().getWebServerDirPath(), "users");
		return new File(dir, user.replaceAll("[^A-Za-z0-9._-]", "_") + ".ini").getPath();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
