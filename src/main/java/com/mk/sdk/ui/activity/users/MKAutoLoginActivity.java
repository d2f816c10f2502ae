/*
 * Shows a "logging in as" screen and, after a three-second delay, logs in with the username and
 * password stored in shared preferences, unless the user pressed cancel first. On success it
 * records the order-auth type and the real-name state, and shows the real-name dialog when the
 * response asks for it. It then hands an MKUser to the SDK login callback, saves the credentials
 * and reports registration and the account id to tracking. Cancel turns off the auto-login
 * preference and asks the SDK to start login again.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.MKSDK;
import com.mk.sdk.components.MkComponentsLog;
import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.MKSharedPreferencesUtils;
import com.mk.sdk.utils.RealNameDialog;
import com.mk.sdk.utils.UsLocalSaveHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

import org.json.JSONObject;

/**
 * 功能：自动登陆页面
 */
public class MKAutoLoginActivity extends MKBaseActivity {
    /**
     * Read when the delayed runnable fires. The cancel button sets it to false, so a login that
     * has not yet started is skipped; a request already sent is not stopped.
     */
    boolean isLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MKResourceHelper.getResourcesByIdentifier(this, MKResourceHelper.ResourceType.LAYOUT,
                "mk_autologin_layout"));


        Button loginCancelBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_logincancel_btn"));
        ImageView ivProgress = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_logininfo_progress"));
        final TextView tvUsername = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_username_tv"));
        // 加载动画效果
        Animation progressMoveAnimation = AnimationUtils.loadAnimation(this,
                MKResourceHelper.getResourcesByIdentifier(this,
                        MKResourceHelper.ResourceType.ANIM, "mk_progress_move"));
        ivProgress.startAnimation(progressMoveAnimation);


        // Missing preferences give empty strings, which are shown and used for the login as they
        // are.
        final String username = (String) MKSharedPreferencesUtils.getParam(this, "username", "");
        final String password = (String) MKSharedPreferencesUtils.getParam(this, "password", "");

        tvUsername.setText("正在登陆："+username);

        // The Handler is created in onCreate on the main thread, so the runnable runs on the UI
        // thread 3000 ms later and checks isLogin at that moment, not now.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isLogin) {
                    MKUsersManager.login(username, password, "", "", 1, new MKCallback.IMKLoginCallback() {
                        @Override
                        public void loginSuccess(MKUsersResponse usersRespone) {
                            UsLocalSaveHelper.getInstance().setOrderAuthType(usersRespone.getOrderAuthType());
                            // An idFlag of 1 stores the real-name state as false; any other value
                            // stores true.
                            if (usersRespone.getIdFlag() == 1) {
                                UsLocalSaveHelper.getInstance().setRealNameState(false);

                            } else {
                                UsLocalSaveHelper.getInstance().setRealNameState(true);
                            }
                            // The dialog appears only when idFlag is 1 and loginAuthType is 2. For
                            // example, idFlag 1 with loginAuthType 1 finishes login at once while
                            // still recording the real-name state as false.
                            if (usersRespone.getIdFlag() == 1 && usersRespone.getLoginAuthType() == 2) {
                                showRealNameDialog(usersRespone, username, password);
                            } else {
                                onLoginSuccess(usersRespone, username, password);
                            }
                            // 抖音app事件上报
                            TtTrackingSDKUtil.setRegister("acme");
                            // Tracking runs as soon as the dialog is shown or login finishes, not
                            // after the dialog closes. setAccountID does nothing if the tracking
                            // SDK was never initialised.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("account_id", usersRespone.getUserId());
                                TtTrackingSDKUtil.setAccountID(jsonObject);
                            } catch (Exception e) {
                                MkComponentsLog.e(e.getMessage(), e);
                            }
                        }

                        @Override
                        public void managerFail(String errorString) {
                            MKUIUtils.showToast(MKAutoLoginActivity.this, errorString);
                            // On failure this screen stays open; the error is shown as a toast and
                            // passed on to the host's login callback.
                            MKSDK.getInstance().getSdkLoginCallback().loginFail(errorString);
                        }
                    });
                }
            }
        }, 3000);

        loginCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before finishing so that the delayed runnable, which still runs, skips
                // the login call.
                isLogin = false;
                finish();
                MKSharedPreferencesUtils.setParam(MKAutoLoginActivity.this, "isAutoLogin", false);
                MKSDK.getInstance().mkLogin();
            }
        });
    }

    /**
     * Builds the MKUser from the response. The current user is set and loginSuccess is called only
     * when a login callback is registered, but the toast, saving the credentials and finish happen
     * either way.
     */
    private void onLoginSuccess(MKUsersResponse usersRespone, String username, String password) {
        MKUser user = new MKUser();
        user.setUsername(usersRespone.getUsername());
        user.setUserId(usersRespone.getUserId());
        user.setAccessToken(usersRespone.getAccessToken());
        user.setToken(usersRespone.getToken());

        // 调用设置的成功后的回调方法
        if (MKSDK.getInstance().getSdkLoginCallback() != null) {
            MKSDK.getInstance().setCurrentUser(user);
            MKSDK.getInstance().getSdkLoginCallback().loginSuccess(user);
        }

        MKUIUtils.showToast(this, "登陆成功");
        MKUsersManager.saveLoginInfo(this, username, password);
        finish();
    }

    /**
     * Both dialog outcomes, confirm and cancel, finish login the same way, so the dialog never
     * blocks it. If creating or showing the dialog throws, the exception is only printed and login
     * is not completed.
     */
    private void showRealNameDialog(MKUsersResponse usersRespone, String username, String password) {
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
