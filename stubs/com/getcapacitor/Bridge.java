// Stand-in for Capacitor's Bridge: holds the web view and the plugins, asks the plugins before a
// URL loads, and routes the web layer's calls to plugin methods on the main thread.
package com.getcapacitor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.plugin.SystemBars;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bridge {

    private final Activity activity;
    private final WebView webView;
    private final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Bridge(Activity activity, WebView webView, List<Class<? extends Plugin>> initialPlugins) {
        this.activity = activity;
        this.webView = webView;
        registerPlugin(SystemBars.class);
        for (Class<? extends Plugin> c : initialPlugins) registerPlugin(c);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return launchIntent(request.getUrl());
            }
        });
    }

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        try {
            PluginHandle handle = new PluginHandle(this, pluginClass);
            plugins.put(handle.getId(), handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load plugin " + pluginClass.getName(), e);
        }
    }

    /** The first plugin with an answer decides whether the URL is taken over. */
    public boolean launchIntent(Uri url) {
        for (PluginHandle handle : plugins.values()) {
            Boolean answer = handle.getInstance().shouldOverrideLoad(url);
            if (answer != null) return answer;
        }
        return false;
    }

    public PluginHandle getPlugin(String pluginId) {
        return plugins.get(pluginId);
    }

    public Map<String, PluginHandle> getPlugins() {
        return plugins;
    }

    /** What the web layer does for a call: find the plugin by name and run the method by name. */
    public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
        PluginHandle handle = plugins.get(pluginId);
        if (handle == null) {
            call.reject("plugin " + pluginId + " is not registered", "UNIMPLEMENTED");
            return;
        }
        handler.post(() -> a(this, handle, methodName, call));
    }

    public static void a(Bridge bridge, PluginHandle handle, String methodName, PluginCall call) {
        try {
            handle.invoke(methodName, call);
        } catch (Exception e) {
            call.reject(String.valueOf(e.getMessage()), e instanceof NoSuchMethodException ? "UNIMPLEMENTED" : "EXCEPTION");
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
