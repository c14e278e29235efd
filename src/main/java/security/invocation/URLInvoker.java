/*
 * Fetches the body of an HTTP or HTTPS URL as a string, optionally adding basic and proxy
 * authentication headers taken from a URLCredentials object. getResponse calls connect, which
 * registers a security provider, opens the connection, applies proxy settings and auth headers,
 * and turns off caching; getResponse then reads the status code and body. Setup and I/O failures
 * become URLInvokerException carrying a numeric code. The last status read is kept in a field for
 * getResponseCode, and the certificate validator must be set before connect for it to reach the
 * trust manager.
 */
package security.invocation;

import com.selnenia.oma.common.OMALogging;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLSocketFactory;

import sun.misc.BASE64Encoder;

import unnamed.CertificateTrustManager;
import unnamed.StringDecoder;
import unnamed.StringHelper;

public class URLInvoker
{
    /**
     * Null means connect adds no proxy or basic-auth headers and sets no proxy properties.
     */
    private URLCredentials credentials = null;
    private String url;
    /**
     * Stays -1 until getResponse reads a status; each later call overwrites it.
     */
    private int responseCode = -1;
    /**
     * Handed to CertificateTrustManager when connect builds the SSL context; null unless
     * setCertificateValidator is called first.
     */
    private OMSACertificateValidator certificateValidator = null;

    /* ************************************************* *
     * Constructors                                      *
     * ************************************************* */
    public URLInvoker()
    {
    }

    /**
     * This constructor uses to store the user credentials
     *
     * @param credentials
     */
    public URLInvoker(URLCredentials credentials)
    {
        this.credentials = credentials;
    }

    /**
     * This constructor uses to store the url
     *
     * @param url
     */
    public URLInvoker(String url)
    {
        this.url = url;
    }

    /**
     * @param credentials
     * @param url
     */
    public URLInvoker(URLCredentials credentials, String url)
    {
        this.credentials = credentials;
        this.url = url;
    }

    /**
     * This public method invoke the<url>, with provided credentials.
     * <p/>
     * After successful invocation, URL invoker reads response from the url and closes the stream.
     *
     * @return the response body
     * @throws URLInvokerException
     */
    public String getResponse() throws URLInvokerException
    {
        String resp = "";
        InputStream is = null;
        // connect already maps its own failures to URLInvokerException, so this try only guards
        // reading the status and body.
        URLConnection hcon = connect();
        try
        {
            // The cast needs connect to have returned an HttpURLConnection subtype;
            // getResponseCode sends the request if it has not been sent yet.
            responseCode = ((HttpURLConnection) hcon).getResponseCode();
            // Any status of 400 or above becomes an exception carrying that code, e.g. a 404
            // response throws URLInvokerException(404) and no body is read.
            if (responseCode > 399)
                throw new URLInvokerException(responseCode);
            else
            {
                is = hcon.getInputStream();
                int i = 0;
                final int SIZE = 1024;
                byte data[] = new byte[SIZE];
                // read returns -1 at end of stream, which ends the loop; a read of zero bytes
                // appends nothing.
                while (i != -1)
                {
                    i = is.read(data);
                    // Each chunk is decoded with the platform default charset and appended to the
                    // result.
                    if (i > 0)
                        resp = resp + new String(data, 0, i);
                }
            }
        } catch (UnknownHostException ex)
        {
            // An unresolved host is reported as 0, a missing resource as 404 and any other I/O
            // failure as -1, the same codes connect uses.
            throw new URLInvokerException(0);
        } catch (FileNotFoundException ex)
        {
            throw new URLInvokerException(HttpURLConnection.HTTP_NOT_FOUND);
        } catch (IOException ex)
        {
            throw new URLInvokerException(-1);
        } finally
        {
            try
            {
                // is stays null if the status check threw, so close is skipped; a failure while
                // closing is only logged and the body read so far is still returned.
                if (is != null)
                    is.close();
            } catch (Exception io)
            {
                OMALogging.getInstance().write(1, StringDecoder.substring(5, "") + io.getMessage());
            }
        }
        // An empty string when the body has no bytes.
        return resp;
    }

