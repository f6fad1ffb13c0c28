/*
 * Task subclass whose c() hook runs helper.c(context) and whose result hook receives that status
 * code as an Integer. A code other than 200 is first passed to the controller's access$1800 with
 * null. Then the listener gets onComplete with the code and controller.a. A null listener is
 * allowed and simply gets no callbacks.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the helper's request and reports the status code to the listener.
 */
class aa extends aj {

    final c controller;
    private final SocializeListeners.SocializeClientListener listener;
    private final b helper;
    private final Context context;

    aa(c controller, SocializeListeners.SocializeClientListener listener, b helper, Context context) {
        this.controller = controller;
        this.listener = listener;
        this.helper = helper;
        this.context = context;
    }

    @Override
    protected void a(Object result) {
        // The result must be an Integer. A null result fails at intValue() below.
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
        return helper.c(context);
    }

    protected void a(Integer result) {
        super.a(result);
        // Every non-200 code reaches access$1800 before the listener sees the result.
        if (200 != result.intValue()) {
            c.access$1800(controller, null, result);
        }
        if (listener != null) {
            listener.onComplete(result, controller.a);
        }
    }
}
