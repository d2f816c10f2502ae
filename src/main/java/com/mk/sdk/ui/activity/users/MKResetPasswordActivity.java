/*
 * Last step of password recovery: takes a new password and sends it together with the phone and
 * code that the previous screen put in the intent. On failure it shows the server's message and
 * keeps the screen open for another try. On success it shows a toast and closes.
 */
package com.mk.sdk.ui.activity.users;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 功能：找回密码，设置新密码页面
 */
public class MKResetPasswordActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.LAYOUT, "mk_resetpassword_layout"));

        final EditText passwordEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_password_et"));
        Button confirmBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_confirm_btn"));

        // Both extras are read once. A missing one is null, and request turns that null into the
        // network-error failure.
        final String code = getIntent().getStringExtra("code");
        final String phone = getIntent().getStringExtra("phone");

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString().trim();
                // The length counts the trimmed text: "short" (5 characters) is rejected, while
                // "secret2" (7) is sent.
                if (password.length() < 6) {
                    MKUIUtils.showToast(MKResetPasswordActivity.this, "密码不能少于6位");
                    return;
                }
                // MKUsersManager posts this callback to the main thread, so showToast and finish
                // can be called directly.
                MKUsersManager.resetPassword(phone, code, password, new MKCallback.IMKResetPasswordCallback() {
                    @Override
                    public void resetPasswordSuccess() {
                        MKUIUtils.showToast(MKResetPasswordActivity.this, "密码重置成功");
                        finish();
                    }

                    @Override
                    public void managerFail(String errorString) {
                        MKUIUtils.showToast(MKResetPasswordActivity.this, errorString);
                    }
                });
            }
        });
    }
}
