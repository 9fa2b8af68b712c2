// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI): the app's handle on the
// WeChat app, which is another program on the device.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Registers the app id with WeChat; true when WeChat is there to take it. */
    boolean registerApp(String appId);

    /** True when the package manager knows WeChat's package. */
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat app; true when it was handed over. */
    boolean sendReq(SendMessageToWX.Req req);
}
