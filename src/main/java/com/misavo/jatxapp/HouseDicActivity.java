/*
 * Shows a paged list of housing complexes fetched from StaticData.HOUSE_DIC_URL and opens the
 * detail screen for a tapped entry. onCreate builds the action bar and the list, then calls
 * reflash, which resets current to 1, empties houseDicDtos and posts the first page. onLoadMore
 * posts the next page and appends to the same list. Both requests parse a JSON array into
 * HouseDicDto objects, each holding LPDto children, add them to houseDicDtos for the adapter to
 * show, and then end the list's refresh or load state. current is the page cursor shared by both
 * paths, and a modulo test on the list size decides when loading more stops.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.HouseDicDto;
import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.adapter.HouseDicAdapter;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.JsonFailureHandler;
import com.misavo.jatxapp.view.LoadListview;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseDicActivity extends AppCompatActivity implements
        LoadListview.IListviewLoadListener {

    private HouseDicAdapter houseDicAdapter;
    /**
     * Entries shown by houseDicAdapter, which receives this list when it is created; both request
     * paths add to it in place and then call notifyDataSetChanged.
     */
    private List<HouseDicDto> houseDicDtos;
    private LoadListview loadListview;
    /**
     * Sent with every request and also the divisor of the end-of-list test: with 7 per page, a
     * total that is not a multiple of 7 marks the last page.
     */
    private int pageSize = 7;
    /**
     * Page number sent as "current", starting at 1; reflash resets it, onLoadMore raises it, and a
     * failed load-more lowers it again.
     */
    private int current = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_dic);
        // Registers this activity with the shared App instance.
        App.getInstance().addActivity(this);
        // Swaps the standard bar for the custom layout holding the back button, the login button
        // and the login name.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        actionBar.getCustomView().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // With no logged-in user the button opens LoginActivity; otherwise it opens
                // ManagerActivity.
                if (App.getInstance().getUserDto() == null) {
                    intent = new Intent(HouseDicActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(HouseDicActivity.this, ManagerActivity.class);
                }

                startActivity(intent);
            }
        });

        loadListview = findViewById(R.id.hdlistview);
        // The list calls back onReflash and onLoadMore on this activity.
        loadListview.setInterface(this);
        houseDicDtos = new ArrayList<>();
        houseDicAdapter = new HouseDicAdapter(this, R.layout.housedic_listitem, houseDicDtos);
        loadListview.setAdapter(houseDicAdapter);
        loadListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is mapped to list index position - 1, so position 1 opens
                // the first entry; the whole HouseDicDto, with its LPDto list, travels as the
                // "houseDicDto" extra that HouseDicInfoActivity reads back as a Serializable.
                Intent intent = new Intent(HouseDicActivity.this, HouseDicInfoActivity.class);
                intent.putExtra("houseDicDto", houseDicDtos.get(position - 1));
                startActivity(intent);
            }
        });

        // The first page is requested as soon as the screen is built.
        reflash();
    }

    /**
     * Loads page 1 from scratch; runs from onCreate and whenever the list asks for a refresh
     * through onReflash.
     */
    private void reflash() {
        current = 1;
        // The list is emptied before the request is sent, so the response replaces the items
        // already shown rather than appending to them. The adapter is told at once.
        houseDicDtos.clear();
        houseDicAdapter.notifyDataSetChanged();
        // Both values go in the POST body as strings, e.g. pageSize=7 and current=1 on a refresh.
        RequestParams params = new RequestParams();
        params.add("pageSize", String.valueOf(pageSize));
        params.add("current", String.valueOf(current));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(StaticData.HOUSE_DIC_URL, params, new JsonFailureHandler() {

            // Only the JSONArray overload parses. A body that is a JSON object runs none of it; a
            // failed request only ends the refresh.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A missing key or wrong type throws JSONException and jumps to the catch: entries
                // parsed before it stay in the list, but the overlay stays up and neither
                // notifyDataSetChanged nor reflashComplete runs.
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HouseDicDto houseDicDto = new HouseDicDto();
                        // dicCount is read from every element, but only the first element's value
                        // is written to the count view; a first element with dicCount 120 shows
                        // "120".
                        houseDicDto.dicCount=jsonObject.getInt("dicCount");
                        if (i==0){
                            ((TextView)findViewById(R.id.count)).setText(""+houseDicDto.dicCount );
                        }
                        houseDicDto.id = jsonObject.getInt("id");
                        houseDicDto.name = jsonObject.getString("name");
                        houseDicDto.address=jsonObject.getString("address");
                        houseDicDto.solidnum=jsonObject.getInt("solidnum");
                        houseDicDto.rentnum=jsonObject.getInt("rentnum");
                        houseDicDto.developers=jsonObject.getString("developers");
                        houseDicDto.showpic=jsonObject.getString("showpic");
                        houseDicDto.sjtpic=jsonObject.getString("sjtpic");
                        houseDicDto.wyf=jsonObject.getString("wyf");
                        houseDicDto.rjl=jsonObject.getString("rjl");
                        houseDicDto.lhl=jsonObject.getString("lhl");
                        houseDicDto.wycompany=jsonObject.getString("wycompany");
                        houseDicDto.zdarea=jsonObject.getString("zdarea");
                        houseDicDto.jzarea=jsonObject.getString("jzarea");
                        houseDicDto.year=jsonObject.getString("year");
                        houseDicDto.school=jsonObject.getString("school");
                        houseDicDto.hospital=jsonObject.getString("hospital");
                        houseDicDto.market=jsonObject.getString("market");
                        houseDicDto.mating=jsonObject.getString("mating");
                        houseDicDto.traffic=jsonObject.getString("traffic");
                        houseDicDto.description=jsonObject.getString("description");
                        houseDicDto.carport=jsonObject.getInt("carport");
                        houseDicDto.households=jsonObject.getString("households");
                        houseDicDto.buildnum=jsonObject.getInt("buildnum");
                        houseDicDto.sharePic=jsonObject.getString("sharePic");
                        // Each entry's "FyDtos" array becomes LPDto objects in houseDicDto.lpDtos,
                        // each carrying id, shi, price and buildArea and given the same fixed type
                        // string.
                        JSONArray fyDtos = jsonObject.getJSONArray("FyDtos");
                        for (int j=0;j < fyDtos.length();j++){
                            JSONObject fyobj = fyDtos.getJSONObject(j);
                            LPDto lpDto = new LPDto();
                            lpDto.id=fyobj.getInt("id");
                            lpDto.shi=fyobj.getInt("shi");
                            lpDto.price=fyobj.getInt("price");
                            lpDto.buildArea=fyobj.getDouble("buildArea");
                            lpDto.type="出售";
                            houseDicDto.lpDtos.add(lpDto);
                        }
                        houseDicDtos.add(houseDicDto);
                    }
                    // The loading overlay is hidden only after the whole array has parsed.
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    houseDicAdapter.notifyDataSetChanged();
                    loadListview.reflashComplete();

                    // a partial page means there is nothing more to load
                    if (houseDicDtos.size() % pageSize != 0) {
                        // With pageSize 7, a first page of 7 leaves loading on and a first page of
                        // 5 turns it off; an empty first page gives 0 % 7 == 0 and leaves it on.
                        loadListview.setCanLoadMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // The overlay is hidden and the refresh ends, leaving the list as emptied by the
                // earlier clear.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                loadListview.reflashComplete();
            }
        });
    }

    /**
     * Takes a View so it can be bound from a layout onClick attribute; opens MainActivity.
     */
    public void radio_btn_click(View view) {
        Intent intent = new Intent(HouseDicActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        // Runs after every resume, including a return from LoginActivity, so the name appears once
        // a user is set; with no user the view keeps its existing text.
        super.onPostResume();
        if (App.getInstance().getUserDto() != null) {
            TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            textView.setText(App.getInstance().getUserDto().username);
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so the server gets the next page number: after page 1 this
        // sends current=2.
        current++;
        RequestParams params = new RequestParams();
        params.add("pageSize", String.valueOf(pageSize));
        params.add("current", String.valueOf(current));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(StaticData.HOUSE_DIC_URL, params, new JsonFailureHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        HouseDicDto houseDicDto = new HouseDicDto();
                        // dicCount is not read on this path, so appended entries keep whatever
                        // HouseDicDto sets by default and the count view is left unchanged.
                        houseDicDto.id = jsonObject.getInt("id");
                        houseDicDto.name = jsonObject.getString("name");
                        houseDicDto.address=jsonObject.getString("address");
                        houseDicDto.solidnum=jsonObject.getInt("solidnum");
                        houseDicDto.rentnum=jsonObject.getInt("rentnum");
                        houseDicDto.developers=jsonObject.getString("developers");
                        houseDicDto.showpic=jsonObject.getString("showpic");
                        houseDicDto.sjtpic=jsonObject.getString("sjtpic");
                        houseDicDto.wyf=jsonObject.getString("wyf");
                        houseDicDto.rjl=jsonObject.getString("rjl");
                        houseDicDto.lhl=jsonObject.getString("lhl");
                        houseDicDto.wycompany=jsonObject.getString("wycompany");
                        houseDicDto.zdarea=jsonObject.getString("zdarea");
                        houseDicDto.jzarea=jsonObject.getString("jzarea");
                        houseDicDto.year=jsonObject.getString("year");
                        houseDicDto.school=jsonObject.getString("school");
                        houseDicDto.hospital=jsonObject.getString("hospital");
                        houseDicDto.market=jsonObject.getString("market");
                        houseDicDto.mating=jsonObject.getString("mating");
                        houseDicDto.traffic=jsonObject.getString("traffic");
                        houseDicDto.description=jsonObject.getString("description");
                        houseDicDto.carport=jsonObject.getInt("carport");
                        houseDicDto.households=jsonObject.getString("households");
                        houseDicDto.buildnum=jsonObject.getInt("buildnum");
                        houseDicDto.sharePic=jsonObject.getString("sharePic");
                        JSONArray fyDtos = jsonObject.getJSONArray("FyDtos");
                        for (int j=0;j < fyDtos.length();j++){
                            JSONObject fyobj = fyDtos.getJSONObject(j);
                            LPDto lpDto = new LPDto();
                            lpDto.id=fyobj.getInt("id");
                            lpDto.shi=fyobj.getInt("shi");
                            lpDto.price=fyobj.getInt("price");
                            lpDto.buildArea=fyobj.getDouble("buildArea");
                            lpDto.type="出售";
                            houseDicDto.lpDtos.add(lpDto);
                        }
                        houseDicDtos.add(houseDicDto);
                    }
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    houseDicAdapter.notifyDataSetChanged();
                    // A load-more ends with loadComplete, where reflash ends with reflashComplete.
                    // The modulo check below counts every entry loaded so far, not just this page;
                    // an empty page ends loading too.
                    loadListview.loadComplete();
                    // Example: pages of 7 and 7 give 14 and loading goes on; a third page of 3
                    // gives 17 % 7 = 3 and stops it; a third page of 0 keeps 14 % 7 = 0, but
                    // response.length() == 0 stops it.
                    if (houseDicDtos.size() % pageSize != 0 || response.length() == 0) {
                        loadListview.setCanLoadMore(false);
                    }

                } catch (JSONException e) {
                    // As in reflash, a parse error leaves loadComplete uncalled and current at the
                    // page just requested.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // the page was not loaded, so the next load asks for it again
                current--;
                loadListview.loadComplete();
            }
        });
    }

    /**
     * Bound from the layout like radio_btn_click; opens DownEWMActivity.
     */
    public void ewm_click(View view) {
        Intent intent = new Intent(HouseDicActivity.this, DownEWMActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReflash() {
        // Called by LoadListview when it wants the list reloaded from page 1.
        reflash();
    }

    @Override
    public void onResume() {
        super.onResume();
        // TCAgent.onResume here and TCAgent.onPause below bracket each stretch the screen is in
        // the foreground.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
