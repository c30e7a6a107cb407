// Stand-in for the splash-screen plugin's show step: shows its SplashScreen, then tells the listener.
package com.capacitorjs.plugins.splashscreen;

public class SplashScreen$3 {

    final SplashScreen splashScreen;

    public SplashScreen$3(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public static void a(SplashScreen$3 owner, SplashScreenSettings screenSettings, boolean animated, SplashListener listener) {
        SplashScreen s = owner.splashScreen;
        s.show(s.config.backgroundColor, animated ? screenSettings.fadeInDuration : 0, null);
        listener.completed();
    }
}
