/*
 * Home screen. On create it starts the service manager, checks for updates and builds an action
 * bar with login and publish buttons. Those buttons go to LoginActivity when App holds no user,
 * and otherwise to ManagerActivity or PublishActivity. The public methods taking a View open the
 * other sections. Back asks for confirmation before App.exit.
 */
package com.misavo.jatxapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.client.ServiceManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared by both exit-dialog buttons: cancel does nothing beyond closing the dialog, and
     * confirm exits through App.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which)
            {
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    App.getInstance().exit();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // start servicemanager
        ServiceManager serviceManager = new ServiceManager(this);
        //set your notification icon;
        serviceManager.setNotificationIcon(R.drawable.logo);
        serviceManager.startService();
        // The update check is allowed on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        setContentView(R.layout.activity_main);
        App.getInstance().addActivity(this);
        // 创建自定义ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.main_actionbar_layout);
        actionBar.getCustomView().findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent;
               // With no stored user, login opens LoginActivity with no item. After a successful
               // login, LoginActivity then opens MainActivity.
               if(App.getInstance().getUserDto() == null)
               {
                   intent = new Intent(MainActivity.this, LoginActivity.class);
               }
               else {
                   intent = new Intent(MainActivity.this, ManagerActivity.class);
               }
               startActivity(intent);
            }
        });

        actionBar.getCustomView().findViewById(R.id.publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if(App.getInstance().getUserDto() == null)
                {
                    intent = new Intent(MainActivity.this, LoginActivity.class);
                    // The "publish" item makes LoginActivity open PublishActivity after a
                    // successful login.
                    intent.putExtra("item", "publish");
                }
                else {
                    intent = new Intent(MainActivity.this, PublishActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    // 房产词典点击事件
    public void housedic_btn(View v)
    {
        // Public with a single View parameter, the signature an android:onClick handler needs; the
        // other click methods below take the same form.
        Intent intent = new Intent(this, HouseDicActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each resume, so the name shows once the user returns from logging in. With no
        // user the label is left as it is.
        if(App.getInstance().getUserDto() != null){
            TextView loginName = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            loginName.setText(App.getInstance().getUserDto().username);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The dialog is built anew on each back press and shares the one listener.
            AlertDialog exitDialog = new AlertDialog.Builder(this).create();
            exitDialog.setMessage("确定要退出吗");
            // 为确定按钮添加事件,执行退出应用操作
            exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", listener);
            exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", listener);
            exitDialog.show();
        }
        // Back is consumed: it asks for confirmation instead of closing the screen. Other keys
        // keep their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void dtzfonclick(View v)
    {
        Intent intent = new Intent(this, FindMapActivity.class);
        startActivity(intent);
    }

    public void lponclick(View v) {
        // Maps the tapped view's id to an item from 0 to 8; for example, carport sends item 2. An
        // id not listed starts LPActivity with no item.
        int item = v.getId();
        Intent intent = new Intent(this, LPActivity.class);
        switch (item)
        {
            case R.id.on_solid:
            {
                intent.putExtra("item", 0);
            }
            break;
            case R.id.housing_rental:
            {
                intent.putExtra("item", 1);
            }
            break;
            case R.id.carport:
            {
                intent.putExtra("item", 2);
            }
            break;
            case R.id.plant:
            {
                intent.putExtra("item", 3);
            }
            break;
            case R.id.land:
            {
                intent.putExtra("item", 4);
            }
            break;
            case R.id.warehouse:
            {
                intent.putExtra("item", 5);
            }
            break;
            case R.id.xzj:
            {
                intent.putExtra("item", 6);
            }
            break;
            case R.id.crocs:
            {
                intent.putExtra("item", 7);
            }
            break;
            case R.id.zrcd:
            {
                intent.putExtra("item", 8);
            }
            break;
        }
        startActivity(intent);
    }

    public void newsclick(View v) {
        Intent intent = new Intent(this, NewsActivity.class);
        startActivity(intent);
    }

    public void moreclick(View view) {
        Intent intent = new Intent(this, MoreServiceActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired with this screen's lifecycle.
        TCAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
