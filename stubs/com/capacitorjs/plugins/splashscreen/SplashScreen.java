// Stand-in for Capacitor's splash-screen plugin implementation: a plain view in the splash colour
// laid over the activity's content, and whether it shows.
package com.capacitorjs.plugins.splashscreen;

import android.animation.Animator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.splashscreen.SplashScreenViewProvider;

import ui.SplashSettings;

public class SplashScreen {

    final Activity activity;
    final SplashSettings config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View splashView;
    private boolean visible;

    public SplashScreen(Activity activity, SplashSettings config) {
        this.activity = activity;
        this.config = config;
    }

    public boolean isVisible() {
        return visible;
    }

    public View getSplashView() {
        return splashView;
    }

    void show(int color, long fadeInMs, Animator.AnimatorListener listener) {
        if (!visible) {
            // The splash here is a bare View filled with one colour, unlike Capacitor's plugin,
            // which builds an ImageView from the configured splash image resource.
            splashView = new View(activity);
            splashView.setBackgroundColor(color);
            activity.addContentView(splashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            visible = true;
        }
        if (fadeInMs > 0) {
            splashView.setAlpha(0f);
            splashView.animate().alpha(1f).setDuration(fadeInMs).setListener(listener);
        }
    }

    void hide(long fadeOutMs, Runnable done) {
        View view = splashView;
        if (!visible) {
            if (done != null) done.run();
            return;
        }
        visible = false;
        Runnable remove = () -> {
            ((ViewGroup) view.getParent()).removeView(view);
            if (done != null) done.run();
        };
        if (fadeOutMs > 0) view.animate().alpha(0f).setDuration(fadeOutMs).setListener(null).withEndAction(remove);
        else remove.run();
    }

    void hideAfter(long delayMs) {
        handler.postDelayed(() -> hide(0, null), delayMs);
    }

    public static void j(SplashScreen splashScreen, SplashSettings settings) {
        splashScreen.show(settings.backgroundColor, 0, null);
    }

    public static void a(SplashScreen splashScreen, SplashSettings settings) {
        splashScreen.hide(0, null);
    }

    public static void f(SplashScreen splashScreen, SplashSettings settings) {
        j(splashScreen, settings);
        splashScreen.hideAfter(settings.showDuration);
    }

    public static void d(SplashScreen splashScreen, SplashScreenViewProvider event, SplashSettings settings) {
        event.remove();
        f(splashScreen, settings);
    }

    public static void e(SplashScreen splashScreen, SplashSettings settings, SplashScreenSettings screenSettings, Animator.AnimatorListener listener) {
        splashScreen.show(settings.backgroundColor, screenSettings.fadeInDuration, listener);
    }

    public static void g(SplashScreen splashScreen, SplashSettings settings, boolean animated, SplashListener listener) {
        splashScreen.hide(animated ? settings.fadeOutDuration : 0, listener::completed);
    }
}
