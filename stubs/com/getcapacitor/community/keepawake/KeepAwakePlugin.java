// Stand-in for the community keep-awake plugin: keeps the screen on through the activity
// window's keep-screen-on flag.
package com.getcapacitor.community.keepawake;

import android.view.WindowManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "KeepAwake")
public class KeepAwakePlugin extends Plugin {

    public static void c(KeepAwakePlugin plugin, PluginCall call) {
        plugin.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        call.resolve();
    }

    public static void e(KeepAwakePlugin plugin, PluginCall call) {
        plugin.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        call.resolve();
    }

    public static void d(KeepAwakePlugin plugin, PluginCall call) {
        int flags = plugin.getActivity().getWindow().getAttributes().flags;
        call.resolve(new JSObject().put("isKeptAwake", (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
    }
}
