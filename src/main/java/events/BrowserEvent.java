package events;

/** A browser event; done when the page is finished with. */
public final class BrowserEvent {

    public final boolean done;

    public BrowserEvent(boolean done) {
        this.done = done;
    }
}
