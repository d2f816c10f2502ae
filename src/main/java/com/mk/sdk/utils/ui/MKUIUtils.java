/*
 * Small UI helpers for short toasts and for screen transition animations.
 */
package com.mk.sdk.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.mk.sdk.utils.MKResourceHelper;

public class MKUIUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // 进入下一页从右侧滑入，返回时从左侧滑入
    public static void pushViewAnim(Activity activity) {
        // Must be called right after startActivity or finish. The SDK's own anim resources are
        // found by name.
        activity.overridePendingTransition(
                MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ANIM, "mk_push_in"),
                MKResourceHelper.getResourcesByIdentifier(activity, MKResourceHelper.ResourceType.ANIM, "mk_push_out"));
    }

    public static void backViewAnim(Activity activity) {
        // Uses the platform's built-in slide animations, so it needs no SDK resources.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
