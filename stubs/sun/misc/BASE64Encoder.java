// Stand-in for the JDK 8 internal class sun.misc.BASE64Encoder, which javac's --release 8 API does
// not offer: it hands on to java.util.Base64 (MIME form, lines of 76 characters).
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
	}
}
