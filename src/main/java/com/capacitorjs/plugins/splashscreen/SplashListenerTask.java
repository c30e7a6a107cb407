package com.capacitorjs.plugins.splashscreen;

import ui.SplashSettings;

/**
 * kind 0 expects a SplashScreen$3 target with SplashScreenSettings. Every other kind expects a
 * SplashScreen target with SplashSettings.
 */
public final class SplashListenerTask implements Runnable {
    public final int kind;
    public final boolean animated;
    public final SplashListener listener;
    public final Object settings;
    public final Object target;

    public SplashListenerTask(Object obj, Object obj2, boolean z, SplashListener splashListener, int i) {
        this.kind = i;
        this.target = obj;
        this.settings = obj2;
        this.animated = z;
        this.listener = splashListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A wrong pairing of kind and types fails only on run, with ClassCastException.
        switch (this.kind) {
            case 0:
                SplashScreen$3.a((SplashScreen$3) this.target, (SplashScreenSettings) this.settings, this.animated, this.listener);
                return;
            default:
                SplashScreen.g((SplashScreen) this.target, (SplashSettings) this.settings, this.animated, this.listener);
                return;
        }
    }
}
