package events;

/** Gets the browser's events. */
public interface BrowserListener {

    void onEvent(Object event);
}
