/*
 * Defines the callback interfaces for account requests and the game's login callback. Every
 * request callback extends IMKManagerCallback for failures and adds one success method, and
 * MKUsersManager.post picks which one to call with instanceof checks. IMKSDKLoginCallback stands
 * apart: it is the callback the game passes to MKSDK.init.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;

public class MKCallback {

    public interface IMKManagerCallback {
        void managerFail(String errorString);
    }

    public interface IMKLoginCallback extends IMKManagerCallback {
        void loginSuccess(MKUsersResponse usersRespone);
    }

    public interface IMKGetVerifyCodeCallback extends IMKManagerCallback {
        void getVerifyCodeSuccess();
    }

    public interface IMKVerifyCodeCallback extends IMKManagerCallback {
        void verifyCodeSuccess();
    }

    public interface IMKResetPasswordCallback extends IMKManagerCallback {
        void resetPasswordSuccess();
    }

    public interface IMKRealNameCallback extends IMKManagerCallback {
        void realNameSuccess();
    }

    // 游戏设置的登陆回调
    public interface IMKSDKLoginCallback {
        void loginSuccess(MKUser user);

        void loginFail(String errorString);
    }
}
