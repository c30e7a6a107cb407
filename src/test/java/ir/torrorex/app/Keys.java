/*
 * Loads the test key store from the classpath resource keys.p12 and derives certificates, their
 * SHA-256 digests and signed APKs from it. Each helper reloads the store, so no state is kept
 * between calls.
 */
package ir.torrorex.app;

import com.android.apksig.ApkSigner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/** The test keys (keys.p12: app, other, server) and APKs signed with them. */
final class Keys {

    /**
     * One password opens both the PKCS12 file and each key entry in it.
     */
    static final char[] PASS = "testpass".toCharArray();

    static KeyStore store() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Keys.class.getResourceAsStream("/keys.p12")) {
            ks.load(in, PASS);
        }
        return ks;
    }

    static X509Certificate cert(String alias) throws Exception {
        return (X509Certificate) store().getCertificate(alias);
    }

    static InputStream certStream(String alias) throws Exception {
        return new ByteArrayInputStream(cert(alias).getEncoded());
    }

    static String digest(String alias) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lower-case hex of the SHA-256 of the DER certificate, 64 characters, the form the
        // integrity tests compare the plugin's signature with.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(cert(alias).getEncoded())) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The app's own linked manifest and resources, signed as an APK with the key of that alias. */
    static File signedApk(File out, String alias) throws Exception {
        ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder(alias,
                (PrivateKey) store().getKey(alias, PASS), List.of(cert(alias))).build();
        // Signs target/app.ap_, which must already exist, into out, with the signature schemes the
        // builder enables by default.
        new ApkSigner.Builder(List.of(signer)).setInputApk(new File("target/app.ap_")).setOutputApk(out).build().sign();
        return out;
    }
}
