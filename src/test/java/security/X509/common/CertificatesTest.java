/*
 * Tests Certificates and ImportCacerts on real files. Each test starts from a keystore holding the
 * self-signed key entry srv. It covers PKCS#12 import with a wrong and a right password, a CA
 * reply compared with a plain CA certificate, backup and restore with and without an existing
 * keystore, and adding to a CA store only when the store exists.
 */
package security.X509.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

import security.TestHome;

public class CertificatesTest
{
	private File home;
	private String ks;
	private KeyPair keys;
	private X509Certificate cert;

	@Before
	public void setUp() throws Exception
	{
		home = TestHome.newHome();
		ks = TestHome.keystoreSettings();
		keys = TestHome.keyPair();
		cert = TestHome.selfSigned("CN=srv", keys);
		TestHome.writeKeystore(ks, "srv", keys, cert);
	}

	@Test
	public void uploadPKCS12() throws Exception
	{
		KeyPair other = TestHome.keyPair();
		String p12 = new File(home, "a.p12").getPath();
		TestHome.writeKeystore(p12, "imp", other, TestHome.selfSigned("CN=imp", other));
		byte[] before = Files.readAllBytes(Paths.get(ks));
		// A wrong password must fail and leave the keystore bytes unchanged.
		assertNotEquals(0, new Certificates().uploadPKCS12(p12, "bad"));
		assertArrayEquals(before, Files.readAllBytes(Paths.get(ks)));
		assertEquals(0, new Certificates().uploadPKCS12(p12, TestHome.PASSWORD));
		KeyStore k = TestHome.readKeystore(ks);
		// The import adds imp next to srv instead of replacing srv.
		assertTrue(k.isKeyEntry("imp") && k.isKeyEntry("srv"));
	}

	@Test
	public void importCaReplyOrTrustedCertificate() throws Exception
	{
		KeyPair ca = TestHome.keyPair();
		X509Certificate reply = TestHome.certificate("CN=srv", keys, "CN=ca", ca.getPrivate());
		File f = new File(home, "reply.pem");
		// The reply is written as PEM; the later CA certificate is written as raw DER, so both
		// formats are read.
		Files.write(f.toPath(), ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(reply.getEncoded())
			+ "\n-----END CERTIFICATE-----\n").getBytes());
		// The reply carries srv's public key, so it replaces srv's chain instead of becoming a
		// trusted entry.
		assertTrue(new Certificates().doImportCertificate("srv", f.getPath(), "", ""));
		KeyStore k = TestHome.readKeystore(ks);
		assertTrue(k.isKeyEntry("srv"));
		assertEquals(reply, k.getCertificateChain("srv")[0]);
		X509Certificate caCert = TestHome.selfSigned("CN=ca", ca);
		Files.write(f.toPath(), caCert.getEncoded());
		// The CA certificate matches no key entry, so it becomes a trusted entry named ca, and srv
		// is left as it was.
		assertTrue(new Certificates().doImportCertificate("ca", f.getPath(), "", ""));
		k = TestHome.readKeystore(ks);
		assertTrue(k.isCertificateEntry("ca") && k.isKeyEntry("srv"));
		assertEquals(caCert, k.getCertificate("ca"));
	}

	@Test
	public void restoreBringsBackTheBackup() throws Exception
	{
		Certificates c = new Certificates();
		c.backupKeystore();
		TestHome.writeKeystore(ks, "x", keys, cert);
		c.restoreBackedUpKeystore();
		KeyStore k = TestHome.readKeystore(ks);
		assertTrue(k.isKeyEntry("srv") && !k.containsAlias("x"));
		// Second round: no keystore exists at backup time, so restore must delete the keystore
		// written afterwards.
		new File(ks).delete();
		c.backupKeystore();
		TestHome.writeKeystore(ks, "x", keys, cert);
		c.restoreBackedUpKeystore();
		assertFalse(new File(ks).exists());
	}

	@Test
	public void cacertEntryAddsToExistingStoreOnly() throws Exception
	{
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		store.load(null, null);
		File cacerts = new File(home, "cacerts"), none = new File(home, "none"), f = new File(home, "ca.cer");
		FileOutputStream out = new FileOutputStream(cacerts);
		// An empty store protected with the same default password ImportCacerts uses.
		store.store(out, "changeit".toCharArray());
		out.close();
		Files.write(f.toPath(), cert.getEncoded());
		assertTrue(new ImportCacerts(cacerts.getPath(), f.getPath()).cacertEntry());
		assertTrue(TestHome.readKeystore(cacerts.getPath()).getCertificateAlias(cert) != null);
		assertFalse(new ImportCacerts(none.getPath(), f.getPath()).cacertEntry());
		// A missing CA store is refused and no file is created.
		assertFalse(none.exists());
	}
}
