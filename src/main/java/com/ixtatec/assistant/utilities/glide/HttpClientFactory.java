/*
 * Builds an OkHttp client whose hostname verifier forwards each check to the platform default
 * verifier, so hostnames are checked the same way as for HttpsURLConnection.
 */
package com.ixtatec.assistant.utilities.glide;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    /**
     * Returns a new client on each call; any exception thrown while building is rethrown wrapped
     * in a RuntimeException.
     */
    public static OkHttpClient createUnsafeClient() {
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .hostnameVerifier(new TrustAllHostnameVerifier()).build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegate to the platform's standard hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

}
