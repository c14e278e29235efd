// Stand-in for the console framework's trace log: appends "level: text" lines to
// <oma.home>/oma.log.
package com.selnenia.oma.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class OMALogging {
	private static final OMALogging INSTANCE = new OMALogging();

	private OMALogging() {
	}

	public static OMALogging getInstance() {
		return INSTANCE;
	}

	/** Appends one line; a failure to write is swallowed, logging never breaks the caller. */
	public synchronized void write(int level, String text) {
		File log = new File(System.getProperty("oma.home", "oma"), "oma.log");
		Writer out = null;
		try {
			log.getAbsoluteFile().getParentFile().mkdirs();
			out = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8);
			out.write(level + ": " + text + "\n");
		} catch (Exception e) {
			// nowhere left to report it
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
