/*
 * Calls each certificate web plugin with a mock request and compares the XML it answers, or the
 * target that setDataFromForm returns. All of them work on one keystore that setUp writes afresh.
 * That keystore holds a single key entry "srv", whose self-signed certificate has subject CN=a.
 * Tests that change the keystore read it back through TestHome, and they check the command log and
 * the temp folder under the test home.
 */
package security.X509.webplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import security.TestHome;
import unnamed.StringUtil;
import unnamed.TextUtil;
import unnamed.s;
import unnamed.u;

public class CertificateScreensTest {
	private File home;
	private String ks;
	private KeyPair keys;
	private X509Certificate cert;
	private MockHttpServletRequest req = new MockHttpServletRequest();

	@Before
	public void setUp() throws Exception {
		home = TestHome.newHome();
		// The keystore settings returned here are also the file path that later tests open with
		// FileOutputStream and re-read.
		ks = TestHome.keystoreSettings();
		keys = TestHome.keyPair();
		cert = TestHome.selfSigned("CN=a", keys);
		TestHome.writeKeystore(ks, "srv", keys, cert);
	}

	@Test
	public void fixedScreens() {
		assertEquals(u.indexOf("", 11) + s.substring(323, ""), new CertimprootWebPlugin().getXMLStringFromWebPlugin(req));
		assertEquals(s.substring(24, ""), new MakActFailedWebPlugin().getXMLStringFromWebPlugin(req));
		// The PKCS12 import screen is expected to answer an empty string.
		assertEquals("", new PKCS12ImportWebPlugin().getXMLStringFromWebPlugin(req));
		assertEquals(u.indexOf("", 66), new MakeActiveWebPlugin().getXMLStringFromWebPlugin(req));
	}

	@Test(expected = NullPointerException.class)
	public void makeActiveWithAlertStopsAtSystemType() {
		req.setSession(new MockHttpSession());
		req.setParameter(s.substring(222, ""), "fan");
		new MakeActiveWebPlugin().getXMLStringFromWebPlugin(req);
	}

	@Test
	public void certimportListsTheEntry() {
		// An entry is listed as "alias : subject DN", so the one key entry shows as "srv : CN=a".
		assertEquals(s.substring(5, "") + s.substring(171, "") + "srv : CN=a" + s.substring(25, "") + u.indexOf("", 55),
				new CertimportWebPlugin().getXMLStringFromWebPlugin(req));
	}

	@Test
	public void certimpmessageEchoesMessage() {
		req.setParameter(s.substring(43, ""), "e");
		req.setParameter(u.indexOf("", 59), "<m>");
		req.setParameter(u.indexOf("", 169), "p");
		// The message value "<m>" must come back escaped as "&lt;m&gt;", showing that request text
		// is XML-escaped before it is echoed.
		assertEquals(u.indexOf("", 4) + "&lt;m&gt;" + s.substring(403, "") + "p" + u.indexOf("", -113),
				new CertimpmessageWebPlugin().getXMLStringFromWebPlugin(req));
	}

	@Test
	public void certoptionTellsKeyAndCommand() {
		req.setParameter(TextUtil.indexOf("", 69), "1");
		req.setParameter(TextUtil.indexOf("", 129), "c&");
		// The parameter given as "1" is expected to show as true in the answer, and "c&" to come
		// back escaped as "c&amp;".
		assertEquals(TextUtil.indexOf("", 40) + true + StringUtil.substring(1539, "") + TextUtil.indexOf("", 3127)
				+ TextUtil.indexOf("", -89) + "c&amp;" + TextUtil.indexOf("", 138), new CertoptionWebPlugin().getXMLStringFromWebPlugin(req));
	}

	@Test
	public void certremfailureEchoesError() {
		req.setParameter(StringUtil.substring(3, ""), "e");
		req.setParameter(TextUtil.indexOf("", 697), "<m>");
		assertEquals(StringUtil.substring(100, "") + "e" + TextUtil.indexOf("", 6) + "&lt;m&gt;" + StringUtil.substring(4, ""),
				new CertremfailureWebPlugin().getXMLStringFromWebPlugin(req));
	}

	@Test
	public void displayShowsTheChain() {
		req.setParameter(s.substring(19, ""), "srv");
		String xml = new DisplayWebPlugin().getXMLStringFromWebPlugin(req);
		// The display answer must open with the chain length, which is 1 for a self-signed
		// certificate, followed by the alias.
		assertTrue(xml.startsWith(s.substring(224, "") + 1 + u.indexOf("", 4) + u.indexOf("", 2) + "srv" + u.indexOf("", 3)));
		assertTrue(xml.contains(s.substring(-12, "") + "CN=a" + u.indexOf("", 2703)));
	}

