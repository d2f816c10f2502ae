/*
 * Holds the process-wide SDK state and starts the login flow. The game calls getInstance().init
 * with its activity, server base URL and login callback, and only then mkLogin. mkLogin reads the
 * saved isAutoLogin flag and opens either the auto-login screen or the phone-number screen from
 * the stored activity. MKUsersManager reads the server URL from here when it builds each request.
 */
package com.mk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.users.MKAutoLoginActivity;
import com.mk.sdk.ui.activity.users.MKPhoneLoginActivity;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

/**
 * 功能：SDK入口，游戏初始化后调用mkLogin登陆
 */
public class MKSDK {
    /**
     * Created lazily inside the synchronized getInstance, so every caller shares this one
     * instance.
     */
    private static MKSDK _instance;

    private Activity _activity;
    private String _serverUrl;
    private MKCallback.IMKSDKLoginCallback _sdkLoginCallback;
    private MKUser _currentUser;

    public static synchronized MKSDK getInstance() {
        if (_instance == null)
            _instance = new MKSDK();
        return _instance;
    }

    /**
     * Only stores the references, so it must run before mkLogin, which starts screens from the
     * stored activity.
     */
    public void init(Activity activity, String serverUrl, MKCallback.IMKSDKLoginCallback sdkLoginCallback) {
        _activity = activity;
        _serverUrl = serverUrl;
        _sdkLoginCallback = sdkLoginCallback;
    }

    public void mkLogin() {
        Intent intent;
        // MKUsersManager.saveLoginInfo writes isAutoLogin as true. With nothing stored, the
        // default false picks the phone screen, which is sent CodeType 1.
        if ((Boolean) MKSharedPreferencesUtils.getParam(_activity, "isAutoLogin", false)) {
            intent = new Intent(_activity, MKAutoLoginActivity.class);
        } else {
            intent = new Intent(_activity, MKPhoneLoginActivity.class);
            intent.putExtra("CodeType", 1);
        }
        _activity.startActivity(intent);
    }

    public String getServerUrl() {
        return _serverUrl;
    }

    public MKCallback.IMKSDKLoginCallback getSdkLoginCallback() {
        return _sdkLoginCallback;
    }

    public MKUser getCurrentUser() {
        return _currentUser;
    }

    public void setCurrentUser(MKUser currentUser) {
        _currentUser = currentUser;
    }
}
