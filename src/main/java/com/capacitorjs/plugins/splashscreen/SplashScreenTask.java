/*
 * Wraps one of four single-argument splash-screen calls as a Runnable selected by kind: 0, 1 and 2
 * call SplashScreen's j, a and f with SplashSettings, and any other value calls SplashScreen$2.a
 * with SplashScreenSettings. Casts happen only in run.
 */
package com.capacitorjs.plugins.splashscreen;

import ui.SplashSettings;

public final class SplashScreenTask implements Runnable {
    public final int kind;
    public final Object arg;
    public final Object target;

    public SplashScreenTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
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
                SplashScreen$2.a((SplashScreen$2) this.target, (SplashScreenSettings) this.arg);
                return;
        }
    }
}
