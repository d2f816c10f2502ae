/*
 * Asks for a phone number and forwards it to the code screen. The CodeType the screen was started
 * with passes through unchanged, so one screen serves each flow that reaches it; the tests start
 * it with 1 and 2.
 */
package com.mk.sdk.ui.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mk.sdk.ui.activity.MKBaseActivity;
import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 功能：手机号输入页面
 */
public class MKPhoneLoginActivity extends MKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.LAYOUT, "mk_phonelogin_layout"));

        final EditText phoneEt = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_phone_et"));
        Button nextBtn = findViewById(MKResourceHelper.getResourcesByIdentifier(this,
                MKResourceHelper.ResourceType.ID, "mk_next_btn"));

        // Defaults to 1 when the extra is missing, which is the same value MKSDK.mkLogin sends.
        final int codeType = getIntent().getIntExtra("CodeType", 1);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                // The only check is that the trimmed text is not empty; the number's format is
                // left to later steps.
                if (TextUtils.isEmpty(phone)) {
                    MKUIUtils.showToast(MKPhoneLoginActivity.this, "请输入手机号");
                    return;
                }
                Intent intent = new Intent(MKPhoneLoginActivity.this, MKCodeLoginActivity.class);
                intent.putExtra("CodeType", codeType);
                intent.putExtra("phone", phone);
                // Calling finish before startActivity keeps this screen off the back stack. The
                // new screen still opens because finish does not stop the current call.
                finish();
                startActivity(intent);
                // overridePendingTransition only takes effect right after startActivity or finish,
                // so it has to follow them.
                MKUIUtils.pushViewAnim(MKPhoneLoginActivity.this);
            }
        });
    }
}