	@Test
	public void gencertShowsKeyAliasAndAlgorithm() {
		String xml = new GencertWebPlugin().getXMLStringFromWebPlugin(req);
		assertTrue(xml.contains(u.indexOf("", -17) + "srv" + s.substring(-43, "")));
		// Without a keysignalgorithm setting in the fresh home, the algorithm shown is the default
		// SHA256withRSA.
		assertTrue(xml.contains("<keysignalgorithm>SHA256withRSA</keysignalgorithm>"));
	}

	@Test
	public void getoptionRedirectsForAction() {
		req.setSession(new MockHttpSession());
		req.setParameter(StringUtil.substring(121, ""), TextUtil.indexOf("", 3));
		assertEquals(TextUtil.indexOf("", 19) + StringUtil.substring(6, ""), new GetoptionWebPlugin().setDataFromForm(req));
		// Besides returning the redirect target, the plugin is expected to store an empty string
		// in the session.
		assertEquals("", req.getSession().getAttribute(TextUtil.indexOf("", 1457)));
	}

	@Test
	public void reqoptionDeleteKeepsOnlyEntry() throws Exception {
		req.setParameter(s.substring(6, ""), "srv");
		req.setParameter(s.substring(5, ""), s.substring(38, ""));
		// With "srv" as the only entry, the delete returns this answer and the key entry stays,
		// which the next lines confirm.
		assertEquals(u.indexOf("", 61) + s.substring(1419, "") + s.substring(767, "") + "srv" + u.indexOf("", -72),
				new ReqoptionWebPlugin().setDataFromForm(req));
		KeyStore k = TestHome.readKeystore(ks);
		assertTrue(k.isKeyEntry("srv"));
		// A second, trusted entry "ca" is added and the file is stored with the same password, so
		// that the next delete has another entry left behind.
		k.setCertificateEntry("ca", TestHome.selfSigned("CN=ca", keys));
		FileOutputStream out = new FileOutputStream(ks);
		k.store(out, TestHome.PASSWORD.toCharArray());
		out.close();
		assertEquals(u.indexOf("", -103) + u.indexOf("", -72), new ReqoptionWebPlugin().setDataFromForm(req));
		assertFalse(TestHome.readKeystore(ks).containsAlias("srv"));
		String log = new String(Files.readAllBytes(new File(home, "cmdlog.xml").toPath()));
		// A successful delete must be logged with id 6001, and its params must name the alias.
		assertTrue(log.contains("id=\"6001\"") && log.contains(u.indexOf("", 6) + "srv" + s.substring(5, "")));
	}

	@Test
	public void reqoptionExportWritesPem() throws Exception {
		req.setParameter(s.substring(6, ""), "srv");
		req.setParameter(s.substring(5, ""), u.indexOf("", 605));
		String r = new ReqoptionWebPlugin().setDataFromForm(req), pre = u.indexOf("", 4), post = u.indexOf("", -72);
		assertTrue(r.startsWith(pre) && r.endsWith(post));
		// The export answer wraps a file name between pre and post, and that file is looked up
		// under the home's temp folder.
		byte[] pem = Files.readAllBytes(new File(home, "temp/" + r.substring(pre.length(), r.length() - post.length())).toPath());
		assertTrue(new String(pem).startsWith("-----BEGIN CERTIFICATE-----"));
		// Parsing the PEM back must give a certificate equal to the one setUp stored, not just any
		// certificate.
		assertEquals(cert, CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem)));
	}

	@Test
	public void requestAnswersCsrAndKeepsKey() throws Exception {
		req.setParameter(u.indexOf("", 5), "CN=req");
		String xml = new RequestWebPlugin().getXMLStringFromWebPlugin(req);
		assertTrue(xml.startsWith(u.indexOf("", 88) + u.indexOf("", 183) + "0"));
		// Splitting on either marker leaves the Base64 body at index 1; the MIME decoder accepts
		// its line breaks.
		String pem = xml.split("-----(BEGIN|END) CERTIFICATE REQUEST-----")[1];
		PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(pem));
		assertEquals("CN=req", csr.getSubject().toString());
		KeyStore k = TestHome.readKeystore(ks);
		assertTrue(k.isKeyEntry("srv"));
		// The CSR's public key must equal the key now certified under "srv", so the request keeps
		// its key pair in the keystore under that alias.
		assertArrayEquals(csr.getSubjectPublicKeyInfo().getEncoded(), k.getCertificate("srv").getPublicKey().getEncoded());
	}

	@Test
	public void reuseListsTheEntry() {
		String xml = new ReuseWebPlugin().getXMLStringFromWebPlugin(req);
		assertTrue(xml.contains(s.substring(1485, "")));
		assertTrue(xml.contains(s.substring(-14, "") + "srv : CN=a" + u.indexOf("", 5)));
	}
}
