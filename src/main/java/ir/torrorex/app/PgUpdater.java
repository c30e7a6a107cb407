package ir.torrorex.app;

import util.SuspendUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * پلاگین داخلی به‌روزرسانی (دانلود + بررسی هش و امضا + نصب با رضایت کاربر).
 * در نسخهٔ بازار متدهای دانلود و نصب با خطای "store" رد می‌شوند.
 */
@CapacitorPlugin(name = "PgUpdater")
public class PgUpdater extends Plugin {

    /**
     * 300 MiB, that is 314,572,800 bytes, is the absolute ceiling on download size.
     */
    private static final long MAX = 300L * 1024 * 1024;
    private static final int IO_BUF = 64 * 1024;
    private static final long FLUSH_MS = 250L;
    private static final long FS_RESERVE = 5L * 1024 * 1024;   // فضای آزاد حاشیه‌ای
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private volatile boolean canceled = false;
    private volatile HttpURLConnection conn = null;
    private volatile Thread worker = null;
    // APK تاییدشده (مسیر و هش مورد انتظار) — قابل استفادهٔ نصب برای همین session.
    private volatile File verified = null;
    private volatile String verifiedSha = null;

    private File dir() { return new File(getContext().getCacheDir(), "updates"); }

    public static boolean storeBuild() {
        return false;
    }

