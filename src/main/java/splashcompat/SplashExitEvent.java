package splashcompat;

import android.view.View;
import android.view.ViewGroup;

/** The exiting system splash screen's view. */
public class SplashExitEvent {

    private final View view;

    public SplashExitEvent(View view) {
        this.view = view;
    }

    public void remove() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
