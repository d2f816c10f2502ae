/*
 * Sends account requests to the server and hands the results back on the main thread. Each public
 * method turns its arguments into key/value pairs for post. post runs request on a new background
 * thread, then posts the parsed JSON to the main looper and picks the success method by the
 * callback's interface. A successful login or register stores the returned token in _token, and
 * later verifyCode and realNameAuth calls send it, so those calls need a login earlier in the same
 * process.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mk.sdk.MKSDK;
import com.mk.sdk.components.MkComponentsLog;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 功能：账号服务器请求，后台线程发送，主线程回调
 */
public class MKUsersManager {
    // 最近一次登陆用户的token，绑定手机和实名认证时带上
    private static String _token = "";

    public static void login(String username, String password, String phone, String code, int loginType,
                             MKCallback.IMKLoginCallback callback) {
        post("login", callback, "username", username, "password", password,
                "phone", phone, "code", code, "loginType", String.valueOf(loginType));
    }

    public static void registerUser(String username, String password, String phone, String code, int registerType,
                                    MKCallback.IMKLoginCallback callback) {
        post("register", callback, "username", username, "password", password,
                "phone", phone, "code", code, "registerType", String.valueOf(registerType));
    }

    public static void getVerifyCode(String phone, int codeType, MKCallback.IMKGetVerifyCodeCallback callback) {
        post("getVerifyCode", callback, "phone", phone, "codeType", String.valueOf(codeType));
    }

    // action：bindPhoneVerifyCode 绑定手机，resetPasswordVerifyCode 找回密码
    public static void verifyCode(String phone, String code, String action, MKCallback.IMKVerifyCodeCallback callback) {
        // The action string becomes the last path segment of the request URL.
        post(action, callback, "phone", phone, "code", code, "token", _token);
    }

    public static void resetPassword(String phone, String code, String password,
                                     MKCallback.IMKResetPasswordCallback callback) {
        post("resetPassword", callback, "phone", phone, "code", code, "password", password);
    }

    public static void realNameAuth(String name, String idNumber, MKCallback.IMKRealNameCallback callback) {
        post("realNameAuth", callback, "name", name, "idNumber", idNumber, "token", _token);
    }

    /**
     * The auto-login path relies on these saved values: after this call, MKSDK.mkLogin opens the
     * auto-login screen instead of the phone screen.
     */
    public static void saveLoginInfo(Context context, String username, String password) {
        MKSharedPreferencesUtils.setParam(context, "username", username);
        MKSharedPreferencesUtils.setParam(context, "password", password);
        MKSharedPreferencesUtils.setParam(context, "isAutoLogin", true);
    }

    // 表单方式POST到 服务器地址/action，返回 {"code":0,"msg":"","data":{}}，code为0表示成功
    private static void post(final String action, final MKCallback.IMKManagerCallback callback, final String... params) {
        // Each call gets a fresh thread, and requests are neither queued nor deduplicated, so two
        // quick taps send two requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = request(action, params);
                // Moving to the main looper lets every callback touch views and show toasts
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request returns an empty object with no code, so optInt yields
                        // -1 and the failure path runs with the fixed network-error text. On
                        // success the chain checks login first, and the last else handles the
                        // remaining callback type the public methods accept, the real-name
                        // callback.
                        if (result.optInt("code", -1) != 0) {
                            callback.managerFail(result.optString("msg", "网络错误，请稍后再试"));
                        } else if (callback instanceof MKCallback.IMKLoginCallback) {
                            MKUsersResponse usersRespone = new MKUsersResponse(result.optJSONObject("data"));
                            // Login and register both pass an IMKLoginCallback, so each successful
                            // one replaces the stored token.
                            _token = usersRespone.getToken();
                            ((MKCallback.IMKLoginCallback) callback).loginSuccess(usersRespone);
                        } else if (callback instanceof MKCallback.IMKGetVerifyCodeCallback) {
                            ((MKCallback.IMKGetVerifyCodeCallback) callback).getVerifyCodeSuccess();
                        } else if (callback instanceof MKCallback.IMKVerifyCodeCallback) {
                            ((MKCallback.IMKVerifyCodeCallback) callback).verifyCodeSuccess();
                        } else if (callback instanceof MKCallback.IMKResetPasswordCallback) {
                            ((MKCallback.IMKResetPasswordCallback) callback).resetPasswordSuccess();
                        } else {
                            ((MKCallback.IMKRealNameCallback) callback).realNameSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the server's JSON object, or an empty one on any exception, such as a bad URL, a
     * network error, a body that is not JSON, or a null value passed to encode.
     */
    private static JSONObject request(String action, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate key and value, and only the values are URL-encoded. For example,
            // phone=13800000001 and codeType=1 give the body phone=13800000001&codeType=1.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // The URL is the server URL from MKSDK plus /action, so MKSDK.init must have set that
            // URL first.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    MKSDK.getInstance().getServerUrl() + "/" + action).openConnection();
            // setDoOutput makes HttpURLConnection send a POST carrying the body written below.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // Reading the input stream completes the exchange. An HTTP status of 400 or above
            // throws here and ends up as the empty-result failure.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            MkComponentsLog.e(e.getMessage(), e);
            return new JSONObject();
        }
    }
}
