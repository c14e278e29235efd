// Stand-in for com.sun.net.ssl.HttpsURLConnection, which later JDKs dropped.
package com.sun.net.ssl;

import java.net.URL;

public abstract class HttpsURLConnection extends javax.net.ssl.HttpsURLConnection {
	protected HttpsURLConnection(URL url) {
		super(url);
	}
}
