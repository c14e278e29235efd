// Stand-in for the console framework's character converter: mode 1 writes each character
// above 127 as a numeric character reference.
package com.selnenia.oma.common;

public class CharConverter {
	/** Mode 1: every char above 127 becomes {@code &#N;}; other modes (and null) return s unchanged. */
	public static String toEscapeString(int mode, String s) {
		if (mode != 1 || s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 127) {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
