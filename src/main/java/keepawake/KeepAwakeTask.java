/*
 * Defers one KeepAwakePlugin call for a PluginCall as a Runnable. Kind 0 runs KeepAwakePlugin.c,
 * kind 1 runs e, and any other value runs d, each with the stored plugin and call; nothing is
 * cast, so every kind accepts the same fields.
 */
package keepawake;

import com.getcapacitor.PluginCall;
import com.getcapacitor.community.keepawake.KeepAwakePlugin;

public final class KeepAwakeTask implements Runnable {
    public final int kind;
    public final KeepAwakePlugin plugin;
    public final PluginCall call;

    public KeepAwakeTask(KeepAwakePlugin keepAwakePlugin, PluginCall pluginCall, int kind) {
        this.kind = kind;
        this.plugin = keepAwakePlugin;
        this.call = pluginCall;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                KeepAwakePlugin.c(this.plugin, this.call);
                return;
            case 1:
                KeepAwakePlugin.e(this.plugin, this.call);
                return;
            default:
                KeepAwakePlugin.d(this.plugin, this.call);
                return;
        }
    }
}
