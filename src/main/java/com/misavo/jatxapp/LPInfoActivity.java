/*
 * Shows one property listing passed in the launching Intent and lets the user share it to WeChat
 * or QQ. onCreate reads the int extra "item": 0 takes the ZSLPDto path for a development, and any
 * other value takes the LPDto path for a resale unit. Each path fills its own TextViews and posts
 * one request whose JSON array of image URLs feeds both the SlideShowView and the imgUrls list.
 * The share buttons go through share_btn to three message builders that branch on the same item
 * field, so they rely on onCreate having stored the matching DTO. The QQ shares report back
 * through the shared listener once onActivityResult forwards the SDK result.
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
import com.misavo.jatxapp.Dto.LPDto;
import com.misavo.jatxapp.Dto.ZSLPDto;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.view.SlideShowView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class LPInfoActivity extends AppCompatActivity {
    /**
     * Set only when item is not 0; every share builder reads it in that case.
     */
    LPDto lpDto;
    /**
     * Set only when item is 0, the default branch.
     */
    ZSLPDto zslpDto;
    /**
     * Defaults to 0, so an Intent without the "item" extra selects the ZSLPDto path.
     */
    int item=0;
    /**
     * QQ SDK handle created in onCreate; the QQ share methods recreate it through initTencent if
     * it is null, and onActivityResult forwards to it.
     */
    Tencent mTencent;
    /**
     * Id given to Tencent.createInstance; WeChat registration uses StaticData.APP_ID instead.
     */
    public String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * WeChat API registered in onCreate; share2weixin checks for the client through it before
     * sending.
     */
    private IWXAPI api;
    /**
     * One callback shared by both QQ share calls, turning success, error and cancel into toasts.
     */
    public IUiListener listener;
    /**
     * Assigned only on the item 0 path, from zslpDto.photo.
     */
    public String imgUrl;
    /**
     * Filled by whichever image request callback runs; it stays empty until that request succeeds
     * with URLs, and shareToZone sends it as its image list.
     */
    ArrayList<String> imgUrls=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpinfo);
        //注册微信sdk
        api = WXAPIFactory.createWXAPI(this, StaticData.APP_ID, true);
        // Registers with the same id used to create the handle, before any share2weixin call can
        // send a request.
        api.registerApp(StaticData.APP_ID);
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        App.getInstance().addActivity(this);
        //定制工具条
        ActionBar actionBar = getSupportActionBar();
        //去掉actionbar上面灰色返回图标
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        // The shared second action bar layout is adjusted for this screen: login hidden, concern
        // shown.
        actionBar.getCustomView().findViewById(R.id.login_btn).setVisibility(View.GONE);
        actionBar.getCustomView().findViewById(R.id.concern_btn).setVisibility(View.VISIBLE);
        // Tapping the open share panel closes it and brings person_btn back, undoing the
        // share_show case in share_btn.
        findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.share_layout).setVisibility(View.GONE);
                findViewById(R.id.person_btn).setVisibility(View.VISIBLE);
            }
        });
        //返回
        actionBar.getCustomView().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Used for both QQ friend and QQ zone shares; the error toast shows the SDK's own message.
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(LPInfoActivity.this,"Share Success",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(LPInfoActivity.this,uiError.errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(LPInfoActivity.this,"Share Cancel",Toast.LENGTH_SHORT).show();
            }
        };

        // Final so the asynchronous image callbacks below can reach it after onCreate returns.
        final SlideShowView slideShowView = findViewById(R.id.slideshowView);
        Intent intent = getIntent();
        //0为租售楼盘
        item = intent.getIntExtra("item",0);
        if (item==0){
            // The caller must put a ZSLPDto under "zslpDto"; a missing extra gives null and fails
            // at the first field access below.
            zslpDto = (ZSLPDto)intent.getSerializableExtra("zslpDto");
            //楼盘图片
            imgUrl = zslpDto.photo;
            //楼盘名字
            ((TextView)findViewById(R.id.lpname)).setText(zslpDto.lpname.trim());
            //楼盘名字1
            ((TextView)findViewById(R.id.lpname1)).setText(zslpDto.lpname.trim());
            //楼盘特色
            controlVisbility(R.id.ts, zslpDto.ts);
            //建筑形式
            controlVisbility(R.id.jzxs,zslpDto.jzxs);
            //框架结构
            controlVisbility(R.id.frame_structure,zslpDto.frame_structure);
            //均价
            ((TextView)findViewById(R.id.price)).setText(zslpDto.averagePrice + " 元/㎡");
            //住宅性质
            ((TextView)findViewById(R.id.property)).setText(zslpDto.property.trim());
            //楼盘类别
            ((TextView)findViewById(R.id.type)).setText(zslpDto.type.trim());
            //楼盘地址
            ((TextView)findViewById(R.id.address)).setText(zslpDto.lpadress.trim());
            //查看人数
            ((TextView)findViewById(R.id.see_num)).setText(zslpDto.seenum + " 次");
            //开盘时间
            ((TextView)findViewById(R.id.start_time)).setText(zslpDto.kpTime);
            //入住时间
            ((TextView)findViewById(R.id.in_time)).setText(zslpDto.inTime);
            //楼盘分区
            ((TextView)findViewById(R.id.re1)).setText(zslpDto.area);

            //建筑面积
            ((TextView)findViewById(R.id.build_area)).setText(zslpDto.buildArea + "平米");
            //车位
            ((TextView)findViewById(R.id.carport)).setText(zslpDto.carport+"");
            //楼盘分类
            ((TextView)findViewById(R.id.property1)).setText(zslpDto.type);
            //装修类别
            ((TextView)findViewById(R.id.fitment)).setText(zslpDto.fitment);
            //容积率
            ((TextView)findViewById(R.id.plot_ratio)).setText(zslpDto.plotRatio);
            //绿化率
            ((TextView)findViewById(R.id.greening_rate)).setText(zslpDto.greening_rate);
            //开发商
            ((TextView)findViewById(R.id.developer)).setText(zslpDto.developers);
            //物业公司
            ((TextView)findViewById(R.id.property_company)).setText(zslpDto.property_company);
            //楼盘信息
            ((TextView)findViewById(R.id.lp_info)).setText(zslpDto.lp_info);
            //周边配套
            ((TextView)findViewById(R.id.peripheralsupporting)).setText(zslpDto.peripheralsupporting);

            //图片处理
            final RequestParams requestParams = new RequestParams();
            // The development's lpid, as a string, is the only parameter of the image lookup.
            requestParams.add("lpid",String.valueOf(zslpDto.lpid));
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // Only the JSONArray onSuccess overload is overridden, so other response shapes and
            // failed requests leave the slideshow as the layout set it.
            asyncHttpClient.post(StaticData.BUILD_IMAGE_URL,requestParams,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {//response为图片url数组
                    // A null or empty array swaps the slideshow for the none_pic placeholder.
                    if (null==response||response.length()==0){
                        findViewById(R.id.none_pic).setVisibility(View.VISIBLE);
                        slideShowView.setVisibility(View.GONE);
                    }else{
                        // urls feeds the slideshow and imgUrls keeps the same strings for the QQ
                        // zone share; an element that throws leaves a null slot in urls and is not
                        // added to imgUrls.
                        String[] urls = new String[response.length()];
                        for (int i=0;i<response.length();i++){
                            try {
                                urls[i] = response.get(i).toString();
                                imgUrls.add( response.get(i).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // URLs are set on the view before initUI and startPlay are called on it.
                        slideShowView.setImageUrls(urls);
                        slideShowView.initUI(LPInfoActivity.this);
                        slideShowView.startPlay();
                    }
                }
            });
        }
        //二手房
        else {
            // Swaps the development layout for the resale layout, which holds the view ids filled
            // below.
            findViewById(R.id.zslp_layout).setVisibility(View.GONE);
            findViewById(R.id.fy_layout).setVisibility(View.VISIBLE);

            // The caller must put an LPDto under "lpDto" when item is nonzero; a null here fails
            // at the next line.
            lpDto = (LPDto)intent.getSerializableExtra("lpDto");
            //楼盘名字
            ((TextView)findViewById(R.id.lpname)).setText(lpDto.title.trim());
            //几室几厅
            ((TextView)findViewById(R.id.stw)).setText(lpDto.shi+"室"+lpDto.ting+"厅"+lpDto.wei+"卫");
            //面积
            ((TextView)findViewById(R.id.area)).setText(lpDto.buildArea+"㎡");
            //总价
            ((TextView)findViewById(R.id.total_price)).setText(lpDto.price+"万");
            //均价
            ((TextView)findViewById(R.id.average_price1)).setText(lpDto.average+"元/㎡");
            //编号
            ((TextView)findViewById(R.id.coss_code)).setText(lpDto.contract_code);
            //小区名称
            ((TextView)findViewById(R.id.plot_name)).setText(lpDto.disname);
            //小区地址
            ((TextView)findViewById(R.id.plot_address)).setText(lpDto.address);
            //所在楼层
            ((TextView)findViewById(R.id.current_floor1)).setText(lpDto.floor+"/"+lpDto.topfloor+"层");
            //装修类别
            ((TextView)findViewById(R.id.fitment1)).setText(lpDto.fitment);
            //朝向
            ((TextView)findViewById(R.id.direction1)).setText(lpDto.direction);
            //用途
            ((TextView)findViewById(R.id.purpse1)).setText(lpDto.purpose);
            //查看人数
            ((TextView)findViewById(R.id.see_num1)).setText(lpDto.seenum+"次");
            //产权类型
            ((TextView)findViewById(R.id.house_prop)).setText(lpDto.house_prop);
            //建筑构造
            ((TextView)findViewById(R.id.build_structure)).setText(lpDto.build_structure);
            //建造年份
            ((TextView)findViewById(R.id.build_year)).setText(lpDto.build_year);
            //发布时间
            ((TextView)findViewById(R.id.publish_time)).setText(lpDto.publish_time);

            //加载图片
            RequestParams requestParams = new RequestParams();
            // The contract code is the lookup key for resale images, sent to a different endpoint
            // than the development branch.
            requestParams.add("contractcode", String.valueOf(lpDto.contract_code));
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // Same handling as the development branch: an empty result shows none_pic, otherwise
            // the URLs fill both the slideshow and imgUrls.
            asyncHttpClient.post(StaticData.IMAGE_URL, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {//response为图片url数组
                    if (null==response||response.length()==0){
                        findViewById(R.id.none_pic).setVisibility(View.VISIBLE);
                        slideShowView.setVisibility(View.GONE);
                    }else{
                        String[] urls = new String[response.length()];
                        for (int i=0;i<response.length();i++){
                            try {
                                urls[i] = response.get(i).toString();
                                // imgUrls is shared with the other branch's callback, but only one
                                // branch runs per onCreate.
                                imgUrls.add(response.get(i).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        slideShowView.setImageUrls(urls);
                        slideShowView.initUI(LPInfoActivity.this);
                        slideShowView.startPlay();
                    }
                }
            });
        }

    }
    /**
     * Shows info in the TextView with the given id, or hides that view with GONE when
     * CommonTools.isNullOrEmperty is true, so an optional field takes no space instead of showing
     * a blank row.
     */
    private void controlVisbility(int id,String info){
        if (!CommonTools.isNullOrEmperty(info)){
            ((TextView)findViewById(id)).setText(info);
        }else{
            findViewById(id).setVisibility(View.GONE);
        }
    }
    /**
     * Public with a single View parameter so it can serve as a layout onClick target; dispatches
     * on the clicked id, and ids not listed do nothing.
     */
    public void share_btn(View view){
        switch (view.getId()){
            case R.id.share_show:
                findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.person_btn).setVisibility(View.GONE);
                break;
            case R.id.weixin:
                // Session and timeline scenes select WeChat chat and WeChat Moments respectively.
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

    //QQ空间

    private void shareToZone(){
        // Recreates the QQ handle if it is null before it is used below.
        if (mTencent == null){
            initTencent();
        }
        final ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add("http://pic.nipic.com/2007-11-09/200711912453162_2.jpg");
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        //租售
        if (item==0){
            // Title is the name in brackets, then the average price and a fixed phone line.
            params.putString("title", "【"+zslpDto.lpname + "】" + zslpDto.averagePrice +"元/㎡起 咨询电话400-000-0000");
            // Starts from the address and appends each descriptive field that is not null with no
            // separator; address "A" with type "B" and the rest null gives "AB".
            String msg = zslpDto.lpadress;
            if (zslpDto.type!=null)
                msg+=zslpDto.type;
            if (zslpDto.frame_structure!=null)
                msg+=zslpDto.frame_structure;
            if (zslpDto.jzxs!=null)
                msg+=zslpDto.jzxs;
            if (zslpDto.property!=null)
                msg+=zslpDto.property;
            if (zslpDto.ts!=null)
                msg+=zslpDto.ts;
            params.putString("summary", msg);
            // The shared link is the mobile page for this lpid, starting at page 0.
            params.putString("targetUrl", "http://m.house-portal.example/webzslpin.aspx?lpid=" + zslpDto.lpid + "&StartPage=0");
        }
        //二手房
        else{
            String title = lpDto.title;
            // The literal 出售 gets the price with a fixed 万元 suffix; any other type uses the DTO's
            // own unit, so price 120 with unit "U" gives title plus " 120U".
            if (lpDto.type.equals("出售"))
                title += " "+lpDto.price+"万元";
            else
                title += " "+lpDto.price+lpDto.unit;
            params.putString("title",title);

            // Same description template as share and share2weixin, with the community name
            // repeated three times.
            String description = "【" + lpDto.type + "】" + lpDto.disname + "," + lpDto.fitment + ","
                    + lpDto.shi + "室，" + lpDto.ting + "厅，" + lpDto.buildArea + "平米,二手房推荐,示例房产平台-小区房价频道为您提供附近" + lpDto.disname + "房价信息，转让信息,同时,示例房产平台还提供" + lpDto.disname + "出租信息供您选择.让您及时获得" + lpDto.disname + "房源出售、出租信息!";
            params.putString("summary",description);
            params.putString("targetUrl", "http://m.house-portal.example/webfyin.aspx?mmtype="+lpDto.type+"&fycode="+lpDto.contract_code);
        }
        // Sends imgUrls, which is still empty if the image request has not returned or found
        // nothing.
        params.putStringArrayList("imageUrl",imgUrls);
        // The result comes back through listener after onActivityResult forwards it.
        mTencent.shareToQzone(LPInfoActivity.this, params, listener);
    }

    //qq分享代码
    private void share(){
        // Same lazy recreation as shareToZone.
        if (mTencent == null){
            initTencent();
        }
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        //租售
        if (item==0){
            // Title and summary follow the same rules as shareToZone.
            params.putString("title", "【"+zslpDto.lpname + "】" + zslpDto.averagePrice +"元/㎡起 咨询电话400-000-0000");
            String msg = zslpDto.lpadress;
            if (zslpDto.type!=null)
                msg+=zslpDto.type;
            if (zslpDto.frame_structure!=null)
                msg+=zslpDto.frame_structure;
            if (zslpDto.jzxs!=null)
                msg+=zslpDto.jzxs;
            if (zslpDto.property!=null)
                msg+=zslpDto.property;
            if (zslpDto.ts!=null)
                msg+=zslpDto.ts;
            params.putString("summary", msg);
            params.putString("targetUrl", "http://m.house-portal.example/webzslpin.aspx?lpid=" + zslpDto.lpid + "&StartPage=0");
            // The QQ friend share sends the single photo URL from the DTO rather than the
            // slideshow list.
            params.putString("imageUrl",zslpDto.photo);
        }
        //二手房
        else{
            String title = lpDto.title;
            if (lpDto.type.equals("出售"))
                title += " "+lpDto.price+"万元";
            else
                title += " "+lpDto.price+lpDto.unit;
            params.putString("title",title);

            String description = "【" + lpDto.type + "】" + lpDto.disname + "," + lpDto.fitment + ","
                    + lpDto.shi + "室，" + lpDto.ting + "厅，" + lpDto.buildArea + "平米,二手房推荐,示例房产平台-小区房价频道为您提供附近" + lpDto.disname + "房价信息，转让信息,同时,示例房产平台还提供" + lpDto.disname + "出租信息供您选择.让您及时获得" + lpDto.disname + "房源出售、出租信息!";
            params.putString("summary",description);
            params.putString("targetUrl", "http://m.house-portal.example/webfyin.aspx?mmtype="+lpDto.type+"&fycode="+lpDto.contract_code);
            // Resale branch also sends just the DTO's photo URL.
            params.putString("imageUrl", lpDto.photo);
        }
        // Completion, error or cancel arrives through listener via onActivityResult.
        mTencent.shareToQQ(LPInfoActivity.this, params, listener);
    }

    /**
     * Uses the activity as context, while onCreate uses the application context.
     */
    private void initTencent(){
        mTencent = Tencent.createInstance(APP_ID, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the QQ SDK so it can call listener for share outcomes.
        mTencent.onActivityResult(requestCode,resultCode,data);
    }
    /**
     * flag is the WeChat scene chosen in share_btn. The share panel is closed first, then a
     * webpage message is built with the same title and description rules as the QQ shares plus a
     * thumbnail made from the listing photo.
     */
    public void share2weixin(int flag){
        findViewById(R.id.share_layout).setVisibility(View.GONE);
        findViewById(R.id.person_btn).setVisibility(View.VISIBLE);
        // Without the WeChat client only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(LPInfoActivity.this, "您还未安装微信客户端",Toast.LENGTH_SHORT).show();
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (item==0){
                msg.title = "【"+zslpDto.lpname + "】" + zslpDto.averagePrice +"元/㎡起 咨询电话400-000-0000";
                msg.description = zslpDto.lpadress;
                if (zslpDto.type!=null)
                    msg.description+=zslpDto.type;
                if (zslpDto.frame_structure!=null)
                    msg.description+=zslpDto.frame_structure;
                if (zslpDto.jzxs!=null)
                    msg.description+=zslpDto.jzxs;
                if (zslpDto.property!=null)
                    msg.description+=zslpDto.property;
                if (zslpDto.ts!=null)
                    msg.description+=zslpDto.ts;
                // The empty default keeps decodeByteArray from receiving null when
                // CommonTools.getImage throws; an empty array decodes to a null bitmap.
                byte[] data =new byte[0];
                try {
                    data = CommonTools.getImage(zslpDto.photo);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // The thumbnail comes from the listing photo, not from the slideshow URLs.
                Bitmap bitMap= BitmapFactory.decodeByteArray(data, 0,data.length);
                msg.setThumbImage(bitMap);
                // Same link format as the QQ shares for a development.
                webpage.webpageUrl = "http://m.house-portal.example/webzslpin.aspx?lpid=" + zslpDto.lpid+"&StartPage=0";
            }else{
                msg.title = lpDto.title;
                if (lpDto.type.equals("出售"))
                    msg.title += " "+lpDto.price+"万元";
                else
                    msg.title += " "+lpDto.price+lpDto.unit;
                msg.description = "【" + lpDto.type + "】" + lpDto.disname+","+lpDto.fitment+","
                        +lpDto.shi+"室，"+lpDto.ting+"厅，"+lpDto.buildArea+"平米,二手房推荐,示例房产平台-小区房价频道为您提供附近"+lpDto.disname+"房价信息，转让信息,同时,示例房产平台还提供"+lpDto.disname+"出租信息供您选择.让您及时获得"+lpDto.disname+"房源出售、出租信息!";
                // Same fallback to an empty array as the development branch.
                byte[] data =new byte[0];
                try {
                    data = CommonTools.getImage(lpDto.photo);
                } catch (Exception e){
                    e.printStackTrace();
                }
                Bitmap bitMap= BitmapFactory.decodeByteArray(data, 0,data.length);
                msg.setThumbImage(bitMap);
                // Link built from the type and contract code, matching the QQ resale shares.
                webpage.webpageUrl = "http://m.house-portal.example/webfyin.aspx?mmtype="+lpDto.type+"&fycode="+lpDto.contract_code;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as this request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The scene decides whether WeChat posts to a chat or to the timeline.
            req.scene = flag;
            api.sendReq(req);
        }

    }
    /**
     * Reports the page resume to TCAgent along with the normal lifecycle.
     */
    public void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }
    /**
     * Matches the TCAgent.onResume call so the analytics session for this page is closed.
     */
    public void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
