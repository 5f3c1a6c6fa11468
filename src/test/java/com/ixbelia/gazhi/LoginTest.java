/*
 * Robolectric tests for signing in and out: phone login, the WeChat answer path, QQ, registration,
 * password reset and log-out from settings. Each test drives the real activities by clicking. It
 * then waits with waitFor for the backend's asynchronous reply and checks toasts, result codes,
 * UserInfo and the backend's store. The store is read under its lock. When a flow starts another
 * screen, the test builds that screen from the started intent. Results go back to the caller
 * through receiveResult, so the caller's own result handling runs.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.PersonalCenterActivity;
import com.ixbelia.gazhi.activity.ResetPassWordActivity;
import com.ixbelia.gazhi.activity.SettingActivity;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5.1-5.5 and 5.11: phone login, WeChat, QQ, register, reset password, log out. */
public class LoginTest extends AppTest {

    /**
     * Only sets the text. Unlike type in ListsTest, it fires no editor action.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /**
     * Opens login and shows the phone form, which stays GONE until login_phone is clicked.
     */
    private static LoginActivity phoneForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_phone).performClick();
        return login;
    }

    /**
     * Maps a token to the backend's user id, or null when the store has no such token.
     */
    private static Long userOfToken(String token) {
        synchronized (server.store()) {
            return server.store().tokens.get(token);
        }
    }

    // 5.1 from the centre's login gate, back to the centre
    @Test
    public void phoneLoginFromTheCentreLogsInAndShowsTheUser() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.person_login).performClick();
        // The centre starts login for a result. The intent is taken from the for-result record,
        // and LoginActivity is built from it so it keeps the same extras.
        ShadowActivity.IntentForResult gate = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), gate.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate.intent).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.phone_login_view).getVisibility());
        login.findViewById(R.id.login_phone).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_login_view).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.register).getVisibility());
        type(login, R.id.editText_phone, "13800000001");
        type(login, R.id.editText_password, "123456");
        login.findViewById(R.id.login).performClick();
        // Waiting on isFinishing covers the round trip to the server.
        waitFor(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The saved token maps to user 1, the account with this number.
        assertEquals(Long.valueOf(1), userOfToken(UserInfo.getInstance().getToken()));
        assertEquals("小吱", UserInfo.getInstance().getUser_nickname());
        assertEquals("13800000001", PreferenceHelper.getString("login_mobile", ""));

        // Feeding RESULT_OK back makes the centre redraw: the login prompt hides and the nickname
        // shows.
        shadowOf(centre).receiveResult(gate.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, centre.findViewById(R.id.person_login).getVisibility());
        assertEquals("小吱", text(centre, R.id.person_username));
        // the next visit prefills the number
        assertEquals("13800000001", text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.editText_phone));
    }

    // 5.1 checks
    @Test
    public void phoneLoginRefusesEmptyFieldsAndShowsTheServersWordOnAWrongPassword() {
        LoginActivity login = phoneForm();
        // The field checks run in order: the phone number first, then the password.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editText_phone, "13800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.editText_password, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password reaches the server, and its error text becomes the toast. The screen
        // stays open and nobody is logged in.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    // 5.2 with no WeChat app on the machine
    @Test
    public void weChatLoginWithoutWeChatAsksToInstallIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat app is installed in the test environment, so the click stops at the install
        // prompt.
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    // 5.2 WeChat's answer reaches WXEntryActivity, which hands the code to the login screen
    @Test
    public void weChatAuthAnswerLogsInWithItsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both screens are alive at once. onResp on the entry screen passes the code on and
        // finishes, and the login screen, still open, then finishes once the login succeeds.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-7";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());

        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Long id = userOfToken(UserInfo.getInstance().getToken());
        assertNotNull(id);
        synchronized (server.store()) {
            // The backend stored the code on the user as "code:" plus the code, which shows the
            // answer's own code was sent.
            assertEquals("code:wx-code-7", server.store().user(id).wechat);
        }
    }

    // 5.2 check: a refused authorization logs nobody in
    @Test
    public void refusedWeChatAuthLogsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The user count is noted first to show that no account is created.
        int users = server.store().users.size();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // Idles the main looper for a second so any posted reaction runs before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(users, server.store().users.size());
    }

    // 5.2 check: a message to the login handler that carries no code (an error number) is ignored
    @Test
    public void aWeChatMessageWithoutACodeLogsNobodyIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Message msg = MyApplication.getInstance().getHandler().obtainMessage();
        // obj here is an int error code, not a string code, and it must not start a login.
        msg.obj = BaseResp.ErrCode.ERR_AUTH_DENIED;
        msg.sendToTarget();
        ShadowLooper.idleMainLooper();
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    // 5.3 QQ: the stand-in never signs in, so nothing happens
    @Test
    public void qqLoginEndsAtTheStandInsRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int users = server.store().users.size();
        login.findViewById(R.id.login_qq).performClick();
        // Idle, wait 300 ms for background work, then idle again so anything it posted runs before
        // the checks.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserInfo.getInstance().isLogin());
        assertEquals(users, server.store().users.size());
    }

    // 5.4 register, then the new account logs in (5.1)
    @Test
    public void registerWithTheIssuedCodeCreatesAnAccountThatLogsIn() {
        LoginActivity login = phoneForm();
        login.findViewById(R.id.register).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPassWordActivity.class.getName(), started.getComponent().getClassName());
        ResetPassWordActivity reg = Robolectric.buildActivity(ResetPassWordActivity.class, started).setup().get();
        assertEquals("注册", text(reg, R.id.register_title));
        assertEquals("注册", text(reg, R.id.commit));

        type(reg, R.id.editText_phone, "13900000009");
        reg.findViewById(R.id.editText_get_code).performClick();
        // Worked example: the countdown starts at 60s with the button disabled. After 30 idle
        // seconds it reads 30s. After 31 more it has passed zero, shows 重新获取, and the button is
        // clickable again.
        waitFor(() -> "60s".equals(text(reg, R.id.editText_get_code)));
        assertFalse(reg.findViewById(R.id.editText_get_code).isClickable());
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("30s", text(reg, R.id.editText_get_code));
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新获取", text(reg, R.id.editText_get_code));
        assertTrue(reg.findViewById(R.id.editText_get_code).isClickable());

        String code;
        synchronized (server.store()) {
            // The issued code is read straight from the store under its lock, keyed by the phone
            // number.
            code = server.store().captchas.get("13900000009");
        }
        type(reg, R.id.editText_code, code);
        type(reg, R.id.editText_password, "123456");
        reg.findViewById(R.id.commit).performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertNotNull(server.store().userByMobile("13900000009"));
        }
        // The new account then logs in through the shared login helper.
        login("13900000009");
    }

    // 5.4 checks
    @Test
    public void registerRefusesAnEmptyPhoneOrCode() {
        // type 0 opens the register form directly. type 1, used below, opens the reset form.
        ResetPassWordActivity reg = Robolectric.buildActivity(ResetPassWordActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        reg.findViewById(R.id.editText_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Commit checks the phone number first and then the code. With no code, a phone number and
        // password are not enough, and no account is created.
        reg.findViewById(R.id.commit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.editText_phone, "13900000009");
        type(reg, R.id.editText_password, "123456");
        reg.findViewById(R.id.commit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        synchronized (server.store()) {
            assertNull(server.store().userByMobile("13900000009"));
        }
    }

    // 5.5 reset password: only the new password works afterwards
    @Test
    public void resetPasswordSetsTheNewPassword() {
        LoginActivity login = phoneForm();
        login.findViewById(R.id.reset_password).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class, started).setup().get();
        assertEquals("忘记密码", text(reset, R.id.register_title));
        assertEquals("重置", text(reset, R.id.commit));

        // This number belongs to user 2, as the final check confirms.
        type(reset, R.id.editText_phone, "13800000002");
        reset.findViewById(R.id.editText_get_code).performClick();
        waitFor(() -> "60s".equals(text(reset, R.id.editText_get_code)));
        String code;
        synchronized (server.store()) {
            code = server.store().captchas.get("13800000002");
        }
        type(reset, R.id.editText_code, code);
        type(reset, R.id.editText_password, "654321");
        reset.findViewById(R.id.commit).performClick();
        waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // After the reset, the server refuses the old password 123456, and the new one logs user 2
        // in.
        LoginActivity again = phoneForm();
        type(again, R.id.editText_phone, "13800000002");
        type(again, R.id.editText_password, "123456");
        again.findViewById(R.id.login).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.editText_password, "654321");
        again.findViewById(R.id.login).performClick();
        waitFor(again::isFinishing);
        assertEquals(Long.valueOf(2), userOfToken(UserInfo.getInstance().getToken()));
    }

    // 5.5 check
    @Test
    public void resetWithAWrongCodeShowsTheServersWord() {
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        type(reset, R.id.editText_phone, "13800000002");
        // A code that was never issued still goes to the server, which answers with its own error
        // text. The stored password stays 123456.
        type(reset, R.id.editText_code, "000000");
        type(reset, R.id.editText_password, "654321");
        reset.findViewById(R.id.commit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        synchronized (server.store()) {
            assertEquals("123456", server.store().userByMobile("13800000002").password);
        }
    }

    // 5.11 log out from the centre's settings
    @Test
    public void logOutFromTheSettingsEmptiesTheCentre() {
        login("13800000001");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("小吱", text(centre, R.id.person_username));
        centre.findViewById(R.id.person_setting).performClick();
        // Settings is started for a result, with request code 0.
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_login_out).getVisibility());
        settings.findViewById(R.id.btn_login_out).performClick();
        // Log-out finishes settings at once with RESULT_OK and clears UserInfo, with no wait for a
        // reply.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(UserInfo.getInstance().isLogin());

        // Passing the result back makes the centre redraw for a logged-out user: the login prompt
        // shows and the name is empty.
        shadowOf(centre).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.person_login).getVisibility());
        assertEquals("", text(centre, R.id.person_username));
        // the saved login is gone too: a restart restores nobody
        UserInfo.getInstance().restData();
        assertFalse(UserInfo.getInstance().isLogin());
    }

    // 5.11 check: logged out, the settings offer no log-out
    @Test
    public void settingsHideLogOutWhileLoggedOut() {
        // No login is made in this test, so the log-out button stays GONE.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.btn_login_out).getVisibility());
    }
}
