/*
 * Shows a Baidu map of listings and swaps its overlays by zoom level each time the map settles.
 * The first location fix stops the location client and sends two posts: MAP_URL returns the city
 * total, the city centre and the districts, and MAP_AREA_URL returns the community list. The
 * map-status listener reads these shared fields. Below zoom 12 it draws one city marker, from 12
 * to 14 it draws the prepared district markers, and above 14 it draws the communities near the map
 * centre. Tapping a community marker posts its id to MAPSERVICEURL and fills a panel with its sale
 * and rent listings, which open LPInfoActivity when tapped.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.Dto.MapCommunityDto;
import com.misavo.jatxapp.adapter.LPAdapter;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.tool.ConvertData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMapActivity extends AppCompatActivity {

    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * City-wide count taken from the MAP_URL reply and shown on the city marker; it stays 0 until
     * that reply arrives.
     */
    public int total = 0;
    /**
     * City centre from the same reply and the position of the city marker; it is null until the
     * reply arrives.
     */
    private LatLng cityLatLng;
    /**
     * Starts at 0.0, and is set back to it when the districts arrive, so the first time the map
     * settles at zoom 12 to 14 after that, the district markers are always drawn.
     */
    public double currentZoom;
    LatLng currentLatlng;
    /**
     * District markers are built once from the MAP_URL reply and kept as options, so each redraw
     * after mBaiduMap.clear() can add them again.
     */
    List<MarkerOptions> markerOptionses;
    /**
     * Communities from the MAP_AREA_URL reply, each with a position, a name, a listing count and
     * the id that is sent when its marker is tapped.
     */
    List<MapCommunityDto>mapCommunityDtos;
    /**
     * Half-width in degrees of the square around the map centre in which communities are drawn:
     * with the centre at latitude 43.880, a community at 43.884 is drawn and one at 43.886 is not.
     */
    double floatNum = 0.005;
    UiSettings uiSettings;
    App app = App.getInstance();
    /**
     * Sets up the action bar, the map and its status listener, then starts location. The listener
     * is registered and the options are set before start(), so the first fix reaches
     * MyLocationListener with these settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_map);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        // The back button only closes this screen.
        actionBar.getCustomView().findViewById(R.id.back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // With no logged-in user the login button opens LoginActivity; otherwise
                        // it opens ManagerActivity.
                        if(App.getInstance().getUserDto() == null){
                            intent = new Intent(FindMapActivity.this,LoginActivity.class);
                        }else{
                            intent = new Intent(FindMapActivity.this,ManagerActivity.class);
                        }
                        startActivity(intent);
                    }
                }
        );
        app.addActivity(this);
        markerOptionses = new ArrayList<>();
        mapCommunityDtos = new ArrayList<>();
        mMapView = findViewById(R.id.bmapView);
        // Zoom and scale controls are hidden, so zooming is done only by gestures and by the
        // marker taps below.
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        uiSettings = mBaiduMap.getUiSettings();
        // Only the finish callback does any work, so overlays are rebuilt once per gesture or
        // animation and not on every frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 缩放级别低于12显示全市，12到14显示各区，更高显示附近小区
                if (mapStatus.zoom < 12) {
                    // Clears every overlay and draws a single city marker labelled with the total.
                    // Tapping it zooms to 13, which falls inside the district band.
                    mBaiduMap.clear();
                    MarkerOptions markerOptions = CommonTools.CreateMarkerOptions((LinearLayout) getLayoutInflater().inflate(R.layout.areamap, null), R.id.area, R.id.number, "长春市", total, cityLatLng);
                    final Marker myMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
                    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            if (marker == myMarker) {
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(13));
                            }
                            return false;
                        }
                    });

                } else if (mapStatus.zoom >= 12 && mapStatus.zoom <= 14) {
                    // Districts are redrawn only when the previous settled zoom was below 12 or at
                    // least 14. A pan inside the band, for example from 12.5 to 13, keeps the
                    // markers already drawn.
                    if (currentZoom < 12 || currentZoom >= 14) {
                        mBaiduMap.clear();
                        for (int i = 0; i < markerOptionses.size(); i++) {
                            final Marker myMarker = (Marker) mBaiduMap.addOverlay(markerOptionses.get(i));
                            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    if (myMarker == marker) {
                                        // Zoom 16 is above 14, so the next settle shows the
                                        // communities near the new centre.
                                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16));
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                } else {
                    // Above 14 the map is cleared and redrawn on every settle, because the set of
                    // communities near the centre changes with each pan.
                    LatLng latLng = mapStatus.target;
                    if(mapCommunityDtos != null){
                        mBaiduMap.clear();
                        for (int i = 0; i < mapCommunityDtos.size(); i++) {
                            final MapCommunityDto mapCommunityDto = mapCommunityDtos.get(i);
                            // Each community is tested against the square of half-width floatNum
                            // around the settled centre.
                            LatLng latLng1 = mapCommunityDto.communityLatLng;
                            double latitude = latLng1.latitude;
                            double longitude = latLng1.longitude;
                            // 只显示地图中心附近的小区
                            if (latitude < latLng.latitude + floatNum && latitude > latLng.latitude - floatNum) {
                                // The second test is the upper bound, longitude < centre +
                                // floatNum, written with its terms swapped.
                                if (longitude > latLng.longitude - floatNum && latLng.longitude > longitude - floatNum) {
                                    MarkerOptions markerOptions = CommonTools.CreateMarkerOptions((LinearLayout) getLayoutInflater().inflate(R.layout.community_map, null), R.id.fy_community, R.id.fy_count, mapCommunityDto.name, mapCommunityDto.count, mapCommunityDto.communityLatLng);
                                    final Marker myMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
                                    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                        @Override
                                        public boolean onMarkerClick(Marker marker) {
                                            if (marker == myMarker) {
                                                RequestParams params = new RequestParams();
                                                // The community id is sent under the key pageSize.
                                                // The reply is a JSON array whose elements are
                                                // converted to LPDto.
                                                params.add("pageSize",mapCommunityDto.id+"");
                                                new AsyncHttpClient().post(StaticData.MAPSERVICEURL, params, new JsonHttpResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                                                        try {
                                                            final List<LPDto> slpDtos = new ArrayList<LPDto>();
                                                            final List<LPDto> rlpDtos = new ArrayList<LPDto>();
                                                            final List<LPDto> showpDtos = new ArrayList<LPDto>();
                                                            LinearLayout linearLayout = findViewById(R.id.area_layout);
                                                            // An empty reply leaves the panel as it was and
                                                            // binds no new handlers.
                                                            if (response.length() == 0)
                                                                return;
                                                            for (int i = 0; i < response.length(); i++) {
                                                                JSONObject j = response.getJSONObject(i);
                                                                // The name and both counts are read from the first
                                                                // element only. Each count label is hidden when its
                                                                // count is zero: rentNum 0 and soildNum 3 show only
                                                                // the sale label, reading 3.
                                                                if (i == 0) {
                                                                    linearLayout.setVisibility(View.VISIBLE);
                                                                    ((TextView) findViewById(R.id.name)).setText(mapCommunityDto.name);
                                                                    int rentnum = j.getInt("rentNum");
                                                                    int soildnum = j.getInt("soildNum");
                                                                    // Both labels are made visible again first, because
                                                                    // a previous community may have hidden one of them.
                                                                    findViewById(R.id.rentnum).setVisibility(View.VISIBLE);
                                                                    findViewById(R.id.solidnum).setVisibility(View.VISIBLE);

                                                                    if (rentnum == 0) {
                                                                        findViewById(R.id.rentnum).setVisibility(View.GONE);
                                                                    } else {
                                                                        ((TextView) findViewById(R.id.rentnum)).setText("出租" + rentnum + "套");
                                                                    }

                                                                    if (soildnum == 0) {
                                                                        findViewById(R.id.solidnum).setVisibility(View.GONE);
                                                                    } else {
                                                                        ((TextView) findViewById(R.id.solidnum)).setText("出售" + soildnum + "套");
                                                                    }
                                                                }
                                                                // An element goes to the sale list when its type
                                                                // equals 出售, and any other type goes to the rent
                                                                // list, so every element lands in exactly one list.
                                                                String type = j.getString("type");
                                                                if (type.equals("出售")) {
                                                                    slpDtos.add(ConvertData.jsonToLPDto(j));
                                                                } else {
                                                                    rlpDtos.add(ConvertData.jsonToLPDto(j));
                                                                }
                                                            }
                                                            // The adapter wraps showpDtos itself. The later
                                                            // clear and add calls, followed by
                                                            // notifyDataSetChanged, change what the list shows
                                                            // without a new adapter.
                                                            final LPAdapter lpAdapter = new LPAdapter(FindMapActivity.this, R.layout.lp_listitem, showpDtos);
                                                            final ListView listView = findViewById(R.id.solidListview);
                                                            listView.setAdapter(lpAdapter);
                                                            showpDtos.clear();
                                                            // The reply is non-empty, so at least one list has
                                                            // an element. The panel starts with one sale
                                                            // listing, or with one rent listing when nothing is
                                                            // for sale.
                                                            if (slpDtos.size() != 0) {
                                                                showpDtos.add(slpDtos.get(0));
                                                            } else {
                                                                showpDtos.add(rlpDtos.get(0));
                                                            }
                                                            lpAdapter.notifyDataSetChanged();
                                                            // Position indexes showpDtos, which holds whatever
                                                            // the last label tap or the initial pick put there.
                                                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                @Override
                                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                    Intent intent = new Intent(FindMapActivity.this, LPInfoActivity.class);
                                                                    intent.putExtra("item", 1);
                                                                    intent.putExtra("lpDto", showpDtos.get(position));
                                                                    startActivity(intent);
                                                                }
                                                            });
                                                            findViewById(R.id.solidnum).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    showpDtos.clear();
                                                                    // Tapping the sale label shows every sale listing of
                                                                    // this community.
                                                                    showpDtos.addAll(slpDtos);
                                                                    lpAdapter.notifyDataSetChanged();
                                                                }
                                                            });

                                                            findViewById(R.id.rentnum).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    showpDtos.clear();
                                                                    // Tapping the rent label shows every rent listing of
                                                                    // this community.
                                                                    showpDtos.addAll(rlpDtos);
                                                                    lpAdapter.notifyDataSetChanged();
                                                                }
                                                            });

                                                            // The close button empties the shown list and hides
                                                            // the panel until another community marker is
                                                            // tapped.
                                                            findViewById(R.id.gb_btn).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    showpDtos.clear();
                                                                    linearLayout.setVisibility(View.GONE);
                                                                }
                                                            });
                                                        } catch (JSONException e) {
                                                            // A missing key or wrong type stops the parsing
                                                            // there, and every step after the failing read is
                                                            // skipped for this reply.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                // The zoom is stored after drawing, so the next settle in the district band is
                // compared against this one.
                currentZoom = mapStatus.zoom;
                currentLatlng = mapStatus.target;
            }
        });
        // The location client is built on the application context, and MyLocationListener receives
        // its fixes.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
        mLocationClient.start();
    }

    /**
     * Handles a location fix by loading the city, district and community data. A null fix, or a
     * map view that is already null, is ignored.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null)
                return;
            // One fix is enough: the map is centred on the city from MAP_URL, not on the fix, and a
            // later fix would clear the overlays and load both lists again.
            mLocationClient.stop();
            // Removes any overlays drawn before the data loads, so the next settle draws from the
            // fresh lists.
            mBaiduMap.clear();
            // The MAP_URL reply is an object holding total, the city centre in Mapx and Mapy, and
            // a MapareaDtos array of districts.
            new AsyncHttpClient().post(StaticData.MAP_URL, new RequestParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        total = response.getInt("total");

                        double mapx = response.getDouble("Mapx");
                        double mapy = response.getDouble("Mapy");
                        cityLatLng = new LatLng(mapx, mapy);
                        // Zoom 12 is inside the district band, so when this animation finishes,
                        // the district markers are drawn, whatever zoom the map showed before.
                        currentZoom = 0;
                        // The map animates to the city centre at zoom 12. When that animation
                        // settles, the zoom listener draws the districts.
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(cityLatLng, 12));
                        JSONArray jsonArray = response.getJSONArray("MapareaDtos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            String name = jobj.getString("name");
                            int num = jobj.getInt("num");
                            // Each district becomes a marker option carrying its name, count and
                            // position, plus its id in extraInfo under the key id. The options are
                            // drawn only by the zoom listener.
                            LatLng latLng = new LatLng(jobj.getDouble("MAP_X"), jobj.getDouble("MAP_Y"));
                            final MarkerOptions markerOption = CommonTools.CreateMarkerOptions((LinearLayout) getLayoutInflater().inflate(R.layout.areamap, null), R.id.area, R.id.number, name, num, latLng);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", jobj.getString("id"));
                            markerOption.extraInfo(bundle);
                            // The options are appended, so a second reply would add the districts
                            // a second time.
                            markerOptionses.add(markerOption);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // This post runs alongside the MAP_URL post, and the two replies can arrive in either
            // order. Until this one arrives, zooming above 14 clears the map and draws no
            // communities.
            new AsyncHttpClient().post(StaticData.MAP_AREA_URL, new RequestParams(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        JSONArray array = response.getJSONArray("AreaDtos");
                        for (int j = 0; j < array.length(); j++) {
                            MapCommunityDto mapCommunityDto = new MapCommunityDto();
                            JSONObject jObj = array.getJSONObject(j);
                            mapCommunityDto.communityLatLng =  new LatLng(jObj.getDouble("map_x"), jObj.getDouble("map_y"));
                            mapCommunityDto.name = jObj.getString("name");
                            mapCommunityDto.count = jObj.getInt("count");
                            // The disid value becomes the id that a marker tap later sends to
                            // MAPSERVICEURL.
                            mapCommunityDto.id = jObj.getInt("disid");
                            mapCommunityDtos.add(mapCommunityDto);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Requests high-accuracy fixes with GPS enabled, in bd09ll coordinates so they match the Baidu
     * map. The 5000 ms scan span would repeat fixes, but the listener stops the client after the
     * first one.
     */
    private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setCoorType("bd09ll"); //返回的定位结果是百度经纬度
        option.setScanSpan(5000); //设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); //返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
    }

    /**
     * Shows the logged-in user's name in the action bar, for example after returning from
     * LoginActivity. With no user the label keeps its previous text.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(App.getInstance().getUserDto() != null){
            ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.login_name)).setText(App.getInstance().getUserDto().username);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The first fix stops the client; a screen closed before it must stop it here.
        mLocationClient.stop();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        // Starts the TCAgent page session for this screen; it is paired with TCAgent.onPause in
        // onPause.
        TCAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        // Ends the TCAgent page session that onResume started.
        TCAgent.onPause(this);
    }
}
