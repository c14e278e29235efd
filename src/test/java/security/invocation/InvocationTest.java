package security.invocation;

import static org.junit.Assert.*;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Test;

import security.TestHome;
import unnamed.CertificateTrustManager;

public class InvocationTest {
	@Before
	public void setUp() throws Exception {
		TestHome.newHome();
	}

	@Test
	public void urlInvokerEndsEarly() {
		URLInvoker invoker = new URLInvoker(new URLCredentials("u", "p"), "http://127.0.0.1/");
		try {
			invoker.connect();
			fail();
		} catch (URLInvokerException e) {
			// Both connect and getResponse must report code -1, so a failed connect does not leave
			// getResponse with a different error.
			assertEquals(-1, e.getErrorCode());
		}
		try {
			invoker.getResponse();
			fail();
		} catch (URLInvokerException e) {
			assertEquals(-1, e.getErrorCode());
		}
	}

	@Test
	public void omsaInvocationEndsEarly() {
		OMSAInvocation invocation = new OMSAInvocation("127.0.0.1", 1311, new URLCredentials("u", "p"));
		invocation.setPlugin("plugin");
		assertEquals("", invocation.getResponse());
		assertEquals(-1, invocation.getReturnCode());
	}

	@Test
	public void trustManager() throws Exception {
		final X509Certificate[] chain = new X509Certificate[0];
		// A null checker lets the chain through without throwing.
		new CertificateTrustManager(null).checkServerTrusted(chain, "RSA");
		// The identity test c == chain passes only if the checker receives the very array given to
		// checkServerTrusted.
		new CertificateTrustManager((c, a) -> c == chain).checkServerTrusted(chain, "RSA");
		try {
			// A checker that answers false must turn into a CertificateException.
			new CertificateTrustManager((c, a) -> false).checkServerTrusted(chain, "RSA");
			fail();
		} catch (CertificateException e) {
		}
	}
}
