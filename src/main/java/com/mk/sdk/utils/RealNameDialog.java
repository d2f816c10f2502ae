/*
 * Collects a name and ID number and submits them for real-name verification. setCancelable(false)
 * means back and outside touches do not close it, so it ends only through its buttons. Cancel
 * dismisses the dialog and reports onCancel. Submit sends the data with the token from the last
 * login; on success it marks the state in UsLocalSaveHelper, dismisses and reports onSuccess. A
 * failed request only shows a toast and leaves the dialog open.
 */
package com.mk.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.utils.ui.MKUIUtils;

/**
 * 功能：实名认证弹窗
 */
public class RealNameDialog extends Dialog {

    public interface IRealNameDialogOnClickListener {
        void onSuccess();

        void onCancel();
    }

    public RealNameDialog(final Context context, final IRealNameDialogOnClickListener listener) {
        super(context);
        setTitle("实名认证");
        setCancelable(false);
        setContentView(MKResourceHelper.getResourcesByIdentifier(context, MKResourceHelper.ResourceType.LAYOUT,
                "mk_realname_layout"));

        // findView resolves ids by name through the dialog's context, and it runs after
        // setContentView so the views exist.
        final EditText nameEt = (EditText) findView("mk_realname_et");
        final EditText idNumberEt = (EditText) findView("mk_idnumber_et");

        findView("mk_cancel_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });

        findView("mk_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String idNumber = idNumberEt.getText().toString().trim();
                // Both fields only need to be non-empty after trimming; their format is not
                // checked here.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                    MKUIUtils.showToast(context, "请输入姓名和身份证号");
                    return;
                }
                MKUsersManager.realNameAuth(name, idNumber, new MKCallback.IMKRealNameCallback() {
                    @Override
                    public void realNameSuccess() {
                        // The flag lives only in memory. The registration test expects a later
                        // auto login in the same process to show no dialog once the flag is set.
                        UsLocalSaveHelper.getInstance().setRealNameState(true);
                        dismiss();
                        listener.onSuccess();
                    }

                    @Override
                    public void managerFail(String errorString) {
                        MKUIUtils.showToast(context, errorString);
                    }
                });
            }
        });
    }

    private View findView(String name) {
        return findViewById(MKResourceHelper.getResourcesByIdentifier(getContext(), MKResourceHelper.ResourceType.ID, name));
    }
}
