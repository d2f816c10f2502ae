/*
 * Shows the minimal integration as a runnable test: start the account server, create a host
 * activity, init the SDK with a login callback, init tracking and call mkLogin. The test prints
 * instead of asserting, so it passes whichever screen opens. Which screen that is depends on the
 * saved isAutoLogin flag.
 */
package com.mk.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MKSDKExample {

    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start(0);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MKSDK.getInstance().init(game, server.getUrl(), new MKCallback.IMKSDKLoginCallback() {
            @Override
            public void loginSuccess(MKUser user) {
                System.out.println("logged in: " + user.getUsername());
            }

            @Override
            public void loginFail(String errorString) {
                System.out.println("login failed: " + errorString);
            }
        });
        TtTrackingSDKUtil.initTtTrackSDK(game, "game", "mk", 1);
        MKSDK.getInstance().mkLogin();
        // mkLogin starts the screen from the game activity, so that activity's shadow holds the
        // intent.
        System.out.println("opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }
}
