package com.capacitorjs.plugins.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.capacitorjs.plugins.filesystem.FilesystemDownloadTask;
import com.capacitorjs.plugins.filesystem.LegacyFilesystemImplementation;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.community.keepawake.KeepAwakePlugin;
import com.sun.net.httpserver.HttpServer;

import events.BrowserEvent;
import host.WebLayer;
import ir.torrorex.app.MainActivity;
import keepawake.KeepAwakeTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTasksTest {

    private MainActivity activity;
    private Bridge bridge;
    private final List<Object> outcomes = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.getBridge();
        bridge.registerPlugin(BrowserPlugin.class);
        bridge.registerPlugin(KeepAwakePlugin.class);
    }

    private PluginCall call(String json) throws Exception {
        return new PluginCall("m", new JSObject(json), (ok, data) -> outcomes.add(ok ? data : data.optString("code")));
    }

    @Test
    public void browserEventsReachTheWebLayerAndCloseTheController() throws Exception {
        List<JSObject> finished = WebLayer.listen(bridge, "Browser", "browserFinished");
        new BrowserEventAdapter(bridge.getPlugin("Browser").getInstance()).onBrowserEvent(2);
        assertEquals(1, finished.size());

        BrowserControllerActivity controller = Robolectric.buildActivity(BrowserControllerActivity.class).setup().get();
        new BrowserEventAdapter(controller).onEvent(new BrowserEvent(false));
        assertFalse(controller.isFinishing());
        new BrowserEventAdapter(controller).onEvent(new BrowserEvent(true));
        assertTrue(controller.isFinishing());
    }

    @Test
    public void downloadTaskFetchesIntoTheFileOrReportsFailure() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(activity.getFilesDir(), "download.bin");
            List<Long> progress = new ArrayList<>();
            List<Object> told = new ArrayList<>();
            LegacyFilesystemImplementation.FilesystemDownloadCallback callback = new LegacyFilesystemImplementation.FilesystemDownloadCallback() {
                @Override
                public void onSuccess(JSObject result) {
                    told.add(result);
                }

                @Override
                public void onFailed(Exception error) {
                    told.add(error);
                }
            };
            Handler main = new Handler(Looper.getMainLooper());
            Object result = new FilesystemDownloadTask(new LegacyFilesystemImplementation(), file.getPath(),
                    call("{\"url\":\"" + base + "/file\"}"), bridge, (bytes, total) -> progress.add(bytes), main, callback).execute();
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertEquals(body.length, (long) progress.get(progress.size() - 1));
            assertTrue(told.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(result), told);

            assertNull(new FilesystemDownloadTask(new LegacyFilesystemImplementation(), file.getPath(),
                    call("{\"url\":\"" + base + "/missing\"}"), bridge, (bytes, total) -> { }, main, callback).execute());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(told.get(1) instanceof Exception);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void keepAwakeSetsAndReportsTheScreenFlag() throws Exception {
        KeepAwakePlugin plugin = (KeepAwakePlugin) bridge.getPlugin("KeepAwake").getInstance();
        for (int kind : new int[] {0, 2, 1, 2}) new KeepAwakeTask(plugin, call("{}"), kind).run();
        assertTrue(((JSObject) outcomes.get(1)).getBoolean("isKeptAwake"));
        assertFalse(((JSObject) outcomes.get(3)).getBoolean("isKeptAwake"));
    }
}
