/*
 * Wraps the TeaAgent and EventUtils tracking calls so the SDK can report lifecycle, account,
 * registration and purchase events without handling their exceptions. initTtTrackSDK must run
 * first: it sets the shared static isInitSuccess flag, and every other method returns silently
 * while that flag is false. Each tracking call sits in a try/catch that logs failures at error
 * level through MkComponentsLog instead of propagating them. Successful calls write a prefixed
 * debug line through printLog.
 */
package com.mk.sdk.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONObject;

public class TtTrackingSDKUtil {
    /**
     * Set once by a successful init and never reset in this class. After that, later init calls do
     * nothing and the reporting methods stay active.
     */
    private static boolean isInitSuccess = false;

    public static void initTtTrackSDK(Context context, String appName, String channelStr, int ttAid) {
        try {

            // An empty app name or channel, or an aid of 0, stops init with a debug message and
            // leaves the flag false, so all later reporting is skipped.
            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(channelStr) || ttAid == 0) {
                String msgStr = "初始化参数不能为空, appName=" + appName + ", channelStr=" + channelStr + ", ttAid=" + ttAid;
                printLog(msgStr);
                return;
            }

            if (!isInitSuccess) {
                // 初始化统计sdk
                TeaAgent.init(TeaConfigBuilder.create(context)
                        .setAppName(appName) //应用名称
                        .setChannel(channelStr) //渠道号
                        .setAid(ttAid) //数字appid
                        .createTeaConfig());
                // The flag is set only after init and setDebug return without throwing; if either
                // throws, the catch leaves it false and a later init call runs again.
                TeaAgent.setDebug(false);

                isInitSuccess = true;
                printLog("初始化成功 ");

            }

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }

    //onResume时需要调用
    public static void onResume(final Activity activity) {
        if (!isInitSuccess) {
            return;
        }

        try {
            TeaAgent.onResume(activity);
            printLog("onResume");

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }

    //onPause时需要调用
    public static void onPause(final Activity activity) {
        if (!isInitSuccess) {
            return;
        }

        try {
            TeaAgent.onPause(activity);
            printLog("onPause");

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }


    // 设置账号
    public static void setAccountID(JSONObject orderJsonObject) {
        if (!isInitSuccess) {
            return;
        }

        try {
            // A missing account_id key gives "" rather than null, so an empty id is passed to the
            // agent instead of failing.
            String account_id = orderJsonObject.optString("account_id", "");
            TeaAgent.setUserUniqueID(account_id);
            printLog("setAccountID, account_id=" + account_id);

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }

    //退出账号时需要调用
    public static void clearAccountID() {
        if (!isInitSuccess) {
            return;
        }

        try {
            // Passing null removes the user id previously set through setAccountID.
            TeaAgent.setUserUniqueID(null);
            printLog("clearAccountID");

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }

    /**
     * 上报注册，登录
     * @param type 登录注册方式
     */
    public static void setRegister(String type) {
        if (!isInitSuccess) {
            return;
        }

        try {
            // Every registration is reported with the boolean argument fixed to true; the type
            // string is passed through unchanged.
            EventUtils.setRegister(type,true);
            printLog("setRegister");

        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
        }
    }

    public static void onPaySuccess(JSONObject orderJsonObject){

        if (!isInitSuccess) {
            return;
        }

        try {
            String content_name = orderJsonObject.optString("goods_name", "");//商品名称
            String content_id = orderJsonObject.optString("goods_id", "");//商品id
            // pay_money is read as a double and the cast truncates it toward zero, so 6.99 becomes
            // 6 and a value below 1 becomes 0. A missing key gives 0.
            int currency_amount = (int)orderJsonObject.optDouble("pay_money", 0);

            // Every purchase is reported with a quantity of 1 and the goods name and id. The null
            // arguments and the true flag are the same on every call.
            EventUtils.setPurchase(null, content_name, content_id, 1, null, null,  true, currency_amount);
            printLog("onPaySuccess");

        }catch (Exception e){
            MkComponentsLog.e(e.getMessage(), e);
        }
    }


    /**
     * Adds a fixed prefix to each message so this component's lines can be picked out under the
     * shared log tag.
     */
    private static void printLog(String msg) {
        String msgStr = "MkSdk TtTrackingSDK:" + msg;
        MkComponentsLog.d(msgStr);
    }

}
