/*
 * Exercises LPActivity's category lists and LPInfoActivity's detail and share screens against the
 * backend's fy_listing rows, changing those rows mid-test through update() to see how a list
 * reacts. The "item" extra picks the category; a page holds six rows, a drag down at the top
 * reloads from page one, and scrolling to the end asks for the next page until a short page stops
 * loading and leaves the footer hidden. detail() opens a category and taps a row to reach
 * LPInfoActivity, which the field, picture and share tests then read. The last test runs each list
 * screen once against a failing base URL and once against the working one.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.view.LoadListview;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListingTest extends BackendTestCase {

    @Test
    public void categoryShowsCountAndPagesAndPullReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.housing_rental).performClick();
        LPActivity lp = open(main, LPActivity.class);
        ListView list = lp.findViewById(R.id.lplistview);
        // The server's total of 7 is shown while the first page holds only 6 rows.
        waitFor(() -> text(lp, R.id.total_count).equals("7"));
        assertEquals(6, rows(list));
        assertEquals("房源1", text(list.getChildAt(1), R.id.fy_title));

        // Moving listing 8 into this category raises the total to 8; the pull reloads only page
        // one, so the label changes while the rows stay at 6.
        update("UPDATE fy_listing SET item = 1 WHERE id = 8");
        drag(list, 250);
        waitFor(() -> text(lp, R.id.total_count).equals("8"));
        assertEquals(6, rows(list));
        // Page two then brings rows 7 and 8; position 8 is the last data row, since position 0 is
        // the header, and its title shows listing 8 arrived.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 8);
        assertEquals("车位出售", ((LPDto) list.getItemAtPosition(8)).title);
    }

    @Test
    public void emptyCategoryShowsNothingAndShortFirstPagesStopLoading() throws Exception {
        // Category 3 has no rows, so loading must end with a zero count and an empty list.
        LPActivity empty = Robolectric.buildActivity(LPActivity.class, new Intent().putExtra("item", 3)).setup().get();
        LoadListview list = empty.findViewById(R.id.lplistview);
        waitFor(() -> empty.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals("0", text(empty, R.id.total_count));
        assertEquals(0, rows(list));
        // an empty list cannot be dragged: the scroll listener is told as a drag would
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, empty.findViewById(R.id.footer).getVisibility());

        // Category 2 starts with one row, a first page shorter than six, so scrolling to the end
        // asks for nothing more.
        LPActivity one = Robolectric.buildActivity(LPActivity.class, new Intent().putExtra("item", 2)).setup().get();
        ListView list2 = one.findViewById(R.id.lplistview);
        waitFor(() -> rows(list2) == 1);
        scrollToEnd(list2);
        assertEquals(View.GONE, one.findViewById(R.id.footer).getVisibility());
        // a pull that brings a full page lets the list load again
        update("UPDATE fy_listing SET item = 2");
        // With every listing moved into category 2, the pull brings a full page of six and the
        // scroll then adds the remaining two, eight in all.
        drag(list2, 250);
        waitFor(() -> rows(list2) == 6);
        scrollToEnd(list2);
        waitFor(() -> rows(list2) == 8);

        // Category 0 lists projects rather than listings, with lpname in its rows and a total of
        // 2.
        LPActivity projects = Robolectric.buildActivity(LPActivity.class, new Intent().putExtra("item", 0)).setup().get();
        ListView list0 = projects.findViewById(R.id.lplistview);
        waitFor(() -> text(projects, R.id.total_count).equals("2"));
        assertEquals(2, rows(list0));
        assertEquals("春城华府", text(list0.getChildAt(1), R.id.lpname));
        scrollToEnd(list0);
        assertEquals(View.GONE, projects.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void fullPagesKeepLoadingAndAShortPageStops() throws Exception {
        // SYSTEM_RANGE(1, 2) gives X = 1 and 2, so each category 1 row is copied twice into
        // category 4 with its id raised by 10 or 20 and X added to its contract code; 7 rows
        // become 14, loaded as pages of 6, 6 and 2, and the short third page ends loading.
        update("INSERT INTO fy_listing SELECT id + 10 * X, 4, estate_id, title, type, buildArea, price, seenum, average, "
                + "purpose, shi, ting, wei, floor, topfloor, fitment, address, re1, disname, direction, build_structure, "
                + "house_prop, publish_time, build_year, contract_code || X, unit FROM fy_listing, SYSTEM_RANGE(1, 2) "
                + "WHERE item = 1");
        LPActivity lp = Robolectric.buildActivity(LPActivity.class, new Intent().putExtra("item", 4)).setup().get();
        ListView list = lp.findViewById(R.id.lplistview);
        waitFor(() -> rows(list) == 6);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        scrollToEnd(list);
        waitFor(() -> rows(list) == 14);
        scrollToEnd(list);
        assertEquals(View.GONE, lp.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void projectDetailShowsItsFieldsAndPictures() throws Exception {
        // Project 1 has every field filled, so each text is checked as the screen formats it, with
        // units and suffixes added.
        LPInfoActivity info = detail(0, 1);
        assertEquals("春城华府", text(info, R.id.lpname));
        assertEquals("地铁沿线", text(info, R.id.ts));
        assertEquals("高层", text(info, R.id.jzxs));
        assertEquals("框架剪力墙", text(info, R.id.frame_structure));
        assertEquals("9800 元/㎡", text(info, R.id.price));
        assertEquals("人民大街1号", text(info, R.id.address));
        assertEquals("356 次", text(info, R.id.see_num));
        assertEquals("2026年6月", text(info, R.id.start_time));
        assertEquals("12万㎡平米", text(info, R.id.build_area));
        assertEquals("800", text(info, R.id.carport));
        assertEquals("春城置业", text(info, R.id.developer));
        ViewGroup carousel = info.findViewById(R.id.slideshowView);
        // Pictures load after the detail answer, so the carousel's pager is awaited before its two
        // pages are counted; with pictures present none_pic stays hidden.
        waitFor(() -> carousel.getChildCount() == 1);
        assertEquals(2, ((ViewPager) carousel.getChildAt(0)).getAdapter().getCount());
        assertEquals(View.GONE, info.findViewById(R.id.none_pic).getVisibility());

        // For project 2 the feature, building form and structure labels are hidden rather than
        // left empty.
        LPInfoActivity bare = detail(0, 2);
        assertEquals(View.GONE, bare.findViewById(R.id.ts).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.jzxs).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.frame_structure).getVisibility());
    }

    @Test
    public void listingDetailShowsItsFieldsAndNonePicWithoutPictures() throws Exception {
        // Category 1 opens the listing layout; listing 2 has no pictures, so none_pic turns
        // visible once the picture answer comes and the carousel stays hidden.
        LPInfoActivity info = detail(1, 2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.fy_layout).getVisibility());
        assertEquals("房源2", text(info, R.id.lpname));
        assertEquals("2室1厅1卫", text(info, R.id.stw));
        assertEquals("82.0㎡", text(info, R.id.area));
        assertEquals("102万", text(info, R.id.total_price));
        assertEquals("9002元/㎡", text(info, R.id.average_price1));
        assertEquals("FY2", text(info, R.id.coss_code));
        assertEquals("小区2", text(info, R.id.plot_name));
        assertEquals("2/18层", text(info, R.id.current_floor1));
        assertEquals("2次", text(info, R.id.see_num1));
        assertEquals("2026-12-01", text(info, R.id.publish_time));
        waitFor(() -> info.findViewById(R.id.none_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.slideshowView).getVisibility());
    }

    @Test
    public void weChatShareNeedsWeChatAndSendsTheListing() throws Exception {
        LPInfoActivity info = detail(1, 1);
        info.findViewById(R.id.share_show).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.share_layout).getVisibility());
        // Without the WeChat package the click only toasts and closes the share panel.
        info.findViewById(R.id.weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, info.findViewById(R.id.share_layout).getVisibility());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once a package named com.tencent.mm is installed in the shadow package manager, the
        // share goes ahead; pyq sends scene 1 with the listing's title, description, link and a
        // non-empty thumbnail.
        shadowOf(info.getPackageManager()).installPackage(weChat);
        info.findViewById(R.id.share_show).performClick();
        info.findViewById(R.id.pyq).performClick();
        Intent request = shadowOf(info).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("房源1 101万元", request.getStringExtra("title"));
        assertTrue(request.getStringExtra("description").startsWith("【出售】小区1,精装,2室，1厅，81.0平米"));
        assertEquals("http://m.house-portal.example/webfyin.aspx?mmtype=出售&fycode=FY1",
                request.getStringExtra("webpageUrl"));
        assertTrue(request.getByteArrayExtra("thumbData").length > 0);
        assertEquals(1, request.getIntExtra("scene", -1));
    }

    @Test
    public void qqShareSendsTheProjectAndToastsQqsAnswer() throws Exception {
        LPInfoActivity info = detail(0, 1);
        ViewGroup carousel = info.findViewById(R.id.slideshowView);
        waitFor(() -> carousel.getChildCount() == 1);
        ShadowActivity shadow = shadowOf(info);
        // Title, summary and link are built from project 1's fields; QQ gets the first picture as
        // one URL, while Qzone below gets both pictures as a list.
        info.findViewById(R.id.qq_fri).performClick();
        Intent toQq = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, toQq.getPackage());
        assertEquals("【春城华府】9800元/㎡起 咨询电话400-000-0000", toQq.getStringExtra("title"));
        assertEquals("人民大街1号住宅框架剪力墙高层70年地铁沿线", toQq.getStringExtra("summary"));
        assertEquals("http://m.house-portal.example/webzslpin.aspx?lpid=1&StartPage=0", toQq.getStringExtra("targetUrl"));
        assertEquals(backend.baseUrl() + "img/zs1.png", toQq.getStringExtra("imageUrl"));
        shadow.receiveResult(toQq, Activity.RESULT_OK, new Intent());
        assertEquals("Share Success", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.qq_zone).performClick();
        Intent toQzone = shadow.getNextStartedActivityForResult().intent;
        assertEquals("qzone", toQzone.getStringExtra("shareTo"));
        assertEquals(Arrays.asList(backend.baseUrl() + "img/zs1.png", backend.baseUrl() + "img/zs2.png"),
                toQzone.getStringArrayListExtra("imageUrl"));
        shadow.receiveResult(toQzone, Activity.RESULT_CANCELED, null);
        assertEquals("Share Cancel", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.qq_fri).performClick();
        // A result code other than OK or CANCELED toasts the text of the errorMessage extra.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER,
                new Intent().putExtra("errorMessage", "网络不可用"));
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachListEmptiesAtOnceOnAPullAndAFailedAnswerEndsItsLoading() throws Exception {
        // The three arrays line up by index as screen, list id and loading view id;
        // RecruitActivity's loading view has its own id.
        Class<?>[] screens = {LPActivity.class, HouseDicActivity.class, NewsActivity.class, RecruitActivity.class};
        int[] lists = {R.id.lplistview, R.id.hdlistview, R.id.newslistview, R.id.zplistview};
        int[] loading = {R.id.loading_layout, R.id.loading_layout, R.id.loading_layout, R.id.load_layout};
        for (int i = 0; i < screens.length; i++) {
            // Under the down/ path every request fails, and the test needs only the loading view
            // to go away.
            AppStart.pointAt(backend.baseUrl() + "down/");
            Activity failed = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            View failedLoading = failed.findViewById(loading[i]);
            waitFor(() -> failedLoading.getVisibility() == View.GONE);

            // The base URL is set back before the second screen is built, so it loads real rows.
            AppStart.pointAt(backend.baseUrl());
            ListView list = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get()
                    .findViewById(lists[i]);
            waitFor(() -> rows(list) > 0);
            // A drag down at the top pulls to refresh; no looper idle follows, so the rows must be
            // gone before any answer can be handled.
            drag(list, 250);
            // before the answer comes, the list already shows none of the rows it dropped
            assertEquals(0, rows(list));
        }
    }

    /** Opens LPActivity for the category and taps its data row. */
    private LPInfoActivity detail(int item, int row) throws Exception {
        LPActivity lp = Robolectric.buildActivity(LPActivity.class, new Intent().putExtra("item", item)).setup().get();
        ListView list = lp.findViewById(R.id.lplistview);
        // Waiting for the first page makes sure the tapped position exists.
        waitFor(() -> rows(list) > 0);
        tap(list, row);
        return open(lp, LPInfoActivity.class);
    }

    private void update(String sql) throws Exception {
        // The statement runs straight on the backend's connection, outside the app's HTTP calls,
        // so the next request sees the change.
        backend.connection().createStatement().executeUpdate(sql);
    }
}
