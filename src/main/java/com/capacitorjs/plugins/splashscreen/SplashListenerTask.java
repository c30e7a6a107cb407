/*
 * Defers one splash-screen listener call as a Runnable, with kind choosing the target. Kind 0
 * calls SplashScreen$3.a with SplashScreenSettings; any other value calls SplashScreen.g with
 * SplashSettings. Target and settings are untyped, so they must match the kind, or run throws
 * ClassCastException.
 */
package com.capacitorjs.plugins.splashscreen;

import ui.SplashSettings;

public final class SplashListenerTask implements Runnable {
    public final int kind;
    public final boolean animated;
    public final SplashListener listener;
    public final Object settings;
    public final Object target;

    public SplashListenerTask(Object target, Object settings, boolean animated, SplashListener listener, int kind) {
        this.kind = kind;
        this.target = target;
        this.settings = settings;
        this.animated = animated;
        this.listener = listener;
    }

    @Override
    public final void run() {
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
