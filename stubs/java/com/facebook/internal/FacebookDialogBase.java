// Stand-in for the Facebook SDK's FacebookDialogBase: shows its content through an activity started for a result.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    protected final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** RESULT_OK reports success; any other result code reports a cancel. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(resultFor(data));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Shows the content. */
    public void show(CONTENT content) {
        activity.startActivityForResult(intentFor(content), requestCode);
    }

    protected abstract Intent intentFor(CONTENT content);

    protected abstract RESULT resultFor(Intent data);
}
