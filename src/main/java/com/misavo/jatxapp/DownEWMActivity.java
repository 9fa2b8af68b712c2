/*
 * Shows the activity_down_ewm layout with the action bar hidden and registers with App. ewm_click
 * closes the screen, and TCAgent is told on each resume and pause.
 */
package com.misavo.jatxapp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.misavo.jatxapp.application.App;
import com.tendcloud.tenddata.TCAgent;

public class DownEWMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_ewm);
        App.getInstance().addActivity(this);
        ActionBar actionBar=getSupportActionBar();
        // The bar is hidden after setContentView, so the layout shows with no bar above it.
        actionBar.hide();
    }
    public void ewm_click(View view){
        finish();
    }

    @Override
    public void onResume() {//统计使用时长
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {//统计使用时长
        super.onPause();
        TCAgent.onPause(this);
    }
}
