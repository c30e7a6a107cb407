// Stand-in for Capacitor's built-in system-bars plugin: sets the light or dark appearance of the
// status bar, the navigation bar or both on the activity's window.
package com.getcapacitor.plugin;

import android.view.WindowInsetsController;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "SystemBars")
public class SystemBars extends Plugin {

    /** style LIGHT gives light bars with dark icons, DARK the reverse; bar StatusBar, NavigationBar, or both when empty. */
    public static void e(SystemBars systemBars, String style, String bar, PluginCall call) {
        int mask = 0;
        if (!"NavigationBar".equals(bar)) mask |= WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        if (!"StatusBar".equals(bar)) mask |= WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        WindowInsetsController controller = systemBars.getActivity().getWindow().getInsetsController();
        controller.setSystemBarsAppearance("LIGHT".equals(style) ? mask : 0, mask);
        call.resolve();
    }
}
