/*
 * Shows a list of job openings fetched from the server and opens a detail screen for a tapped row.
 * onCreate wires the action bar, binds ZPAdapter to the zpDtos list and starts reflash; reflash
 * and its HTTP callbacks then fill that same list, so the adapter and the callbacks share one
 * ArrayList. Pull-to-refresh calls onReflash, which reruns reflash. The whole list arrives in one
 * response, so load-more is switched off after each successful load.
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
import com.misavo.jatxapp.Dto.ZPDto;
import com.misavo.jatxapp.adapter.ZPAdapter;
import com.misavo.jatxapp.application.App;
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

/**
 * Implements LoadListview's listener so the list view can call back into onReflash and onLoadMore.
 */
public class RecruitActivity extends AppCompatActivity implements LoadListview.IListviewLoadListener{

    private LoadListview loadListview;
    private ZPAdapter zpAdapter;
    /**
     * Backing list owned by this activity and handed to ZPAdapter by reference; every change to it
     * needs a notifyDataSetChanged call before the list shows it.
     */
    private ArrayList<ZPDto> zpDtos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit);

        // Registers the screen with the application object, as each screen here does in onCreate.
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

        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // With no stored user the button leads to login, otherwise to the manager screen.
                if(App.getInstance().getUserDto()==null){
                    intent = new Intent(RecruitActivity.this,LoginActivity.class);
                }else{
                    intent = new Intent(RecruitActivity.this,ManagerActivity.class);
                }
                startActivity(intent);
            }
        });

        zpDtos = new ArrayList<>();

        loadListview = findViewById(R.id.zplistview);
        loadListview.setInterface(this);
        zpAdapter = new ZPAdapter(RecruitActivity.this,R.layout.recruit_listitem,zpDtos);
        loadListview.setAdapter(zpAdapter);
        loadListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(RecruitActivity.this,RecruitInfoActivity.class);
                // The list reports positions one above the index in zpDtos, so tapped position 3
                // opens zpDtos.get(2); the ZPDto travels as a Serializable extra that
                // RecruitInfoActivity reads back under the same key.
                intent.putExtra("zpDto",zpDtos.get(position-1));
                startActivity(intent);

            }
        });

        reflash();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so the name appears once the user comes back from LoginActivity
        // after signing in.
        if(App.getInstance().getUserDto()!=null){
            ((TextView)(getSupportActionBar().getCustomView().findViewById(R.id.login_name))).setText(App.getInstance().getUserDto().username);
        }
    }

    private void reflash(){
        // Clears old rows and tells the adapter at once, so the list shows empty while the request
        // runs instead of mixing old and new rows.
        zpDtos.clear();
        zpAdapter.notifyDataSetChanged();

        AsyncHttpClient client = new AsyncHttpClient();
        // The POST carries an empty parameter set.
        RequestParams params = new RequestParams();

        client.post(StaticData.ZP_URL, params, new JsonFailureHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                try{
                    // Each array element becomes one ZPDto, added in the order the server sent
                    // them.
                    for(int i =0;i<response.length();i++){

                        ZPDto zpDto = new ZPDto();

                        JSONObject json = response.getJSONObject(i);

                        zpDto.id = json.getInt("id");
                        zpDto.position = json.getString("position");
                        zpDto.count = json.getInt("count");
                        zpDto.datetime = json.getString("datetime");
                        // Strips literal <br> tags from the duty text, since it is shown in plain
                        // TextViews.
                        zpDto.duty = json.getString("duty").replace("<br>","");
                        zpDto.sex = json.getString("sex");
                        zpDto.type = json.getString("type");
                        zpDto.jobyear = json.getString("jobyear");
                        zpDto.education = json.getString("education");
                        zpDto.age = json.getString("age");
                        zpDto.needinfo = json.getString("needinfo");
                        zpDto.demand = json.getString("demand");

                        zpDtos.add(zpDto);
                    }

                    zpAdapter.notifyDataSetChanged();
                    loadListview.reflashComplete();
                    // All rows come in this single response, so further load-more requests are
                    // disabled.
                    loadListview.setCanLoadMore(false);
                    findViewById(R.id.load_layout).setVisibility(View.GONE);
                }catch(JSONException ex){
                    // A missing or mistyped field jumps here and skips the steps above, so rows
                    // parsed before it stay in zpDtos without an adapter update.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                // On failure the refresh indicator and loading overlay are still cleared, leaving
                // the emptied list in place.
                loadListview.reflashComplete();
                findViewById(R.id.load_layout).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty; setCanLoadMore(false) follows each successful load.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Takes a View so it can serve as a click handler; it starts MainActivity on top of this
     * screen rather than finishing this one.
     */
    public void radio_btn_click(View v)
    {
        startActivity(new Intent(this,MainActivity.class));
    }

    public void ewm_click(View view){
        startActivity(new Intent(this,DownEWMActivity.class));
    }

    @Override
    public void onReflash() {
        reflash();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Paired with TCAgent.onPause below so the tracking library sees when this screen is in
        // the foreground.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        TCAgent.onPause(this);
    }
}
