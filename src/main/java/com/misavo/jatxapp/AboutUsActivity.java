/*
 * Shows an about-us screen whose content area swaps among five fragments picked from a RadioGroup
 * tab bar, under a custom action bar with back and login buttons. onCreate registers the activity
 * with App, wires the action bar buttons, then calls initView, which shows the company fragment
 * and installs the tab listener. Each fragment is created the first time its tab is chosen and
 * reused after that. The user held by App decides where the login button leads and whether
 * onPostResume shows a name.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.fragment.FragmentCelect;
import com.misavo.jatxapp.fragment.FragmentCompany;
import com.misavo.jatxapp.fragment.FragmentCulture;
import com.misavo.jatxapp.fragment.FragmentHistroy;
import com.misavo.jatxapp.fragment.FragmentHonor;
import com.tendcloud.tenddata.TCAgent;

public class AboutUsActivity extends AppCompatActivity {
    RadioGroup myTabRg;
    /**
     * These fields start null, except fragmentCompany, which initView fills. Each is set the first
     * time its tab is chosen and then reused, so a tab always shows the same instance.
     */
    FragmentCompany fragmentCompany;
    FragmentCelect fragmentCelect;
    FragmentCulture fragmentCulture;
    FragmentHonor fragmentHonor;
    FragmentHistroy fragmentHistroy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        App.getInstance().addActivity(this);
        ActionBar actionBar=getSupportActionBar();
        // Passing DISPLAY_SHOW_CUSTOM as the whole mask turns off the default title and home
        // elements. The custom layout set below then fills the bar alone.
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
                // The user is checked at click time, so signing in after this screen opened sends
                // the next click to ManagerActivity instead of LoginActivity.
                if(App.getInstance().getUserDto()==null){
                    intent=new Intent(AboutUsActivity.this,LoginActivity.class);
                }else{
                    intent=new Intent(AboutUsActivity.this,ManagerActivity.class);
                }
                startActivity(intent);
            }
        });
        initView();
    }

    private void initView() {
        fragmentCompany=new FragmentCompany();
        // The company fragment is put in place directly, with no tab event. It is showing before
        // any radio button change fires.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content,fragmentCompany).commit();
        myTabRg=findViewById(R.id.tab_menu);
        myTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each replace removes whatever fragment currently occupies main_content. An id
                // not listed here leaves the current fragment untouched.
                switch (checkedId){
                    case R.id.companyChat:
                        if (fragmentCompany == null) {
                            fragmentCompany = new FragmentCompany();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragmentCompany).commit();
                        break;
                    case R.id.cultureChat:
                        if (fragmentCulture == null) {
                            fragmentCulture = new FragmentCulture();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragmentCulture).commit();
                        break;
                    case R.id.honorChat:
                        if (fragmentHonor == null) {
                            fragmentHonor = new FragmentHonor();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragmentHonor).commit();
                        break;
                    case R.id.histroyChat:
                        if (fragmentHistroy == null) {
                            fragmentHistroy = new FragmentHistroy();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragmentHistroy).commit();
                        break;
                    case R.id.celectChat:
                        if (fragmentCelect == null) {
                            fragmentCelect = new FragmentCelect();
                        }
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragmentCelect).commit();
                        break;
                }

            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(App.getInstance().getUserDto()!=null) {
            TextView loginName = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            loginName.setText(App.getInstance().getUserDto().username);
        }
    }
    /**
     * Starts MainActivity without finishing this activity, so Back returns here.
     */
    public void radio_btn_click(View view){
        startActivity(new Intent(this,MainActivity.class));
    }

    /**
     * Opens DownEWMActivity. Its own ewm_click finishes it and comes back to this screen.
     */
    public void ewm_click(View view){
        startActivity(new Intent(this,DownEWMActivity.class));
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
