package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the controller's request with the given token and reports the status code to the listener.
 */
class ac extends aj {

    final c a;
	private final SocializeListeners.SocializeClientListener b;
	private final Context c_2;
	private final UMToken d;
    
    /**
     * listener must be non-null, because onStart and onComplete are called on it without a check.
     */
    ac(c controller, SocializeListeners.SocializeClientListener listener, Context context, UMToken token) {
    	super();
        this.a = controller;
	    this.b = listener;
	    this.c_2 = context;
	    this.d = token;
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
        b.onStart();
    }

    /**
     * The status code comes from the controller's call with the stored context and token.
     */
    protected Integer b() {
        return a.a(c_2, d);
    }

    /**
     * result is unboxed, so null throws. For a non-200 code the controller is notified before the
     * listener.
     */
    protected void a(Integer result) {
        super.a(result);
        if (200 != result.intValue()) {
            c.access$1800(a, null, result);
        }
        b.onComplete(result, a.a);
    }
}
