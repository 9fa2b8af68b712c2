/*
 * Collects a complaint or suggestion with the sender's name, phone number and text, checks it, and
 * posts it to the server together with the device's IPv4 address. btn_click does the whole path:
 * read the fields, validate them in order, find the address, send, and close the screen once the
 * server answers with a JSON object. The action bar and resume handling follow the same pattern as
 * the other screens.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.Header;
import org.json.JSONObject;

public class SuggestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);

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
                    intent = new Intent(SuggestionActivity.this,LoginActivity.class);
                }else{
                    intent = new Intent(SuggestionActivity.this,ManagerActivity.class);
                }
                startActivity(intent);
            }
        });

    }


    public void radio_btn_click(View v)
    {
        startActivity(new Intent(this,MainActivity.class));
    }

    public void ewm_click(View view){
        startActivity(new Intent(this,DownEWMActivity.class));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if(App.getInstance().getUserDto()!=null){
            ((TextView)(getSupportActionBar().getCustomView().findViewById(R.id.login_name))).setText(App.getInstance().getUserDto().username);
        }
    }

    /**
     * Reads all three fields on each tap, so edits made after a failed check are picked up on the
     * next try.
     */
    public void btn_click(View v){
        final String username = ((EditText)findViewById(R.id.username)).getText().toString();
        String telno = ((EditText)findViewById(R.id.telno)).getText().toString();
        String note = ((EditText)findViewById(R.id.note)).getText().toString();

        // Checks stop at the first failing field: an empty name is reported before a bad phone
        // number and the note is checked last, so each tap shows at most one toast.
        if(CommonTools.isNullOrEmperty(username)){
            Toast.makeText(SuggestionActivity.this,"留言姓名不能为空",Toast.LENGTH_SHORT).show();
        }else if(!CommonTools.isTelNo(telno)){
            Toast.makeText(SuggestionActivity.this,"请输入正确的电话号码",Toast.LENGTH_SHORT).show();
        }
        else if(CommonTools.isNullOrEmperty(note)){
            Toast.makeText(SuggestionActivity.this,"请输入您的投诉建议",Toast.LENGTH_SHORT).show();
        }
        else{
            // Stays empty when no address is found or the lookup throws, and the empty string is
            // still sent.
            String ip = "";
            try {
                // Walks every interface and every address; each non-loopback IPv4 match overwrites
                // ip, so the last one found wins, e.g. with Wi-Fi and mobile data both up only one
                // of the two addresses is sent.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            ip=inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception ex) {
                // Lookup errors are only logged so the suggestion is still sent.
                ex.printStackTrace();
            }

            // the values of an XT_TS row (CONTENT, TEL, IP, NAME); the server inserts them with the date
            RequestParams params = new RequestParams();
            params.put("content",note);
            params.put("tel",telno);
            params.put("ip",ip);
            params.put("name",username);

            AsyncHttpClient client = new AsyncHttpClient();
            // Only a JSON-object success is handled; on a failure or another response shape
            // nothing happens and the form stays open with its text.
            client.post(StaticData.INSERT_URL,params,new JsonHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    // Closes the form once the server has answered, returning to the previous
                    // screen.
                    SuggestionActivity.this.finish();

                }
            });
        }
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
