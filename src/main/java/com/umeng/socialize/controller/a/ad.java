/*
 * Task subclass like the one that calls helper.c, but its c() hook runs helper.d(context) instead.
 * Its result hook reports any code other than 200 to access$1800 with null. It then passes the
 * code and controller.a to the listener. A null listener skips both the start and completion
 * callbacks.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the helper's request and reports the status code to the listener.
 */
class ad extends aj {

    final c controller;
    private final SocializeListeners.SocializeClientListener listener;
    private final b helper;
    private final Context context;

    ad(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context) {
        this.controller = controller;
        this.listener = listener;
        this.helper = helper;
        this.context = context;
    }

    @Override
    protected void a(Object result) {
        // A null result fails at intValue() in the overload below.
        a((Integer)result);
    }

    @Override
    protected Object c() {
        return b();
    }

    @Override
    protected void a() {
        super.a();
        if (listener != null) {
            listener.onStart();
        }
    }

    protected Integer b() {
        // The returned Integer becomes the result that c() hands back.
        return helper.d(context);
    }

    protected void a(Integer result) {
        super.a(result);
        // Runs before the listener check, so failures reach the controller even without a
        // listener.
        if (200 != result.intValue()) {
            c.access$1800(controller, null, result);
        }
        if (listener != null) {
            listener.onComplete(result, controller.a);
        }
    }
}
