/*
 * Common base for the SDK's screens, adding nothing to Activity.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;

public class MKBaseActivity extends Activity {
}
