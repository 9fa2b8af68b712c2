/*
 * Drives the map search screen in Robolectric against the test backend. Each test opens
 * FindMapActivity, moves the Baidu map by animating its status and idling the main looper, then
 * reads and taps the marker views drawn inside the map view. The zoom level decides what the
 * markers stand for: the city at 11, its districts at 13, and at 16 the estates whose position
 * lies inside the box around the centre. Each marker is labelled with a listing count. Answers
 * come back off the main thread, so checks either wait on a condition or run settle before
 * asserting that something did not happen.
 */
package com.misavo.jatxapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.misavo.jatxapp.Dto.LPDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends BackendTestCase {

    @Test
    public void mapShowsDistrictsThenNearbyCommunitiesAndTheirListings() throws Exception {
        FindMapActivity map = openMap();
        tap(map, "南关区");
        // Tapping a district marker zooms straight to 16, the estate band.
        assertEquals(16f, map.mBaiduMap.getMapStatus().zoom, 0);
        // the user drags the map to the two neighbouring estates
        moveTo(map, 16, 43.836, 125.29);
        // The number after each estate name is its listing total: 小区1 has one rental and two
        // sales, hence 3, as the panel below confirms.
        assertEquals(Arrays.asList("小区1 3", "小区2 1"), markers(map));

        tap(map, "小区1");
        View panel = map.findViewById(R.id.area_layout);
        // The panel opens only once the estate's listings have arrived, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("小区1", text(map, R.id.name));
        assertEquals("出租1套", text(map, R.id.rentnum));
        assertEquals("出售2套", text(map, R.id.solidnum));
        ListView rows = map.findViewById(R.id.solidListview);
        assertEquals("房源1", ((LPDto) rows.getAdapter().getItem(0)).title);
        // After the sales count is clicked, the list holds exactly the two sale listings.
        map.findViewById(R.id.solidnum).performClick();
        assertEquals(2, rows.getAdapter().getCount());

        tap(map, "小区2");
        // The panel is already open, so the switch is detected by the name changing, not by
        // visibility.
        waitFor(() -> "小区2".equals(text(map, R.id.name)));
        // With no sales the sales count is hidden, while the rental count stays and the list shows
        // the single rental.
        assertEquals(View.GONE, map.findViewById(R.id.solidnum).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.rentnum).getVisibility());
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the row must start the detail screen with the row's listing as the serialized
        // lpDto extra, id 4, next to an item extra of 1.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent info = shadowOf(map).getNextStartedActivity();
        assertEquals(LPInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("item", 0));
        assertEquals(4, ((LPDto) info.getSerializableExtra("lpDto")).id);

        // The close button hides the panel at once, so the later check that it stays closed has
        // meaning.
        map.findViewById(R.id.gb_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // 小区3 has no listings: its empty answer leaves the panel closed
        moveTo(map, 16, 46.0, 124.0);
        tap(map, "小区3");
        // Half a second of looper runs gives the empty answer time to arrive. Checking straight
        // after the tap would pass even if a later answer opened the panel.
        settle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aLateFixStillDrawsTheDistrictsAndAClosedMapGetsNoFix() throws Exception {
        // no position is known yet when the user zooms into the district band and closes another map
        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class).setup().get();
        // Zooming to the district band before any fix exists checks that the districts are drawn
        // once the fix comes, not only when it is there at start.
        moveTo(map, 13, 43.88, 125.32);
        // This second activity is fully destroyed before the position becomes known, and it must
        // stay without markers afterwards.
        FindMapActivity closed = Robolectric.buildActivity(FindMapActivity.class).setup().pause().stop().destroy().get();
        knowPosition();
        // Advancing the main looper's clock by six seconds runs the delayed work the activities
        // posted, so the late fix is picked up without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> markers(map).equals(Arrays.asList("朝阳区 1", "南关区 3")));
        // settle gives the destroyed map the same chance to receive a late answer before checking
        // that it drew nothing.
        settle();
        assertEquals(Arrays.asList(), markers(closed));
    }

    @Test
    public void zoomBandsPickCityDistrictsOrCommunitiesInTheBox() throws Exception {
        FindMapActivity map = openMap();
        // the next scan span brings no second fix that would clear the map
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Real time lets any answer started during the clock advance come back before the looper
        // is idled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("朝阳区 1", "南关区 3"), markers(map));
        moveTo(map, 11, 43.88, 125.32);
        // At zoom 11 the single city marker sums the districts: 1 + 3 gives 长春市 4.
        assertEquals(Arrays.asList("长春市 4"), markers(map));
        tap(map, "长春市");
        // Tapping the city returns to the district markers.
        assertEquals(Arrays.asList("朝阳区 1", "南关区 3"), markers(map));
        // box of 0.005 around the centre: estate 1 lies at 43.836, estate 2 at 43.837, both at 125.29
        moveTo(map, 16, 43.8415, 125.29);
        // At centre 43.8415, 小区1 is 0.0055 away, outside the 0.005 box, while 小区2 is 0.0045 away,
        // inside.
        assertEquals(Arrays.asList("小区2 1"), markers(map));
        moveTo(map, 16, 43.8365, 125.2955);
        // Latitude fits both estates here, but longitude 125.2955 puts them 0.0055 off, so neither
        // shows.
        assertEquals(Arrays.asList(), markers(map));
        moveTo(map, 16, 43.8365, 125.2845);
        // The same 0.0055 offset on the other side of the box also excludes both.
        assertEquals(Arrays.asList(), markers(map));
        moveTo(map, 16, 43.8365, 125.2945);
        // An offset of 0.0045 in longitude and 0.0005 in latitude to each estate keeps both
        // inside.
        assertEquals(Arrays.asList("小区1 3", "小区2 1"), markers(map));
    }

    /** Makes the device know a position near estates 1 and 2. */
    private static void knowPosition() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.836);
        here.setLongitude(125.29);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider gets this fix, and the shadow returns it from getLastKnownLocation
        // for that provider.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Opens the map from the home screen with a known device position and waits for the districts. */
    private FindMapActivity openMap() throws Exception {
        knowPosition();
        // The map is reached by clicking 地图找房 on the home screen, and the started intent builds
        // the map activity, so the extras the home screen passes are kept.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickText(home, "地图找房");
        Intent intent = shadowOf(home).getNextStartedActivity();
        FindMapActivity map = Robolectric.buildActivity(FindMapActivity.class, intent).setup().get();
        // Returns only once both district markers are drawn, so every caller starts from the
        // district view.
        waitFor(() -> markers(map).equals(Arrays.asList("朝阳区 1", "南关区 3")));
        return map;
    }

    /** Runs the main looper for half a second, for answers that may come. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of a 10 ms sleep, each followed by idling, give background answers real
        // time and then run what they posted to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user pans or zooms the map. */
    private static void moveTo(FindMapActivity map, float zoom, double latitude, double longitude) {
        // Idling the main looper after the animated update lets the map's reaction run, so callers
        // can check the markers right away.
        map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "name count" of each marker the map view shows. */
    private static List<String> markers(FindMapActivity map) {
        // The first child of the map view is taken as the marker layer. Each marker is a group
        // whose first two children are the name and count TextViews.
        ViewGroup layer = (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            ViewGroup marker = (ViewGroup) layer.getChildAt(i);
            markers.add(((TextView) marker.getChildAt(0)).getText() + " " + ((TextView) marker.getChildAt(1)).getText());
        }
        return markers;
    }

    /**
     * The labels are re-read on each pass. Matching the name plus a space keeps 小区1 from matching
     * a longer name such as 小区12. The test fails if no marker has the name.
     */
    private static void tap(FindMapActivity map, String name) {
        ViewGroup layer = (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (markers(map).get(i).startsWith(name + " ")) {
                layer.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no marker " + name);
    }
}
