// Stand-in for Capacitor's Filesystem download: fetches the call's url into a file, reporting
// progress, and tells the callback of the outcome on the handler's thread.
package com.capacitorjs.plugins.filesystem;

import android.os.Handler;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.plugin.util.HttpRequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LegacyFilesystemImplementation {

    public interface FilesystemDownloadCallback {
        void onSuccess(JSObject result);

        void onFailed(Exception error);
    }

    /** Returns the result ({path, size}), or null when the download failed. */
    public static Object a(LegacyFilesystemImplementation impl, String path, PluginCall call, Bridge bridge,
                           HttpRequestHandler.ProgressEmitter emitter, Handler handler, FilesystemDownloadCallback callback) {
        try {
            File file = new File(path);
            // Only the call's url is read, and the impl and bridge arguments are unused, whereas
            // Capacitor's Filesystem download also applies the call's method, headers and
            // timeouts.
            HttpURLConnection c = (HttpURLConnection) new URL(call.getString("url", "")).openConnection();
            try {
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
                long total = c.getContentLengthLong();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        emitter.emit(done, total);
                    }
                }
            } finally {
                c.disconnect();
            }
            JSObject result = new JSObject().put("path", file.getAbsolutePath()).put("size", file.length());
            handler.post(() -> callback.onSuccess(result));
            return result;
        } catch (IOException | RuntimeException e) {
            handler.post(() -> callback.onFailed(e));
            return null;
        }
    }
}
