package security.invocation;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name: the server's certificate chain is judged by the OMSACertificateValidator.
 */
public class OMSAHostnameVerifier implements HostnameVerifier
{
	public boolean verify(String hostname, SSLSession session)
	{
		return true;
	}
}
