package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import continuation.SuspendCallContinuation;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import request.HttpRequestSpec;
import request.RequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SuspendUtils {

    private SuspendUtils() {
    }

    /** The app's own signing certificates, as lowercase hex SHA-256 digests. */
    public static List<String> signatures(Context ctx) {
        try {
            return digests(signers(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), signingFlag())));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True only when the archive is this app's package, signed by the installed app's certificates. */
    public static boolean verifySignature(Context ctx, File apk) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(apk.getPath(), signingFlag());
            if (info == null || !ctx.getPackageName().equals(info.packageName)) return false;
            List<String> got = digests(signers(info));
            return !got.isEmpty() && new HashSet<>(got).equals(new HashSet<>(signatures(ctx)));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The file's lowercase hex SHA-256. */
    public static String sha256(File file) throws IOException {
        MessageDigest md = sha256();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        }
        return hex(md.digest());
    }

    /**
     * Forwards all the entries that the spec's step yields into the builder; replace decides
     * whether entries the builder has already are overwritten. Returns the builder.
     */
    public static Object forwardAll(RequestBuilder builder, HttpRequestSpec spec, boolean replace, Continuation continuation) {
        SuspendCallContinuation c;
        if (continuation instanceof SuspendCallContinuation && (((SuspendCallContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (SuspendCallContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new SuspendCallContinuation(continuation);
        }
        Object result = c.result;
        switch (c.label) {
            case 0:
                c.builder = builder;
                c.spec = spec;
                c.replace = replace;
                c.step = spec.entries;
                c.label = 1;
                result = c.step.execute(spec, c);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                break;
            case 1:
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet()) {
            String key = String.valueOf(e.getKey());
            if (c.replace) c.builder.entries.put(key, e.getValue());
            else c.builder.entries.putIfAbsent(key, e.getValue());
        }
        return c.builder;
    }

    private static int signingFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    }

    private static Signature[] signers(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        return info.signatures;
    }

    private static List<String> digests(Signature[] sigs) {
        List<String> out = new ArrayList<>();
        if (sigs != null) for (Signature s : sigs) out.add(hex(sha256().digest(s.toByteArray())));
        return out;
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
