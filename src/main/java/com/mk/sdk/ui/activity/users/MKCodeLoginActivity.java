/*
 * Runs the verification-code screen for three flows, chosen by the CodeType extra, all aimed at
 * the phone number from the intent. Flow 1 registers an account with phone, code and password;
 * flow 3 checks a phone-binding code; flow 2 checks a password-reset code and then opens
 * MKResetPasswordActivity. The text watchers and setEnabled decide when the action button is
 * usable from the input lengths, and setEnabled also locks the inputs while a request is pending.
 * A successful code request starts a 60-second countdown on the get-code view. A successful
 * registration stores auth and real-name state, may show the real-name dialog, and ends in
 * onLoginSuccess.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.components.MkComponentsLog;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.ui.views.MKLoadingView;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import org.json.JSONObject;

/**
 * 功能：用户验证码输入页面
 */
public class MKCodeLoginActivity extends MKBaseActivity {

    Button _backBtn;
    Button _loginBtn ;
    EditText _codeEt;
    EditText _passwordEt;
    TextView _getCodeTv;
    TextView _phoneDescTv;

    /**
     * Loading overlay shown before each network request; every success and failure callback hides
     * it again.
     */
    MKLoadingView _loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.LAYOUT,
                "mk_codelogin_layout"));

        _backBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID,
                "mk_back_btn"));
        _loginBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID,
                "mk_green_btn"));
        _codeEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID,
                "mk_code_et"));
        _passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID,
                "mk_password_et"));
        _getCodeTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID,
                "mk_getcode_tv"));
        _phoneDescTv = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_phoneDesc_tv"));

        View passwordLayout = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_password_ll"));

        _loadingView = new MKLoadingView(this);
        _loadingView.hide();

        // Starts disabled because both fields are empty; the watchers or setEnabled turn it on
        // later.
        _loginBtn.setEnabled(false);

        Intent intent = getIntent();

        // A missing extra gives 0, which matches none of the branches below, so the layout's own
        // texts and password visibility stay as they are.
        final int codeType = intent.getIntExtra("CodeType",0);
        final String phone = intent.getStringExtra("phone");
        // Only registration (1) shows the password field; binding (3) and reset (2) hide it.
        if(codeType == 1)
        {
            _phoneDescTv.setText("即将登陆到手机号："+phone);
            _loginBtn.setText("注册");
            passwordLayout.setVisibility(View.VISIBLE);
        }
        else if(codeType == 3)
        {
            _phoneDescTv.setText("即将绑定到手机号："+phone);
            _loginBtn.setText("绑定");
            passwordLayout.setVisibility(View.GONE);
        }
        else if(codeType == 2)
        {
            _phoneDescTv.setText("即将找回用户："+phone);
            _loginBtn.setText("验证");
            passwordLayout.setVisibility(View.GONE);
        }

        // 根据输入长度控制按钮是否可用
        _codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For registration both the code and the password need at least 6 characters, so
                // code "123456" with a 5-character password keeps the button disabled. In the
                // other flows only the code's length is checked here.
                boolean isVerify = false;
                if(codeType ==1 ) {
                    if(s.toString().length()>=6)
                        if(_passwordEt.getText().length()>=6)
                            isVerify=true;
                }else {
                    if(s.toString().length()>=6)
                        isVerify=true;
                }
                _loginBtn.setEnabled(isVerify);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the code watcher with the roles swapped: for registration both
                // lengths must reach 6, and for the other flows only this field's length is
                // checked.
                boolean isVerify = false;
                if(codeType ==1 ) {
                    if(s.toString().length()>=6)
                        if(_codeEt.getText().length()>=6)
                            isVerify=true;
                }else {
                    if(s.toString().length()>=6)
                    isVerify=true;
                }
                _loginBtn.setEnabled(isVerify);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 返回手机号输入页面
        _backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes CodeType back so the phone screen reopens in the same flow. This screen
                // finishes before the new one starts, so the two do not stack.
                Intent intent = new Intent(MKCodeLoginActivity.this, MKPhoneLoginActivity.class);
                intent.putExtra("CodeType",codeType);
                finish();
                startActivity(intent);
                MKUIUtils.backViewAnim(MKCodeLoginActivity.this);
            }
        });


        // 获取验证码
        _getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the back button, action button and both inputs while the request runs;
                // both callbacks unlock them.
                _loadingView.show();
                setEnabled(false);
                MKUsersManager.getVerifyCode(phone, codeType, new MKCallback.IMKGetVerifyCodeCallback() {
                    @Override
                    public void getVerifyCodeSuccess() {
                        _loadingView.hide();
                        setEnabled(true);
                        MKUIUtils.showToast(MKCodeLoginActivity.this,"获取验证码成功");
                        // The countdown starts only after a successful request, so on failure the
                        // get-code view keeps its current text and state.
                        countdown(60);
                    }

                    @Override
                    public void managerFail(String errorString) {
                        MKUIUtils.showToast(MKCodeLoginActivity.this,errorString);
                        _loadingView.hide();
                        setEnabled(true);
                    }
                });
            }
        });

        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so surrounding spaces count toward the 6-character check in
                // the watchers but are not sent.
                final String code = _codeEt.getText().toString().trim();
                _loadingView.show();
                setEnabled(false);
                // 注册
                if(codeType ==1 ){
                    final String password = _passwordEt.getText().toString().trim();
                    // The phone number, not a separate username, is what onLoginSuccess later
                    // saves together with the trimmed password.
                    MKUsersManager.registerUser("",password, phone, code,2, new MKCallback.IMKLoginCallback() {
                        @Override
                        public void loginSuccess(MKUsersResponse usersRespone) {
                            _loadingView.hide();
                            setEnabled(true);
                            UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                            if(usersRespone.getIdFlag()==1)
                                UsLocalSaveHelper.getInstance().setRealNameState(false);
                            else
                                UsLocalSaveHelper.getInstance().setRealNameState(true);

                            // Same rule as auto-login: the real-name dialog appears only when
                            // idFlag is 1 and loginAuthType is 2. Otherwise login finishes right
                            // away.
                            if(usersRespone.getIdFlag()==1 && usersRespone.getLoginAuthType()==2){
                                showRealNameDialog(usersRespone, phone, password);
                            }else{
                                onLoginSuccess(usersRespone, phone, password);
                            }
                            // 抖音app事件上报
                            TtTrackingSDKUtil.setRegister("acme");
                            // Tracking runs right after the dialog is shown or login finishes, and
                            // does nothing if the tracking SDK was never initialised.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("account_id", usersRespone.getUserId());
                                TtTrackingSDKUtil.setAccountID(jsonObject);
                            }catch (Exception e) {
                                MkComponentsLog.e(e.getMessage(), e);
                            }
                        }

                        @Override
                        public void managerFail(String errorString) {
                            MKUIUtils.showToast(MKCodeLoginActivity.this,errorString);
                            _loadingView.hide();
                            setEnabled(true);
                            // After a failed registration the inputs are unlocked for another try,
                            // and the error is also passed to the host's login callback.
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
                        }
                    });
                }
                // 验证手机绑定验证码
                else if(codeType==3){
                    // Binding only checks the code under the "bindPhoneVerifyCode" purpose. On
                    // success this screen closes and nothing is returned to its caller.
                    MKUsersManager.verifyCode(phone,
                            code, "bindPhoneVerifyCode",
                            new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this,"绑定成功");
                            finish();
                        }

                        @Override
                        public void managerFail(String errorString) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this,errorString);
                        }
                    });
                }
                // 验证找回密码验证码
                else if(codeType==2){
                    MKUsersManager.verifyCode(phone,
                            code, "resetPasswordVerifyCode",
                            new MKCallback.IMKVerifyCodeCallback() {
                        @Override
                        public void verifyCodeSuccess() {
                            _loadingView.hide();
                            setEnabled(true);
                            // The checked code, phone and CodeType are passed on so the reset
                            // screen receives all three.
                            Intent intent = new Intent(MKCodeLoginActivity.this, MKResetPasswordActivity.class);
                            intent.putExtra("CodeType",codeType);
                            intent.putExtra("code",code);
                            intent.putExtra("phone",phone);
                            finish();
                            startActivity(intent);
                            MKUIUtils.pushViewAnim(MKCodeLoginActivity.this);
                        }

                        @Override
                        public void managerFail(String errorString) {
                            _loadingView.hide();
                            setEnabled(true);
                            MKUIUtils.showToast(MKCodeLoginActivity.this,errorString);
                        }
                    });
                }

            }
        });
    }

    /**
     * With true, the action button is not simply turned on: the same length rule as the watchers
     * is applied again, reading CodeType from the intent. For example, after a failed registration
     * with a 4-character password the button stays disabled. With false, every control here is
     * turned off.
     */
    private void setEnabled(boolean isEnabled) {
        _backBtn.setEnabled(isEnabled);
        _loginBtn.setEnabled(isEnabled && _codeEt.length() >= 6
                && (getIntent().getIntExtra("CodeType", 0) != 1 || _passwordEt.length() >= 6));
        _codeEt.setEnabled(isEnabled);
        _passwordEt.setEnabled(isEnabled);
    }

    /**
     * Counts down one second at a time: each call shows the seconds left and schedules itself with
     * second-1. So countdown(60) takes 60 one-second steps before second reaches 0 and the view
     * gets back its label and is enabled. Calling it with 0 enables the view at once.
     */
    private void countdown(final int second) {
        if(second==0){
            _getCodeTv.setText("获取验证码");
            _getCodeTv.setEnabled(true);
        }else{

            _getCodeTv.setText(second+"秒后再获取");
            _getCodeTv.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    countdown(second-1);
                }
            }, 1000);
        }

    }


    /**
     * Builds the MKUser from the response. The current user is set and loginSuccess is called only
     * when a login callback is registered, but the toast, saving the credentials and finish happen
     * either way.
     */
    private void onLoginSuccess(MKUsersResponse usersRespone,String username,String password) {

        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());

        // 调用设置的成功后的回调方法
        if(MKSDK.getInstance().getSdkLoginCallback() != null)
        {
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }

        MKUIUtils.showToast(this,"登陆成功");
        MKUsersManager.saveLoginInfo(this, username, password);

        finish();
    }

    /**
     * Both dialog outcomes finish login the same way. If creating or showing the dialog throws,
     * the exception is only printed, login is not completed and the screen stays open.
     */
    private void showRealNameDialog(final MKUsersResponse usersRespone, final String username, final String password){
        try {
            RealNameDialog realNameDialog = new RealNameDialog(this, new RealNameDialog.IRealNameDialogOnClickListener() {
                @Override
                public void onSuccess() {
                    onLoginSuccess(usersRespone, username, password);
                }

                @Override
                public void onCancel() {
                    onLoginSuccess(usersRespone, username, password);
                }
            });
            realNameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
