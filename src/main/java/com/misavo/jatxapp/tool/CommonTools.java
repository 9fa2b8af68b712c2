/*
 * Static helpers with no shared state: string checks, a blocking HTTP download of image bytes, and
 * a map marker whose icon is drawn from a filled-in layout.
 */
package com.misavo.jatxapp.tool;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonTools {

    public static boolean isNullOrEmperty(String str) {
        return str == null || str.length() == 0;
    }

    // 11位手机号码
    public static boolean isTelNo(String telno) {
        // matches needs the whole string to fit: 13900000001 passes, while 12900000001 (second
        // digit 2) and 1390000000 (10 digits) fail.
        return telno != null && telno.matches("1[3-9]\\d{9}");
    }

    // 获取网络图片的字节
    public static byte[] getImage(String url) throws Exception {
        // This call blocks, so it has to run off the Android main thread. Only the connect timeout
        // is set here.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        conn.disconnect();
        return out.toByteArray();
    }

    // 地图标注：名称和数量写入标注布局，布局作为图标
    public static MarkerOptions CreateMarkerOptions(LinearLayout layout, int nameId, int countId, String name, int count, LatLng latLng) {
        ((TextView) layout.findViewById(nameId)).setText(name);
        ((TextView) layout.findViewById(countId)).setText(String.valueOf(count));
        // fromView turns the layout into the icon, so the two texts must be set before this line.
        return new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(layout));
    }
}
