/*
 * Shows the detail of one news item passed in by NewsActivity. The NewsDto read from the "newsDto"
 * extra fills the title, type, source, view count and time fields, and its content HTML is
 * rendered in a WebView. The action bar gives back and, depending on whether App holds a user,
 * login or account access.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.NewsDto;
import com.misavo.jatxapp.application.App;
import com.tendcloud.tenddata.TCAgent;

public class NewsInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);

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
                // With no user in App the button leads to LoginActivity, otherwise to
                // ManagerActivity.
                if (App.getInstance().getUserDto() == null) {
                    intent = new Intent(NewsInfoActivity.this, LoginActivity.class);
                } else {
                    intent = new Intent(NewsInfoActivity.this, ManagerActivity.class);
                }
                startActivity(intent);
            }
        });

        // Requires a NewsDto under "newsDto", as NewsActivity supplies; without it newsDto is null
        // and the first field access below throws.
        NewsDto newsDto = (NewsDto)getIntent().getSerializableExtra("newsDto");

        TextView title = findViewById(R.id.title);
        title.setText(newsDto.title);

        TextView type = findViewById(R.id.type);
        type.setText(newsDto.type);

        TextView source = findViewById(R.id.source);
        source.setText(newsDto.source);

        TextView see_num = findViewById(R.id.see_num);
        // The count gets 次 appended, so a value of 12 shows as "12次".
        see_num.setText(newsDto.see_num + "次");

        TextView datetime = findViewById(R.id.datetime);
        datetime.setText(newsDto.input_time);

        // With a null base URL the page has no real origin, so relative links and images in the
        // content resolve against about:blank.
        WebView wv = findViewById(R.id.webView);
        // The HTML is loaded as it is, so a % or # in the text stays part of the page; the WebView
        // reads it as UTF-8.
        wv.loadDataWithBaseURL(null, newsDto.content, "text/html", "UTF-8", null);
    }

    /**
     * Opens MainActivity; the clicked view is not used, and ewm_click below does the same for
     * DownEWMActivity.
     */
    public void radio_btn_click (View v) {
        Intent inte = new Intent(NewsInfoActivity.this, MainActivity.class);
        startActivity(inte);
    }

    public void ewm_click (View v) {
        Intent inte = new Intent(NewsInfoActivity.this, DownEWMActivity.class);
        startActivity(inte);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so a login made from this screen shows its username on return.
        if (App.getInstance().getUserDto() != null) {
            TextView tv = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            tv.setText(App.getInstance().getUserDto().username);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to TCAgent analytics, paired with TCAgent.onPause below.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
