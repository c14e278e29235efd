/*
 * Manages one keystore file named in the private settings: each public operation opens it through
 * load, reads or changes entries, and writes the whole file back through store, so no keystore
 * object outlives a call. Display, export and removal work on the alias that getAlias stored in
 * selectedAlias. loadCertParaforDisplay fills parallel public arrays with one slot per chain
 * certificate, and getCount tells how many slots are complete. generateCSR, uploadPKCS12 and
 * doImportCertificate add or replace key entries, and backupKeystore followed by
 * restoreBackedUpKeystore can undo such a change. ImportCacerts reuses the package-level load,
 * store and readCertificates helpers.
 */
package security.X509.common;

import com.selnenia.oma.common.Inimodifier;
import com.selnenia.oma.common.OMACSUtil;
import com.selnenia.oma.common.OMALogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * The web server's keystore: the file named by the setting keystorefile, opened with the setting
 * keystorepassword. Each call reads the file anew; a file that does not exist yet is an empty
 * keystore. An entry is selected with getAlias before it is displayed, exported or removed.
 */
public class Certificates
{
	/**
	 * Names in the bit order of the X.509 keyUsage extension, so index i of the array from
	 * getKeyUsage maps to KEY_USAGES[i]; keyUsage depends on this order.
	 */
	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
		"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	/**
	 * Entry name generateCSR uses when the keystore holds no key entry yet.
	 */
	private static final String DEFAULT_KEY_ALIAS = "server";

	/**
	 * Read once in the constructor; if either value is null, load throws, and each public method
	 * except display catches that and returns false, 0 or an empty result.
	 */
	private final String keystoreFile;
	private final String keystorePassword;
	/**
	 * Set only by getAlias and null until then; with null, removeAliasEntry returns false and
	 * loadCertParaforDisplay leaves every array empty.
	 */
	private String selectedAlias;
	/**
	 * Number of leading array slots whose fields the last loadCertParaforDisplay filled
	 * completely; it is smaller than the array length when a certificate fails partway.
	 */
	private int count;

	/**
	 * Results of loadCertParaforDisplay; every array has one slot per certificate of the selected
	 * chain, and slot 0 is the chain's first certificate.
	 */
	public String aliasdisp, dateOfCreation, certProvider;
	public String[] certificateType, version, valid, subject, issuer, validFrom, validTo, serialNo,
		publicKey, publicKeyAlg, usuageKey, signature, sigAlgName, sigAlgOid, sigAlgPara, tbsCert,
		basicConstraints, subUnid, issuerUnid, md5FingerPrints, sha1FingerPrints, encodedCert, sanDisplay;

	public Certificates()
	{
		// The settings are read only here, so a changed setting takes effect only in a new
		// instance.
		Inimodifier settings = new Inimodifier(OMACSUtil.getInstance().getOMAPrivateIniPath());
		keystoreFile = settings.getContent("keystorefile");
		keystorePassword = settings.getContent("keystorepassword");
	}

	/**
	 * One description per entry: its alias and the subject of its certificate.
	 */
	public String[] display() throws IOException
	{
		// An IOException from load reaches the caller unchanged; failures while reading entries
		// are wrapped below.
		KeyStore ks = load(keystoreFile, keystorePassword);
		List<String> descriptions = new ArrayList<String>();
		try
		{
			// Aliases come in the keystore's enumeration order; an entry without an X.509
			// certificate gives the bare alias.
			for (String alias : Collections.list(ks.aliases()))
			{
				Certificate cert = ks.getCertificate(alias);
				descriptions.add(alias + (cert instanceof X509Certificate
					? " : " + ((X509Certificate) cert).getSubjectX500Principal().getName() : ""));
			}
		}
		catch (Exception e)
		{
			// Keeps the original exception's class and message in the text, so callers handle one
			// checked type.
			throw new IOException(e.toString());
		}
		return descriptions.toArray(new String[descriptions.size()]);
	}

