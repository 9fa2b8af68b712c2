/*
 * Shows a paged list of news items fetched from StaticData.NEWS_URL. Each POST carries pageSize
 * and the 1-based page number current. refresh() resets to page 1, empties newsDtos, fills it from
 * the reply and also shows the server's total; onLoadMore() asks for the next page and appends it.
 * LoadListview drives both through IListviewLoadListener, and each reply ends with loadComplete or
 * reflashComplete. Tapping a row opens NewsInfoActivity with that item, and the action bar offers
 * back and a login or account button.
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
import com.misavo.jatxapp.Dto.NewsDto;
import com.misavo.jatxapp.adapter.NewsAdapter;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.ConvertData;
import com.misavo.jatxapp.tool.JsonFailureHandler;
import com.misavo.jatxapp.view.LoadListview;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements LoadListview.IListviewLoadListener{

    private LoadListview loadListview;
    private ArrayList<NewsDto> newsDtos;
    private NewsAdapter newsAdapter;
    /**
     * Items asked for per request; onLoadMore also compares the list size against it to decide
     * whether more pages can exist.
     */
    private int pageSize = 15;
    /**
     * 1-based number of the last page requested; refresh sets it to 1 and onLoadMore raises it
     * before each request.
     */
    private int current = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        App.getInstance().addActivity(this);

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
        newsDtos = new ArrayList<NewsDto>();
        //获取listview控件
        loadListview = findViewById(R.id.newslistview);
        // Makes LoadListview call back onReflash and onLoadMore on this activity.
        loadListview.setInterface(this);
        //构造适配器
        newsAdapter = new NewsAdapter(NewsActivity.this, R.layout.news_listitem, newsDtos);
        //为ListView添加适配器
        loadListview.setAdapter(newsAdapter);

        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Chooses the target by login state: with no user stored in App the button opens
                // LoginActivity, otherwise ManagerActivity.
                if (App.getInstance().getUserDto() == null) {
                    intent = new Intent(NewsActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(NewsActivity.this, ManagerActivity.class);
                }
                startActivity(intent);
            }
        });


        loadListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsActivity.this, NewsInfoActivity.class);
                // The row position is one past the index in newsDtos, so tapping position 1 opens
                // the first item; the NewsDto goes as a Serializable extra under "newsDto", the
                // key NewsInfoActivity reads.
                intent.putExtra("newsDto", newsDtos.get(position-1));
                startActivity(intent);
            }
        });

        // Loads page 1 as soon as the screen is built.
        refresh();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so a name set by logging in elsewhere shows on return; with no
        // user the label keeps its layout text.
        if (App.getInstance().getUserDto() != null) {
            TextView tv = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            tv.setText(App.getInstance().getUserDto().username);
        }
    }

    /**
     * Increments current before sending, so the POST asks for the page after the last one loaded,
     * e.g. page 2 after the first refresh.
     */
    @Override
    public void onLoadMore() {
        //获取更多数据
        current++;
        RequestParams params = new RequestParams();
        params.add("pageSize", String.valueOf(pageSize));
        params.add("current", String.valueOf(current));

        AsyncHttpClient client = new AsyncHttpClient();
        // The reply must hold a "NewsDtos" array; each element goes through
        // ConvertData.jsonToNewsDto and is appended after the items already shown.
        client.post(StaticData.NEWS_URL, params, new JsonFailureHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
                try {
                    JSONArray jsonArray = jObject.getJSONArray("NewsDtos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NewsDto newsDto = ConvertData.jsonToNewsDto(jsonObject);
                        newsDtos.add(newsDto);
                    }

                    newsAdapter.notifyDataSetChanged();//更新对象
                    loadListview.loadComplete();
                    // With 15 per page, pages of 15, 15 and 7 give 37 items. 37 % 15 = 7, so
                    // loading more is switched off, as by an empty page. Any full page keeps it on.
                    if (newsDtos.size() % pageSize != 0 || jsonArray.length() == 0) {//不能被pageSize除尽的都说明获取不到更多了
                        loadListview.setCanLoadMore(false);
                    }
                } catch (JSONException e) {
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
     * Opens MainActivity; the clicked view passed in is not used, and ewm_click below does the
     * same for DownEWMActivity.
     */
    public void radio_btn_click (View v) {
        Intent inte = new Intent(NewsActivity.this, MainActivity.class);
        startActivity(inte);
    }

    public void ewm_click (View v) {
        Intent inte = new Intent(NewsActivity.this, DownEWMActivity.class);
        startActivity(inte);
    }

    @Override
    public void onReflash() {
        refresh();
    }

    /**
     * Restarts from page 1: current is reset and the list is emptied and redrawn before the
     * request, so the old items are gone while the reply is pending.
     */
    private void refresh() {
        current = 1;
        newsDtos.clear();
        newsAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        params.add("pageSize", String.valueOf(pageSize));
        params.add("current", String.valueOf(current));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(StaticData.NEWS_URL, params, new JsonFailureHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jObj) {
                try {
                    // Shows the server's "total" field as given; a missing field throws
                    // JSONException, which skips the item parsing below.
                    TextView total = findViewById(R.id.total_count);
                    total.setText(jObj.getString("total"));

                    JSONArray jsonArray = jObj.getJSONArray("NewsDtos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NewsDto newsDto = ConvertData.jsonToNewsDto(jsonObject);
                        newsDtos.add(newsDto);
                    }

                    newsAdapter.notifyDataSetChanged();//更新对象
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits outside the try, so the refresh indicator and loading_layout are cleared
                // even when the reply fails to parse.
                loadListview.reflashComplete();
                // 加载提示隐藏
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                loadListview.reflashComplete();
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to TCAgent analytics; onPause below closes the pair.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }


}
