/*
 * Covers the estate dictionary: HouseDicActivity's paged list with its total count and listing
 * previews, HouseDicInfoActivity's fields with either a carousel or a single picture, and the
 * detail screen's QQ and Qzone share requests with the toasts that follow their results. Rows come
 * from test-data.sql through the backend; the list shows 7 of the 8 estates on its first page and
 * fetches the last one when scrolled to the end. Detail screens are built from the start intent
 * that a row tap records, through open().
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseDicTest extends BackendTestCase {

    @Test
    public void dictionaryPagesEstatesWithTheirListingsAndOpensOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(main, "房产词典");
        HouseDicActivity dic = open(main, HouseDicActivity.class);
        ListView list = dic.findViewById(R.id.hdlistview);
        // The count label shows the server's total of 8 while the first page holds 7 rows; rows()
        // takes the header and footer off getCount().
        waitFor(() -> text(dic, R.id.count).equals("8"));
        assertEquals(7, rows(list));
        // Child 1 is the first data row because child 0 is the header, which holds while the list
        // is at its top.
        View row = list.getChildAt(1);
        assertEquals("小区1", text(row, R.id.name));
        assertEquals("2套", text(row, R.id.solidnum));
        assertEquals("1套", text(row, R.id.rentnum));
        ViewGroup listings = row.findViewById(R.id.myFyshow);
        // The estate's three listings are drawn inside its row, and child 3 of the first one holds
        // its price.
        assertEquals(3, listings.getChildCount());
        assertEquals("101万", ((TextView) ((ViewGroup) listings.getChildAt(0)).getChildAt(3)).getText().toString());

        // Position 1 is the first data row, so the detail screen gets estate 1.
        tap(list, 1);
        HouseDicInfoActivity info = open(dic, HouseDicInfoActivity.class);
        assertEquals("小区1", text(info, R.id.name));
        assertEquals("2套", text(info, R.id.solidnum));
        assertEquals("1套", text(info, R.id.rentnum));
        assertEquals("地址1", text(info, R.id.address));
        assertEquals("开发商1", text(info, R.id.developers));
        assertEquals("5000㎡", text(info, R.id.zdarea));
        assertEquals("13000㎡", text(info, R.id.jzarea));
        assertEquals("物业1", text(info, R.id.wycompany));
        assertEquals("2012", text(info, R.id.year));
        ViewGroup carousel = info.findViewById(R.id.slideshowView);
        // Estate 1 has two pictures, so the pager has two pages and the single picture view is
        // hidden; estate 2 below swaps these two views.
        assertEquals(2, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.GONE, info.findViewById(R.id.showpic).getVisibility());
        tap(list, 2);
        HouseDicInfoActivity single = open(dic, HouseDicInfoActivity.class);
        assertEquals(View.VISIBLE, single.findViewById(R.id.showpic).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.slideshowView).getVisibility());

        // The first scroll to the end asks for page two and brings the eighth row; the second
        // finds nothing more, so the footer stays hidden.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 8);
        scrollToEnd(list);
        assertEquals(View.GONE, dic.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void qqAndQzoneEachGetOneRequestAndTheAnswerIsToasted() throws Exception {
        HouseDicActivity dic = Robolectric.buildActivity(HouseDicActivity.class).setup().get();
        ListView list = dic.findViewById(R.id.hdlistview);
        waitFor(() -> rows(list) > 0);
        tap(list, 1);
        HouseDicInfoActivity info = open(dic, HouseDicInfoActivity.class);
        ShadowActivity shadow = shadowOf(info);
        // forgets the start of this screen, so only the share requests are left to see
        shadow.getNextStartedActivityForResult();
        info.findViewById(R.id.share_show).performClick();
        info.findViewById(R.id.qq_fri).performClick();
        // Each share starts an activity for result aimed at QQ's package, with title, summary and
        // link built from estate 1 and the image URL made of the backend's base URL and the
        // picture path.
        Intent toQq = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, toQq.getPackage());
        assertEquals("【小区1房价|地址1】 -长春楼盘.示例楼市站", toQq.getStringExtra("title"));
        assertTrue(toQq.getStringExtra("summary").contains("地址1小区1房价信息"));
        assertEquals("http://m.house-site.example/weblpzdin.aspx?id=1&StartPage=0", toQq.getStringExtra("targetUrl"));
        assertEquals(backend.baseUrl() + "img/e1.png", toQq.getStringExtra("imageUrl"));
        // The result passes through the screen's onActivityResult to the share listener: RESULT_OK
        // toasts success, RESULT_CANCELED with no data toasts cancel.
        shadow.receiveResult(toQq, Activity.RESULT_OK, new Intent());
        assertEquals("Share Success", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.qq_zone).performClick();
        Intent toQzone = shadow.getNextStartedActivityForResult().intent;
        assertEquals("qzone", toQzone.getStringExtra("shareTo"));
        assertEquals("【小区1房价|地址1】 -长春楼盘.示例楼市站", toQzone.getStringExtra("title"));
        // Null here shows the Qzone click started a single request.
        assertNull(shadow.getNextStartedActivityForResult());
        shadow.receiveResult(toQzone, Activity.RESULT_CANCELED, null);
        assertEquals("Share Cancel", ShadowToast.getTextOfLatestToast());
    }
}
