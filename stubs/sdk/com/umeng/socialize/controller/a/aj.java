/* Stand-in for an internal class of the Umeng social SDK (not served by any registry), with the members that the SDK classes aa, ac, ad and ag call. It works locally and talks to no network. */
package com.umeng.socialize.controller.a;

import android.os.Handler;
import android.os.Looper;

/** A task: a() before, c() on a worker thread, then a(result) on the main thread. */
abstract class aj {

	protected void a() {
	}

	protected abstract Object c();

	protected void a(Object result) {
	}

	public final void execute() {
		a();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Object result = c();
				main.post(new Runnable() {
					public void run() {
						a(result);
					}
				});
			}
		}.start();
	}
}
