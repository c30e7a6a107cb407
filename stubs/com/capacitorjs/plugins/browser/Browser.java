// Stand-in for Capacitor's Browser implementation: only its event listener type.
package com.capacitorjs.plugins.browser;

public class Browser {

    public interface BrowserEventListener {
        void onBrowserEvent(int event);
    }
}
