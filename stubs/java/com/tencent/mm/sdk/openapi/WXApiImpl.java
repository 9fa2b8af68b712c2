// Stand-in for the WeChat open SDK: the IWXAPI that WXAPIFactory returns. It talks to the WeChat
// app (package com.tencent.mm) through the package manager and an Intent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(SendMessageToWX.Req req) {
        WXMediaMessage message = req.message;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra("appId", appId);
        intent.putExtra("transaction", req.transaction);
        intent.putExtra("scene", req.scene);
        intent.putExtra("title", message.title);
        intent.putExtra("description", message.description);
        intent.putExtra("webpageUrl", message.mediaObject == null ? null : message.mediaObject.webpageUrl);
        intent.putExtra("thumbData", message.thumbData);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
