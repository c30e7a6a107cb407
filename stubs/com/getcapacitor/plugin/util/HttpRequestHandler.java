// Stand-in for Capacitor's HttpRequestHandler: only the progress callback that downloads report to.
package com.getcapacitor.plugin.util;

public class HttpRequestHandler {

    public interface ProgressEmitter {
        void emit(long bytes, long contentLength);
    }
}
