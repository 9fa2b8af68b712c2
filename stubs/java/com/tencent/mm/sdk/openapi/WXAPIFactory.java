// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): builds the IWXAPI
// that hands share requests to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
