/*
 * Shows the full details of one job opening that RecruitActivity passes in as a serialized ZPDto
 * extra. The action bar is set up the same way as on the list screen: back closes it, the login
 * button leads to login or the manager screen, and the signed-in user name is refreshed on each
 * resume.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.Dto.ZPDto;
import com.misavo.jatxapp.application.App;
import com.tendcloud.tenddata.TCAgent;

public class RecruitInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_info);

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
                if(App.getInstance().getUserDto()==null){
                    intent = new Intent(RecruitInfoActivity.this,LoginActivity.class);
                }else{
                    intent = new Intent(RecruitInfoActivity.this,ManagerActivity.class);
                }
                startActivity(intent);
            }
        });

        Intent intent = getIntent();
        // The cast expects a ZPDto stored under "zpDto", read once in onCreate; count is an int
        // and is turned into text by string concatenation below, because setText with an int would
        // be taken as a resource id.
        ZPDto zpDto = (ZPDto)intent.getSerializableExtra("zpDto");

        ((TextView)findViewById(R.id.position)).setText(zpDto.position);
        ((TextView)findViewById(R.id.count)).setText(""+zpDto.count);
        ((TextView)findViewById(R.id.duty)).setText(zpDto.duty);
        ((TextView)findViewById(R.id.sex)).setText(zpDto.sex);
        ((TextView)findViewById(R.id.type)).setText(zpDto.type);
        ((TextView)findViewById(R.id.jobyear)).setText(zpDto.jobyear);
        ((TextView)findViewById(R.id.education)).setText(zpDto.education);
        ((TextView)findViewById(R.id.age)).setText(zpDto.age);
        ((TextView)findViewById(R.id.needinfo)).setText(zpDto.needinfo);
        ((TextView)findViewById(R.id.demand)).setText(zpDto.demand);


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Sets the name only when a user is stored; otherwise the layout's default text stays.
        if(App.getInstance().getUserDto()!=null){
            ((TextView)(getSupportActionBar().getCustomView().findViewById(R.id.login_name))).setText(App.getInstance().getUserDto().username);
        }
    }

    /**
     * Returns to MainActivity by starting it anew rather than finishing this screen.
     */
    public void radio_btn_click(View v)
    {
        startActivity(new Intent(this,MainActivity.class));
    }

    public void ewm_click(View view){
        startActivity(new Intent(this,DownEWMActivity.class));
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
