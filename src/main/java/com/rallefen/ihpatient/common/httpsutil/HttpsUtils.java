/*
 * Builds the TLS socket factory and trust manager pair for the HTTP client from a CertificatUtil.
 * getSslSocketFactory loads the client keys and the local trust store, wraps the first X509 trust
 * manager in MyTrustManager, and initialises a TLS SSLContext with both. MyTrustManager checks a
 * server chain against the platform trust store first, and falls back to the local store only when
 * that check fails. The socket factory and that same trust manager are returned together in
 * SSLParams.
 */
package com.rallefen.ihpatient.common.httpsutil;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * Returns the first X509TrustManager in the array, or null when there is none, as with an
     * empty array.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * 获取SSLSocketFactory
     */
    public static SSLParams getSslSocketFactory(CertificatUtil certificatUtil) {

        SSLParams sslParams = new SSLParams();
        try {
            //获取TrustManager
            TrustManager[] trustManagers = certificatUtil.getTrustManager();
            // Both loads swallow their own errors and hand back empty arrays, so a missing asset
            // does not stop this method.
            KeyManager[] keyManagers = certificatUtil.getKeyManager();
            // 获取X509TrustManager
            X509TrustManager trustManager;
            if (trustManagers != null) {
                // An empty array from a failed trust store load also leads to a null local
                // manager, the same outcome as the else branch.
                trustManager = new MyTrustManager(chooseTrustManager(trustManagers));// 添加不信任证书的处理
            } else {
                trustManager = new MyTrustManager(null);//本地证书不存在时仅使用系统默认校验
            }
            // 获取SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The context is built from the MyTrustManager wrapper, which is also handed back in
            // sslParams.trustManager.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            // 获取SSLSocketFactory
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // These checked exceptions come from SSLContext.getInstance, from init and from the
            // MyTrustManager constructor. They are rethrown unchecked, so the caller gets no
            // SSLParams.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 用于信任所有证书
     */
    public static class UnSafeTrustManager implements X509TrustManager {

        private UnSafeTrustManager() {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Combines the platform trust store with an optional local one.
     */
    public static class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;
        private X509TrustManager localTrustManager;

        public MyTrustManager(X509TrustManager localTrustManager) throws
                KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The KeyStore cast picks the right init overload, and a null store makes the factory
            // use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            defaultTrustManager = chooseTrustManager(factory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // A chain the system store accepts passes without consulting the local store.
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                // 没有本地信任库时不再放行
                if (localTrustManager == null) {
                    throw ce;
                }
                // This throws its own CertificateException when the local store also rejects the
                // chain, so a chain passes only if one of the two stores accepts it.
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static class SSLParams {

        /**
         * 安全套接字工厂
         */
        public SSLSocketFactory sSLSocketFactory;
        /**
         * 证书信任管理器
         */
        public X509TrustManager trustManager;
    }


}
