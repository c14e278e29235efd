package security.invocation;

import java.security.cert.X509Certificate;

/**
 * Decides whether the certificate chain a server presents to URLInvoker is accepted.
 */
public interface OMSACertificateValidator
{
	boolean isCertificateAccepted(X509Certificate[] chain, String authType);
}
