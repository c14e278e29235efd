/*
 * Gives each test its own oma.home folder under a fixed root and helpers to write settings into
 * the private ini file. It also creates RSA keys and certificates with the JDK and BouncyCastle,
 * and writes or reads keystores of the platform default type protected by PASSWORD.
 */
package security;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test fixture: a fresh oma.home for each test, its settings, and keys and certificates made with
 * the JDK's and BouncyCastle's API.
 */
public class TestHome
{
	public static final String PASSWORD = "changeit";

	/**
	 * Read once when the class loads, before newHome changes the property, so each new home is
	 * created under the same root instead of inside the previous home.
	 */
	private static final File ROOT = new File(System.getProperty("oma.home", "target/oma")).getAbsoluteFile();

	/** Points oma.home at a new empty folder and returns it. */
	public static File newHome() throws Exception
	{
		ROOT.mkdirs();
		// createTempDirectory gives a unique name, so homes never collide.
		File home = Files.createTempDirectory(ROOT.toPath(), "home").toFile();
		System.setProperty("oma.home", home.getPath());
		return home;
	}

	public static void setting(String key, String value)
	{
		Inimodifier settings = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath());
		// Writes under section test and flushes, so a Certificates object created afterwards reads
		// the value.
		settings.modifycontent("test", key, value);
		settings.flush();
	}

	/** Configures the web server keystore (not yet written) and returns its path. */
	public static String keystoreSettings()
	{
		// Only the path is configured; setUp in the tests writes the file itself.
		String path = new File(OMACSUtil.getInstance().getWebServerDirPath(), "keystore.p12").getPath();
		setting("keystorefile", path);
		setting("keystorepassword", PASSWORD);
		return path;
	}

	public static KeyPair keyPair() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	public static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey) throws Exception
	{
		Date now = new Date();
		// Validity starts a minute in the past, so checkValidity passes at once, and lasts one
		// day; System.nanoTime gives certificates made in the same test different serials.
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
			BigInteger.valueOf(System.nanoTime()), new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L),
			new X500Name(subject), subjectKeys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	public static X509Certificate selfSigned(String subject, KeyPair keys) throws Exception
	{
		return certificate(subject, keys, subject, keys.getPrivate());
	}

	/** Writes a keystore of the default type holding the given private key entry. */
	public static void writeKeystore(String path, String alias, KeyPair keys, Certificate cert) throws Exception
	{
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		// The same password protects the key and the store, as Certificates expects when it reads
		// keys with keystorepassword.
		ks.setKeyEntry(alias, keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { cert });
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			ks.store(out, PASSWORD.toCharArray());
		}
		finally
		{
			out.close();
		}
	}

	public static KeyStore readKeystore(String path) throws Exception
	{
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		FileInputStream in = new FileInputStream(path);
		try
		{
			ks.load(in, PASSWORD.toCharArray());
		}
		finally
		{
			in.close();
		}
		return ks;
	}
}
