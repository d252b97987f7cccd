/*
 * Loads a client key store and a trust store from the app's assets and turns them into the
 * KeyManager and TrustManager arrays an SSL context needs. The constructor stores the Context in a
 * static field, and the asset folder and password are static too, so every instance shares them.
 * setKeyStore and setKeyStorePwd must therefore run before getKeyManager or getTrustManager to
 * take effect. Those two getters wrap createKeyManagers and createTrustManagers and turn any
 * failure into an empty array after printing the stack trace. With an alias, createKeyManagers
 * returns one AliasKeyManager fixed to that alias; without one it uses the platform
 * KeyManagerFactory.
 */
package com.rallefen.ihpatient.common.httpsutil;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

/**
 * Functions :证书管理工具类
 */
public class CertificatUtil {

    /**
     * This type is used for the trust store; the client key store is read as PKCS12.
     */
    private static final String KEY_STORE_TYPE_BKS  = "bks";
    private static final String  KEY_STORE_TYPE_P12 = "PKCS12";
    /**
     * The field is static although the constructor sets it, so all instances share whichever
     * Context was passed last, and both asset loads read it.
     */
    private static       Context mContext;
    /**
     * 客户端证书密钥库
     */
    private static final String  keyStoreFileName   = "client.p12";
    /**
     * 信任证书密钥库
     */
    private static final String  trustStoreFileName = "truststore.bks";
    /**
     * 客户端证书密钥库密码
     */
    public static volatile String keyStorePassword  = "KEYSTORE_PASSWORD";
    /**
     * 证书的别名
     */
    private static final String alias = null;

    /**
     * 本地证书目录（资产目录assets下）
     */
    public static volatile String keyStore = "local";

    public CertificatUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 自定义的KeyManager，多证书选择
     */
    public class AliasKeyManager implements X509KeyManager {
        /**
         * The key store, alias and password are captured at construction, and every lookup below
         * reads this store with this password.
         */
        private KeyStore _ks;
        private String   _alias;
        private String   _password;

        public AliasKeyManager(KeyStore ks, String alias, String password) {
            _ks = ks;
            _alias = alias;
            _password = password;
        }

        /**
         * 客户端：选择别名
         */
        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            // Ignores the key types and issuers the peer accepts and always offers the fixed
            // alias, so that entry's certificate must suit the server.
            return _alias;
        }

        /**
         * 服务端: 选择别名
         */
        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            return _alias;
        }

        /**
         * 获取证书链
         */
        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            try {
                // KeyStore returns null for an unknown alias, and that null is turned into an
                // exception so the catch below yields null.
                Certificate[] certificateChain = _ks.getCertificateChain(alias);
                if (certificateChain == null) {
                    throw new FileNotFoundException("no certificate found for alias:" + alias);
                }
                X509Certificate[] X509Chain = new X509Certificate[certificateChain.length];
                // The chain is copied into an X509Certificate array because the store returns the
                // base Certificate type. An element of another type makes arraycopy throw, which
                // also ends in null.
                System.arraycopy(certificateChain, 0, X509Chain, 0, certificateChain.length);
                return X509Chain;
            } catch (Exception e) {
            }
            // Every failure, including the missing-chain case, is swallowed and reaches the caller
            // only as null.
            return null;
        }

        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return new String[]{_alias};
        }

        /**
         * 获取私钥
         */
        @Override
        public PrivateKey getPrivateKey(String alias) {
            try {
                // Uses the store password as the key password, and a null password is passed as a
                // null char array. An entry that is not a private key makes the cast fail, and the
                // method returns null.
                return (PrivateKey) _ks.getKey(alias, _password == null ? null : _password.toCharArray());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return new String[]{_alias};
        }
    }

    /**
     * 获取KeyManager，自定义的KeyManager，多证书选择
     */
    public KeyManager[] createKeyManagers(String keyStoreFileName, String keyStorePassword, final String alias) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {

        // Opens the asset at folder/file, for example local/client.p12 with the default folder. A
        // missing asset throws IOException before any key store is created.
        InputStream keyStoreInputStream = mContext.getResources().getAssets().open(keyStore + "/" + keyStoreFileName);

        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            keyStore.load(keyStoreInputStream, keyStorePassword.toCharArray());
        } finally {
            // Closing in finally releases the asset stream even when load rejects the password or
            // the data.
            keyStoreInputStream.close();
        }

        // A non-null alias pins every handshake to that entry; null lets the platform factory
        // choose among all entries.
        if (alias != null) {
            return new KeyManager[]{new AliasKeyManager(keyStore, alias, keyStorePassword)};
        } else {
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
            return keyManagerFactory.getKeyManagers();
        }
    }

    /**
     * 获取TrustManager
     */
    public TrustManager[] createTrustManagers(String trustStoreFileName, String trustStorePassword) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {

        InputStream trustStoreInputStream = mContext.getResources().getAssets().open(keyStore + "/" + trustStoreFileName);

        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KEY_STORE_TYPE_BKS);
            trustStore.load(trustStoreInputStream, trustStorePassword.toCharArray());
        } finally {
            trustStoreInputStream.close();
        }

        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
        // The managers built here trust only the certificates held in the loaded BKS store.
        trustManagerFactory.init(trustStore);

        return trustManagerFactory.getTrustManagers();
    }

    /**
     * 获取KeyManager
     */
    public KeyManager[] getKeyManager() {
        // Starts as an empty array so that any caught exception yields an empty array rather than
        // null.
        KeyManager[] keyManager = new KeyManager[0];
        try {
            // The alias field is a null constant, so this call always takes the KeyManagerFactory
            // branch.
            keyManager = createKeyManagers(keyStoreFileName, keyStorePassword, alias);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        return keyManager;
    }

    /**
     * 获取TrustManager
     */
    public TrustManager[] getTrustManager() {
        TrustManager[] trustManager = new TrustManager[0];
        try {
            // The trust store is opened with the client key store password, so both files must use
            // the same password.
            trustManager = createTrustManagers(trustStoreFileName, keyStorePassword);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return trustManager;
    }

    /**
     * This writes the static field, so the new folder applies to every instance and to all later
     * loads.
     */
    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public void setKeyStorePwd(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }
}
