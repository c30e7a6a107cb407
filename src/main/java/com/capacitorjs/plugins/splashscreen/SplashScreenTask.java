package com.capacitorjs.plugins.splashscreen;

import ui.SplashSettings;

/**
 * The constructor takes kind first and then target, unlike SplashScreenActionTask.
 */
public final class SplashScreenTask implements Runnable {
    public final int kind;
    public final Object arg;
    public final Object target;

    public SplashScreenTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind decides the types that target and arg must have; a mismatch throws
        // ClassCastException on run, not on construction.
        switch (this.kind) {
            case 0:
                SplashScreen.j((SplashScreen) this.target, (SplashSettings) this.arg);
                return;
            case 1:
                SplashScreen.a((SplashScreen) this.target, (SplashSettings) this.arg);
                return;
            case 2:
                SplashScreen.f((SplashScreen) this.target, (SplashSettings) this.arg);
                return;
            default:
                // Every kind other than 0 to 2 lands here, and it needs a SplashScreen$2 target
                // with SplashScreenSettings.
                SplashScreen$2.a((SplashScreen$2) this.target, (SplashScreenSettings) this.arg);
                return;
        }
    }
}
