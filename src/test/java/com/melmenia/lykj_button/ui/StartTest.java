/*
 * Robolectric tests of the app's entry screens against one ReplacementServer shared by the class.
 * Each screen is built by the test itself: a test reads the Intent the current screen started,
 * through Screens.next or nextIntent, builds the next activity, and routes results back with
 * receiveResult using the same Intent. SMS codes and registered accounts come from the server, so
 * each test uses its own phone. After each test the main looper is idled and the server's
 * published version reset to 0 with no file.
 */
package com.melmenia.lykj_button.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.time.Duration;

import com.melmenia.lykj_button.R;
import com.melmenia.lykj_button.ui.activity.mine.Act_Mine_Demand_Set;
import com.melmenia.lykj_button.ui.fgt.fgt_demand.DemandDetailAct;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;
import testsupport.Accounts;
import testsupport.Await;
import testsupport.Screens;

/** The start: launcher, guide, sign-up, log-in, password reset, version check, deep link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start().useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Resets the published version so that only the version tests see a newer one.
        server.publishVersion(0, null);
    }

    private static LoadActivity launch() {
        // Action MAIN with category LAUNCHER, as the home screen starts the app.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static LoadActivity launch(Intent intent) {
        return Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
    }

    /** From the launcher through the guide (first run of this version) to the log-in screen. */
    private static LoginActivity launchToLogIn() {
        launch();
        SplashActivity splash = Screens.next(SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.splash_pager);
        // Moves the guide to its last page before clicking its enter button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Screens.click(splash, R.id.splash_enter);
        return Screens.next(LoginActivity.class);
    }

    private static Intent logIn(LoginActivity login, String phone, String password) {
        Screens.type(login, R.id.et_userName, phone);
        Screens.type(login, R.id.et_userPwd, password);
        Screens.click(login, R.id.bt_sign);
        // Returns the Intent the log-in started without building that screen.
        return Screens.nextIntent();
    }

    @Test
    public void startWithoutSavedLogInShowsTheGuideOnceThenLogIn() {
        launchToLogIn();
        // The second launch skips the guide and goes straight to log-in, so the guide shows only
        // on the first run.
        launch();
        Screens.next(LoginActivity.class);
    }

    @Test
    public void signUpWithTheSmsCodeThenFirstLogInGoesToDemandSetting() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, R.id.bt_sign_submit);
        // Kept so the register screen's result can be handed back to log-in for this same request.
        Intent toRegister = Screens.nextIntent();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        Screens.type(register, R.id.register_phone_num, "13900000001");
        Screens.click(register, R.id.register_getCode);
        Await.until(() -> server.smsCode("13900000001") != null);
        // Waits for the server to issue the code, then settles so the app has handled the answer
        // before submitting.
        Await.settle();
        Screens.click(register, R.id.bt_register_submit);
        // Submitting without a code, then without ticking the agreement, each gives a toast before
        // any request is made.
        assertEquals("请输入验证码", Screens.toast());

        Screens.type(register, R.id.register_code, server.smsCode("13900000001"));
        Screens.type(register, R.id.register_psw, "pass01");
        Screens.click(register, R.id.bt_register_submit);
        assertEquals("您未同意纽扣网服务协议", Screens.toast());
        Screens.click(register, R.id.check_box_register);
        Screens.click(register, R.id.bt_register_submit);
        Await.until(register::isFinishing);
        // Result code 1, whose result Intent fills the log-in's phone field once passed back.
        assertEquals(1, shadowOf(register).getResultCode());

        shadowOf(login).receiveResult(toRegister, 1, shadowOf(register).getResultIntent());
        assertEquals("13900000001", ((TextView) login.findViewById(R.id.et_userName)).getText().toString());
        Screens.click(login, R.id.bt_sign);
        Intent next = Screens.nextIntent();
        // A new account's first log-in goes to demand setting with index "firstLogin" instead of
        // the main screen.
        assertEquals(Act_Mine_Demand_Set.class.getName(), next.getComponent().getClassName());
        assertEquals("firstLogin", next.getStringExtra("index"));
    }

    @Test
    public void signingUpAPhoneThatHasAnAccountIsRefused() throws Exception {
        Accounts.register(server, "13900000006", "pass06");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Screens.type(register, R.id.register_phone_num, "13900000006");
        Screens.click(register, R.id.register_getCode);
        Await.until(() -> server.smsCode("13900000006") != null);
        Await.settle();
        Screens.type(register, R.id.register_code, server.smsCode("13900000006"));
        Screens.type(register, R.id.register_psw, "other6");
        Screens.click(register, R.id.check_box_register);
        Screens.click(register, R.id.bt_register_submit);
        Await.until(() -> "账号已存在！".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the existing phone and the register screen stays open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void logInChecksTheFormAndTheServersAnswer() throws Exception {
        Accounts.register(server, "13900000002", "pass02");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, R.id.bt_sign);
        assertEquals("请输入电话号码", Screens.toast());

        Screens.type(login, R.id.et_userName, "13900000002");
        Screens.type(login, R.id.et_userPwd, "wrong");
        Screens.click(login, R.id.bt_sign);
        Await.until(() -> "信息填写有误,请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        Intent main = logIn(login, "13900000002", "pass02");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A regular log-in opens the main screen with flag "demand".
        assertEquals("demand", main.getStringExtra("flag"));
    }

    @Test
    public void resetPasswordWithACodeThenOnlyTheNewOneLogsIn() throws Exception {
        Accounts.register(server, "13900000003", "old003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, R.id.iv_signig);
        Intent toForget = Screens.nextIntent();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, toForget).setup().get();
        Screens.type(forget, R.id.forget_phone, "13900000003");
        Screens.click(forget, R.id.forget_button_code);
        Await.until(() -> server.smsCode("13900000003") != null);
        Await.settle();
        Screens.type(forget, R.id.forget_code, server.smsCode("13900000003"));
        Screens.type(forget, R.id.forget_pwd, "new003");
        Screens.click(forget, R.id.bt_register_submit);
        Await.until(forget::isFinishing);
        // Result code 2 is handed back; then the old password is refused and only the new one logs
        // in.
        shadowOf(login).receiveResult(toForget, 2, shadowOf(forget).getResultIntent());

        Screens.type(login, R.id.et_userPwd, "old003");
        Screens.click(login, R.id.bt_sign);
        Await.until(() -> "信息填写有误,请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        Intent main = logIn(login, "13900000003", "new003");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aSavedLogInStartsSilentlyIntoTheMainScreen() throws Exception {
        Accounts.register(server, "13900000004", "pass04");
        // Logging in through the guide saves the log-in, so the next launch skips guide and
        // log-in.
        logIn(launchToLogIn(), "13900000004", "pass04");

        launch();
        Intent main = Screens.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("demand", main.getStringExtra("flag"));
    }

    @Test
    public void aNewerVersionOnTheServerAsksToUpdate() {
        server.publishVersion(2, "/upload/app.apk");
        launch();
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否更新？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Back does not close the update dialog; only its no button does, after which the launch
        // goes on to the guide.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        Screens.click(dialog.findViewById(R.id.no));
        Screens.next(SplashActivity.class);
    }

    @Test
    public void turningTheLaunchScreenDuringTheWaitOpensTheGuideOnce() {
        ActivityController<LoadActivity> controller = Robolectric.buildActivity(LoadActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Await.settle(); // the version is checked, the 2-second wait runs
        controller.recreate();
        assertEquals(SplashActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        Await.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds passes the 2-second wait, and the recreated screen must not start the
        // guide a second time.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOnTheLaunchScreenDuringTheSavedLogInOpensNoMainScreen() throws Exception {
        Accounts.register(server, "13900000007", "pass07");
        logIn(launchToLogIn(), "13900000007", "pass07");
        LoadActivity load = launch();
        Await.settle(); // the version is checked, the 2-second wait runs
        synchronized (server) { // the log-in is answered once the user has left
            // Runs past the 2-second wait so the saved log-in request goes out, then backs out
            // while the server is held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            load.onBackPressed();
        }
        Await.settle();
        // Drains every started Intent; any with a component would be a screen.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the location permission request, no screen
        }
    }

    @Test
    public void theSameVersionAsksNothing() {
        // Version 1 is the same as the app's, so no dialog appears and launch goes on to the
        // guide.
        server.publishVersion(1, "/upload/app.apk");
        launch();
        Screens.next(SplashActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aLinkWithoutATypeStartsAsTheLauncherDoes() {
        // A link with no type query parameter goes on to the guide as the launcher does.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("nkopen://com.melmenia.lykj_button:8888/loading")));
        Screens.next(SplashActivity.class);
    }

    @Test
    public void aDemandLinkOpensTheDemandWhenLoggedInElseLogIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nkopen://com.melmenia.lykj_button:8888/loading?type=demand-detail&id=5"));
        launch(link);
        // With no saved log-in the demand link stops at the log-in screen.
        Screens.next(LoginActivity.class);

        Accounts.register(server, "13900000005", "pass05");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000005", "pass05");
        launch(new Intent(link));
        DemandDetailAct detail = Screens.next(DemandDetailAct.class);
        // The id query parameter arrives as int extra 5, and the launch extra marks a start from
        // the link.
        assertEquals(5, detail.getIntent().getIntExtra("id", 0));
        assertTrue(detail.getIntent().hasExtra("launch"));
    }
}
