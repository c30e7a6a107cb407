package ui;

/** Splash colour and durations (milliseconds) that SplashScreen's statics read. */
public class SplashSettings {

    public int backgroundColor = 0xFFFFFFFF;
    public long showDuration = 3000;
    public long fadeOutDuration = 200;
}
