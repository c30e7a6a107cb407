package ir.torrorex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import host.DevicePackageManager;
import host.WebLayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PgUpdaterTest {

    private MainActivity activity;
    private Bridge bridge;
    private HttpsServer server;
    private byte[] good;
    private byte[] otherKey;
    /**
     * Written on the server's handler threads and read by the test thread, hence the concurrent
     * list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * A count of zero lets the server write at once; a test that sets a count of one holds every
     * body until stop counts it down. Volatile because the server threads read it.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DevicePackageManager.installCertificate(activity, Keys.certStream("app"));
        bridge = activity.getBridge();
        // Both APKs are signed from the same target/app.ap_ input, one with the app key and one
        // with the other key.
        good = Files.readAllBytes(Keys.signedApk(new File(activity.getFilesDir(), "good.apk"), "app").toPath());
        otherKey = Files.readAllBytes(Keys.signedApk(new File(activity.getFilesDir(), "other.apk"), "other").toPath());

        // A local HTTPS server with the held self-signed certificate for 127.0.0.1, trusted here.
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        // A fresh store holding only the server entry serves as the server's key material and as
        // the client's trust store.
        serverKeys.load(null, null);
        serverKeys.setKeyEntry("server", Keys.store().getKey("server", Keys.PASS), Keys.PASS, new java.security.cert.Certificate[] {Keys.cert("server")});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, Keys.PASS);
        SSLContext serverSsl = SSLContext.getInstance("TLS");
        serverSsl.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(serverKeys);
        SSLContext clientSsl = SSLContext.getInstance("TLS");
        clientSsl.init(null, tmf.getTrustManagers(), null);
        // Replaces the default socket factory for the whole JVM, so every HttpsURLConnection, the
        // download stub's included, accepts this self-signed certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.getSocketFactory());

        // Port 0 takes a free port, which request reads back from getAddress.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/other.apk") ? otherKey : good;
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                // Keeps only the digits of the header, so "bytes=1000-" gives 1000; only the
                // open-ended form bytes=N- is read correctly.
                from = Integer.parseInt(range.replaceAll("\\D", ""));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            // A ranged reply is 206 with the remaining length: a 1000-byte offset announces
            // body.length - 1000 bytes.
            ex.sendResponseHeaders(range != null ? 206 : 200, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // The headers are already sent, so a held download has started and stays in flight
                // until the latch opens.
                hold.await();
                out.write(body, from, body.length - from);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // Releases any held response before stopping, so no handler thread stays blocked on the
        // latch.
        hold.countDown();
        server.stop(0);
    }

    /**
     * Builds the download options from the body's upper-case SHA-256 hex and byte size; the code
     * names the file, so code 7 gives torrorex-7.apk.
     */
    private String request(String file, byte[] body, int code) throws Exception {
        return "{\"url\":\"https://127.0.0.1:" + server.getAddress().getPort() + "/" + file + "\",\"sha256\":\""
                + sha(body) + "\",\"size\":" + body.length + ",\"code\":" + code + "}";
    }

    private static String sha(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Upper-case hex, unlike Keys.digest, so these tests pass only if the plugin's hash check
        // accepts upper case.
        for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(b)) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private WebLayer.Outcome download(String json) throws Exception {
        // The worker resolves just before it ends: let the last one end first.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("pg-update"))) Thread.sleep(10);
        return WebLayer.call(bridge, "PgUpdater", "download", json);
    }

    private File updates(String name) {
        // An empty name gives the updates folder itself, which the clean check lists.
        return new File(new File(activity.getCacheDir(), "updates"), name);
    }

    @Test
    public void downloadChecksSizeHashAndSignature() throws Exception {
        // The listener is added before the download, so this call's progress events are collected.
        List<JSObject> progress = WebLayer.listen(bridge, "PgUpdater", "progress");
        WebLayer.Outcome ok = download(request("app.apk", good, 7));
        assertTrue(ok.toString(), ok.resolved);
        assertEquals(updates("torrorex-7.apk").getAbsolutePath(), ok.data.getString("path"));
        assertEquals(good.length, ok.data.getLong("size"));
        assertArrayEquals(good, Files.readAllBytes(updates("torrorex-7.apk").toPath()));
        // The last progress event reports every byte received.
        assertEquals(good.length, progress.get(progress.size() - 1).getLong("received"));

        // resume: the part on disk is asked for from its length on, and the 206 reply continues it
        updates("torrorex-8.part").getParentFile().mkdirs();
        // A 1000-byte part for code 8 must lead to a single Range request from byte 1000 and a
        // final file equal to good, so the rest is appended to the part rather than downloaded
        // again.
        Files.write(updates("torrorex-8.part").toPath(), Arrays.copyOf(good, 1000));
        assertTrue(download(request("app.apk", good, 8)).resolved);
        // Exactly one entry, because the first download sent no Range header.
        assertEquals(List.of("bytes=1000-"), ranges);
        assertArrayEquals(good, Files.readAllBytes(updates("torrorex-8.apk").toPath()));

        // The options carry otherKey's hash but good's size, while the server sends good, so the
        // size matches and only the hash check can reject; both the part and the final file must
        // be gone afterwards.
        WebLayer.Outcome wrongHash = download(request("app.apk", otherKey, 9).replace("\"size\":" + otherKey.length, "\"size\":" + good.length));
        assertEquals("hash", wrongHash.code());
        assertFalse(updates("torrorex-9.apk").exists() || updates("torrorex-9.part").exists());

        // Size and hash match other.apk, so only its signing key differs from the installed
        // certificate.
        assertEquals("signature", download(request("other.apk", otherKey, 10)).code());
        // A plain http URL rejects with code url.
        assertEquals("url", download(request("app.apk", good, 11).replace("https:", "http:")).code());
        // These options, with no size, no port and a non-hex hash, also reject with code url.
        assertEquals("url", download("{\"url\":\"https://127.0.0.1/x\",\"sha256\":\"zz\",\"code\":1}").code());
    }

    @Test
    public void secondDownloadIsBusyAndCancelStopsTheFirst() throws Exception {
        // Holding the latch keeps the first body from being written, so that download is still
        // running when the second call arrives.
        hold = new CountDownLatch(1);
        BlockingQueue<WebLayer.Outcome> first = WebLayer.send(bridge, "PgUpdater", "download", request("app.apk", good, 7));
        // A fixed wait that gives the first worker time to start before the second call.
        Thread.sleep(500);
        assertEquals("busy", download(request("app.apk", good, 7)).code());
        assertTrue(WebLayer.call(bridge, "PgUpdater", "cancel", "{}").resolved);
        // Cancel makes the pending first call reject with canceled; stop later opens the latch so
        // the held handler can finish.
        assertEquals("canceled", WebLayer.await(first).code());
    }

    @Test
    public void installStartsTheInstallerForTheVerifiedFileOnly() throws Exception {
        String path = download(request("app.apk", good, 7)).data.getString("path");
        String json = new JSObject().put("path", path).toString();
        // Without permission to request installs, canInstall reports false and install answers
        // needsPermission instead of starting the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(WebLayer.call(bridge, "PgUpdater", "canInstall", "{}").data.getBoolean("allowed"));
        assertTrue(WebLayer.call(bridge, "PgUpdater", "install", json).data.getBoolean("needsPermission"));

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(WebLayer.call(bridge, "PgUpdater", "canInstall", "{}").data.getBoolean("allowed"));
        assertTrue(WebLayer.call(bridge, "PgUpdater", "install", json).data.getBoolean("started"));
        // The installer gets a content URI from the app's FileProvider under updates, not the raw
        // file path.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://ir.torrorex.app.fileprovider/updates/torrorex-7.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A path that is not a verified download rejects with code verify.
        assertEquals("verify", WebLayer.call(bridge, "PgUpdater", "install", "{\"path\":\"/tmp/x.apk\"}").code());

        assertTrue(WebLayer.call(bridge, "PgUpdater", "openInstallSettings", "{}").resolved);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings screen is opened for this app's package.
        assertEquals("package:ir.torrorex.app", settings.getDataString());

        assertTrue(WebLayer.call(bridge, "PgUpdater", "clean", "{}").resolved);
        // After clean the updates folder is empty, the APK downloaded above included.
        assertEquals(0, updates("").list().length);
    }

    private void handles(String uri, String pkg) {
        // Registers a handler for exactly this intent; a null package means any app may handle it,
        // and the name browser fills in its package.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg != null ? pkg : "browser";
        info.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(i, info);
    }

    private String opened(String store) throws Exception {
        WebLayer.Outcome o = WebLayer.call(bridge, "PgUpdater", "openMarket", "{\"store\":\"" + store + "\"}");
        // A resolved call is read back as the data of the started activity, a rejection as its
        // code.
        return o.resolved ? shadowOf(activity).getNextStartedActivity().getDataString() : o.code();
    }

    @Test
    public void openMarketOpensTheStoreOrItsWebPage() throws Exception {
        // Makes startActivity fail for an intent that no registered handler resolves, so each
        // store's result depends on the handlers set up below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        handles("bazaar://details?id=ir.torrorex.app", "com.farsitel.bazaar");
        handles("market://details?id=ir.torrorex.app", null);
        handles("https://myket.ir/app/ir.torrorex.app", null);
        assertEquals("bazaar://details?id=ir.torrorex.app", opened("bazaar"));
        assertEquals("https://myket.ir/app/ir.torrorex.app", opened("myket"));
        // The global store opens the market scheme; an unknown store name rejects with code store.
        assertEquals("market://details?id=ir.torrorex.app", opened("global"));
        assertEquals("store", opened("nowhere"));
    }
}
