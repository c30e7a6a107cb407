// Stand-in for Capacitor's Browser plugin: sends the browser's events to the web layer.
package com.capacitorjs.plugins.browser;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "Browser")
public class BrowserPlugin extends Plugin {

    public void onBrowserEvent(int event) {
        if (event == 1) notifyListeners("browserPageLoaded", new JSObject());
        else if (event == 2) notifyListeners("browserFinished", new JSObject());
    }
}
