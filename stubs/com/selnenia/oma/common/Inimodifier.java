// Stand-in for the console framework's settings file editor: an INI file of [section] lines
// and key=value lines, read when constructed and written back by flush().
package com.selnenia.oma.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Inimodifier {
	private final File file;
	// section name ("" for keys above the first section) -> key -> value, in file order
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/** Reads the file at path; a missing or unreadable file reads as empty. */
	public Inimodifier(String path) {
		file = new File(path);
		if (!file.isFile()) {
			return;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			String section = "";
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
					sectionMap(section);
				} else if (line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					int eq = line.indexOf('=');
					sectionMap(section).put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (Exception e) {
			OMALogging.getInstance().write(1, "Inimodifier: cannot read " + path + ": " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// ignored
			}
		}
	}

	/** The value of key in the first section that holds it, or null. */
	public String getContent(String key) {
		for (Map<String, String> keys : sections.values()) {
			if (keys.containsKey(key)) {
				return keys.get(key);
			}
		}
		return null;
	}

	/** Sets key in section (in memory), adding the section or key when missing; null stores "". */
	public void modifycontent(String section, String key, String value) {
		sectionMap(section == null ? "" : section).put(key, value == null ? "" : value);
	}

	/** Writes the content back to the file, creating its folders; a failure is logged. */
	public void flush() {
		StringBuilder text = new StringBuilder();
		// keys outside any section go first, where a reader finds them outside any section
		if (sections.containsKey("")) {
			appendKeys(text, sections.get(""));
		}
		for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
			if (section.getKey().length() > 0) {
				text.append('[').append(section.getKey()).append("]\n");
				appendKeys(text, section.getValue());
			}
		}
		OMACSUtil.writeFile(file, text.toString(), false);
	}

	/** Every key and value of every section (a key in two sections keeps its first value). */
	public Hashtable<String, String> storeContent() {
		Hashtable<String, String> all = new Hashtable<String, String>();
		for (Map<String, String> keys : sections.values()) {
			for (Map.Entry<String, String> entry : keys.entrySet()) {
				if (!all.containsKey(entry.getKey())) {
					all.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return all;
	}

	private static void appendKeys(StringBuilder text, Map<String, String> keys) {
		for (Map.Entry<String, String> entry : keys.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		text.append('\n');
	}

	private Map<String, String> sectionMap(String section) {
		Map<String, String> keys = sections.get(section);
		if (keys == null) {
			keys = new LinkedHashMap<String, String>();
			sections.put(section, keys);
		}
		return keys;
	}
}
