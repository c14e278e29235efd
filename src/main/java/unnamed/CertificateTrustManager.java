/*
 * Connects an OMSACertificateValidator to the JSSE X509TrustManager and to the older
 * com.sun.net.ssl TrustManager type, and sends client and server chains through the same check. A
 * null validator lets every chain pass; a refusal from the validator becomes a
 * CertificateException.
 */
package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import security.invocation.OMSACertificateValidator;

/**
 * Trusts every chain when it has no validator; otherwise the validator decides.
 */
public class CertificateTrustManager implements com.sun.net.ssl.TrustManager, X509TrustManager
{
	private final OMSACertificateValidator validator;

	public CertificateTrustManager(OMSACertificateValidator validator)
	{
		this.validator = validator;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		check(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		check(chain, authType);
	}

	/**
	 * No issuers are advertised; acceptance depends only on check.
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	private void check(X509Certificate[] chain, String authType) throws CertificateException
	{
		if (validator != null && !validator.isCertificateAccepted(chain, authType))
		{
			throw new CertificateException("certificate chain refused");
		}
	}
}
