// The app's start on its host: Robolectric runs MainActivity, and this does the web layer's part.
// Arguments: "Plugin.method {json}" each; "Plugin.addListener {"eventName":"x"}" prints that
// plugin's x events. -Dapp.certificate=FILE gives the installed app's signing certificate.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.getcapacitor.Bridge;

import ir.torrorex.app.MainActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs as a JUnit test under Robolectric so that MainActivity can be built on the JVM; main is the
 * entry point and run is the single test it requests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Robolectric loads this class again in its sandbox, so the calls travel as a property.
        System.setProperty("start.calls", String.join("\n", args));
        // Only the run method is executed; all printed output comes from that test.
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // Each failure's trace goes to stderr first, then the exit status is 0 only when run
        // passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without -Dapp.certificate the package keeps whatever signing data Robolectric gives it
        // by default.
        String cert = System.getProperty("app.certificate");
        if (cert != null) {
            try (InputStream in = new FileInputStream(cert)) {
                DevicePackageManager.installCertificate(activity, in);
            }
        }
        Bridge bridge = activity.getBridge();
        System.out.println("url: " + shadowOf(bridge.getWebView()).getLastLoadedUrl());
        System.out.println("user agent: " + bridge.getWebView().getSettings().getUserAgentString());
        // Reads the cookie for fitness.example as the activity left it during setup.
        System.out.println("cookie: " + CookieManager.getInstance().getCookie("https://fitness.example"));
        System.out.println("plugins: " + bridge.getPlugins().keySet());
        Map<String, BlockingQueue<WebLayer.Outcome>> listeners = new LinkedHashMap<>();
        // Calls run in argument order; a blank argument is skipped, as is the single empty line
        // that no arguments at all produce.
        for (String call : System.getProperty("start.calls", "").split("\n")) {
            if (call.isBlank()) continue;
            // Splits on the first run of whitespace only, so in "Plugin.method {"a": 1}" the JSON
            // keeps its inner spaces; a call with no JSON gets {}.
            String[] parts = call.trim().split("\\s+", 2);
            // A name without a dot gives a one-element array, so reading name[1] below throws and
            // the run fails.
            String[] name = parts[0].split("\\.", 2);
            String json = parts.length > 1 ? parts[1] : "{}";
            if (name[1].equals("addListener")) {
                // A listener is not awaited: its queue is kept under the key "Plugin {json}" and
                // drained after each later call, so its events are printed only once another call
                // follows.
                listeners.put(name[0] + " " + json, WebLayer.send(bridge, name[0], name[1], json));
                continue;
            }
            WebLayer.Outcome outcome = WebLayer.call(bridge, name[0], name[1], json);
            for (Map.Entry<String, BlockingQueue<WebLayer.Outcome>> l : listeners.entrySet()) {
                // Events that arrived while the later call ran are printed before that call's
                // outcome line, in the order the listeners were added.
                for (WebLayer.Outcome event; (event = l.getValue().poll()) != null; ) System.out.println("event " + l.getKey() + ": " + event.data);
            }
            // A rejection prints only its code, not its message.
            System.out.println(parts[0] + ": " + (outcome.resolved ? "resolved " + outcome.data : "rejected " + outcome.code()));
        }
    }
}
