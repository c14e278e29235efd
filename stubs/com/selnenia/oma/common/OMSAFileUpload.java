// Stand-in for the console framework's uploaded file: the file name the client sent and the bytes.
package com.selnenia.oma.common;

public class OMSAFileUpload {
	private final String remoteFilePath;
	private final byte[] buffer;

	OMSAFileUpload(String remoteFilePath, byte[] buffer) {
		this.remoteFilePath = remoteFilePath;
		this.buffer = buffer;
	}

	/** The file name as the client submitted it. */
	public String getOMARemoteFilePath() {
		return remoteFilePath;
	}

	public byte[] getBuffer() {
		return buffer;
	}
}
