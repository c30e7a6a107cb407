package splashcompat;

/** Told when the system splash screen exits. */
public interface SplashExitCallback {

    void onSplashScreenExit(SplashExitEvent splashExitEvent);
}
