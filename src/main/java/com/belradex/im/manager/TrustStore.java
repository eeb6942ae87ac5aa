package com.belradex.im.manager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS context that trusts the certificates of the trust store named by the system property
 * javax.net.ssl.trustStore (password javax.net.ssl.trustStorePassword); null when the property is
 * not set, so the platform's default trust applies.
 */
public class TrustStore {

    public static SSLContext sslContext() {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null || path.isEmpty()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
            KeyStore keyStore = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType",
                    path.endsWith(".jks") ? "JKS" : "PKCS12"));
            keyStore.load(in, password.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read trust store " + path, e);
        }
    }
}
