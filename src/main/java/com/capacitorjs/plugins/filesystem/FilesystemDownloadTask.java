/*
 * Packages the arguments of one download so it can run later as a DownloadJob. The constructor
 * stores every argument in a final field, and execute hands them all, along with the owning
 * LegacyFilesystemImplementation, to that class's static method a, returning whatever it returns.
 */
package com.capacitorjs.plugins.filesystem;

import android.os.Handler;

import com.getcapacitor.Bridge;
import com.getcapacitor.PluginCall;
import com.getcapacitor.plugin.util.HttpRequestHandler;

import jobs.DownloadJob;

public final class FilesystemDownloadTask implements DownloadJob {
    public final LegacyFilesystemImplementation impl;
    public final LegacyFilesystemImplementation.FilesystemDownloadCallback callback;
    public final PluginCall call;
    public final Bridge bridge;
    public final Handler handler;
    public final HttpRequestHandler.ProgressEmitter progressEmitter;
    public final String path;

    public FilesystemDownloadTask(LegacyFilesystemImplementation legacyFilesystemImplementation, String path, PluginCall pluginCall, Bridge bridge, HttpRequestHandler.ProgressEmitter progressEmitter, Handler handler, LegacyFilesystemImplementation.FilesystemDownloadCallback filesystemDownloadCallback) {
        this.impl = legacyFilesystemImplementation;
        this.path = path;
        this.call = pluginCall;
        this.bridge = bridge;
        this.progressEmitter = progressEmitter;
        this.handler = handler;
        this.callback = filesystemDownloadCallback;
    }

    @Override
    public final Object execute() {
        // Nothing is cached, so each call to execute repeats the call with the same stored values.
        return LegacyFilesystemImplementation.a(this.impl, this.path, this.call, this.bridge, this.progressEmitter, this.handler, this.callback);
    }
}
