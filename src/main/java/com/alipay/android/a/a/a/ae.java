/*
 * Runs one annotated interface method as a blocking call. It refuses the main thread, requires the
 * operation annotation, numbers the call from a per-instance counter and builds a body from the
 * arguments for `o`. The bytes from `o` are decoded with `d` against the method's generic return
 * type and handed back through a per-thread slot.
 */
package com.alipay.android.a.a.a;

import android.os.Looper;

import com.alipay.d.a.a.a.a;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

public final class ae {

    private static final ThreadLocal a = new ThreadLocal();
    private static final ThreadLocal b = new ThreadLocal();
    private AtomicInteger d;
    private byte c = 0;
    private ac e;

    public ae(ac channel) {
        this.e = channel;
        d = new AtomicInteger();
    }


    public final Object a(Method method, Object[] args) {
        boolean isAsync;
        Object ret;
        com.alipay.android.a.a.a.a.f body;
        // A thread with no looper passes this check; only the main looper's thread is refused.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("can't in main thread call rpc .");
        }
        a operationType = (a) method.getAnnotation(a.class);
        isAsync = method.getAnnotation(com.alipay.d.a.a.a.b.class) != null ? true : false;
        Type type2 = method.getGenericReturnType();
        method.getAnnotations();
        a.set(null);
        b.set(null);
        if (operationType == null) {
            throw new IllegalStateException("OperationType must be set.");
        }
        String operation = operationType.a();
        // incrementAndGet makes the first id 1 and keeps ids distinct across threads sharing this
        // instance.
        int requestId = d.incrementAndGet();
        try {
            if (c == 0) {
                body = new com.alipay.android.a.a.a.a.e(requestId, operation, args);
                if (b.get() != null) {
                    body.a(b.get());
                }
                ret = new o(e.a(), method, requestId, operation, body.a(), isAsync).a();
                b.set(null);
                Object result = new com.alipay.android.a.a.a.a.d(type2, (byte[]) ret).a();
                // For a void method the slot stays null, as cleared above, so null is returned.
                if (type2 != Void.TYPE) {
                    a.set(result);
                }
            }
            return a.get();
        } catch (c e) {
            // The operation name is set on the exception before it is rethrown to the caller.
            e.a(operation);
            throw e;
        }
    }
}
