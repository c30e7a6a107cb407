package com.capacitorjs.plugins.browser;

import events.BrowserEvent;
import events.BrowserListener;

/**
 * One adapter for two interfaces; target must be BrowserPlugin or BrowserControllerActivity,
 * matching the interface used.
 */
public final class BrowserEventAdapter implements Browser.BrowserEventListener, BrowserListener {
    public final Object target;

    public BrowserEventAdapter(Object obj) {
        this.target = obj;
    }

    @Override // com.capacitorjs.plugins.browser.Browser.BrowserEventListener
    public void onBrowserEvent(int i) {
        ((BrowserPlugin) this.target).onBrowserEvent(i);
    }

    @Override // events.BrowserListener
    public void onEvent(Object obj) {
        // If target is not a BrowserControllerActivity, this cast throws a ClassCastException.
        BrowserControllerActivity.f((BrowserControllerActivity) this.target, (BrowserEvent) obj);
    }
}
