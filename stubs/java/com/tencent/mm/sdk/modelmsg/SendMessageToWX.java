// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX): the share
// request that IWXAPI.sendReq hands to the WeChat app.
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        /** Send to a chat. */
        public static final int WXSceneSession = 0;
        /** Post to Moments. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
