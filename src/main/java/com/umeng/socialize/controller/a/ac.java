/*
 * Task subclass whose c() hook calls controller.a(context, token) and hands the resulting status
 * code to its result hook. Any code other than 200 goes to access$1800 with null. The listener is
 * then given the code and controller.a. Unlike the helper-based tasks, the listener is called
 * without a null check, so it must be non-null.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Async task that runs the controller's request with the given token and reports the status code to the listener.
 */
class ac extends aj {

    final c controller;
	private final SocializeListeners.SocializeClientListener listener;
	private final Context context;
	private final UMToken token;
    
    ac(c controller, SocializeListeners.SocializeClientListener listener, Context context, UMToken token) {
    	super();
        this.controller = controller;
	    this.listener = listener;
	    this.context = context;
	    this.token = token;
    }

    @Override
    protected void a(Object result) {
        // Narrows the result to Integer. A null result fails at intValue() in the overload below.
        a((Integer)result);
    }

    @Override
    protected Object c() {
        return b();
    }

    @Override
    protected void a() {
        super.a();
        // Runs after the superclass hook, so the listener's start callback follows it.
        listener.onStart();
    }

    protected Integer b() {
        return controller.a(context, token);
    }

    protected void a(Integer result) {
        super.a(result);
        // Non-200 codes reach access$1800 before onComplete.
        if (200 != result.intValue()) {
            c.access$1800(controller, null, result);
        }
        listener.onComplete(result, controller.a);
    }
}
