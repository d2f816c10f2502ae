/*
 * Centered progress spinner laid over an activity's content. The constructor attaches it right
 * away, and since a ProgressBar starts visible it shows at once. hide uses GONE, so the spinner
 * then takes no layout space.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 功能：盖在页面中间的加载中提示
 */
public class MKLoadingView extends ProgressBar {

    public MKLoadingView(Activity activity) {
        super(activity);
        activity.addContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
