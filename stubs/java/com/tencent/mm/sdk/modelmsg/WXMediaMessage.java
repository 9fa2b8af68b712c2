// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage): the message
// card of a share, with its title, description, thumbnail and web page.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    /** PNG bytes of the thumbnail, or null when there is none. */
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