    /**
     * This method return the http response code from the call
     *
     * @return
     */
    public int getResponseCode()
    {
        return responseCode;
    }

    /**
     * This method connect to the URL and add necessary header elements.
     *
     * @return URLConnection object
     * @throws URLInvokerException
     */

    public URLConnection connect() throws URLInvokerException
    {
        URLConnection con = null;
        HttpURLConnection hcon = null;
        try
        {
            //Register the security provider
            registerProvider();

            // A MalformedURLException from here becomes code 400.
            URL url = new URL(this.url);
            // The protocol is compared case-insensitively against a string from StringHelper; a
            // match takes the branch that installs a custom socket factory and hostname verifier,
            // anything else is opened as a plain HttpURLConnection.
            String protocol = url.getProtocol();
            //Build connection based on the protocol
            if (protocol.equalsIgnoreCase(StringHelper.indexOf("", 29 * 11)))
            {
                // The single trust manager wraps certificateValidator, so certificate acceptance
                // is decided by CertificateTrustManager with whatever validator was set, or null.
                TrustManager[] trustAllCerts = new TrustManager[1];
                trustAllCerts[0] = new CertificateTrustManager(certificateValidator);

                String algorithm = StringDecoder.substring(29 * 39, "");
                // An unknown algorithm name raises NoSuchAlgorithmException, mapped to -1.
                SSLContext sc = SSLContext.getInstance(algorithm);
                sc.init(null, trustAllCerts, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sc.getSocketFactory();

                // The casts on the next lines need the opened connection to be a com.sun.net.ssl
                // HttpsURLConnection; a ClassCastException falls to the final catch and becomes
                // -1.
                con = url.openConnection();
                ((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) con).setHostnameVerifier(new OMSAHostnameVerifier());
            }
            else
            {
                hcon = (HttpURLConnection) url.openConnection();
                con = hcon;
            }
            //Apply proxy settings
            if (credentials != null && credentials.isProxyEnabled())
            {
                // Proxy settings go into process-wide system properties, so they persist for later
                // connections, while the proxy header is set only on this connection.
                applyProxySettings();
                addProxyAuthHeader(con);
            }
            // Basic auth is checked independently of the proxy flag, so one request can carry both
            // headers.
            if (credentials != null && credentials.isBasicAuthEnabled())
            {
                addBasicAuthHeader(con);
            }
            // The connection is told not to use any protocol cache for this request.
            con.setUseCaches(false);
        } catch (UnknownHostException ex)
        {
            // The subclass catches must precede IOException because Java rejects catching a
            // subclass after its superclass; the last catch maps everything else, including
            // provider loading failures, to -1.
            throw new URLInvokerException(0);
        } catch (FileNotFoundException ex)
        {
            throw new URLInvokerException(HttpURLConnection.HTTP_NOT_FOUND);
        } catch (MalformedURLException ex)
        {
            throw new URLInvokerException(HttpURLConnection.HTTP_BAD_REQUEST);
        } catch (IOException ex)
        {
            throw new URLInvokerException(-1);
        } catch (NoSuchAlgorithmException e)
        {
            throw new URLInvokerException(-1);
        } catch (KeyManagementException e)
        {
            throw new URLInvokerException(-1);
        } catch (Exception e)
        {
            throw new URLInvokerException(-1);
        }
        return con;

    }

    public void setCertificateValidator(OMSACertificateValidator certificateValidator)
    {
        // Only affects connections built by later connect calls.
        this.certificateValidator = certificateValidator;
    }

    /**
     * This method add proxy auth header to the request
     *
     * @param con
     * @throws IOException
     */
    private void addProxyAuthHeader(URLConnection con) throws IOException
    {
        String login = "";
        // The credential string is the proxy user name directly followed by the proxy password,
        // turned into bytes with the platform default charset before base64 encoding.
        login = login + credentials.getProxyUserName();
        login = login + "";
        login = login + credentials.getProxyPassword();
        String base64 = new BASE64Encoder().encode(login.getBytes());
        // A fixed prefix from StringHelper is placed before the encoded value.
        base64 = StringHelper.indexOf("", 10 - 35) + base64;
        // The same value is written under two header names.
        con.setRequestProperty(StringDecoder.substring(1198 / 193, ""), base64);
        con.setRequestProperty(StringDecoder.substring(40 - 1, ""), base64);
    }

    /**
     * This method add basic auth header to the request
     *
     * @param con
     * @throws IOException
     */
    private void addBasicAuthHeader(URLConnection con) throws IOException
    {
        String login = "";
        login = login + credentials.getUserName();
        login = login + "";
        login = login + credentials.getPassword();
        String base64 = new BASE64Encoder().encode(login.getBytes());
        base64 = StringHelper.indexOf("", 31 + 45) + base64;
        // Same encoding as addProxyAuthHeader, but built from the regular user name and password
        // and written under one header name.
        con.setRequestProperty(StringHelper.indexOf("", 35 * 31), base64);
    }

    /**
     * This method reads proxy settings from the credentials and sets system properties.
     *
     * @throws IOException
     */
    private void applyProxySettings() throws IOException
    {
        // These values remain set after this invoker is finished; the port is written as its
        // decimal string.
        System.setProperty(StringHelper.indexOf("", 86 + 10), StringHelper.indexOf("", 10 + 2));
        System.setProperty(StringDecoder.substring(13 * 33, ""), this.credentials.getProxyHost());
        System.setProperty(StringDecoder.substring(-30 + 6, ""), String.valueOf(this.credentials.getProxyPort()));
    }

    /**
     * Register the given provider with the Security class
     *
     * @throws Exception
     */
    private void registerProvider() throws Exception
    {
        // This system property is set before the provider class is loaded.
        System.setProperty(StringDecoder.substring(-1 + 8, ""), StringDecoder.substring(55 * 37, ""));

        String providerClassName = StringHelper.indexOf("", 68 - 66);

        // The class is loaded by name and created through its no-argument constructor; any failure
        // propagates and connect maps it to -1.
        Provider provider = (Provider) Class.forName(providerClassName).newInstance();
        // Security.addProvider returns -1 without adding when a provider of the same name is
        // already installed, so repeated connect calls do not stack duplicates.
        Security.addProvider(provider);
    }

    /**
     * This method uses to unit test the URLInvoker
     *
     * @param args - args[0] as url
     *             args[1] as user name
     *             args[2] as password
     */
    public static void unitTest(String[] args)
    {
        // With fewer than three arguments a usage line is printed and nothing is fetched.
        if (args.length < 3)
        {
            System.out.println(StringDecoder.substring(1366 / 241, ""));
            return;
        }
        URLCredentials credentials = new URLCredentials(args[1], args[2]);
        credentials.setProxyEnabled(false);
        // Host and port are filled in, but connect skips them while isProxyEnabled reports false.
        credentials.setProxyHost(StringDecoder.substring(-18 - 61, ""));
        credentials.setProxyPort(80);
        URLInvoker invoker = new URLInvoker(credentials, args[0]);
        try
        {
            System.out.println(StringDecoder.substring(1588 / 231, "") + invoker.getResponse());
            // Read after getResponse so it holds the status just received.
            System.out.println(StringHelper.indexOf("", 63 * 39) + invoker.getResponseCode());
        } catch (URLInvokerException e)
        {
            // A failed request prints the exception's error code instead of the body and status.
            System.out.println(StringDecoder.substring(338 / 57, "") + e.getErrorCode());
        }
    }
}
