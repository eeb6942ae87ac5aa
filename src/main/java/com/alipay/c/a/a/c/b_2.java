/*
 * Holds one process-wide instance that gets two proxies from an `m` built on the context and a
 * builder holding the gateway URL. One proxy serves a request run on its own thread while the
 * caller polls a shared static result; the other checks a token and reads a success flag from its
 * JSON reply.
 */
package com.alipay.c.a.a.c;

import android.content.Context;

import com.alipay.android.rpc.client.ab;
import com.alipay.android.rpc.client.e;
import com.alipay.android.rpc.client.m;
import com.alipay.e.a.a.a.a;
import com.alipay.e.a.a.b.b.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Session 服务.
 * 
 */
public final class b_2 implements a_2 {
    private static b_2 d = null;
    private ab a = null;
    private a b = null;
    com.alipay.e.a.a.b.a_2 c = null;

    static volatile b e;
    
    private b_2(Context context, String gatewayUrl) {
        e builder = new e();
        builder.a(gatewayUrl);
        a = new m(context);
        b = (a) a.a(a.class, builder);
        c = (com.alipay.e.a.a.b.a_2) a.a(com.alipay.e.a.a.b.a_2.class, builder);
    }

    /**
     * Session Manager 以Singleton 实现.
     * 
     * @param context Android 应用的Context
     * @return Session Manager
     */
    public synchronized static b_2 a(final Context context, final String gatewayUrl) {
        // Only the first call's context and gateway URL are used; later calls get the same
        // instance whatever they pass.
        if (null == d) {
            d = new b_2(context, gatewayUrl);
        }

        return d;
    }
    
    /**
     * Returns the previous result when proxy `c` is missing. Otherwise it clears `e`, starts a
     * thread with a task holding this instance, and checks `e` every 50 ms for up to 6001 sleeps,
     * about 300 seconds, returning null on timeout; synchronized keeps one wait at a time.
     */
    @Override
    public final synchronized b a(com.alipay.e.a.a.b.a.a request) throws InterruptedException {
        c task;
        if (null == c) {
            return e;
        }

        e = null;
        
        task = new c(this, request);
        (new Thread(task)).start();

        int timeout = 300 * 1000;
        while (timeout >= 0 && e == null) {
            Thread.sleep(50);
            timeout -= 50;
        }
        
        return e;
    }

    @Override
    public final boolean a(final String token) throws JSONException {
        if (com.alipay.c.a.a.a.a_2.a(token)) {
            return false;
        }

        String session;
        session = null;
        if (null != b) {
            try {
                session = b.a(com.alipay.c.a.a.a.a_2.e(token));
            } catch (Exception e) {
            }

            // Call errors are swallowed above and fall through to false; a reply whose "success"
            // is missing or not a Boolean throws instead.
            if (!com.alipay.c.a.a.a.a_2.a(session)) {
                // success
                return (Boolean) new JSONObject(session).get("success");
            }
        }
        
        return false;
    }

}
