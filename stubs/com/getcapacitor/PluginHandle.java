// Stand-in for Capacitor's PluginHandle: a plugin instance and its @PluginMethod methods by name.
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginHandle {

    private final String id;
    private final Plugin instance;
    private final Map<String, Method> methods = new HashMap<>();

    PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        this.id = pluginClass.getAnnotation(CapacitorPlugin.class).name();
        this.instance = pluginClass.getDeclaredConstructor().newInstance();
        for (Method m : pluginClass.getMethods()) {
            if (m.isAnnotationPresent(PluginMethod.class)) methods.put(m.getName(), m);
        }
        instance.setBridge(bridge);
        instance.load();
    }

    public String getId() {
        return id;
    }

    public Plugin getInstance() {
        return instance;
    }

    public void invoke(String methodName, PluginCall call) throws Exception {
        Method m = methods.get(methodName);
        // An unknown method name throws NoSuchMethodException in this stub, where Capacitor's
        // PluginHandle throws its own InvalidPluginMethodException.
        if (m == null) throw new NoSuchMethodException(id + "." + methodName);
        try {
            m.invoke(instance, call);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
