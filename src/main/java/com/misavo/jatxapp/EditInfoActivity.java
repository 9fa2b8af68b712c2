/*
 * Lets the current user change the password. post_click reads three fields and rejects bad input
 * locally. Otherwise it posts the old and new passwords with the user's phone number to
 * StaticData.CHANGE_PWD, and only a success closes the screen. exit_click closes it without
 * sending anything.
 */
package com.misavo.jatxapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.tool.JsonFailureHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        App.getInstance().addActivity(this);
    }

    public void exit_click(View view){
        finish();
    }

    public void post_click(View view){
        String oldPwd=((TextView)findViewById(R.id.oldpwd)).getText().toString();
        String newPwd=((TextView)findViewById(R.id.newpwd)).getText().toString();
        String rPwd=((TextView)findViewById(R.id.rpwd)).getText().toString();
        // The loading layout appears before validation and is hidden again on rejected input or in
        // the success or failure callback.
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        // Only oldPwd and newPwd are tested for emptiness; rPwd needs no test because it must
        // equal newPwd. Example: old "a", new "b", repeat "c" fails the equals test and shows the
        // error toast without any request.
        if(CommonTools.isNullOrEmperty(oldPwd)||CommonTools.isNullOrEmperty(newPwd)||!newPwd.equals(rPwd)){
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            Toast.makeText(this, "资料输入有误", Toast.LENGTH_SHORT).show();
        }else{
            RequestParams requestParams=new RequestParams();
            requestParams.add("newPassword",newPwd);
            requestParams.add("oldPassword",oldPwd);
            // The phone number comes from the user held by App, so this path expects a logged-in
            // user.
            requestParams.add("telephone",App.getInstance().getUserDto().telno);
            AsyncHttpClient client=new AsyncHttpClient();
            // The post is asynchronous and post_click returns at once; only a JSON success
            // response closes the screen. A failure or an error status keeps it open.
            client.post(StaticData.CHANGE_PWD, requestParams, new JsonFailureHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jObject) {
                    // The handler was created on the UI thread, and AsyncHttpClient delivers its
                    // callbacks there. That is why the toast and the view change are allowed here.
                    Toast.makeText(EditInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    finish();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.loading_layout).setVisibility(View.GONE);
                }
            });
        }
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