	public int getEntry()
	{
		try
		{
			// A keystore that cannot be opened counts as zero entries, the same as a file that
			// does not exist yet.
			return load(keystoreFile, keystorePassword).size();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Whether the keystore holds a private key.
	 */
	public boolean checkEntry()
	{
		// Also false when the keystore cannot be opened, because dispAliasName then returns "".
		return dispAliasName().length() > 0;
	}

	/**
	 * The alias of the first private key, or "" when there is none.
	 */
	public String dispAliasName()
	{
		try
		{
			// keyAlias picks the first key entry in enumeration order, which is the same choice
			// generateCSR makes.
			return keyAlias(load(keystoreFile, keystorePassword));
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.dispAliasName: " + e);
			return "";
		}
	}

	/**
	 * Only stores the alias; each later call checks on its own whether the alias exists.
	 */
	public void getAlias(String alias)
	{
		selectedAlias = alias;
	}

	public boolean checkAlias(String alias)
	{
		try
		{
			// A null alias gives false without opening the keystore.
			return alias != null && load(keystoreFile, keystorePassword).containsAlias(alias);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean removeAliasEntry()
	{
		try
		{
			KeyStore ks = load(keystoreFile, keystorePassword);
			// If no alias is selected or the alias is no longer in the file, nothing is written
			// and the result is false.
			if (selectedAlias == null || !ks.containsAlias(selectedAlias))
			{
				return false;
			}
			ks.deleteEntry(selectedAlias);
			store(ks, keystoreFile, keystorePassword);
			return true;
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.removeAliasEntry: " + e);
			return false;
		}
	}

	/**
	 * Writes the selected certificate as PEM to the temp folder and returns its path in a
	 * one-element array ("" when there is nothing to export).
	 */
	public String[] exportCertificateFile()
	{
		// Has one slot so the result can go straight to getFilename; it stays "" when the alias
		// has no certificate or any step fails.
		String[] files = { "" };
		try
		{
			Certificate cert = load(keystoreFile, keystorePassword).getCertificate(selectedAlias);
			if (cert != null)
			{
				// getName drops any folder part of the alias, so alias "a/b" is written as b.cer
				// directly in the temp folder.
				File file = new File(tempDir(), new File(selectedAlias).getName() + ".cer");
				writeText(file, pem("CERTIFICATE", cert.getEncoded()));
				files[0] = file.getPath();
			}
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.exportCertificateFile: " + e);
		}
		return files;
	}

	public String getFilename(String[] files)
	{
		// Takes the array from exportCertificateFile; a "" path gives "".
		return new File(files[0]).getName();
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Fills getCount() and the public fields from the selected entry's certificate chain.
	 */
	public void loadCertParaforDisplay()
	{
		// Reset first, so a failed load leaves count at 0 instead of showing the previous alias's
		// count.
		count = 0;
		aliasdisp = selectedAlias;
		Certificate[] chain = null;
		try
		{
			KeyStore ks = load(keystoreFile, keystorePassword);
			if (selectedAlias != null && ks.containsAlias(selectedAlias))
			{
				// A key entry shows its full chain, and a trusted certificate becomes a
				// one-element chain; a key entry with no chain gives null and so no slots.
				chain = ks.isKeyEntry(selectedAlias) ? ks.getCertificateChain(selectedAlias)
					: new Certificate[] { ks.getCertificate(selectedAlias) };
				dateOfCreation = String.valueOf(ks.getCreationDate(selectedAlias));
				certProvider = ks.getProvider().getName();
			}
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.loadCertParaforDisplay: " + e);
		}
		// The arrays are replaced even when nothing loaded, with n = 0, so no values from an
		// earlier alias remain.
		int n = chain == null ? 0 : chain.length;
		certificateType = new String[n]; version = new String[n]; valid = new String[n];
		subject = new String[n]; issuer = new String[n]; validFrom = new String[n]; validTo = new String[n];
		serialNo = new String[n]; publicKey = new String[n]; publicKeyAlg = new String[n];
		usuageKey = new String[n]; signature = new String[n]; sigAlgName = new String[n];
		sigAlgOid = new String[n]; sigAlgPara = new String[n]; tbsCert = new String[n];
		basicConstraints = new String[n]; subUnid = new String[n]; issuerUnid = new String[n];
		md5FingerPrints = new String[n]; sha1FingerPrints = new String[n]; encodedCert = new String[n];
		sanDisplay = new String[n];
		try
		{
			// A failure on certificate i, such as a failed cast for a non-X.509 entry, ends the
			// loop: slots before i stay filled and count is i.
			for (int i = 0; i < n; i++)
			{
				X509Certificate cert = (X509Certificate) chain[i];
				certificateType[i] = cert.getType();
				version[i] = String.valueOf(cert.getVersion());
				valid[i] = String.valueOf(isCurrentlyValid(cert));
				subject[i] = cert.getSubjectX500Principal().getName();
				issuer[i] = cert.getIssuerX500Principal().getName();
				validFrom[i] = String.valueOf(cert.getNotBefore());
				validTo[i] = String.valueOf(cert.getNotAfter());
				// Lowercase hex with no leading zeros, so serial 255 shows as ff.
				serialNo[i] = cert.getSerialNumber().toString(16);
				publicKey[i] = hex(cert.getPublicKey().getEncoded(), "");
				publicKeyAlg[i] = cert.getPublicKey().getAlgorithm();
				// null when the certificate has no keyUsage extension.
				usuageKey[i] = keyUsage(cert.getKeyUsage());
				signature[i] = hex(cert.getSignature(), "");
				sigAlgName[i] = cert.getSigAlgName();
				sigAlgOid[i] = cert.getSigAlgOID();
				// Absent parameters become "", not null as usuageKey does.
				sigAlgPara[i] = cert.getSigAlgParams() == null ? "" : hex(cert.getSigAlgParams(), "");
				tbsCert[i] = hex(cert.getTBSCertificate(), "");
				// getBasicConstraints returns -1 for a non-CA certificate; for a CA it returns the
				// path length limit, which is Integer.MAX_VALUE when unlimited.
				basicConstraints[i] = String.valueOf(cert.getBasicConstraints());
				subUnid[i] = bits(cert.getSubjectUniqueID());
				issuerUnid[i] = bits(cert.getIssuerUniqueID());
				// Both digests cover the full DER encoding and print as colon-separated uppercase
				// pairs, so bytes 0x0A, 0xFF become 0A:FF.
				md5FingerPrints[i] = hex(MessageDigest.getInstance("MD5").digest(cert.getEncoded()), ":");
				sha1FingerPrints[i] = hex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()), ":");
				encodedCert[i] = new String(Codecs.base64Encode(cert.getEncoded()));
				sanDisplay[i] = cert.getSubjectAlternativeNames() == null ? "" : String.valueOf(cert.getSubjectAlternativeNames());
				// Updated only after every field of slot i is set, so count always marks fully
				// filled slots.
				count = i + 1;
			}
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.loadCertParaforDisplay: " + e);
		}
	}

	/**
	 * Makes a new key pair and a PKCS#10 request for subjectDN, signed with the configured signing
	 * algorithm. The key is kept in the keystore under the private key's alias, with a self-signed
	 * certificate until the CA reply is imported. Returns {"0", PEM, request file} or
	 * {"1", reason, ""}.
	 */
	public String[] generateCSR(String subjectDN)
	{
		try
		{
			// Parsing the DN first makes a malformed subject fail before a key is generated or the
			// keystore is touched.
			X500Name name = new X500Name(subjectDN);
			// The configured value is wrapped in an oma element so getAstrFromXML can take its
			// keysignalgorithm; that algorithm name then signs both the request and the
			// placeholder certificate.
			String algorithm = OMACSUtil.getInstance().getAstrFromXML(
				"<oma>" + OMACSUtil.getInstance().getSigningAlgorithm(false) + "</oma>", "keysignalgorithm");
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			ContentSigner signer = new JcaContentSignerBuilder(algorithm).build(pair.getPrivate());
			byte[] request = new JcaPKCS10CertificationRequestBuilder(name, pair.getPublic()).build(signer).getEncoded();

			Date now = new Date();
			// The serial is the current time in milliseconds, and validity is 365 days; 365L keeps
			// the product 31,536,000,000 in long range, since it exceeds int.
			X509Certificate selfSigned = new JcaX509CertificateConverter().getCertificate(
				new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()), now,
					new Date(now.getTime() + 365L * 24 * 3600 * 1000), name, pair.getPublic()).build(signer));
			KeyStore ks = load(keystoreFile, keystorePassword);
			// An existing key entry is overwritten with the new key and one-certificate chain;
			// with no key entry, the name is DEFAULT_KEY_ALIAS.
			String alias = keyAlias(ks);
			ks.setKeyEntry(alias.length() > 0 ? alias : DEFAULT_KEY_ALIAS, pair.getPrivate(),
				keystorePassword.toCharArray(), new Certificate[] { selfSigned });
			// The keystore is saved before the request file, so if writing the .csr fails, the new
			// key is still stored and "1" is returned.
			store(ks, keystoreFile, keystorePassword);

			String text = pem("CERTIFICATE REQUEST", request);
			// createTempFile adds a unique part to the name, so repeated requests never overwrite
			// each other's files.
			File file = File.createTempFile("certreq", ".csr", tempDir());
			writeText(file, text);
			return new String[] { "0", text, file.getPath() };
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.generateCSR: " + e);
			return new String[] { "1", e.toString(), "" };
		}
	}

	/**
	 * Whether the keystore can be opened with its password.
	 */
	public boolean checkKsAccess()
	{
		try
		{
			// Also succeeds when the file does not exist, because load then returns an empty
			// keystore; only missing settings, a wrong password or an unreadable file give false.
			load(keystoreFile, keystorePassword);
			return true;
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.checkKsAccess: " + e);
			return false;
		}
	}

	public void backupKeystore()
	{
		try
		{
			// The copy is the keystore path with .bak appended.
			File backup = new File(keystoreFile + ".bak");
			if (new File(keystoreFile).exists())
			{
				Files.copy(new File(keystoreFile).toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				// With no keystore, a leftover backup is deleted, so a later restore removes the
				// keystore instead of bringing back an older file.
				backup.delete();
			}
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.backupKeystore: " + e);
		}
	}

	/**
	 * Puts back the keystore that backupKeystore saved; one that did not exist then is removed.
	 */
	public void restoreBackedUpKeystore()
	{
		try
		{
			File backup = new File(keystoreFile + ".bak");
			if (backup.exists())
			{
				// A move uses up the backup, so a second restore without a new backup deletes the
				// keystore.
				Files.move(backup.toPath(), new File(keystoreFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				new File(keystoreFile).delete();
			}
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.restoreBackedUpKeystore: " + e);
		}
	}

	/**
	 * Imports the key entries of a PKCS#12 file. Returns 0 on success, 1 when the file cannot be
	 * read with the password, holds no key or the keystore cannot be written.
	 */
	public int uploadPKCS12(String file, String password)
	{
		try
		{
			KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(file);
			try
			{
				// A wrong password makes this throw, so 1 is returned before the configured
				// keystore is opened or written.
				pkcs12.load(in, password.toCharArray());
			}
			finally
			{
				in.close();
			}
			KeyStore ks = load(keystoreFile, keystorePassword);
			int imported = 0;
			for (String alias : Collections.list(pkcs12.aliases()))
			{
				if (pkcs12.isKeyEntry(alias))
				{
					// The key is read with the PKCS#12 password and stored under the keystore
					// password with its PKCS#12 alias, so an existing entry of that name is
					// replaced.
					Key key = pkcs12.getKey(alias, password.toCharArray());
					ks.setKeyEntry(alias, key, keystorePassword.toCharArray(), pkcs12.getCertificateChain(alias));
					imported++;
				}
			}
			// A file holding only certificates writes nothing and leaves the keystore as it was.
			if (imported == 0)
			{
				return 1;
			}
			store(ks, keystoreFile, keystorePassword);
			return 0;
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.uploadPKCS12: " + e);
			return 1;
		}
	}

	/**
	 * Imports a certificate file into the keystore at ksPath (empty: the configured one). A CA reply
	 * whose certificate matches the public key of a private key entry (the one named alias, or any
	 * when alias is empty) replaces that key's chain; any other certificate becomes a trusted entry
	 * named alias, or the file's name when alias is empty.
	 */
	public boolean doImportCertificate(String alias, String file, String ksPassword, String ksPath)
	{
		// Path and password fall back separately, so a given path with an empty password is opened
		// with the configured password.
		String path = isEmpty(ksPath) ? keystoreFile : ksPath;
		String password = isEmpty(ksPassword) ? keystorePassword : ksPassword;
		try
		{
			// Reading the file first makes an unreadable or certificate-free file fail before the
			// keystore is loaded.
			List<X509Certificate> certs = readCertificates(file);
			KeyStore ks = load(path, password);
			for (String keyAlias : Collections.list(ks.aliases()))
			{
				// Skips trusted certificate entries and, when alias is given, every key entry with
				// a different name.
				if (!ks.isKeyEntry(keyAlias) || !(isEmpty(alias) || keyAlias.equals(alias)))
				{
					continue;
				}
				// Starts from the file's certificates in file order; the one that matches the key
				// is moved to the front, so a file [ca, reply] becomes the chain [reply, ca].
				List<Certificate> chain = new ArrayList<Certificate>(certs);
				for (X509Certificate cert : certs)
				{
					// Compares with the public key of the entry's current first certificate, for
					// example the self-signed one from generateCSR, so a reply made for another
					// key is not accepted.
					if (cert.getPublicKey().equals(ks.getCertificate(keyAlias).getPublicKey()))
					{
						chain.remove(cert);
						chain.add(0, cert);
						// The private key is read and stored again with the same password; the
						// first match writes the keystore and ends the method.
						ks.setKeyEntry(keyAlias, ks.getKey(keyAlias, password.toCharArray()), password.toCharArray(),
							chain.toArray(new Certificate[chain.size()]));
						store(ks, path, password);
						return true;
					}
				}
			}
			// No key matched, so only the file's first certificate is kept, as a trusted entry. If
			// alias names a key entry, setCertificateEntry refuses to overwrite it, and false is
			// returned.
			ks.setCertificateEntry(isEmpty(alias) ? new File(file).getName() : alias, certs.get(0));
			store(ks, path, password);
			return true;
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "Certificates.doImportCertificate: " + e);
			return false;
		}
	}

	/**
	 * Returns the first key entry in enumeration order, or "" when there is none.
	 */
	private static String keyAlias(KeyStore ks) throws Exception
	{
		for (String alias : Collections.list(ks.aliases()))
		{
			if (ks.isKeyEntry(alias))
			{
				return alias;
			}
		}
		return "";
	}

	/**
	 * CertificateFactory accepts DER or PEM and reads every certificate in the file; an empty
	 * result becomes an IOException so callers can safely take get(0).
	 */
	static List<X509Certificate> readCertificates(String file) throws Exception
	{
		InputStream in = new FileInputStream(file);
		try
		{
			List<X509Certificate> certs = new ArrayList<X509Certificate>();
			Collection<? extends Certificate> read = CertificateFactory.getInstance("X.509").generateCertificates(in);
			for (Certificate cert : read)
			{
				certs.add((X509Certificate) cert);
			}
			if (certs.isEmpty())
			{
				throw new IOException("no certificate in " + file);
			}
			return certs;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Uses the platform's default keystore type; a missing file gives an empty, loaded keystore
	 * that callers can fill and store, which creates the file.
	 */
	static KeyStore load(String path, String password) throws IOException
	{
		if (path == null || password == null)
		{
			throw new IOException("the keystorefile and keystorepassword settings are required");
		}
		try
		{
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			if (new File(path).exists())
			{
				InputStream in = new FileInputStream(path);
				try
				{
					ks.load(in, password.toCharArray());
				}
				finally
				{
					in.close();
				}
			}
			else
			{
				ks.load(null, null);
			}
			return ks;
		}
		catch (IOException e)
		{
			// IOExceptions from KeyStore.load, including a wrong password, pass through unchanged;
			// every other exception is wrapped as an IOException.
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.toString());
		}
	}

	/**
	 * Creates missing parent folders, then replaces the whole file with the keystore protected by
	 * password.
	 */
	static void store(KeyStore ks, String path, String password) throws Exception
	{
		File file = new File(path);
		// A bare relative file name has no parent, so no folder is created.
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try
		{
			ks.store(out, password.toCharArray());
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Compares against the current time; both an expired and a not-yet-valid certificate give
	 * false.
	 */
	private static boolean isCurrentlyValid(X509Certificate cert)
	{
		try
		{
			cert.checkValidity();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Joins the names of the set bits with commas, so {true, false, true} gives
	 * digitalSignature,keyEncipherment; bits past the ninth are ignored.
	 */
	private static String keyUsage(boolean[] usage)
	{
		if (usage == null)
		{
			return null;
		}
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < usage.length && i < KEY_USAGES.length; i++)
		{
			if (usage[i])
			{
				names.append(names.length() > 0 ? "," : "").append(KEY_USAGES[i]);
			}
		}
		return names.toString();
	}

	/**
	 * Writes a unique ID as 0s and 1s; a missing ID gives "".
	 */
	private static String bits(boolean[] id)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; id != null && i < id.length; i++)
		{
			text.append(id[i] ? '1' : '0');
		}
		return text.toString();
	}

	/**
	 * b & 0xff turns a negative byte such as -1 into 255, so it prints as FF instead of a
	 * sign-extended value.
	 */
	private static String hex(byte[] bytes, String separator)
	{
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
		{
			text.append(text.length() > 0 ? separator : "").append(String.format("%02X", b & 0xff));
		}
		return text.toString();
	}

	/**
	 * The Base64 text is cut into lines of at most 64 characters between BEGIN and END lines, so
	 * 100 characters become lines of 64 and 36.
	 */
	private static String pem(String type, byte[] der)
	{
		String base64 = new String(Codecs.base64Encode(der));
		StringBuilder text = new StringBuilder("-----BEGIN " + type + "-----\n");
		for (int i = 0; i < base64.length(); i += 64)
		{
			text.append(base64, i, Math.min(base64.length(), i + 64)).append('\n');
		}
		return text.append("-----END " + type + "-----\n").toString();
	}

	/**
	 * The folder is created if needed on every call; the path comes from OMACSUtil.
	 */
	private static File tempDir()
	{
		File dir = new File(OMACSUtil.getInstance().getWebServerTempDirPath());
		dir.mkdirs();
		return dir;
	}

	private static void writeText(File file, String text) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try
		{
			// PEM text is pure ASCII, so each character is written as one byte.
			out.write(text.getBytes("US-ASCII"));
		}
		finally
		{
			out.close();
		}
	}

	private static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
}
