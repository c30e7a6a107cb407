// Stand-in for the splash-screen plugin's listener: told when showing or hiding is complete.
package com.capacitorjs.plugins.splashscreen;

public interface SplashListener {

    void completed();
}
