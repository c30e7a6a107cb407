// Stand-in for Capacitor's Browser controller activity: closes itself once the page is done.
package com.capacitorjs.plugins.browser;

import android.app.Activity;

import events.BrowserEvent;

public class BrowserControllerActivity extends Activity {

    public static void f(BrowserControllerActivity activity, BrowserEvent event) {
        if (event.done) activity.finish();
    }
}