    private static long num(PluginCall c, String key) {
        // A missing or non-numeric value yields 0.
        Object v = c.getData().opt(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    private void progress(long received, long total) {
        JSObject ev = new JSObject();
        ev.put("received", received);
        ev.put("total", total);
        notifyListeners("progress", ev);
    }

    /**
     * دانلود قابل‌ادامه × حد اندازه × فضای دیسک × انصراف واقعی.
     * بخش ناقص هرگز APK قابل‌نصب نمی‌شود.
     */
    private void fetch(String url, File part, long expectedSize) throws UpdateException {
        boolean sizeKnown = expectedSize > 0;
        long exact = sizeKnown ? expectedSize : -1;

        // ادامه از بخش دانلودشدهٔ قبلی
        long received = part.isFile() ? part.length() : 0;
        // An expectedSize of 0 or less means unknown, so stale-part checks only apply when the
        // size is given.
        if (sizeKnown && received > exact) { part.delete(); received = 0; }   // بزرگ‌تر از اصل
        if (sizeKnown && received == exact) {                                  // همین حالا کامل است
            return;
        }

        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            conn = c;                       // قابل قطع به وسیلهٔ cancel()
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setInstanceFollowRedirects(true);
            c.setRequestProperty("Accept-Encoding", "identity");   // byte-based Range حفظ شود
            if (received > 0) c.setRequestProperty("Range", "bytes=" + received + "-");

            int code = c.getResponseCode();
            // getResponseCode blocks, so a cancel that arrived during it is checked here.
            if (canceled) throw new UpdateException("canceled");

            // اتصال نهایی (بعد از ریدایرکت‌ها) باید همچنان HTTPS باشد.
            if (!"https".equalsIgnoreCase(c.getURL().getProtocol()))
                throw new UpdateException("network");

            boolean append = true;
            if (code == HttpURLConnection.HTTP_PARTIAL && received > 0) {
                // آغاز بازهٔ پاسخ باید همان انتهای بخش محلی باشد
                // وگرنه بازه می‌لغزد و APK خراب ساخته می‌شود.
                String cr = c.getHeaderField("Content-Range");
                // A 206 reply must resume exactly at the local length. With 1000 bytes on disk the
                // header has to begin "bytes 1000-"; any other start would splice mismatched bytes
                // into the file.
                if (cr == null || !cr.trim().startsWith("bytes " + received + "-")) {
                    part.delete();
                    throw new UpdateException("network");
                }
            } else {
                if (code != HttpURLConnection.HTTP_OK) {
                    if (code == 416) part.delete();   // رنج منقضی/ناسازگار → از صفر
                    throw new UpdateException("network");
                }
                // A 200 reply carries the whole file, so the partial file is overwritten from byte
                // zero instead of appended to.
                append = false; received = 0;   // یا رنج نخواسته‌ایم یا سرور آن را نادیده گرفته
            }

            long serverLeft = c.getContentLengthLong();         // -1 یعنی نامعلوم
            // Total is the catalog size if known, else local bytes plus the server's remaining
            // length, else 0 (unknown). Example: 10 MB local plus 20 MB left gives 30 MB.
            long total = sizeKnown ? exact : (serverLeft > 0 ? received + serverLeft : 0);
            if (total > MAX) throw new UpdateException("size");

            // Required space is the remaining bytes plus the 5 MB reserve, or 50 MB plus reserve
            // when the total is unknown. Example: 30 MB total with 10 MB local needs 25 MB.
            long needed = (total > 0 ? total - received : 50L * 1024 * 1024) + FS_RESERVE;
            if (part.getParentFile() != null && part.getParentFile().getUsableSpace() < needed)
                throw new UpdateException("space");

            progress(received, total);
            long startedFrom = received;   // مبنای کنترل طول وقتی اندازه از پیش معلوم نیست
            try (InputStream in = c.getInputStream();
                 OutputStream out = new FileOutputStream(part, append)) {
                byte[] buf = new byte[IO_BUF];
                long since = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (canceled) throw new UpdateException("canceled");
                    out.write(buf, 0, n);
                    received += n;
                    // هرگز بیش از اندازهٔ تاییدشدهٔ کاتالوگ/سقف مطلق ننویس
                    if ((sizeKnown && received > exact) || received > MAX) {
                        // The stream is closed before deleting so the file is not still held open.
                        out.close();
                        part.delete();
                        throw new UpdateException("size");
                    }
                    long now = System.currentTimeMillis();
                    // Progress events are throttled to about one per 250 ms; since starts at 0, so
                    // the first chunk reports immediately.
                    if (now - since > FLUSH_MS) { progress(received, total); since = now; }
                }
            }
            progress(received, total);

            // اختلاف اندازه → ناقص؛ بخش نگه داشته می‌شود تا تلاش بعدی ادامه دهد.
            boolean incomplete = (sizeKnown && received != exact)
                    || (!sizeKnown && serverLeft > 0 && received != startedFrom + serverLeft);
            if (incomplete) throw new UpdateException("network");
            return;                                               // کامل
        } catch (IOException e) {
            // cancel() disconnects the stream, which surfaces here as an IOException, so the
            // canceled flag decides the error code.
            throw new UpdateException(canceled ? "canceled" : "network");
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private void run(PluginCall call, String url, String sha, long size, long code) {
        try {
            File d = dir();
            if (!d.isDirectory() && !d.mkdirs()) throw new UpdateException("storage");
            String base = "torrorex-" + code;
            File apk = new File(d, base + ".apk");
            File part = new File(d, base + ".part");

            // فایل‌های ساخت‌های دیگر پاک می‌شوند؛ فقط فایل‌های همین ساخت می‌مانند.
            File[] all = d.listFiles();
            // Anything not prefixed "torrorex-<code>." is removed, including finished APKs and
            // partials of other codes.
            if (all != null) for (File f : all)
                if (!f.getName().startsWith(base + ".")) f.delete();

            // فایل تاییدشدهٔ ناسازگار با اندازهٔ مورد انتظار = خراب؛ از صفر
            if (apk.isFile() && size > 0 && apk.length() != size) apk.delete();

            if (!apk.isFile()) {
                fetch(url, part, size);
                // The part file becomes the APK only after fetch returned complete.
                if (!part.renameTo(apk)) throw new UpdateException("storage");
            }

            String got;
            try { got = SuspendUtils.sha256(apk); }
            catch (Exception e) { throw new UpdateException("storage"); }
            // Both files are removed on mismatch so the next attempt downloads from zero instead
            // of resuming bad bytes.
            if (!got.equals(sha)) { apk.delete(); part.delete(); throw new UpdateException("hash"); }
            if (!SuspendUtils.verifySignature(getContext(), apk)) { apk.delete(); part.delete(); throw new UpdateException("signature"); }

            // These are set only after hash and signature both passed; install accepts nothing
            // else.
            verified = apk;
            verifiedSha = sha;
            JSObject r = new JSObject();
            r.put("path", apk.getAbsolutePath());
            r.put("size", apk.length());
            call.resolve(r);
        } catch (UpdateException e) {
            // The fixed code string serves as both message and error code.
            call.reject(e.message, e.message);
        } catch (RuntimeException e) {
            call.reject("network", "network");
        } finally {
            // Cleared so a later cancel() does not disconnect a finished connection.
            conn = null;
        }
    }

    @PluginMethod
    public void download(PluginCall call) {
        if (storeBuild()) { call.reject("store", "store"); return; }   // در بازار هرگز

        String url = call.getString("url", "");
        // Lowercased so comparison with the computed hex digest is case-independent.
        String sha = call.getString("sha256", "").trim().toLowerCase(Locale.ROOT);
        long size = num(call, "size");
        long code = num(call, "code");

        // A size of 0 is allowed and means unknown; code must be positive because it names the
        // files.
        if (url == null || !url.startsWith("https://") || !sha.matches("[0-9a-f]{64}")
                || code <= 0 || size < 0 || size > MAX) {
            call.reject("url", "url");
            return;
        }
        // Synchronized so two concurrent calls cannot both pass the isAlive check and start two
        // workers.
        synchronized (this) {
            if (worker != null && worker.isAlive()) { call.reject("busy", "busy"); return; }
            // Reset here, so a cancel sent before this download started is not carried over.
            canceled = false;
            worker = new Thread(() -> run(call, url, sha, size, code), "pg-update");
            worker.start();
        }
    }

    @PluginMethod
    public void cancel(PluginCall call) {
        // The volatile flag stops the read loop, and disconnecting unblocks a pending read.
        canceled = true;
        HttpURLConnection c = conn;
        if (c != null) { try { c.disconnect(); } catch (RuntimeException ignored) {} }
        call.resolve();
    }

    private boolean start(Intent i) {
        try {
            if (getActivity() != null) getActivity().startActivity(i);
            else { i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); getContext().startActivity(i); }
            return true;
        } catch (ActivityNotFoundException | SecurityException ex) {
            return false;
        }
    }

    @PluginMethod
    public void install(PluginCall call) {
        if (storeBuild()) { call.reject("store", "store"); return; }   // در بازار هرگز
        Context ctx = getContext();
        String path = call.getString("path", "");
        File v = verified;
        String sha = verifiedSha;
        // Only the exact file verified in this process is installable; any other path is refused.
        if (v == null || sha == null || path == null || !v.isFile()
                || !v.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            call.reject("verify", "verify");   // فقط همین session؛ تأیید قدیمی مقبول نیست
            return;
        }

        // مجوز را قبل از نصب پرس‌وجو کن؛ پرامپت نصب هرگز بدون مجوز بالا نمی‌آید.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ctx.getPackageManager().canRequestPackageInstalls()) {
            JSObject r = new JSObject();
            r.put("needsPermission", true);
            call.resolve(r);
            return;
        }

        // یک‌بار دیگر در نقطهٔ نصب (عدم دست‌کاری فایل بین تأیید و نصب)؛ اگر فایل دست‌خورده،
        // تأیید باطل و باید دوباره دانلود/تأیید شود.
        boolean ok;
        // The hash and signature are checked again just before install; any failure discards the
        // verification.
        try { ok = SuspendUtils.sha256(v).equals(sha) && SuspendUtils.verifySignature(ctx, v); }
        catch (Exception e) { ok = false; }
        if (!ok) {
            v.delete(); verified = null; verifiedSha = null;
            call.reject("hash", "hash");
            return;
        }

        try {
            // The authority must match the app's FileProvider declaration; a file outside its
            // configured paths throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", v);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, APK_TYPE);
            // NEW_TASK is needed since this starts from a Context; the read grant lets the
            // installer open the content URI.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ctx.startActivity(i);
            JSObject r = new JSObject();
            r.put("started", true);
            call.resolve(r);
        } catch (ActivityNotFoundException | IllegalArgumentException ex) {
            call.reject("installer", "installer");
        }
    }

