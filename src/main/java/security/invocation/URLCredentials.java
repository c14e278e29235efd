/*
 * Stores the user name and password that OMSAInvocation embeds in its login string. It also
 * carries optional proxy settings and two switches, one for the proxy and one for basic
 * authentication. The constructor sets only the user name and password. The remaining fields keep
 * Java defaults until set: false for both flags, null for the proxy strings and 0 for the proxy
 * port. Every setter replaces its value without validation.
 */
package security.invocation;

import unnamed.CredentialsFault;

/**
 *
 * URLCredentials is used to store credential information for URLInvoker.
 *
 */
public class URLCredentials {

    private String userName;
    private String password;
    /**
     * False by default, so proxy host, port and proxy credentials stay unused unless this is
     * switched on by callers.
     */
    private boolean proxyEnabled;
    private String proxyHost;
    /**
     * Zero until setProxyPort is called, and the setter accepts any int without a range check.
     */
    private int proxyPort;
    private String proxyUserName;
    private String proxyPassword;
    /**
     * False by default; set independently of the proxy flag.
     */
    private boolean basicAuthEnabled;

    /**
     * Proxy fields are left at their defaults here and must be filled through setters.
     */
    public URLCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        try {
            this.userName = userName;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        try {
            this.password = password;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        try {
            this.proxyEnabled = proxyEnabled;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public boolean isBasicAuthEnabled() {
        return basicAuthEnabled;
    }

    public void setBasicAuthEnabled(boolean basicAuthEnabled) {
        try {
            this.basicAuthEnabled = basicAuthEnabled;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        try {
            this.proxyHost = proxyHost;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        try {
            this.proxyPort = proxyPort;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName) {
        try {
            this.proxyUserName = proxyUserName;
        } catch (CredentialsFault ignored) {
            return;
        }
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        try {
            this.proxyPassword = proxyPassword;
        } catch (CredentialsFault ignored) {
            return;
        }
    }
}
