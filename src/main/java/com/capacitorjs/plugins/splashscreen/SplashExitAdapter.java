/*
 * Receives the splash screen's exit-animation callback and forwards the view provider, together
 * with the SplashScreen and SplashSettings captured at construction, to SplashScreen.d. The
 * settings are fixed per adapter, so different settings need a new adapter.
 */
package com.capacitorjs.plugins.splashscreen;

import androidx.core.splashscreen.SplashScreen.OnExitAnimationListener;
import androidx.core.splashscreen.SplashScreenViewProvider;

import ui.SplashSettings;

public final class SplashExitAdapter implements OnExitAnimationListener {
    public final SplashScreen splashScreen;
    public final SplashSettings settings;

    public SplashExitAdapter(SplashScreen splashScreen, SplashSettings splashSettings) {
        this.splashScreen = splashScreen;
        this.settings = splashSettings;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenViewProvider splashScreenViewProvider) {
        SplashScreen.d(this.splashScreen, splashScreenViewProvider, this.settings);
    }
}
