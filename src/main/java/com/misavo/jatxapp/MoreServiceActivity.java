/*
 * Hub of extra services: layout-bound click handlers open the mortgage calculator, suggestion,
 * recruit and about screens, as well as MainActivity and DownEWMActivity. Its custom action bar
 * has a back button that closes this screen, and a login button. That button opens LoginActivity
 * when App holds no user and ManagerActivity otherwise. onPostResume writes the username into the
 * bar on each resume, so a name appears after coming back from logging in.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.application.App;
import com.tendcloud.tenddata.TCAgent;

public class MoreServiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_service);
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
                Intent intent;
                // The user is checked at click time rather than in onCreate, so logging in or out
                // on another screen changes where the same button leads.
                if(App.getInstance().getUserDto() == null) {
                    intent = new Intent(MoreServiceActivity.this, LoginActivity.class);
                }else
                    intent = new Intent(MoreServiceActivity.this, ManagerActivity.class);
                startActivity(intent);
            }
        });
    }

    public void radio_btn_click(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void ewm_click(View view) {
        startActivity(new Intent(this, DownEWMActivity.class));
    }

    /**
     * Dispatches on the clicked view's id; any id not listed falls to default and does nothing.
     */
    public void btn_click(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.mortgage_ca:
                startActivity(new Intent(this, MortgageCalculatorActivity.class));
                break;
            case R.id.suggestion:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.recruit:
                startActivity(new Intent(this, RecruitActivity.class));
                break;
            case R.id.aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActionBar actionBar = getSupportActionBar();

        // Runs after every resume. When no user is held, the label is left as it was.
        if(App.getInstance().getUserDto() != null) {
            TextView login_name = actionBar.getCustomView().findViewById(R.id.login_name);
            login_name.setText(App.getInstance().getUserDto().username);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
