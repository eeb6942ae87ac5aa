package com.ixtatec.plugin.pluginsdk;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Puts a plugin's dex files in front of the host's class path, so the host's class loader finds
 * the plugin's classes too (the dexElements of BaseDexClassLoader's pathList are joined).
 */
public class ClassLoaderInjector {

    public static void inject(ClassLoader pluginLoader, Context context) throws Exception {
        ClassLoader hostLoader = context.getClassLoader();
        Object hostPathList = field(hostLoader, "pathList");
        Object pluginPathList = field(pluginLoader, "pathList");
        Object hostElements = field(hostPathList, "dexElements");
        Object pluginElements = field(pluginPathList, "dexElements");
        int pluginCount = Array.getLength(pluginElements);
        int hostCount = Array.getLength(hostElements);
        Object joined = Array.newInstance(hostElements.getClass().getComponentType(), pluginCount + hostCount);
        System.arraycopy(pluginElements, 0, joined, 0, pluginCount);
        System.arraycopy(hostElements, 0, joined, pluginCount, hostCount);
        setField(hostPathList, "dexElements", joined);
    }

    private static Field find(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object field(Object target, String name) throws Exception {
        return find(target.getClass(), name).get(target);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        find(target.getClass(), name).set(target, value);
    }
}
