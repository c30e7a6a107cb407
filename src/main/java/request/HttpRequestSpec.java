package request;

import continuation.SuspendStep;

/** A request's specification; its entries come, as a Map, from a step that may suspend. */
public final class HttpRequestSpec {

    public final SuspendStep entries;

    public HttpRequestSpec(SuspendStep entries) {
        this.entries = entries;
    }
}
