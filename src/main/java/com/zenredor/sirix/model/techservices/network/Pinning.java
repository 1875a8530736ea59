/*
 * Builds an SSLSocketFactory whose trust manager is initialised from a keystore stored as a raw
 * resource, so TLS connections made with it accept only servers whose certificates that keystore
 * vouches for. Keystore, certificate, algorithm and key management failures are wrapped in
 * PinningException. An IOException while reading or loading the resource is logged instead, and
 * the method then returns null.
 */
package com.zenredor.sirix.model.techservices.network;

import android.content.Context;
import android.util.Log;

import com.zenredor.sirix.model.techservices.network.exceptions.PinningException;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Pinning {
    private static final String LOG_TAG = Pinning.class.getSimpleName();

    private static String KEYSTORE_TYPE = "BKS"; //BKS
    private static String ENCRYPTION_ALGORITHM = "TLS";
    private static String TRUST_STORE_PASSWORD = "<TRUST_STORE_PASSWORD>"; // password for keyStore

    public static SSLSocketFactory getPinnedCertSslSocketFactory(Context context, int certificateResourceId) throws PinningException {
        SSLSocketFactory factory = null;
        try {
            // The resource must be in KEYSTORE_TYPE format, or getInstance or load throws.
            KeyStore trusted = KeyStore.getInstance(KEYSTORE_TYPE);
            InputStream in = context.getResources().openRawResource(certificateResourceId);
            // A password that does not match the stored keystore makes load throw IOException,
            // which leads to the logged, null-returning path.
            trusted.load(in, TRUST_STORE_PASSWORD.toCharArray()); // password for keyStore

            SSLContext sslContext = SSLContext.getInstance(ENCRYPTION_ALGORITHM);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(trusted);

            // Null key managers mean no client certificate is offered; a null SecureRandom leaves
            // the default source in place.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            factory = sslContext.getSocketFactory();
        } catch (KeyStoreException e) {
            throw new PinningException(e);
        } catch (CertificateException e) {
            throw new PinningException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new PinningException(e);
        } catch (KeyManagementException e) {
            throw new PinningException(e);
        } catch (IOException e) {
            Log.wtf(LOG_TAG, e);
        }
        return factory;
    }
}
