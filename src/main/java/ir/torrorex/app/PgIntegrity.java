/*
 * Reports app and device facts to JavaScript: package signatures, installer package, debuggable
 * flag, root and emulator hints, and fixed build identifiers. check gathers all of these into one
 * object, and getSignature returns only the signatures. The root and emulator probes each build a
 * list of short tags. check derives its two booleans from whether each list is empty and joins
 * both lists into one comma string. Helpers turn null into "", so each string field is always
 * present.
 */
package ir.torrorex.app;

import util.SuspendUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@CapacitorPlugin(name = "PgIntegrity")
public class PgIntegrity extends Plugin {

    @PluginMethod
    public void getSignature(PluginCall call) {
        JSObject r = new JSObject();
        r.put("signature", signature(getContext()));
        call.resolve(r);
    }

    @PluginMethod
    public void check(PluginCall call) {
        Context ctx = getContext();
        JSObject r = new JSObject();
        r.put("signature", signature(ctx));
        r.put("installer", installer(ctx));
        int flags = ctx.getApplicationInfo().flags;
        // True when the FLAG_DEBUGGABLE bit is set in the application's flags.
        r.put("debuggable", (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        List<String> root = rootHints();
        List<String> emu  = emulatorHints();
        r.put("rooted", !root.isEmpty());
        r.put("emulator", !emu.isEmpty());
        List<String> hints = new ArrayList<>(root);
        hints.addAll(emu);
        // Root tags come first, then emulator tags: ["su","test-keys"] and ["model"] give
        // "su,test-keys,model". With no hints the value is "".
        r.put("hints", String.join(",", hints));
        r.put("sdk", Build.VERSION.SDK_INT);
        // These three values are constants, not read from the installed package. The versionCode
        // matches the token MainActivity writes into the user-agent.
        r.put("store", "direct");
        r.put("versionCode", 206010);
        r.put("versionName", "2.6.1");
        r.put("android", orEmpty(Build.VERSION.RELEASE));
        r.put("model", orEmpty(Build.MODEL));
        r.put("manufacturer", orEmpty(Build.MANUFACTURER));
        call.resolve(r);
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }

    /** امضاهای بسته، جداشده با ویرگول؛ در خطا رشتهٔ خالی */
    public static String signature(Context ctx) {
        // Any RuntimeException yields "" rather than a partial list.
        try {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            // Signatures are joined in the order the helper yields them, with no trailing comma;
            // two values a and b give "a,b".
            for (String sig : SuspendUtils.signatures(ctx)) {
                if (!first) sb.append(',');
                first = false;
                sb.append(sig);
            }
            return sb.toString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** نام بستهٔ نصب‌کننده یا رشتهٔ خالی */
    public static String installer(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String pkg = ctx.getPackageName();
        String installer = null;
        try {
            // On API 30 (R) and later, getInstallSourceInfo is used. Older releases use
            // getInstallerPackageName. The newer call can throw the checked NameNotFoundException,
            // which is why the catch takes Exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = pm.getInstallSourceInfo(pkg).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(pkg);
            }
        } catch (Exception ignored) { /* null */ }
        // A null result from either API, or any exception, becomes "".
        return installer != null ? installer : "";
    }

    /** نشانه‌های رایج ریشه‌دار بودن */
    private static final String[] SU = new String[]{
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk", "/sbin/.magisk", "/data/adb/magisk"};

    private static List<String> rootHints() {
        List<String> h = new ArrayList<>();
        // Stops at the first path that exists, so "su" is added at most once however many paths
        // match. A path whose check throws SecurityException is skipped.
        for (String path : SU) {
            try {
                if (new File(path).exists()) {
                    h.add("su");
                    break;
                }
            } catch (SecurityException ignored) { /* مسیر ممنوع */ }
        }
        String tags = Build.TAGS;
        // A build-tags value containing "test-keys" adds a second, separate hint, even when no su
        // path was found.
        if (tags != null && tags.contains("test-keys")) {
            h.add("test-keys");
        }
        return h;
    }

    /** آثار شبیه‌ساز: هر دلیل یک نشانهٔ جدا */
    private static List<String> emulatorHints() {
        List<String> h = new ArrayList<>();
        // Lowercasing with Locale.ROOT keeps the matches independent of the device language.
        // Mapping null to "" means the startsWith and contains calls never throw.
        String fp = low(Build.FINGERPRINT);
        String model = low(Build.MODEL), hw = low(Build.HARDWARE),
                prod = low(Build.PRODUCT), manu = low(Build.MANUFACTURER),
                brand = low(Build.BRAND), device = low(Build.DEVICE);
        // Each check adds at most one tag, so the list holds up to six tags in this fixed order.
        if (fp.startsWith("generic") || fp.startsWith("unknown") || fp.contains("emulator"))
            h.add("fingerprint");
        if (model.contains("emulator") || model.contains("android sdk built for")
                || model.contains("sdk_gphone"))
            h.add("model");
        if (hw.equals("goldfish") || hw.equals("ranchu") || hw.contains("vbox"))
            h.add("hardware");
        if (prod.contains("sdk_gphone") || prod.equals("sdk") || prod.contains("emulator")
                || prod.contains("simulator"))
            h.add("product");
        if (manu.contains("genymotion")) h.add("maker");
        // Both the brand and the device must start with "generic"; one alone adds nothing.
        if (brand.startsWith("generic") && device.startsWith("generic")) h.add("device");
        return h;
    }

    private static String low(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
