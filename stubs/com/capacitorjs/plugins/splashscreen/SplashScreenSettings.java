// Stand-in for the splash-screen plugin's per-call settings: only what SplashScreen's statics read.
package com.capacitorjs.plugins.splashscreen;

public class SplashScreenSettings {

    public long showDuration = 3000;
    public long fadeInDuration = 200;
}
