// Stand-in for the console framework's temporary file: a new empty file under <oma.home>/temp.
package com.selnenia.oma.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class OMATempFile {
	private final File file;

	/** Creates the file; a failure is thrown as UncheckedIOException. */
	public OMATempFile() {
		File dir = new File(OMACSUtil.getInstance().getWebServerTempDirPath());
		dir.mkdirs();
		try {
			file = File.createTempFile("oma", ".tmp", dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The absolute path of the file. */
	public String getTempName() {
		return file.getAbsolutePath();
	}
}
