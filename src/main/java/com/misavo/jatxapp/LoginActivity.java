/*
 * Runs one screen in three modes, kept in actionType: log in (1), recover a password (2) and
 * register (3). findpwd and regist swap the password row for the code-and-new-password row and
 * attach more text watchers. On every edit those watchers recompute whether the submit and code
 * buttons are enabled. submit posts to the login URL with type 1, 3 or 4 by mode, and timeDown
 * starts a 60-second countdown and requests a code with type 2 or 5. A result of 1 stores the user
 * in App, may open the next screen and closes this one.
 */
package com.misavo.jatxapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.misavo.jatxapp.Data.StaticData;
import com.misavo.jatxapp.Dto.UserDto;
import com.misavo.jatxapp.application.App;
import com.misavo.jatxapp.tool.CommonTools;
import com.misavo.jatxapp.tool.JsonFailureHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @Bind(R.id.telno)
    EditText telEidtText;

    @Bind(R.id.password)
    EditText psdEditText;

    @Bind(R.id.findpwd)
    TextView findPwd;

    @Bind(R.id.sub_btn)
    Button subButton;

    @Bind(R.id.verification_btn)
    TextView checkView;

    /**
     * Holds the new password in modes 2 and 3; submit sends it in place of psdEditText there.
     */
    @Bind(R.id.setpassword)
    EditText setpasswordTextView;

    @Bind(R.id.verification_code)
    EditText verCodeEditText;

    @Bind(R.id.regist_btn)
    Button regBtn;

    /**
     * Shown for logging in; findpwd and regist hide it and show resLayout instead.
     */
    @Bind(R.id.password_layout)
    LinearLayout psdLayout;

    @Bind(R.id.regist_layout)
    LinearLayout resLayout;

    /** 创建操作类型
     * 1. 登陆操作
     * 2. 找回密码操作
     * 3. 注册操作
     */
    private int actionType = 1;

    // 找回密码
    @OnClick(R.id.findpwd)
    void findpwd()
    {
        // Disabling the link keeps findpwd from running twice. The submit button stays off until
        // the watchers see a valid phone, code and new password.
        findPwd.setEnabled(false);
        subButton.setText("提交");
        subButton.setEnabled(false);
        subButton.setBackgroundResource(R.drawable.button_press_style);
        actionType = 2;
        psdLayout.setVisibility(View.GONE);
        resLayout.setVisibility(View.VISIBLE);
        regBtn.setVisibility(View.GONE);
        // The code button is enabled at once only if the phone typed so far is valid; otherwise a
        // later edit enables it through the watchers.
        if(CommonTools.isTelNo(telEidtText.getText().toString().trim()))
        {
            checkView.setEnabled(true);
        }
        // The watchers added in onCreate read actionType when they fire, so they already follow
        // mode 2; these two add the code and new-password fields.
        setAddTextChangeListener(verCodeEditText);
        setAddTextChangeListener(setpasswordTextView);

    }

    // 提交操作
    @OnClick(R.id.sub_btn)
    void submit()
    {
        // The dialog is dismissed by every answer of the server, and by a failed request, which
        // shows an error.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        // A request goes out only while the button is enabled, which the watchers allow only for
        // valid input.
        if(subButton.isEnabled())
        {
            if(actionType == 1)
            {
                // Mode 1 sends type 1 with the trimmed phone and password.
                RequestParams params = new RequestParams();
                params.put("type", 1);
                params.put("loginname", telEidtText.getText().toString().trim());
                params.put("password", psdEditText.getText().toString().trim());
                // The handler gets pDialog so that a failed request can dismiss it too.
                new AsyncHttpClient().post(StaticData.LOGIN_URL, params, new DialogResponseHandler(pDialog){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismissWithAnimation();
                        try {
                            // A missing "result" key throws JSONException, which is only printed;
                            // the dialog is already dismissed. Result 0 shows the
                            // wrong-credentials error, 1 logs in, and any other value shows
                            // nothing.
                            int result = response.getInt("result");
                            switch (result)
                            {
                                case 0:
                                {
                                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("错误")
                                            .setContentText("用户名或者密码错误")
                                            .show();
                                }
                                break;
                                case 1:
                                {
                                    // Storing the user in App is what MainActivity checks to send
                                    // later taps to ManagerActivity or PublishActivity instead of
                                    // back here.
                                    UserDto userDto = new UserDto();
                                    userDto.id = response.getInt("id");
                                    userDto.username = response.getString("username");
                                    userDto.telno = response.getString("telno");
                                    App.getInstance().setUserDto(userDto);
                                    // MainActivity's publish button passes item "publish", so
                                    // login then opens PublishActivity. With no item, MainActivity
                                    // is opened. Any other non-empty item opens nothing and the
                                    // screen just closes.
                                    String item = getIntent().getStringExtra("item");
                                    if(!CommonTools.isNullOrEmperty(item))
                                    {
                                        if(item.equals("publish"))
                                        {
                                            startActivity(new Intent(LoginActivity.this, PublishActivity.class));
                                        }
                                    }
                                    else {
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    }
                                    finish();
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(actionType == 2)
            {
                // 找回密码操作
                RequestParams params = new RequestParams();
                // Mode 2 sends type 3 with the new password and the code; unlike the phone and
                // password, the code is not trimmed.
                params.put("type", 3);
                params.put("loginname", telEidtText.getText().toString().trim());
                params.put("password", setpasswordTextView.getText().toString().trim());
                params.put("captcha", verCodeEditText.getText().toString());
                new AsyncHttpClient().post(StaticData.LOGIN_URL, params, new DialogResponseHandler(pDialog){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismissWithAnimation();
                        try {
                            // Result -3 means a wrong code. Result 1 logs the user in, and other
                            // values show nothing.
                            int result = response.getInt("result");
                            switch (result)
                            {
                                case -3:
                                {
                                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("错误")
                                            .setContentText("验证码输入有误")
                                            .show();
                                }
                                break;
                                case 1:
                                {
                                    UserDto userDto = new UserDto();
                                    userDto.id = response.getInt("id");
                                    userDto.username = response.getString("username");
                                    userDto.telno = response.getString("telno");
                                    App.getInstance().setUserDto(userDto);
                                    // Unlike mode 1, no item opens no new screen; finish returns
                                    // to whatever screen was below.
                                    String item = getIntent().getStringExtra("item");
                                    if(!CommonTools.isNullOrEmperty(item))
                                    {
                                        if(item.equals("publish"))
                                        {
                                            startActivity(new Intent(LoginActivity.this, PublishActivity.class));
                                        }
                                    }
                                    finish();
                                }
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                RequestParams params = new RequestParams();
                // This branch runs for actionType 3, registration, and sends type 4.
                params.put("type", 4);
                params.put("loginname", telEidtText.getText().toString().trim());
                params.put("password", setpasswordTextView.getText().toString().trim());
                params.put("captcha", verCodeEditText.getText().toString());
                new AsyncHttpClient().post(StaticData.LOGIN_URL, params, new DialogResponseHandler(pDialog){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismissWithAnimation();
                        try {
                            int result = response.getInt("result");
                            // Any result other than 1 shows the phone-or-code error, so the
                            // server's reason is not told apart here.
                            if(result == 1)
                            {
                                UserDto userDto = new UserDto();
                                userDto.id = response.getInt("id");
                                userDto.username = response.getString("username");
                                userDto.telno = response.getString("telno");
                                App.getInstance().setUserDto(userDto);
                                String item = getIntent().getStringExtra("item");
                                if(!CommonTools.isNullOrEmperty(item))
                                {
                                    if(item.equals("publish"))
                                    {
                                        startActivity(new Intent(LoginActivity.this, PublishActivity.class));
                                    }
                                }
                                finish();
                            }
                            else{
                                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("错误")
                                        .setContentText("手机号或验证码错误")
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // 提交后设置按钮为不可点击
            subButton.setEnabled(false);
            subButton.setBackgroundResource(R.drawable.button_press_style);
        }
    }

    // 生成短信验证码操作
    @OnClick(R.id.verification_btn)
    void timeDown()
    {
        // Both code requests dismiss this dialog when they answer or fail.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        // 计时器更新UI
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling the button on each tick keeps it from starting a second timer while
                // counting down.
                checkView.setEnabled(false);
                checkView.setText((millisUntilFinished / 1000) + "秒后可重发");
            }
            @Override
            public void onFinish() {
                // The label wording depends on the mode at the time the timer ends.
                checkView.setEnabled(true);
                if(actionType == 2){
                    checkView.setText("发送验证码");
                }else {
                    checkView.setText("获取验证码");
                }
            }
        };
        // The countdown starts before the request and runs whatever the server answers.
        countDownTimer.start();
        // 网络访问生成验证码并发送
        subButton.setEnabled(false);
        // 注册
        if(actionType == 3)
        {
            RequestParams params = new RequestParams();
            params.put("type", 5);
            params.put("loginname", telEidtText.getText().toString().trim());
            new AsyncHttpClient().post(StaticData.LOGIN_URL, params, new DialogResponseHandler(pDialog){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    pDialog.dismissWithAnimation();
                    try {
                        int result = response.getInt("result");
                        switch (result)
                        {
                            case -1:
                            {
                                new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("错误")
                                        .setContentText("该手机已注册")
                                        .show();
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else if(actionType == 2)
        {
            // 找回密码
            RequestParams params = new RequestParams();
            // Recovery asks for a code with type 2. -1 means the phone is not registered.
            params.put("type", 2);
            params.put("loginname", telEidtText.getText().toString().trim());
            new AsyncHttpClient().post(StaticData.LOGIN_URL, params, new DialogResponseHandler(pDialog){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    pDialog.dismissWithAnimation();
                    try {
                        int result = response.getInt("result");
                        switch (result)
                        {
                            case -1:
                            {
                               new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("错误")
                                        .setContentText("该手机号未注册")
                                        .show();
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Answers this screen's requests. A request that gets no answer, or an error status, dismisses
     * the loading dialog and shows an error.
     */
    abstract class DialogResponseHandler extends JsonFailureHandler
    {
        final SweetAlertDialog pDialog;

        DialogResponseHandler(SweetAlertDialog pDialog)
        {
            this.pDialog = pDialog;
        }

        @Override
        public void onFailure() {
            // The progress dialog is dismissed first so the error dialog is not left under it.
            pDialog.dismissWithAnimation();
            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("错误")
                    .setContentText("网络异常，请稍后重试")
                    .show();
        }
    }

    @OnClick(R.id.regist_btn)
    void regist()
    {
        // This sets the same layout switch as findpwd, but in mode 3, and leaves the recovery link
        // enabled.
        actionType = 3;
        resLayout.setVisibility(View.VISIBLE);
        psdLayout.setVisibility(View.GONE);
        regBtn.setVisibility(View.GONE);
        if(CommonTools.isTelNo(telEidtText.getText().toString().trim()))
        {
            checkView.setEnabled(true);
        }
        subButton.setText("提交");
        subButton.setEnabled(false);
        subButton.setBackgroundResource(R.drawable.button_press_style);
        setAddTextChangeListener(verCodeEditText);
        setAddTextChangeListener(setpasswordTextView);

    }

    /**
     * Mode 1 rule: a phone that passes isTelNo and a non-empty password. The password is not
     * trimmed before the check.
     */
    boolean isButtonEnable()
    {
        String telno = telEidtText.getText().toString().trim();
        String password = psdEditText.getText().toString();
        return CommonTools.isTelNo(telno) && !CommonTools.isNullOrEmperty(password);
    }

    /**
     * Modes 2 and 3 rule: a valid phone plus a code and a new password that are non-empty after
     * trimming.
     */
    boolean isFindEnable()
    {
        String telno = telEidtText.getText().toString().trim();
        String code = verCodeEditText.getText().toString().trim();
        String setPassword = setpasswordTextView.getText().toString().trim();
        return CommonTools.isTelNo(telno) && !CommonTools.isNullOrEmperty(code) && !CommonTools.isNullOrEmperty(setPassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering with App adds this screen to the activities App keeps.
        App.getInstance().addActivity(this);
        ActionBar actionBar = getSupportActionBar();
        // Replaces the title with a custom bar whose back button closes this screen and whose
        // login button is hidden here.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.second_actionbar_layout);
        actionBar.getCustomView().findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.getCustomView().findViewById(R.id.login_btn).setVisibility(View.GONE);
        // Binding must come before the watchers are attached, since setAddTextChangeListener uses
        // the bound fields.
        ButterKnife.bind(this);
        // Only the phone and password fields are watched at first; the code and new-password
        // fields get watchers when a mode switch happens.
        setAddTextChangeListener(telEidtText);
        setAddTextChangeListener(psdEditText);
    }

    /**
     * Attaches a watcher whose afterTextChanged recomputes the button states from the current mode
     * and all fields on every edit. The other two callbacks do nothing.
     */
    void setAddTextChangeListener(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In mode 1 only the submit button depends on input. The background resource
                // tracks the enabled state: click style when enabled, press style when disabled.
                if(actionType == 1)
                {
                    if(isButtonEnable())
                    {
                        subButton.setEnabled(true);
                        subButton.setBackgroundResource(R.drawable.button_click_style);
                    }
                    else {
                        subButton.setEnabled(false);
                        subButton.setBackgroundResource(R.drawable.button_press_style);
                    }
                }
                else if(actionType == 2)
                {
                    // 找回密码按钮有效性
                    if(CommonTools.isTelNo(telEidtText.getText().toString().trim()))
                    {
                        checkView.setEnabled(true);
                    }
                    else {
                        checkView.setEnabled(false);
                    }
                    if(isFindEnable())
                    {
                        subButton.setEnabled(true);
                        subButton.setBackgroundResource(R.drawable.button_click_style);
                    }
                    else {
                        subButton.setEnabled(false);
                        subButton.setBackgroundResource(R.drawable.button_press_style);
                    }
                }
                else {
                    if(CommonTools.isTelNo(telEidtText.getText().toString().trim()))
                    {
                        checkView.setEnabled(true);
                    }
                    else {
                        checkView.setEnabled(false);
                    }
                    if(isFindEnable())
                    {
                        subButton.setEnabled(true);
                        subButton.setBackgroundResource(R.drawable.button_click_style);
                    }
                    else {
                        subButton.setEnabled(false);
                        subButton.setBackgroundResource(R.drawable.button_press_style);
                    }
                }
            }
        });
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
