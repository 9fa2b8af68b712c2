/*
 * Shows the details of one HouseDicDto passed in by HouseDicActivity and lets the user share it to
 * WeChat or QQ. onCreate registers the WeChat api, creates the Tencent instance and its result
 * listener, sets up the action bar, chooses a slideshow or a single picture from sjtpic, and fills
 * the text views. share_btn routes each share button to share2weixin with a scene, to share, or to
 * shareToZone. Each share path builds a title from name and address and links to a page keyed by
 * the complex id. QQ results come back through onActivityResult to listener, which shows a toast.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.HouseDicDto;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.view.SlideShowView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class HouseDicInfoActivity extends AppCompatActivity {


    /**
     * Set once in onCreate from the "houseDicDto" extra; the view setup and every share method
     * read it.
     */
    private HouseDicDto houseDicDto;
    /**
     * WeChat handle, registered with StaticData.APP_ID in onCreate and used by share2weixin.
     */
    private IWXAPI api;
    /**
     * Created in onCreate with the application context; initTencent recreates it only when it is
     * null.
     */
    Tencent mTencent;
    public String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Receives the outcome of QQ and Qzone shares and shows a toast for success, for an error with
     * the SDK's message, or for cancel.
     */
    public IUiListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_dic_info);
        // Created and registered before any share button can reach share2weixin.
        api = WXAPIFactory.createWXAPI(this, StaticData.APP_ID, true);
        api.registerApp(StaticData.APP_ID);
        mTencent = Tencent.createInstance(APP_ID,
                this.getApplicationContext());
        App.getInstance().addActivity(this);
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(HouseDicInfoActivity.this, "Share Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(HouseDicInfoActivity.this, uiError.errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(HouseDicInfoActivity.this, "Share Cancel", Toast.LENGTH_SHORT).show();
            }
        };
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        // This screen hides the login button and shows the follow button instead.
        actionBar.getCustomView().findViewById(R.id.login_btn).setVisibility(View.GONE);
        actionBar.getCustomView().findViewById(R.id.concern_btn).setVisibility(View.VISIBLE);
        // Tapping the share panel closes it and shows person_btn again, undoing the share_show
        // case in share_btn.
        findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.share_layout).setVisibility(View.GONE);
                findViewById(R.id.person_btn).setVisibility(View.VISIBLE);
            }
        });


        actionBar.getCustomView().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Everything below reads this object, so the activity expects its caller to set the extra.
        houseDicDto = (HouseDicDto) getIntent().getSerializableExtra("houseDicDto");
        SlideShowView slideShowView = findViewById(R.id.slideshowView);
        // sjtpic is a ';'-separated list: "a.jpg;b.jpg" gives 2 URLs and starts the slideshow,
        // while a value without ';' gives 1 and shows the single showpic view instead.
        String[] images = houseDicDto.sjtpic.split(";");
        if (images.length == 1) {
            slideShowView.setVisibility(View.GONE);
            findViewById(R.id.showpic).setVisibility(View.VISIBLE);
        } else {
            // The URLs are set first, then the slideshow UI is built and playback starts.
            slideShowView.setImageUrls(images);
            slideShowView.initUI(this);
            slideShowView.startPlay();
        }

        ((TextView) findViewById(R.id.name)).setText(houseDicDto.name);
        ((TextView) findViewById(R.id.solidnum)).setText(houseDicDto.solidnum + "套");
        ((TextView) findViewById(R.id.rentnum)).setText(houseDicDto.rentnum + "套");
        ((TextView) findViewById(R.id.address)).setText(houseDicDto.address);
        ((TextView) findViewById(R.id.developers)).setText(houseDicDto.developers);
        ((TextView) findViewById(R.id.rjl)).setText(houseDicDto.rjl);
        ((TextView) findViewById(R.id.lhl)).setText(houseDicDto.lhl);
        ((TextView) findViewById(R.id.zdarea)).setText(houseDicDto.zdarea + "㎡");
        ((TextView) findViewById(R.id.jzarea)).setText(houseDicDto.jzarea + "㎡");
        ((TextView) findViewById(R.id.wycompany)).setText(houseDicDto.wycompany);
        ((TextView) findViewById(R.id.wyf)).setText(houseDicDto.wyf);
        ((TextView) findViewById(R.id.year)).setText(houseDicDto.year);

    }

    private void initTencent() {
        // Uses the activity as context, where onCreate used the application context.
        mTencent = Tencent.createInstance(APP_ID,
                this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ share outcome comes back as the activity result; mTencent answers listener.
        mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostResume() {
        // Shows the logged-in user's name on each resume, as the list screen does.
        super.onPostResume();
        if (App.getInstance().getUserDto() != null) {
            TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.login_name);
            textView.setText(App.getInstance().getUserDto().username);
        }
    }

    /**
     * Shared onClick handler for the share controls, told apart by view id; an id not listed does
     * nothing.
     */
    public void share_btn(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.share_show:
                findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.person_btn).setVisibility(View.GONE);
                break;
            case R.id.weixin:
                // WXSceneSession sends to a single chat and WXSceneTimeline posts to Moments; only
                // the scene differs between the two buttons.
                share2weixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.pyq:
                share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.qq_fri:
                share();
                break;
            case R.id.qq_zone:
                shareToZone();
                break;
        }
    }


    private void shareToZone() {
        if (mTencent == null) {
            initTencent();
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "【"+houseDicDto.name+"房价|"+houseDicDto.address+"】 -长春楼盘.示例楼市站");
        String str = "示例楼市站-小区房价频道为您提供附近锦程大街" +
                houseDicDto.name+"房价信息,"+houseDicDto.name+"出售,转让信息,同时,示例楼市站还提供"+
                houseDicDto.name+"出租信息供您选择.让您及时获得"+houseDicDto.name+"房源出售、出租信息!";
        params.putString("summary",str);
        // The link carries the complex id, so id 15 gives ...weblpzdin.aspx?id=15&StartPage=0;
        // share and share2weixin use the same link.
        params.putString("targetUrl", "http://m.house-site.example/weblpzdin.aspx?id="+houseDicDto.id+"&StartPage=0");
        // Qzone gets an empty image list, while share passes sharePic as a single imageUrl string.
        params.putStringArrayList("imageUrl", new ArrayList<String>());
        mTencent.shareToQzone(this, params, listener);
    }

    private void share() {
        if (mTencent == null) {
            initTencent();
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "【"+houseDicDto.name+"房价|"+houseDicDto.address+"】 -长春楼盘.示例楼市站");
        String str = "示例楼市站-小区房价频道为您提供附近"+houseDicDto.address+
        houseDicDto.name+"房价信息,"+houseDicDto.name+"出售,转让信息,同时,示例楼市站还提供"+
                houseDicDto.name+"出租信息供您选择.让您及时获得"+houseDicDto.name+"房源出售、出租信息!";
        params.putString("summary",str);
        params.putString("targetUrl", "http://m.house-site.example/weblpzdin.aspx?id="+houseDicDto.id+"&StartPage=0");
        params.putString("imageUrl", houseDicDto.sharePic);
        mTencent.shareToQQ(this, params, listener);
    }

    public void share2weixin(int flag) {
        // The share panel closes before the install check, so it closes even when WeChat is
        // missing.
        findViewById(R.id.share_layout).setVisibility(View.GONE);
        findViewById(R.id.person_btn).setVisibility(View.VISIBLE);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            String str = "示例楼市站-小区房价频道为您提供附近"+houseDicDto.address+
                    houseDicDto.name+"房价信息,"+houseDicDto.name+"出售,转让信息,同时,示例楼市站还提供"+
                    houseDicDto.name+"出租信息供您选择.让您及时获得"+houseDicDto.name+"房源出售、出租信息!";
            msg.title = "【"+houseDicDto.name+"房价|"+houseDicDto.address+"】 -长春楼盘.示例楼市站";
            msg.description = str;
            // Starts empty, so a failed download leaves a zero-length buffer, and
            // BitmapFactory.decodeByteArray then returns null instead of throwing.
            byte[] thumbBmpByte = new byte[0];
            try {
                thumbBmpByte = CommonTools.getImage(houseDicDto.sharePic);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumbBmpByte, 0, thumbBmpByte.length);
            msg.setThumbImage(bitmap);
            webpage.webpageUrl = "http://m.house-site.example/weblpzdin.aspx?id="+houseDicDto.id+"&StartPage=0";
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The scene passed in from share_btn decides whether this goes to a chat or to
            // Moments.
            req.scene = flag;
            api.sendReq(req);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // As on the list screen, TCAgent calls here and in onPause bracket each foreground
        // stretch.
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
