/*
 * Authorization listener that reacts only to a successful completion. When the returned Bundle
 * carries a non-empty "uid", it hands the stored context, the platform and the client listener to
 * the controller's access$1700. Errors, cancellation, start and a missing uid produce no call at
 * all, so the client listener hears nothing in those cases.
 */
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ag implements SocializeListeners.UMAuthListener {
    
    final c controller;
    private final Context context;
    private final SocializeListeners.SocializeClientListener listener;

    ag(c controller, Context context, SocializeListeners.SocializeClientListener listener) {
        this.controller = controller;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // Continue only when the authorization returned a uid
        if (!TextUtils.isEmpty(value.getString("uid"))) {
            // value must be non-null, since getString is called on it without a check.
            c.access$1700(controller, context, platform, listener);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

}
