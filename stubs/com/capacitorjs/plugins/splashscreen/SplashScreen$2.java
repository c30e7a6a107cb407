// Stand-in for the splash-screen plugin's timed hide: hides its SplashScreen after the show duration.
package com.capacitorjs.plugins.splashscreen;

public class SplashScreen$2 {

    final SplashScreen splashScreen;

    public SplashScreen$2(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public static void a(SplashScreen$2 owner, SplashScreenSettings screenSettings) {
        owner.splashScreen.hideAfter(screenSettings.showDuration);
    }
}