    @PluginMethod
    public void canInstall(PluginCall call) {
        JSObject r = new JSObject();
        r.put("allowed", !storeBuild() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || getContext().getPackageManager().canRequestPackageInstalls()));
        call.resolve(r);
    }

    @PluginMethod
    public void openInstallSettings(PluginCall call) {
        if (storeBuild()) { call.reject("store", "store"); return; }
        String pkg = getContext().getPackageName();
        Intent i = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + pkg))
                : new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // Falls back to the general settings screen when the specific one has no handler.
        if (start(i) || start(new Intent(Settings.ACTION_SETTINGS))) call.resolve();
        else call.reject("settings", "settings");
    }

    /**
     * صفحهٔ برنامه در بازار اعلام‌شده (هیچ پردازش به‌روزرسانی‌ای در بدنه نیست —
     * فقط «صفحه را باز کن»). ابتدا deep link با بستهٔ بازار، سپس همان deep link
     * بدون بسته، و در آخر صفحهٔ وب همان بازار. شناسهٔ بسته تنها از همین اپ
     * می‌آید، نه ورودی وب.
     */
    @PluginMethod
    public void openMarket(PluginCall call) {
        String st = call.getString("store", "");
        String pkg = getContext().getPackageName();
        if ("global".equals(st)) st = "play";
        String deep = null, web = null, mk = null;
        if ("bazaar".equals(st)) {
            deep = "bazaar://details?id=" + pkg;
            web = "https://cafebazaar.ir/app/" + pkg;
            mk = "com.farsitel.bazaar";
        } else if ("myket".equals(st)) {
            deep = "myket://details?id=" + pkg;
            web = "https://myket.ir/app/" + pkg;
            mk = "ir.mservices.market";
        }
        if (deep == null && "play".equals(st)) {
            deep = "market://details?id=" + pkg;
            web = "https://play.google.com/store/apps/details?id=" + pkg;
            mk = "com.android.vending";
        }
        if (deep == null) { call.reject("store", "store"); return; }

        Intent native_ = new Intent(Intent.ACTION_VIEW, Uri.parse(deep));
        // The first try is limited to the store's package, then any handler of the deep link, then
        // the web page.
        native_.setPackage(mk);
        if (start(native_) || start(new Intent(Intent.ACTION_VIEW, Uri.parse(deep)))
                || start(new Intent(Intent.ACTION_VIEW, Uri.parse(web)))) {
            call.resolve();
        } else {
            call.reject("store", "store");
        }
    }

    @PluginMethod
    public void clean(PluginCall call) {
        // When a worker is alive nothing is deleted, yet the call still resolves.
        if (worker == null || !worker.isAlive()) {   // هرگز زیر دانلود/بازرسی فعال پاک نکن
            File d = dir();
            File[] l = d.listFiles();
            if (l != null) for (File f : l) f.delete();   // زیردایرکتوری نداریم
            verified = null;
            verifiedSha = null;
        }
        call.resolve();
    }
}
