// Stand-in for com.sun.net.ssl.TrustManager, which later JDKs dropped.
package com.sun.net.ssl;

public interface TrustManager extends javax.net.ssl.TrustManager {
}
