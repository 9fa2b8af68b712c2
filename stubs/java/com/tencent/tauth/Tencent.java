// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): hands a share Bundle to the QQ app
// (package com.tencent.mobileqq) for a result and answers the pending listener from that result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;
    /** Listener of the share handed to QQ and not yet answered. */
    private IUiListener pendingListener;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** The share calls bring their own Activity, so the context is not kept. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qq", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "qzone", REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String kind, int requestCode) {
        pendingListener = listener;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        intent.putExtra("shareTo", kind);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Answers the pending listener when requestCode is a QQ or Qzone share; true when it was one.
     * An error result may carry "errorMessage" and "errorDetail" extras.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data == null ? null : data.getExtras();
            listener.onComplete(extras != null ? extras : data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            String message = data == null ? null : data.getStringExtra("errorMessage");
            String detail = data == null ? null : data.getStringExtra("errorDetail");
            if (message == null) {
                message = "QQ share failed, result code " + resultCode;
            }
            listener.onError(new UiError(resultCode, message, detail));
        }
        return true;
    }
}
