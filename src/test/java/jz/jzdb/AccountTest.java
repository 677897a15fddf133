/*
 * Robolectric tests that go through the account screens against the stub server: password and
 * SMS-code login, register by phone or e-mail, setting a password, recovering a lost password,
 * changing it, and the error messages. Each test makes fresh accounts from a shared counter, so
 * tests do not clash over numbers. They drive screens with the type and click helpers, pass from
 * one screen to the next through Screens, and read the login state from SPUtils. Verification
 * codes are read back from StubServer.lastCode, and the chat account is checked through
 * JMessageClient.
 */
package jz.jzdb;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.LookForPsw1;
import jz.jzdb.activity.LookForPsw2;
import jz.jzdb.activity.LookForPsw3;
import jz.jzdb.activity.LookForPswMainActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.PhoneLoginActivity;
import jz.jzdb.activity.RegisterActivity;
import jz.jzdb.activity.RegisterPerfectActivity;
import jz.jzdb.activity.UpdateLoginPswActivity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.utils.WebServiceUtil;
import stubserver.StubServer;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String USERS = "https://api.example:518/users.asmx";
    /**
     * Seeded from the clock modulo 10,000,000, so separate runs start at different numbers. Both
     * the phone and the e-mail builders advance it.
     */
    private static long counter = System.currentTimeMillis() % 10000000L;

    @Before
    public void server() {
        Screens.server();
    }

    private static String newPhone() {
        // Four fixed digits plus a seven-digit zero-padded counter make an 11-digit number; a
        // counter of 42 gives "15970000042". The modulo wraps the counter before it could need an
        // eighth digit.
        return "1597" + String.format("%07d", counter++ % 10000000L);
    }

    /** An account registered as the register screens do it: code, userReg, password, IM account. */
    private static int account(String phoneOrEmail, String password) throws Exception {
        // The same ContentValues is reused, so userReg receives the account, the code and the area
        // together.
        ContentValues v = new ContentValues();
        v.put("accounts", phoneOrEmail);
        WebServiceUtil.callWebservice(USERS, "getVerificationCode", v);
        // The code is only read after getVerificationCode has been called for this account.
        v.put("strCode", StubServer.lastCode(phoneOrEmail));
        v.put("area", "深圳");
        // The new user id is read from the first object of the JSON array that userReg returns.
        int id = new JSONArray(WebServiceUtil.callWebservice(USERS, "userReg", v).toString()).getJSONObject(0).getInt("userId");
        v = new ContentValues();
        // The key is the encrypted join of the changed user id, the current time and the password.
        v.put("key", EncryptionUtils.encrypt(BaseUtils.changeUserId(id + "") + TimeUtils.getInstatnce().getCurrentTime() + password));
        assertTrue(WebServiceUtil.callWebservice(USERS, "userRegPerfect", v).toString().contains("SUCCESS"));
        // The chat account is registered with StubServer.imPwd for the id, and the callback
        // ignores the result.
        JMessageClient.register(id + "", StubServer.imPwd(id), new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
            }
        });
        return id;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so this also fails when the
        // view has no handler.
        assertTrue(a.findViewById(id).performClick());
    }

    private static void untilToast(final String text) throws Exception {
        // Compares against the latest toast only, so callers reset ShadowToast when an earlier
        // toast may carry the same text.
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int loggedInId() {
        // Returns 0, the default passed here, when no user id is stored.
        return (Integer) SPUtils.get(RuntimeEnvironment.getApplication(), "userId", 0);
    }

    @Test
    public void passwordLoginSavesTheLoginAndThePersonCentreShowsTheUser() throws Exception {
        String phone = newPhone();
        int id = account(phone, "secret1");
        // Stored before MenuActivity is built, so the menu starts with this flag already false.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirstEntity", false);
        ActivityController<MenuActivity> menuRun = Robolectric.buildActivity(MenuActivity.class).setup();
        final MenuActivity menu = menuRun.get();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(4).performClick();
        // Child 4 of the bottom bar is the tab whose no-login layout is checked next.
        Screens.idleFor(100);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fragment_my_nologin_layout).getVisibility());
        click(menu, R.id.fragment_my_login);
        // Login is started for a result; the same request intent is reused below to hand that
        // result back.
        ShadowActivity.IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
        final LoginActivity login = Screens.logIn(asked.intent, phone, "secret1");
        assertTrue(login.isFinishing());
        assertEquals(id, loggedInId());
        assertTrue((Boolean) SPUtils.get(login, "loginState", false));
        assertEquals(phone, SPUtils.get(login, "UserMobile", ""));
        // The chat login ends after the screen has finished, so the test waits for the imIsLogin
        // flag instead of reading it once.
        Screens.until(() -> (Boolean) SPUtils.get(login, "imIsLogin", false));
        assertEquals(id + "", JMessageClient.getMyInfo().getUserName());

        // The login's result is delivered by hand, and the pause and resume cycle runs the menu's
        // resume path before the name is checked.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        menuRun.pause().resume();
        Screens.until(() -> ("用户" + id).equals(((TextView) menu.findViewById(R.id.fragment_my_user_name)).getText().toString()));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.fragment_my_login_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.fragment_my_nologin_layout).getVisibility());
    }

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        final String phone = newPhone();
        int id = account(phone, "secret1");
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        click(login, R.id.user_login_phonelogin);
        final Activity phoneLogin = Screens.next(login);
        assertTrue(phoneLogin instanceof PhoneLoginActivity);
        assertTrue(Screens.texts(phoneLogin).contains("手机登录"));
        type(phoneLogin, R.id.register_phone_num, phone);
        click(phoneLogin, R.id.register_phone_get_code);
        // The button text ending in "S后从新发送" shows that the code request was answered and the
        // resend countdown has begun.
        Screens.until(() -> ((TextView) phoneLogin.findViewById(R.id.register_phone_get_code)).getText().toString().endsWith("S后从新发送"));
        type(phoneLogin, R.id.register_phone_code, StubServer.lastCode(phone));
        click(phoneLogin, R.id.register_phone_next);
        Screens.until(phoneLogin::isFinishing);
        assertEquals(id, loggedInId());
        assertEquals(phone, SPUtils.get(phoneLogin, "UserMobile", ""));
        // After a successful login, lastCode returns null for the number.
        assertNull("the code is used up", StubServer.lastCode(phone));
    }

    /** Types the account on the shown screen and asks for the code; returns once it is sent. */
    private static void askCode(Activity a, int num, int getCode, String account) throws Exception {
        type(a, num, account);
        click(a, getCode);
        // Returns only once the stub holds a code for the account, so callers can read it at once.
        Screens.until(() -> StubServer.lastCode(account) != null);
    }

    /** Fills the shown register tab, asks for the code, registers and sets the password. */
    private static Activity register(final Activity reg, int num, int getCode, int code, int next, String account)
            throws Exception {
        askCode(reg, num, getCode, account);
        type(reg, code, StubServer.lastCode(account));
        click(reg, next);
        // The register screen closes itself after a valid code and opens RegisterPerfectActivity,
        // which Screens.next returns.
        Screens.until(reg::isFinishing);
        final Activity perfect = Screens.next(reg);
        assertTrue(perfect instanceof RegisterPerfectActivity);
        // Every account made through this helper gets the password "first1".
        type(perfect, R.id.register_perfect_password, "first1");
        type(perfect, R.id.register_perfect_confirm, "first1");
        click(perfect, R.id.register_perfect_finish);
        Screens.until(perfect::isFinishing);
        return perfect;
    }

    @Test
    public void registerByPhoneSetsThePasswordAndLogsTheNewUserIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        click(login, R.id.user_titlebar_right_layout);
        Activity reg = Screens.next(login);
        assertTrue(reg instanceof RegisterActivity);
        final Activity perfect = register(reg, R.id.register_phone_num, R.id.register_phone_get_code,
                R.id.register_phone_code, R.id.register_phone_next, phone);
        int id = loggedInId();
        assertTrue(id > 0);
        assertEquals(phone, SPUtils.get(perfect, "UserMobile", ""));
        Screens.until(() -> (Boolean) SPUtils.get(perfect, "imIsLogin", false));
        assertEquals(id + "", JMessageClient.getMyInfo().getUserName());
        // the chat account's password is the server's secret, not the public user id
        final int[] byId = { -1 };
        JMessageClient.login(id + "", id + "", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                byId[0] = status;
            }
        });
        Screens.until(() -> byId[0] >= 0);
        // The expected status is 1 for a login that uses the id as the password.
        assertEquals(1, byId[0]);
    }

    @Test
    public void registerByEmail() throws Exception {
        String email = "reg" + (counter++) + "@example.com";
        Activity reg = Screens.launch(RegisterActivity.class, new Intent());
        click(reg, R.id.user_email_login);
        // The wait gives the e-mail tab time to switch in before its fields are filled.
        Screens.idleFor(500);
        register(reg, R.id.register_num, R.id.register_get_code, R.id.register_code, R.id.register_next, email);
        assertTrue(loggedInId() > 0);
        assertEquals(email, SPUtils.get(reg, "UserEmail", ""));
        // An e-mail registration leaves UserMobile empty.
        assertEquals("", SPUtils.get(reg, "UserMobile", ""));
    }

    @Test
    public void theRegisterScreenLeftBeforeTheCodeIsSentStaysClosed() throws Exception {
        // The same steps run once for a phone number and once for an e-mail address; the "@" picks
        // the tab and the field ids.
        for (String account : new String[] { newPhone(), "left" + (counter++) + "@example.com" }) {
            boolean mail = account.contains("@");
            Activity reg = Screens.launch(RegisterActivity.class, new Intent());
            click(reg, mail ? R.id.user_email_login : R.id.user_phone_login);
            Screens.idleFor(500);
            type(reg, mail ? R.id.register_num : R.id.register_phone_num, account);
            // Calls are held from here until replies(slow), so the code request is still open when
            // the screen is closed and destroyed.
            CountDownLatch slow = Screens.holdCalls();
            click(reg, mail ? R.id.register_get_code : R.id.register_phone_get_code);
            click(reg, R.id.user_titlebar_back);
            Screens.controller(reg).pause().stop().destroy();
            // The held reply arrives only after the activity is destroyed, and a code must still
            // have been issued for the account.
            Screens.replies(slow);
            assertTrue(StubServer.lastCode(account) != null);
        }
    }

    @Test
    public void aFailedCallOnThePasswordScreenClosesItsSpinner() throws Exception {
        // The extras give the screen a user id and code string directly, without the earlier
        // register steps.
        RegisterPerfectActivity perfect = Screens.launch(RegisterPerfectActivity.class,
                new Intent().putExtra("userId", 1003).putExtra("codeStr", "newuser03"));
        type(perfect, R.id.register_perfect_password, "first1");
        type(perfect, R.id.register_perfect_confirm, "first1");
        StubServer.failNext("userRegPerfect");
        // Old toasts are cleared, so the wait below can only match the toast from this failed
        // call.
        ShadowToast.reset();
        click(perfect, R.id.register_perfect_finish);
        // The spinner must be showing right after the click, before the failed reply is handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        untilToast(perfect.getString(R.string.call_err));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the login screen's link to the screen that asks for the code, by phone or by e-mail. */
    private static Activity recoveryCodeScreen(String account, int channel) throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        // The path is login, LookForPsw1 with the account, LookForPswMainActivity where the
        // channel view is tapped, then the LookForPsw2 code screen.
        click(login, R.id.user_login_lookfor);
        final Activity first = Screens.next(login);
        assertTrue(first instanceof LookForPsw1);
        type(first, R.id.lookfor_psw1_num, account);
        click(first, R.id.lookfor_psw1_next);
        Screens.until(first::isFinishing);
        Activity main = Screens.next(first);
        assertTrue(main instanceof LookForPswMainActivity);
        click(main, channel);
        Activity codeScreen = Screens.next(main);
        assertTrue(codeScreen instanceof LookForPsw2);
        return codeScreen;
    }

    /**
     * Asks for a code on the code screen, types back the one the stub issued and returns the
     * LookForPsw3 screen that follows.
     */
    private static Activity verify(final Activity codeScreen, String account) throws Exception {
        click(codeScreen, R.id.lookfor_psw2_get_code);
        Screens.until(() -> StubServer.lastCode(account) != null);
        type(codeScreen, R.id.lookfor_psw2_code, StubServer.lastCode(account));
        click(codeScreen, R.id.lookfor_psw2_next);
        Screens.until(codeScreen::isFinishing);
        Activity last = Screens.next(codeScreen);
        assertTrue(last instanceof LookForPsw3);
        return last;
    }

    @Test
    public void lostPasswordIsResetByPhoneCodeAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        int id = account(phone, "forgot1");
        Activity codeScreen = recoveryCodeScreen(phone, R.id.lookfor_psw_main_phone_layout);
        // The number is masked as its first 3 digits, four stars and its last 4: "15970000042"
        // shows as "159****0042".
        assertTrue(Screens.texts(codeScreen).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
        final Activity last = verify(codeScreen, phone);
        type(last, R.id.pay_login_psw, "renewed1");
        type(last, R.id.login_confirm_psw, "renewed1");
        click(last, R.id.login_psw_sure_btn);
        Screens.until(last::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A login screen that stays open means the login was refused, so the old password no
        // longer works while the new one does.
        assertFalse(Screens.logIn(new Intent(), phone, "forgot1").isFinishing());
        assertTrue(Screens.logIn(new Intent(), phone, "renewed1").isFinishing());
        assertEquals(id, loggedInId());
    }

    @Test
    public void lostPasswordByEmailSendsTheCodeToTheEmail() throws Exception {
        String email = "lost" + (counter++) + "@example.com";
        account(email, "forgot1");
        Activity codeScreen = recoveryCodeScreen(email, R.id.lookfor_psw_main_email_layout);
        // The e-mail is masked as its first three letters, four stars and the unchanged domain.
        assertTrue(Screens.texts(codeScreen).contains("los****@example.com"));
        verify(codeScreen, email);
    }

    @Test
    public void changeLoginPassword() throws Exception {
        String phone = newPhone();
        int id = account(phone, "before1");
        Screens.loginAs(id);
        final Activity change = Screens.launch(UpdateLoginPswActivity.class, new Intent());
        // When someone is logged in, the change screen shows the field for the current password.
        assertEquals(View.VISIBLE, change.findViewById(R.id.login_psw_last_layout).getVisibility());
        type(change, R.id.pay_last_psw, "before1");
        type(change, R.id.pay_login_psw, "after12");
        type(change, R.id.login_confirm_psw, "after12");
        click(change, R.id.login_psw_sure_btn);
        Screens.until(change::isFinishing);
        assertEquals("恭喜您，密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.logIn(new Intent(), phone, "after12").isFinishing());
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        int id = account(phone, "right12");
        LoginActivity login = Screens.logIn(new Intent(), phone, "wrong12");
        assertFalse(login.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed password login stores no user id.
        assertEquals(0, loggedInId());
        // An account name that was never registered gets its own message, different from a wrong
        // password.
        assertFalse(Screens.logIn(new Intent(), "nobody-" + phone, "right12").isFinishing());
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());

        Screens.loginAs(id);
        final Activity change = Screens.launch(UpdateLoginPswActivity.class, new Intent());
        type(change, R.id.pay_last_psw, "wrong12");
        type(change, R.id.pay_login_psw, "after12");
        type(change, R.id.login_confirm_psw, "after12");
        click(change, R.id.login_psw_sure_btn);
        // A wrong current password leaves the change screen open with an error toast.
        untilToast("修改失败，请检查你的密码");
        assertFalse(change.isFinishing());

        final Activity first = Screens.launch(LookForPsw1.class, new Intent());
        type(first, R.id.lookfor_psw1_num, "nobody-" + phone);
        click(first, R.id.lookfor_psw1_next);
        untilToast("未有相关账户信息，请重新确认");
        assertFalse(first.isFinishing());

        // A number that has a valid code but no account cannot log in, and the user logged in
        // before stays logged in.
        String stranger = newPhone();
        final Activity phoneLogin = Screens.launch(PhoneLoginActivity.class, new Intent());
        askCode(phoneLogin, R.id.register_phone_num, R.id.register_phone_get_code, stranger);
        type(phoneLogin, R.id.register_phone_code, StubServer.lastCode(stranger));
        click(phoneLogin, R.id.register_phone_next);
        untilToast("该手机号未注册");
        assertEquals(id, loggedInId());
    }

    @Test
    public void aTakenAccountCannotRegisterAgain() throws Exception {
        String phone = newPhone();
        account(phone, "taken12");
        final Activity reg = Screens.launch(RegisterActivity.class, new Intent());
        askCode(reg, R.id.register_phone_num, R.id.register_phone_get_code, phone);
        type(reg, R.id.register_phone_code, StubServer.lastCode(phone));
        click(reg, R.id.register_phone_next);
        untilToast("账号已存在");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        String phone = newPhone();
        account(phone, "coded12");
        final Activity phoneLogin = Screens.launch(PhoneLoginActivity.class, new Intent());
        askCode(phoneLogin, R.id.register_phone_num, R.id.register_phone_get_code, phone);
        // The code "000000" is typed in place of the one that was sent; the test relies on the
        // stub never issuing that value.
        type(phoneLogin, R.id.register_phone_code, "000000");
        click(phoneLogin, R.id.register_phone_next);
        untilToast("验证码错误");
        assertEquals(0, loggedInId());

        String fresh = newPhone();
        final Activity reg = Screens.launch(RegisterActivity.class, new Intent());
        askCode(reg, R.id.register_phone_num, R.id.register_phone_get_code, fresh);
        // The previous step left a toast with the same text, so it is cleared here, or the next
        // wait would pass at once.
        ShadowToast.reset();
        type(reg, R.id.register_phone_code, "000000");
        click(reg, R.id.register_phone_next);
        untilToast("验证码错误");
        assertFalse(reg.isFinishing());

        final Activity codeScreen = recoveryCodeScreen(phone, R.id.lookfor_psw_main_phone_layout);
        click(codeScreen, R.id.lookfor_psw2_get_code);
        // The wait for the countdown text makes sure the code request finished before a wrong code
        // is typed.
        Screens.until(() -> ((TextView) codeScreen.findViewById(R.id.lookfor_psw2_get_code)).getText().toString().endsWith("S后从新发送"));
        type(codeScreen, R.id.lookfor_psw2_code, "000000");
        click(codeScreen, R.id.lookfor_psw2_next);
        untilToast("请检验您的验证码");
        assertFalse(codeScreen.isFinishing());
    }
}
