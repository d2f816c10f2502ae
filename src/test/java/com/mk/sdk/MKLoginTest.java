/*
 * Drives the login flow end to end under Robolectric against a local account server. The test
 * class itself is the game's login callback, recording the last user in _user and the last error
 * in _fail, and helper methods build screens, type text, click and wait. MKUsersManager answers on
 * real background threads, so await mixes short real sleeps with idling the main looper until a
 * condition holds. In these tests CodeType 1 drives registration, 2 password recovery and 3 phone
 * binding.
 */
package com.mk.sdk;

import static com.mk.sdk.components.TtTrackingSDKUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.mk.sdk.components.TtTrackingSDKUtil;
import com.mk.sdk.manager.api.MKUsersManager;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.ui.activity.users.*;
import com.mk.sdk.utils.*;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MKLoginTest implements MKCallback.IMKSDKLoginCallback {
    /**
     * Serves both as the phone number and as the username saved for auto login.
     */
    private static final String PHONE = "13800000001";

    private AccountServer _server;
    private Activity _game;
    private MKUser _user;
    private String _fail;

    @Before
    public void setUp() throws Exception {
        // Starts a fresh server for each test and points the SDK at it; the host is a bare
        // Activity.
        _server = AccountServer.start(0);
        _game = Robolectric.buildActivity(Activity.class).setup().get();
        MKSDK.getInstance().init(_game, _server.getUrl(), this);
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    @Test
    public void mkLoginOpensAutoLoginOnlyWhenLoginInfoIsSaved() {
        MKSDK.getInstance().mkLogin();
        // With no saved login, mkLogin opens the phone screen with CodeType 1. After login info is
        // saved, it opens the auto-login screen instead.
        assertEquals(1, nextStarted(MKPhoneLoginActivity.class).getIntExtra("CodeType", 0));
        MKUsersManager.saveLoginInfo(_game, PHONE, "secret1");
        MKSDK.getInstance().mkLogin();
        nextStarted(MKAutoLoginActivity.class);
    }

    @Test
    public void autoLoginLogsInTheSavedUserOrReportsTheRefusal() {
        // register leaves login info saved. _user is then cleared so the next checks see only the
        // result of the auto login.
        register();
        MKUser registered = _user;
        _user = null;
        Activity auto = autoLogin();
        assertEquals("正在登陆：" + PHONE, text(auto, "mk_username_tv"));
        // Cancelling the real-name dialog still completes the login, with the same ids and tokens
        // that registration returned.
        click(dialog(), "mk_cancel_btn");
        assertEquals(registered.getUserId() + PHONE + registered.getToken() + registered.getAccessToken(),
                _user.getUserId() + _user.getUsername() + _user.getToken() + _user.getAccessToken());
        assertTrue(ShadowToast.showedToast("登陆成功") && auto.isFinishing());
        // After a cancel, the auto login is expected to leave orderAuthType at 1 and the real-name
        // state false.
        assertEquals(1, UsLocalSaveHelper.getInstance().getOrderAuthType());
        assertFalse(UsLocalSaveHelper.getInstance().isRealNameState());

        // Overwriting only the saved password makes the next auto login fail. The server's
        // wrong-credentials message is reported to the game and shown as a toast.
        MKSharedPreferencesUtils.setParam(_game, "password", "wrong11");
        autoLogin();
        await(() -> "用户名或密码错误".equals(_fail) && ShadowToast.showedToast(_fail));
    }

    @Test
    public void cancelOnAutoLoginSendsNoLoginAndOpensThePhoneScreen() {
        MKUsersManager.saveLoginInfo(_game, PHONE, "secret1");
        click(Robolectric.buildActivity(MKAutoLoginActivity.class).setup().get(), "mk_logincancel_btn");
        assertFalse((Boolean) MKSharedPreferencesUtils.getParam(_game, "isAutoLogin", true));
        nextStarted(MKPhoneLoginActivity.class);
        // Advancing the clock, waiting real time for any request thread, and then idling again
        // gives a late login result every chance to reach _fail; none may arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LockSupport.parkNanos(300_000_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(_fail);
    }

    @Test
    public void trackingReachesTeaAgentOnlyAfterAValidInit() throws Exception {
        // isInitSuccess is reset through reflection so the invalid-init checks start from an
        // uninitialized state.
        java.lang.reflect.Field initSuccess = TtTrackingSDKUtil.class.getDeclaredField("isInitSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(null, false);
        TeaAgent.events.clear();
        // A call with an empty first string, an empty second string or a zero number must record
        // nothing.
        initTtTrackSDK(_game, "", "mk", 7);
        initTtTrackSDK(_game, "game", "", 7);
        initTtTrackSDK(_game, "game", "mk", 0);
        assertTrue(TeaAgent.events.isEmpty());

        // After a valid init each tracking call is forwarded. The expected list fixes the exact
        // order and values received, including user null after clearAccountID.
        initTtTrackSDK(_game, "game", "mk", 7);
        onResume(_game);
        onPause(_game);
        setAccountID(new JSONObject().put("account_id", "10001"));
        clearAccountID();
        setRegister("acme");
        onPaySuccess(new JSONObject().put("goods_name", "gem").put("goods_id", "g1").put("pay_money", 6.0));
        assertEquals(Arrays.asList("init game mk 7", "resume Activity", "pause Activity", "user 10001", "user null",
                "register acme true", "purchase gem g1 1 6 true"), TeaAgent.events);
    }

    @Test
    public void phoneScreenOpensTheCodeScreenWithItsCodeType() {
        // Starting with CodeType 2 checks that the screen passes on whatever value it received
        // rather than a fixed one.
        Activity phoneScreen = Robolectric.buildActivity(MKPhoneLoginActivity.class,
                new Intent().putExtra("CodeType", 2)).setup().get();
        click(phoneScreen, "mk_next_btn");
        assertTrue(ShadowToast.showedToast("请输入手机号"));
        // A blank phone must start nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(phoneScreen, "mk_phone_et", PHONE);
        click(phoneScreen, "mk_next_btn");
        Intent intent = nextStarted(MKCodeLoginActivity.class);
        assertEquals(2, intent.getIntExtra("CodeType", 0));
        assertEquals(PHONE, intent.getStringExtra("phone"));
    }

    @Test
    public void registerByPhoneAsksForRealNameThenAutoLogsIn() {
        // Tracking is initialized so the test can later check that the user id reaches TeaAgent.
        initTtTrackSDK(_game, "game", "mk", 7);
        Activity screen = codeScreen(1, PHONE);
        assertEquals("即将登陆到手机号：" + PHONE, text(screen, "mk_phoneDesc_tv"));
        getCode(screen, "获取验证码成功");
        // Right after a successful code request, the button text shows a 60-second countdown.
        assertEquals("60秒后再获取", text(screen, "mk_getcode_tv"));
        String code = _server.getCode(PHONE);
        // Appending a digit makes the code wrong. With the password still empty, the submit button
        // stays disabled.
        type(screen, "mk_code_et", code + "9");
        assertFalse(view(screen, "mk_green_btn").isEnabled());
        type(screen, "mk_password_et", "secret1");
        click(screen, "mk_green_btn");
        // A wrong code on this screen is reported through the game's loginFail and also shown as a
        // toast.
        await(() -> "验证码错误".equals(_fail) && ShadowToast.showedToast(_fail));

        type(screen, "mk_code_et", code);
        click(screen, "mk_green_btn");
        // The correct code registers the user and opens the real-name dialog. Empty fields are
        // refused locally, before any request is sent.
        Dialog dialog = dialog();
        click(dialog, "mk_submit_btn");
        assertTrue(ShadowToast.showedToast("请输入姓名和身份证号"));
        type(dialog, "mk_realname_et", "张三");
        type(dialog, "mk_idnumber_et", "110101199001011234");
        click(dialog, "mk_submit_btn");
        await(() -> _user != null);
        assertFalse(dialog.isShowing());
        assertTrue(UsLocalSaveHelper.getInstance().isRealNameState());
        assertEquals(_user.getUserId(), TeaAgent.userUniqueId);

        // ShadowDialog.reset clears the last dialog, so the final null check proves the second
        // login showed none now that the real-name state is set.
        _user = null;
        ShadowDialog.reset();
        MKSDK.getInstance().mkLogin();
        nextStarted(MKAutoLoginActivity.class);
        autoLogin();
        await(() -> _user != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindPhoneNeedsTheRightCode() {
        // Binding sends the token from an earlier login, so the test registers first.
        register();
        Activity screen = codeScreen(3, "13800000002");
        getCode(screen, "获取验证码成功");
        String code = _server.getCode("13800000002");
        type(screen, "mk_code_et", code + "9");
        click(screen, "mk_green_btn");
        // A wrong code keeps the screen open; the right code binds the number and closes the
        // screen.
        await(() -> ShadowToast.showedToast("验证码错误") && !screen.isFinishing());
        type(screen, "mk_code_et", code);
        click(screen, "mk_green_btn");
        await(() -> ShadowToast.showedToast("绑定成功") && screen.isFinishing());
        // Once bound, the number counts as registered, so a registration code request for it is
        // refused.
        getCode(codeScreen(1, "13800000002"), "该手机号已注册");
    }

    @Test
    public void findPasswordVerifiesTheCodeThenSetsTheNewPassword() {
        // In recovery, a verified code closes the code screen and opens the reset screen.
        register();
        Activity screen = codeScreen(2, PHONE);
        getCode(screen, "获取验证码成功");
        type(screen, "mk_code_et", _server.getCode(PHONE));
        click(screen, "mk_green_btn");
        await(screen::isFinishing);
        Intent intent = nextStarted(MKResetPasswordActivity.class);
        assertEquals(2, intent.getIntExtra("CodeType", 0));
        // The reset screen is built from the exact intent the code screen sent, so the phone and
        // code extras carry over.
        Activity reset = Robolectric.buildActivity(MKResetPasswordActivity.class, intent).setup().get();
        type(reset, "mk_password_et", "short");
        click(reset, "mk_confirm_btn");
        assertTrue(ShadowToast.showedToast("密码不能少于6位"));
        type(reset, "mk_password_et", "secret2");
        click(reset, "mk_confirm_btn");
        await(() -> reset.isFinishing() && ShadowToast.showedToast("密码重置成功"));
        // The saved password is still the old one, so auto login now fails. Saving the new
        // password makes it succeed, which shows up as the real-name dialog appearing.
        autoLogin();
        await(() -> "用户名或密码错误".equals(_fail));
        MKSharedPreferencesUtils.setParam(_game, "password", "secret2");
        autoLogin();
        dialog();
    }

    @Test
    public void backOnTheCodeScreenReturnsToThePhoneScreen() {
        // Back on the code screen reopens the phone screen with the same CodeType and closes the
        // code screen.
        Activity screen = codeScreen(3, PHONE);
        click(screen, "mk_back_btn");
        assertEquals(3, nextStarted(MKPhoneLoginActivity.class).getIntExtra("CodeType", 0));
        assertTrue(screen.isFinishing());
    }

    @Override
    public void loginSuccess(MKUser user) {
        _user = user;
    }

    @Override
    public void loginFail(String errorString) {
        _fail = errorString;
    }

    // PHONE 通过验证码页面注册，实名弹窗选择取消
    private void register() {
        Activity screen = codeScreen(1, PHONE);
        getCode(screen, "获取验证码成功");
        type(screen, "mk_code_et", _server.getCode(PHONE));
        type(screen, "mk_password_et", "secret1");
        click(screen, "mk_green_btn");
        // Cancelling still logs the user in. ShadowDialog.reset makes later dialog() calls wait
        // for a new dialog instead of returning this one.
        click(dialog(), "mk_cancel_btn");
        ShadowDialog.reset();
    }

    /**
     * Waits until any dialog has been shown, then returns the most recent one.
     */
    private static Dialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds a new auto-login screen and moves the main looper clock forward three seconds, so
     * delayed work it posted runs.
     */
    private Activity autoLogin() {
        Activity auto = Robolectric.buildActivity(MKAutoLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return auto;
    }

    private Activity codeScreen(int codeType, String phone) {
        return Robolectric.buildActivity(MKCodeLoginActivity.class,
                new Intent().putExtra("CodeType", codeType).putExtra("phone", phone)).setup().get();
    }

    private void getCode(Activity screen, String toast) {
        // Toasts are cleared first so the wait matches only the toast from this click.
        ShadowToast.reset();
        click(screen, "mk_getcode_tv");
        await(() -> ShadowToast.showedToast(toast));
    }

    /**
     * Takes the next started intent from the application's queue and fails unless it targets the
     * given screen class.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View view(Object screen, String id) {
        // Resolves the id by name through the application, and the lookup works on either a Dialog
        // or an Activity.
        int resId = MKResourceHelper.getResourcesByIdentifier(RuntimeEnvironment.getApplication(),
                MKResourceHelper.ResourceType.ID, id);
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(resId) : ((Activity) screen).findViewById(resId);
    }

    private static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void type(Object screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static void click(Object screen, String id) {
        view(screen, id).performClick();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms of real time and then running queued main-thread
     * tasks. That allows about five seconds before the final assertion fails. The real sleep lets
     * request threads finish, and idle runs the callbacks they posted.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
