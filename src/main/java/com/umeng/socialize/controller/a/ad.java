package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the helper's request and reports the status code to the listener.
 */
class ad extends aj {

    final c a;
    private final SocializeListeners.SocializeClientListener b;
    private final b c_2;
    private final Context d;

    ad(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context) {
        this.a = controller;
        this.b = listener;
        this.c_2 = helper;
        this.d = context;
    }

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

    /**
     * Same flow as aa, but runs the helper's d instead of c.
     */
    protected Integer b() {
        return c_2.d(d);
    }

    /**
     * result is unboxed, so null throws. A non-200 code reaches the controller first. A null
     * listener is skipped.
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
