/*
 * Adapts one target object to two listener interfaces, forwarding each callback to it; the target
 * must be a BrowserPlugin for onBrowserEvent and a BrowserControllerActivity for onEvent.
 */
package com.capacitorjs.plugins.browser;

import events.BrowserEvent;
import events.BrowserListener;

public final class BrowserEventAdapter implements Browser.BrowserEventListener, BrowserListener {
    public final Object target;

    public BrowserEventAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onBrowserEvent(int event) {
        ((BrowserPlugin) this.target).onBrowserEvent(event);
    }

    @Override
    public void onEvent(Object event) {
        BrowserControllerActivity.f((BrowserControllerActivity) this.target, (BrowserEvent) event);
    }
}
