/*
 * Runs one of three deferred actions chosen by kind, each a static call on the target with three
 * arguments. Kind 0 targets SplashScreen, kind 1 a Bridge, and any other value SystemBars.
 * Arguments are held as Object and cast only in run, so a mismatch between kind and argument types
 * surfaces there as ClassCastException.
 */
package com.capacitorjs.plugins.splashscreen;

import android.animation.Animator;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.plugin.SystemBars;

import ui.SplashSettings;

public final class SplashScreenActionTask implements Runnable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object target;

    public SplashScreenActionTask(Object target, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SplashScreen.e((SplashScreen) this.target, (SplashSettings) this.arg1, (SplashScreenSettings) this.arg2, (Animator.AnimatorListener) this.arg3);
                return;
            case 1:
                Bridge.a((Bridge) this.target, (PluginHandle) this.arg1, (String) this.arg2, (PluginCall) this.arg3);
                return;
            default:
                SystemBars.e((SystemBars) this.target, (String) this.arg1, (String) this.arg2, (PluginCall) this.arg3);
                return;
        }
    }
}
