/*
 * Stand-in for the OkHttp helper library: one shared okhttp3 client, form POST builders, and
 * trust of the app's own server certificate for https.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils sInstance;

    private volatile OkHttpClient mClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * The client that requests built by post() are sent with.
     */
    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * Trusts the X.509 certificates read from the streams for https. Null streams are skipped;
     * when none can be read the client is left as it was. Never throws.
     */
    public void setCertificates(InputStream... certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int count = 0;
            if (certificates != null) {
                for (InputStream in : certificates) {
                    if (in == null) {
                        continue;
                    }
                    try {
                        Certificate certificate = factory.generateCertificate(in);
                        keyStore.setCertificateEntry("certificate" + count, certificate);
                        count++;
                    } finally {
                        in.close();
                    }
                }
            }
            if (count == 0) {
                return;
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager trustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            mClient = mClient.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
