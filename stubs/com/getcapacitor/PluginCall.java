// Stand-in for Capacitor's PluginCall: one call of a plugin method, with the data the web layer
// sent and a receiver that takes the outcome back to it.
package com.getcapacitor;

public class PluginCall {

    /** Gets each outcome: resolved data, or a rejection as {message, code}. */
    public interface Receiver {
        void receive(boolean resolved, JSObject data);
    }

    private final String methodName;
    private final JSObject data;
    private final Receiver receiver;

    public PluginCall(String methodName, JSObject data, Receiver receiver) {
        this.methodName = methodName;
        this.data = data;
        this.receiver = receiver;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String key, String defaultValue) {
        Object v = data.opt(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        receiver.receive(true, result);
    }

    public void reject(String message, String code) {
        receiver.receive(false, new JSObject().put("message", message).put("code", code));
    }
}
