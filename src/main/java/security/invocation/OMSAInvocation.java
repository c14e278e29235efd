/*
 * Holds a target server, port, credentials, plugin name and a set of key/value parameters, and
 * turns them into one request for URLInvoker. getResponse builds the request by concatenating text
 * fragments from KeyedText and IndexedText with the server, port, plugin and each parameter. It
 * then appends the user name and password to form a login string. The invoker's response is
 * returned and its response code is stored for getReturnCode. setPlugin must be called before
 * getResponse, because a null plugin makes the length check throw NullPointerException.
 */
package security.invocation;

import com.selnenia.oma.common.OMALogging;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.IndexedText;
import unnamed.InvocationFault;
import unnamed.KeyedText;

/**
 *
 * OMSAInvocation builds a plugin request and invokes it through URLInvoker.
 *
 */
public class OMSAInvocation {

    private String serverName;
    private int port;
    private URLCredentials credentials;
    private String plugin;
    /**
     * A Hashtable rejects null keys or values with NullPointerException, and its key enumeration
     * order is unspecified, so parameters may appear in the request in a different order than they
     * were added.
     */
    private Hashtable parameters;
    /**
     * Stays -1 until an invocation returns, and keeps its last value when getResponse returns
     * early or fails.
     */
    private int returnCode;
    /**
     * Null unless set, and handed to the invoker unchanged.
     */
    private OMSACertificateValidator certificateValidator;

    public OMSAInvocation(String serverName, int port, URLCredentials credentials) {
        parameters = new Hashtable();
        returnCode = -1;
        certificateValidator = null;
        this.serverName = serverName;
        this.port = port;
        this.credentials = credentials;
    }

    public void setPlugin(String plugin) {
        try {
            this.plugin = plugin;
        } catch (InvocationFault ignored) {
            return;
        }
    }

    /**
     * Adding an existing key replaces its earlier value, so each key appears once in the request.
     */
    public void addParameter(String key, String value) {
        try {
            parameters.put(key, value);
        } catch (InvocationFault ignored) {
            return;
        }
    }

    /**
     * Returns an empty string both when the plugin name is empty and when the invoker throws, so
     * callers cannot tell these cases from an empty response without checking getReturnCode.
     */
    public String getResponse() {
        if (plugin.length() > 0) {
            String requestString = KeyedText.indexOf("", 864 / 153) + serverName + "" + port + IndexedText.substring(44 - 13, "") + plugin;
            // Each parameter pair is appended to the request
            for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                String value = (String) parameters.get(key);
                requestString = requestString + "" + key + "" + value;
            }

            // The credentials are sent as part of the request
            String loginString = requestString + KeyedText.indexOf("", 1 + 120) + credentials.getUserName() + KeyedText.indexOf("", 640 / 166) + credentials.getPassword();
            // Only requestString is logged, at level 9, so the appended user name and password
            // stay out of the log.
            OMALogging.getInstance().write(9, KeyedText.indexOf("", 56 + 20) + requestString);
            try {
                // The invoker receives the credentials object as well as the login string that
                // already embeds the user name and password.
                URLInvoker invoker = new URLInvoker(credentials, loginString);
                invoker.setCertificateValidator(certificateValidator);
                String response = invoker.getResponse();
                returnCode = invoker.getResponseCode();
                return response;
            } catch (URLInvokerException e) {
                System.out.println(IndexedText.substring(320 / 88, "") + e.toString());
                return "";
            }
        }
        return "";
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        try {
            this.serverName = serverName;
        } catch (InvocationFault ignored) {
            return;
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        try {
            this.port = port;
        } catch (InvocationFault ignored) {
            return;
        }
    }

    public URLCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(URLCredentials credentials) {
        try {
            this.credentials = credentials;
        } catch (InvocationFault ignored) {
            return;
        }
    }

    public void setCertificateValidator(OMSACertificateValidator validator) {
        try {
            certificateValidator = validator;
        } catch (InvocationFault ignored) {
            return;
        }
    }

    /**
     * Expects the server, user name, password and plugin as the first four arguments, with any
     * further arguments as key=value pairs; the port is fixed at 1311.
     */
    public static void unitTest(String args[]) {
        try {
            if (args.length < 4) {
                System.out.println(IndexedText.substring(47 * 25,
                            ""));
                return;
            }
            URLCredentials credentials = new URLCredentials(args[1], args[2]);
            OMSAInvocation invocation = new OMSAInvocation(args[0], 1311, credentials);
            invocation.setPlugin(args[3]);
            for (int i = 4; i < args.length; i++) {
                // Splits at the first '=', so "a=b=c" yields key "a" and value "b=c"; an argument
                // without '=' gives -1 and makes substring throw StringIndexOutOfBoundsException.
                int index = args[i].indexOf('=');
                String key = args[i].substring(0, index);
                String value = args[i].substring(index + 1);
                invocation.addParameter(key, value);
            }

            System.out.println(IndexedText.substring(13 * 53, "") + invocation.getResponse());
            System.out.println(KeyedText.indexOf("", 63 - -8) + invocation.getReturnCode());
        } catch (InvocationFault ignored) {
            return;
        }
    }
}
