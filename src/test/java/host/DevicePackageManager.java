// The device's part of the package manager, which Robolectric lacks on the JVM: an archive's signing
// certificates, verified from the APK file itself (v1/v2/v3 schemes) with apksig.
package host;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.android.apksig.ApkVerifier;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Robolectric shadow for ApplicationPackageManager that adds APK signature verification to archive
 * lookups and lets a test set the installed app's certificate.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

    /**
     * Either flag asks for signing data, so both are removed before the parent lookup and answered
     * here from the APK file itself.
     */
    private static final int SIGNING = PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES;

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        // The parent lookup runs without the signing flags; the signing fields are filled below
        // only when the caller asked for one of them.
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~SIGNING);
        // A null from the parent is passed on as is; without a signing flag no verification runs,
        // so even an unsigned APK yields info.
        if (info == null || (flags & SIGNING) == 0) return info;
        try {
            ApkVerifier.Result result = new ApkVerifier.Builder(new File(path)).build().verify();
            // An APK that apksig does not verify yields null rather than info without signatures,
            // as does any exception thrown below, such as an unreadable file.
            if (!result.isVerified()) return null;
            Signature[] signers = signatures(result.getSignerCertificates());
            info.signatures = signers;
            // Both the legacy signatures array and signingInfo get the same signer list, so a
            // caller reading either field sees the same certificates.
            info.signingInfo = signingInfo(signers);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** What a device holds for the installed app: its signing certificate (X.509, PEM or DER). */
    public static void installCertificate(Context ctx, InputStream certificate) throws CertificateException {
        // CertificateFactory reads PEM or DER input; anything else throws CertificateException to
        // the caller.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certificate);
        Signature[] signers = signatures(List.of(cert));
        // Edits the package info Robolectric keeps for the context's own package, so later lookups
        // of that package report this certificate.
        PackageInfo info = Shadows.shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        info.signatures = signers;
        info.signingInfo = signingInfo(signers);
    }

    public static Signature[] signatures(List<X509Certificate> certs) throws CertificateEncodingException {
        Signature[] out = new Signature[certs.size()];
        // Each certificate becomes a Signature of its DER encoding, in list order; an empty list
        // gives an empty array.
        for (int i = 0; i < out.length; i++) out[i] = new Signature(certs.get(i).getEncoded());
        return out;
    }

    public static SigningInfo signingInfo(Signature[] signers) {
        // SigningInfo is created through Robolectric and its signers are set on the shadow, since
        // the class offers no public setter for them.
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(info)).setSignatures(signers);
        return info;
    }
}
