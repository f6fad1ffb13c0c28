package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the helper's request and reports the status code to the listener.
 */
class aa extends aj {

    final c a;
    private final SocializeListeners.SocializeClientListener b;
    private final b c_2;
    private final Context d;

    aa(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context) {
        this.a = controller;
        this.b = listener;
        this.c_2 = helper;
        this.d = context;
    }

    /**
     * The task body must produce an Integer or this cast fails.
     */
    @Override
    protected void a(Object result) {
        a((Integer)result);
    }

    @Override
    protected Object c() {
        return b();
    }

    @Override
    protected void a() {
        super.a();
        if (b != null) {
            b.onStart();
        }
    }

    protected Integer b() {
        return c_2.c(d);
    }

    /**
     * result is unboxed, so null throws. For a non-200 code the controller is notified before the
     * listener. A null listener is skipped.
     */
    protected void a(Integer result) {
        super.a(result);
        if (200 != result.intValue()) {
            c.access$1800(a, null, result);
        }
        if (b != null) {
            b.onComplete(result, a.a);
        }
    }
}
