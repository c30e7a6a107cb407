package com.capacitorjs.plugins.splashscreen;

import splashcompat.SplashExitCallback;
import splashcompat.SplashExitEvent;

import ui.SplashSettings;

/**
 * Binds the settings at construction so that each exit event reaches SplashScreen.d along with
 * them.
 */
public final class SplashExitAdapter implements SplashExitCallback {
    public final SplashScreen splashScreen;
    public final SplashSettings settings;

    public SplashExitAdapter(SplashScreen splashScreen, SplashSettings splashSettings) {
        this.splashScreen = splashScreen;
        this.settings = splashSettings;
    }

    @Override // splashcompat.SplashExitCallback
    public final void onSplashScreenExit(SplashExitEvent splashExitEvent) {
        // Passes the splash screen first, then the event, then the stored settings.
        SplashScreen.d(this.splashScreen, splashExitEvent, this.settings);
    }
}
