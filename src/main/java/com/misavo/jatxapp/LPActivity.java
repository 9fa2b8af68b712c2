/*
 * Shows a paged list of building entries in one of two modes, chosen by the "item" intent extra: 0
 * uses ZSLPDto rows, ZSAdapter and BUILDING_SOLID, and any other value uses LPDto rows, LPAdapter
 * and LP_URL. Every request posts pageSize, current and item, and each JSON row is converted and
 * appended to the backing list before the adapter is notified. refresh restarts from page 1 on
 * creation and on pull-down, while onLoadMore asks for the next page. Both paths decide from row
 * counts whether more paging is allowed. Tapping a row opens LPInfoActivity with that row's DTO
 * and the mode.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.Dto.ZSLPDto;
import com.misavo.jatxapp.adapter.LPAdapter;
import com.misavo.jatxapp.adapter.ZSAdapter;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.ConvertData;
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

/**
 * 楼盘列表
 */
public class LPActivity extends AppCompatActivity implements LoadListview.IListviewLoadListener{

    private LoadListview lpListview;
    private String requestUrl;

    public LPAdapter lpAdapter;
    public ZSAdapter zsAdapter;
    /**
     * Only one of the two list/adapter pairs is created in onCreate, and the other stays null, so
     * every access is guarded by the same item == 0 test; item is assigned only in onCreate, which
     * keeps the guards consistent.
     */
    private List<ZSLPDto> zslpDtos;
    private List<LPDto> lpDtos;
    private int item;
    // 数据请求所需参数
    private int pageSize = 6;
    /**
     * Page number sent to the server: refresh sets it to 1, onLoadMore raises it before sending
     * and lowers it again on failure.
     */
    private int current = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lp);

        App.getInstance().addActivity(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        actionBar.getCustomView().findViewById(R.id.back_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        actionBar.getCustomView().findViewById(R.id.login_btn).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断用户的登录情况，确定跳转的页面
                        Intent intent;
                        if(App.getInstance().getUserDto() == null){
                            intent = new Intent(LPActivity.this, LoginActivity.class);
                        }else {
                            intent = new Intent(LPActivity.this, ManagerActivity.class);
                        }
                        startActivity(intent);
                    }
                });
        // 界面设置
        item = getIntent().getIntExtra("item", 0);
        lpListview = findViewById(R.id.lplistview);
        // Registers this activity so the list can call back into onReflash and onLoadMore below.
        lpListview.setInterface(this);
        // 根据接收到的item信息来发送不同的请求参数并初始化不同的列表适配器
        if(item == 0){
            requestUrl = StaticData.BUILDING_SOLID;
            zslpDtos = new ArrayList<ZSLPDto>();
            zsAdapter = new ZSAdapter(this, R.layout.zspl_listitem, zslpDtos);
            lpListview.setAdapter(zsAdapter);
        }else {
            requestUrl = StaticData.LP_URL;
            lpDtos = new ArrayList<LPDto>();
            lpAdapter = new LPAdapter(this, R.layout.lp_listitem, lpDtos);
            lpListview.setAdapter(lpAdapter);
        }
        // Runs the first load only after the adapter is set, so the response has a list to fill.
        refresh();
        lpListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(LPActivity.this, LPInfoActivity.class);
                if(item == 0){
                    // The code treats list positions as one higher than the data index, so
                    // position 1 reads element 0; the two branches mirror the mode chosen above.
                    ZSLPDto zslpDto = zslpDtos.get(i - 1);
                    intent.putExtra("zslpDto", zslpDto);
                }else {
                    LPDto lpDto = lpDtos.get(i - 1);
                    intent.putExtra("lpDto", lpDto);
                }
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
    }

    // 向服务器发送请求,刷新列表数据
    public void refresh(){
        // 列表数据初始化
        current = 1;
        // Clears the old rows before the request is sent, so the next response replaces the list
        // instead of adding to it. The adapter is told at once.
        if(item == 0){
            zslpDtos.clear();
            zsAdapter.notifyDataSetChanged();
        }else {
            lpDtos.clear();
            lpAdapter.notifyDataSetChanged();
        }
        // 设置请求参数
        RequestParams requestParams = new RequestParams();
        requestParams.add("pageSize", String.valueOf(pageSize));
        requestParams.add("current", String.valueOf(current));
        requestParams.add("item", String.valueOf(item));
        // 请求
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // The rows were already cleared, so if this request fails the list stays empty until the
        // next pull-down.
        asyncHttpClient.post(requestUrl, requestParams, new JsonFailureHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
                try{
                    // 加载框消失
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    // 获取信息，设置显示
                    int count = jObject.getInt("count");
                    ((TextView)findViewById(R.id.total_count)).setText(jObject.getString("count"));
                    JSONArray jsm;
                    JSONObject jsmOb;
                    if(item == 0){
                        jsm  = jObject.getJSONArray("zslpDtos");
                        for(int i = 0; i< jsm.length(); i++){
                            jsmOb = jsm.getJSONObject(i);
                            ZSLPDto zslpDto = ConvertData.jsonToDto(jsmOb);
                            zslpDtos.add(zslpDto);
                        }
                        zsAdapter.notifyDataSetChanged();

                        // A first page shorter than pageSize means nothing is left to load. The
                        // list is then made taller by the footer's measured height, once: a later
                        // refresh finds the height set here and keeps it.
                        if(zslpDtos.size() < pageSize){
                            lpListview.setCanLoadMore(false);
                            // 重新设置列表长度
                            if(lpListview.getLayoutParams().height <= 0){
                                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        lpListview.getMeasuredWidth(),
                                        lpListview.getMeasuredHeight() + findViewById(R.id.footer).getMeasuredHeight()
                                );lpListview.setLayoutParams(layoutParams);
                            }
                        }
                        lpListview.reflashComplete();
                    }else {
                        // For this mode a count of 0 skips reading "FyDtos" entirely and just ends
                        // the refresh with paging turned off.
                        if(count != 0){
                            jsm = jObject.getJSONArray("FyDtos");
                            for(int i = 0; i< jsm.length(); i++){
                                jsmOb = jsm.getJSONObject(i);
                                LPDto lpDto = ConvertData.jsonToLPDto(jsmOb);
                                lpDtos.add(lpDto);
                            }
                            lpAdapter.notifyDataSetChanged();
                            // With pageSize 6, a first page of 4 rows turns paging off and a full
                            // 6 leaves it on; unlike the other mode, the list height is not
                            // changed here.
                            if (lpDtos.size() < pageSize) {
                                lpListview.setCanLoadMore(false);
                            }
                            lpListview.reflashComplete();
                        } else{
                            lpListview.reflashComplete();
                            lpListview.setCanLoadMore(false);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Hides the loading layout on failure as well as on success, so the spinner never
                // stays up after a request ends.
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                lpListview.reflashComplete();
            }
        });
    }

    /**
     * Has the single View parameter that a layout's android:onClick attribute needs, and only
     * opens DownEWMActivity.
     */
    public void ewm_click(View v){
        Intent intent = new Intent(this, DownEWMActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // 找寻user的登录信息
        if(App.getInstance().getUserDto() != null){
            ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.login_name))
                    .setText(App.getInstance().getUserDto().username);
        }
    }

    /**
     * Closes this screen in the same way as the action bar's back button.
     */
    public void radio_btn_click(View v){
        finish();
    }

    // 下拉刷新
    @Override
    public void onReflash() {
        // Pull-down reuses the full reload, which resets the page counter and clears the rows.
        refresh();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Raised before the request so the posted value is the next page: after a refresh (current
        // 1) the first load asks for page 2.
        current++;
        // 设置请求参数
        RequestParams requestParams = new RequestParams();
        requestParams.add("pageSize", String.valueOf(pageSize));
        requestParams.add("current", String.valueOf(current));
        requestParams.add("item", String.valueOf(item));
        // 请求
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(requestUrl, requestParams, new JsonFailureHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
                try{
                    // Unlike refresh, this handler does not read "count" or touch the loading
                    // layout; it only appends rows.
                    JSONArray jsm;
                    JSONObject jsmOb;
                    if(item == 0){
                        jsm = jObject.getJSONArray("zslpDtos");
                        for(int i = 0; i< jsm.length(); i++){
                            jsmOb = jsm.getJSONObject(i);
                            ZSLPDto zslpDto = ConvertData.jsonToDto(jsmOb);
                            zslpDtos.add(zslpDto);
                        }
                        zsAdapter.notifyDataSetChanged();
                        // Ends the loading state before the check below, so it is cleared even
                        // when paging is about to be turned off.
                        lpListview.loadComplete();
                        // Stops paging once the total is not a multiple of pageSize, since only a
                        // short page leaves a remainder, or once a page comes back empty. With
                        // pageSize 6, 12 rows keep loading enabled and 14 rows disable it.
                        if (zslpDtos.size() % pageSize != 0 || jsm.length() == 0) {
                            lpListview.setCanLoadMore(false);
                        }
                    }else {
                        jsm = jObject.getJSONArray("FyDtos");
                        for(int i = 0; i< jsm.length(); i++){
                            jsmOb = jsm.getJSONObject(i);
                            LPDto lpDto = ConvertData.jsonToLPDto(jsmOb);
                            lpDtos.add(lpDto);
                        }
                        lpAdapter.notifyDataSetChanged();
                        lpListview.loadComplete();
                        // Same rule as the other mode: with pageSize 6, 18 rows keep paging on,
                        // while 17 rows or an empty page turn it off.
                        if (lpDtos.size() % pageSize != 0 || jsm.length() == 0) {
                            lpListview.setCanLoadMore(false);
                        }
                    }
                }catch (JSONException e){
                    // A parse error here leaves current already raised, so the next load asks for
                    // the page after the one that failed to parse.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // the page was not loaded, so the next load asks for it again
                current--;
                // Clears the loading state so the user can try loading more again.
                lpListview.loadComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page resume to TCAgent, paired with the TCAgent.onPause call below so each
        // visit is opened and closed.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

}
