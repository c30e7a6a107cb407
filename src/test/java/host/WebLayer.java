// The web layer's part of the host: calls plugin methods through the bridge by name, as the app's
// pages do, and waits for the outcome while the main looper runs.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public final class WebLayer {

    public static final class Outcome {
        public final boolean resolved;
        public final JSObject data;

        Outcome(boolean resolved, JSObject data) {
            this.resolved = resolved;
            this.data = data;
        }

        /** The reject code, or null when resolved. */
        public String code() {
            return resolved ? null : data.optString("code");
        }

        @Override
        public String toString() {
            return (resolved ? "resolved " : "rejected ") + data;
        }
    }

    private WebLayer() {
    }

    /** Starts a call and returns where its outcomes arrive. */
    public static BlockingQueue<Outcome> send(Bridge bridge, String plugin, String method, String json) throws JSONException {
        BlockingQueue<Outcome> outcomes = new LinkedBlockingQueue<>();
        bridge.callPluginMethod(plugin, method, new PluginCall(method, new JSObject(json), (ok, data) -> outcomes.add(new Outcome(ok, data))));
        return outcomes;
    }

    public static Outcome call(Bridge bridge, String plugin, String method, String json) throws Exception {
        return await(send(bridge, plugin, method, json));
    }

    /** Runs the main looper until an outcome arrives (20 s at most). */
    public static Outcome await(BlockingQueue<Outcome> outcomes) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Outcome o = outcomes.poll(10, TimeUnit.MILLISECONDS);
            if (o != null) return o;
        }
        throw new AssertionError("no outcome within 20 s");
    }

    /** Adds a listener as the web layer does; the list gets each event's data. */
    public static List<JSObject> listen(Bridge bridge, String plugin, String event) throws Exception {
        List<JSObject> events = new CopyOnWriteArrayList<>();
        bridge.callPluginMethod(plugin, "addListener", new PluginCall("addListener",
                new JSObject().put("eventName", event), (ok, data) -> events.add(data)));
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }
}
