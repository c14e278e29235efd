package security.X509.common;

import com.selnenia.oma.common.OMALogging;

import java.io.File;
import java.security.KeyStore;

/**
 * Adds a certificate file to a CA store, such as the JDK's cacerts, opened with the JDK's default
 * store password. The entry is named after the certificate file.
 */
public class ImportCacerts
{
	private static final String CACERTS_PASSWORD = "changeit";

	private final String cacertsPath;
	private final String certPath;

	public ImportCacerts(String cacertsPath, String certPath)
	{
		this.cacertsPath = cacertsPath;
		this.certPath = certPath;
	}

	/**
	 * Returns whether the certificate was added; a CA store that does not exist is not created.
	 */
	public boolean cacertEntry()
	{
		try
		{
			if (!new File(cacertsPath).isFile())
			{
				return false;
			}
			KeyStore cacerts = Certificates.load(cacertsPath, CACERTS_PASSWORD);
			cacerts.setCertificateEntry(new File(certPath).getName(), Certificates.readCertificates(certPath).get(0));
			Certificates.store(cacerts, cacertsPath, CACERTS_PASSWORD);
			return true;
		}
		catch (Exception e)
		{
			OMALogging.getInstance().write(1, "ImportCacerts.cacertEntry: " + e);
			return false;
		}
	}
}
