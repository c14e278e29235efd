/*
 * Checks Codecs against known encodings: Base64 must match the JDK encoder both ways, and UU
 * encoding must round-trip three bytes. Each test starts from a fresh TestHome.
 */
package security.X509.common;

import static org.junit.Assert.*;

import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

import security.TestHome;

public class CodecsTest {
	@Before
	public void setUp() throws Exception {
		TestHome.newHome();
	}

	@Test
	public void base64() throws Exception {
		// Lengths 0 to 5 cover every padding case: 1 and 4 bytes end in "==", 2 and 5 in "=", and
		// 0 and 3 have none.
		for (int n = 0; n <= 5; n++) {
			byte[] in = new byte[n];
			for (int i = 0; i < n; i++)
				in[i] = (byte) (i * 97 - 100);
			String enc = Base64.getEncoder().encodeToString(in);
			assertEquals(enc, new String(Codecs.base64Encode(in), "US-ASCII"));
			assertArrayEquals(in, Codecs.base64Decode(enc.getBytes("US-ASCII")));
		}
	}

	@Test
	public void uuencode() throws Exception {
		// '#' is the UU length character for three bytes (32 + 3), and only the first output line
		// is compared.
		assertEquals("#0V%T", Codecs.UUEncode("Cat").split("\n")[0]);
		assertEquals("Cat", Codecs.UUDecode("#0V%T\n"));
	}

	@Test(expected = NullPointerException.class)
	public void systemTypeEndsEarly() {
		new OSClass().getSystemType();
	}
}
