/*
 * Invokes a named no-argument method on an object by reflection and reports success as a boolean.
 */
package com.ixtatec.assistant;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class ReflectionUtils {
    public static boolean callOnBackPressed(Object instance) {
        return invokeNoArgMethod(instance, "onBackPressed");
    }

    public static boolean invokeNoArgMethod(Object instance, String methodName) {
        try {
            Class<?> clazz = instance.getClass();
            // getDeclaredMethod finds only methods declared on the object's own class, not
            // inherited ones; setAccessible lets private ones run.
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(instance);
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }
}
