// Stand-in for the console framework's control-station utility: paths under <oma.home>, the
// settings in omaprivate.ini, the command log <oma.home>/cmdlog.xml and small XML helpers.
package com.selnenia.oma.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OMACSUtil {
	private static final OMACSUtil INSTANCE = new OMACSUtil();

	/** The path of omaprivate.ini (the shared instance renews it on every getInstance()). */
	public volatile String omprv;

	public OMACSUtil() {
		omprv = getOMAPrivateIniPath();
	}

	public static OMACSUtil getInstance() {
		INSTANCE.omprv = INSTANCE.getOMAPrivateIniPath();
		return INSTANCE;
	}

	/** The folder named by the system property oma.home (default "oma"), absolute. */
	public String getWebServerDirPath() {
		return new File(System.getProperty("oma.home", "oma")).getAbsolutePath();
	}

	public String getWebServerTempDirPath() {
		return new File(getWebServerDirPath(), "temp").getPath();
	}

	public String getOMAUploadPath() {
		return new File(getWebServerDirPath(), "upload").getPath();
	}

	public String getOMAPrivateIniPath() {
		return new File(getWebServerDirPath(), "omaprivate.ini").getPath();
	}

	/** Escapes the five XML reserved characters; null stays null. */
	public String convertXMLReservedChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** True when base/sub/name resolves (canonically) to a path inside base. */
	public boolean isValidUploadFilePath(String base, String sub, String name) {
		if (base == null || sub == null || name == null) {
			return false;
		}
		try {
			String root = new File(base).getCanonicalPath();
			String target = new File(new File(base, sub), name).getCanonicalPath();
			return target.startsWith(root + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Appends one line to <oma.home>/cmdlog.xml:
	 * {@code <Command id="6007" user="..." app="..." status="0" params="..."/>}, attributes escaped.
	 */
	public void appendToCmdLog(int id, String user, String app, String params, int status) {
		String line = "<Command id=\"" + id + "\" user=\"" + attr(user) + "\" app=\"" + attr(app)
				+ "\" status=\"" + status + "\" params=\"" + attr(params) + "\"/>\n";
		synchronized (OMACSUtil.class) {
			writeFile(new File(getWebServerDirPath(), "cmdlog.xml"), line, true);
		}
	}

	/** Logs the request's URI and client address at level 1. */
	public void logSecurityViolation(HttpServletRequest request) {
		if (request != null) {
			OMALogging.getInstance().write(1, "Security violation: " + request.getRequestURI()
					+ " from " + request.getRemoteAddr());
		}
	}

	/** Invalidates the request's session, if it has one. */
	public void invalidateSession(HttpServletRequest request) {
		HttpSession session = request == null ? null : request.getSession(false);
		if (session != null) {
			try {
				session.invalidate();
			} catch (IllegalStateException e) {
				// already invalidated
			}
		}
	}

	/**
	 * {@code <keysignalgorithm>NAME</keysignalgorithm>} from the setting keysignalgorithm
	 * (default SHA256withRSA). The framework's flag is not used by this stand-in.
	 */
	public String getSigningAlgorithm(boolean flag) {
		return "<keysignalgorithm>" + convertXMLReservedChars(setting("keysignalgorithm", "SHA256withRSA"))
				+ "</keysignalgorithm>";
	}

	/**
	 * The RSA signature algorithms of this JVM's providers, sorted:
	 * {@code <SupportedSigningAlgorithms><Algorithm>SHA256withRSA</Algorithm>...</SupportedSigningAlgorithms>}.
	 */
	public String getSupportedSigningAlgorithms() {
		StringBuilder sb = new StringBuilder("<SupportedSigningAlgorithms>");
		for (String name : rsaSignatureAlgorithms()) {
			sb.append("<Algorithm>").append(convertXMLReservedChars(name)).append("</Algorithm>");
		}
		return sb.append("</SupportedSigningAlgorithms>").toString();
	}

	/** Stores name (matched case-insensitively against the supported ones) and returns true; else false. */
	public boolean setSigningAlgorithm(String name) {
		for (String supported : rsaSignatureAlgorithms()) {
			if (supported.equalsIgnoreCase(name)) {
				Inimodifier ini = new Inimodifier(getOMAPrivateIniPath());
				ini.modifycontent("webserver", "keysignalgorithm", supported);
				ini.flush();
				return true;
			}
		}
		return false;
	}

	/** The text of the first tag element of xml, "" when there is none. */
	public String getAstrFromXML(String xml, String tag) {
		return new GenericXMLParser("AString", xml, tag).get_astring();
	}

	/** The setting productname. */
	public String getProductName() {
		return setting("productname", "Security Console");
	}

	/** The setting productname: the stand-in hosts one product, so every program has that name. */
	public String getProductName(String program) {
		return getProductName();
	}

	/** Writes the product name to <oma.home>/oeminfo.xml for the pages. */
	public void setOEMInfo() {
		writeFile(new File(getWebServerDirPath(), "oeminfo.xml"),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OEMInfo><ProductName>"
				+ convertXMLReservedChars(getProductName()) + "</ProductName></OEMInfo>\n", false);
	}

	/** Attribute text for a page's root: {@code lang='en' skin='default'}. */
	public String getLocationAttributes(OMAUserPreferences prefs, Locale locale) {
		Locale l = locale == null ? Locale.getDefault() : locale;
		String skin = prefs == null ? "default" : prefs.getSkin();
		return "lang='" + convertXMLReservedChars(l.getLanguage()) + "' skin='" + convertXMLReservedChars(skin) + "'";
	}

	private String setting(String key, String fallback) {
		String value = new Inimodifier(getOMAPrivateIniPath()).getContent(key);
		return value == null || value.length() == 0 ? fallback : value;
	}

	private String attr(String value) {
		return value == null ? "" : convertXMLReservedChars(value);
	}

	private static Set<String> rsaSignatureAlgorithms() {
		Set<String> names = new TreeSet<String>();
		for (Provider provider : Security.getProviders()) {
			for (Provider.Service service : provider.getServices()) {
				if ("Signature".equals(service.getType()) && service.getAlgorithm().endsWith("withRSA")) {
					names.add(service.getAlgorithm());
				}
			}
		}
		return names;
	}

	/** Writes (or appends) text as UTF-8, creating the file's folders; a failure is logged. */
	static void writeFile(File file, String text, boolean append) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			out.write(text);
		} catch (IOException e) {
			OMALogging.getInstance().write(1, "OMACSUtil: cannot write " + file + ": " + e);
		}
	}
}
