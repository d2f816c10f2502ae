/*
 * Stand-in for ByteDance's analytics SDK, which no registry here serves: it keeps the user id and
 * each event (init with its config, resume, pause, user, register, purchase) in memory and logs them.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    public static String userUniqueId;
    public static final List<String> events = new ArrayList<>();

    public static void init(TeaConfigBuilder config) {
        log("init " + config.appName + " " + config.channel + " " + config.aid);
    }

    public static void setDebug(boolean debug) {
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user " + id);
    }

    public static void log(String event) {
        events.add(event);
        Log.d("TeaAgent", event);
    }
}
