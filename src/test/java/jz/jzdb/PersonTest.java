/*
 * Robolectric tests that drive the "me" tab of MenuActivity and every screen it opens (settings,
 * account security, about, help, feedback and the profile) against a stub web service. Each test
 * sets the login first, either with Screens.loginAs or with newUser, and then calls meTab, because
 * meTab decides from the stored login whether to wait for the user to load. The tests click views
 * and check which activity starts next, toasts, dialogs, stored preferences, or the user record
 * read back from the server through user() and home(). The shared `menu` controller is set by
 * meTab and is later paused and resumed so the tab reloads.
 */
package jz.jzdb;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import jz.jzdb.activity.AccountBalanceActivity;
import jz.jzdb.activity.AccountManagersActivity;
import jz.jzdb.activity.BankPhoneActivity;
import jz.jzdb.activity.ChangeBankEmailActivity;
import jz.jzdb.activity.ChangeBankPhoneActivity;
import jz.jzdb.activity.ConvListActivity;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.LookForPsw1;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyBuyActivity;
import jz.jzdb.activity.MyFavoActivity;
import jz.jzdb.activity.MyPushActivity;
import jz.jzdb.activity.MySellActivity;
import jz.jzdb.activity.MyWalletActivity;
import jz.jzdb.activity.PayPasswordActivity;
import jz.jzdb.activity.RegisterActivity;
import jz.jzdb.activity.SettingActivity;
import jz.jzdb.activity.ShowBigPictrue;
import jz.jzdb.activity.SplashActivity;
import jz.jzdb.activity.UpdateLoginPswActivity;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.services.MyJPushReceiver;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.WebServiceUtil;
import stubserver.StubServer;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * The Robolectric application context, shared by preference reads, the cache directory, the
     * content resolver and the notification service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Null until meTab runs, and replaced on every call. Tests pause and resume it to make the me
     * tab read the login state and the profile again.
     */
    private ActivityController<MenuActivity> menu;

    /**
     * Runs before every test, so each test starts with Screens.server having been called.
     */
    @Before
    public void server() {
        Screens.server();
    }

    // ------------------------------------------------------------------ the me tab and settings

    @Test
    public void meTabShowsTheUserFromHomeAndEachEntryOpensItsScreen() throws Exception {
        // The login is stored before meTab, so meTab waits until the user name from home has been
        // shown.
        Screens.loginAs(1002);
        MenuActivity m = meTab();
        UserEntity u = user(1002);
        assertEquals(u.getUserNickName(), text(m, R.id.fragment_my_user_name));
        // The balance label is the yuan sign followed by the count as formatted by
        // BaseUtils.decimalTwoPlaces, so the expected text is built the same way.
        assertEquals("￥" + BaseUtils.decimalTwoPlaces(u.getYe_count()), text(m, R.id.fragment_my_balance));
        assertEquals(u.getP_count() + "", text(m, R.id.fragment_my_publish_num));
        assertEquals(u.getB_count() + "", text(m, R.id.fragment_my_buy_num));
        // The not-logged-in prompt layout is hidden while a user is logged in.
        assertEquals(View.GONE, m.findViewById(R.id.fragment_my_nologin_layout).getVisibility());
        // entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
        // any new entry needs both arrays changed in the same position.
        int[] entries = { R.id.fragment_my_ico, R.id.fragment_my_wallet_layout, R.id.fragment_my_account_balance,
                R.id.fragment_my_publish, R.id.fragment_my_send, R.id.fragment_my_buy, R.id.fragment_my_favo,
                R.id.fragment_my_setting, R.id.fragment_my_login_layout };
        Class<?>[] screens = { ShowBigPictrue.class, MyWalletActivity.class, AccountBalanceActivity.class,
                MyPushActivity.class, MySellActivity.class, MyBuyActivity.class, MyFavoActivity.class,
                SettingActivity.class, AccountManagersActivity.class };
        for (int i = 0; i < entries.length; i++) {
            m.findViewById(entries[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass checks only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theMessageIconOpensTheLoginFirstAndThenTheConversations() throws Exception {
        // No login is stored here, so the message icon starts the login screen for a result
        // instead of opening the conversations.
        MenuActivity m = meTab();
        m.findViewById(R.id.fragment_my_titlebar).findViewById(R.id.head_right_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = Screens.logIn(asked.intent, "buyer002", "123456");
        // Delivering the login screen's result code and intent back to the menu is the step that
        // makes it go on to the conversation list.
        shadowOf(m).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(ConvListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsTheLoginAndTheMeTabThenShowsThePrompts() throws Exception {
        Screens.loginAs(1002);
        MenuActivity m = meTab();
        Activity settings = open(m, R.id.fragment_my_setting);
        settings.findViewById(R.id.setting_exit_login).performClick();
        // The exit click only shows a confirmation dialog; nothing is cleared until its confirm
        // button is pressed.
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        sure.findViewById(R.id.more_enter_d).performClick();
        assertTrue(settings.isFinishing());
        // After the logout the stored user id is 0 and the login state is false.
        assertEquals(0, BaseUtils.getLoginUserId(app));
        assertFalse(BaseUtils.getLoginState(app));

        // Pause and resume make the me tab read the login state again; without them it would still
        // show the logged-in layout.
        menu.pause().resume();
        assertEquals(View.GONE, m.findViewById(R.id.fragment_my_login_layout).getVisibility());
        assertTrue(Screens.texts(m).contains("登录 | 注册"));
        // While logged out the publish count is an empty string, not "0".
        assertEquals("", text(m, R.id.fragment_my_publish_num));
        m.findViewById(R.id.fragment_my_publish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.fragment_my_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // Settings opened after the logout hides the exit row, and account management answers with
        // a login toast instead of opening a screen.
        settings = open(m, R.id.fragment_my_setting);
        assertEquals(View.GONE, settings.findViewById(R.id.setting_exit_layout).getVisibility());
        settings.findViewById(R.id.account_management_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchPushClearTheCacheChooseImageQualityAndShare() throws Exception {
        Screens.loginAs(1002);
        MenuActivity m = meTab();
        Activity s = open(m, R.id.fragment_my_setting);
        // Each click toggles the stored PushSwitch preference. pushed() then counts the
        // notifications from a simulated push: 0 while it is off and 1 once it is on again.
        View push = s.findViewById(R.id.NotifierPro_Plus_Switch);
        push.performClick();
        // The default passed is the opposite of the value expected, so a missing key fails the
        // assertion.
        assertFalse((Boolean) SPUtils.get(app, "PushSwitch", true));
        assertEquals(0, pushed());
        push.performClick();
        assertTrue((Boolean) SPUtils.get(app, "PushSwitch", false));
        assertEquals(1, pushed());

        // A 4096-byte file is written into the cache directory. Clearing the cache must delete it,
        // and the toast reports what is left as 0K.
        File junk = new File(app.getCacheDir(), "junk");
        new FileOutputStream(junk).write(new byte[4096]);
        s.findViewById(R.id.Cache_Cleaner_layout).performClick();
        assertFalse(junk.exists());
        assertEquals("清除缓存成功，0K", ShadowToast.getTextOfLatestToast());
        // The profile entry still opens the account screen rather than the login screen, so the
        // login survives clearing the cache.
        assertTrue(open(m, R.id.fragment_my_login_layout) instanceof AccountManagersActivity); // the cached user is gone

        s.findViewById(R.id.Pictures_layout).performClick();
        // The image-quality dialog is looked up by its fragment tag. dialog_isnew is selected at
        // first, and clicking dialog_nonew shows the high-definition toast.
        Dialog quality = dialog(s, "dialogFragmentImage");
        assertTrue(quality.findViewById(R.id.dialog_isnew).isSelected());
        quality.findViewById(R.id.dialog_nonew).performClick();
        assertEquals("高清(效果最佳)", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.Pictures_layout).performClick();
        // Opening the dialog again shows dialog_nonew still selected, so the choice is kept.
        assertTrue(dialog(s, "dialogFragmentImage").findViewById(R.id.dialog_nonew).isSelected());

        s.findViewById(R.id.share_layout).performClick();
        // Share shows an alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the settings screen is recreated, the fragment manager restores the image-quality
        // dialog with dialog_nonew still selected.
        assertTrue(dialog(Screens.controller(s).recreate().get(), "dialogFragmentImage").findViewById(R.id.dialog_nonew).isSelected());
    }

    @Test
    public void accountSecurityOpensThePasswordScreensAndItsBackCloses() throws Exception {
        Screens.loginAs(1002);
        // Opens the me tab, then settings, then account management, each one from the screen the
        // previous click started.
        Activity security = open(open(meTab(), R.id.fragment_my_setting), R.id.account_management_layout);
        assertTrue(Screens.texts(security).contains("账户安全"));
        // Parallel arrays again: the click on rows[i] must start screens[i].
        int[] rows = { R.id.pay_password, R.id.login_password, R.id.find_login_password };
        Class<?>[] screens = { PayPasswordActivity.class, UpdateLoginPswActivity.class, LookForPsw1.class };
        for (int i = 0; i < rows.length; i++) {
            security.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        }
        // The title bar back button finishes the security screen.
        security.findViewById(R.id.titlebar_while_back).performClick();
        assertTrue(security.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensAboutUs() throws Exception {
        // Needs no login: the about screen is reached from settings either way.
        Activity about = open(open(meTab(), R.id.fragment_my_setting), R.id.about_app_layout);
        assertEquals("V1.0", text(about, R.id.about_app_version));
        about.findViewById(R.id.update_layout).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        Activity page = open(about, R.id.about_we_layout);
        assertTrue(Screens.texts(page).contains("关于我们"));
        // The about-us screen shows its content in a web view, and the check is on the last URL
        // that view loaded.
        WebView web = page.findViewById(R.id.html_webview);
        assertEquals("https://app.example:518/h5/about.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpCentreListsItsQuestions() throws Exception {
        Activity help = open(open(meTab(), R.id.fragment_my_setting), R.id.help_center_layout);
        // Idles 100 ms so the question list can load before the adapter's item count, expected to
        // be 5, is read.
        Screens.idleFor(100);
        assertEquals(5, ((RecyclerView) help.findViewById(R.id.help_center_recycler)).getAdapter().getItemCount());
        assertTrue(Screens.texts(help).contains("支持哪几种支付方式？"));
    }

    @Test
    public void feedbackIsSentToTheServerAndTheUserIsThanked() throws Exception {
        Screens.loginAs(1002);
        Activity feedback = open(open(meTab(), R.id.fragment_my_setting), R.id.feedback_layout);
        set(feedback, R.id.feedback_content_ed, "希望增加夜间模式");
        // The feedback is posted in the background, so the test waits for the thanks toast before
        // asking the stub what it received.
        feedback.findViewById(R.id.post_feedback_btn).performClick();
        Screens.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records feedback as the user id, a colon and a space, then the text.
        assertEquals("1002: 希望增加夜间模式", StubServer.lastFeedback());
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileChangesAvatarNicknameAndSexAndShowsThemWhenOpenedAgain() throws Exception {
        // newUser registers a fresh account, so these edits never touch fixture users such as
        // 1002. A new user's nickname is "用户" followed by its id.
        final int id = newUser();
        final MenuActivity m = meTab();
        Activity p = open(m, R.id.fragment_my_login_layout);
        assertEquals("用户" + id, text(p, R.id.item_account_managers_name_tv));

        p.findViewById(R.id.item_name_layout).performClick();
        // The name and sex dialogs are DialogFragments found by tag. Every change is confirmed by
        // polling the server's home record rather than the screen.
        Dialog name = dialog(p, "mDialogFragmentName");
        ((EditText) name.findViewById(R.id.dialog_fragment_name)).setText("阿强");
        name.findViewById(R.id.dialog_name_sure).performClick();
        Screens.until(() -> "阿强".equals(user(id).getUserNickName()));

        p.findViewById(R.id.item_sex_layout).performClick();
        dialog(p, "mDialogFragmentSex").findViewById(R.id.dialog_sex_women).performClick();
        Screens.until(() -> "女".equals(user(id).getUserSex()));

        // Inserts a media-store entry, reads back its DATA path and writes a real 8x8 PNG there,
        // so the picker lists a readable image file.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
        Cursor c = app.getContentResolver().query(app.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        c.moveToFirst();
        File photo = new File(c.getString(0));
        c.close();
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The avatar row starts a picker screen, and position 1 of its grid is clicked.
        p.findViewById(R.id.userimage_layout).performClick();
        Activity picker = Screens.next(p);
        ((GridView) picker.findViewById(R.id.grid)).performItemClick(null, 1, 1);
        // back() hands the picker's result to the profile, and the upload is then confirmed by the
        // server's portrait path containing "portrait_" plus the id.
        back(p, picker);
        Screens.until(() -> user(id).getUserPortrait().contains("portrait_" + id));

        // Both dialogs are opened again before recreating, so that both are restored together with
        // the values saved earlier.
        p.findViewById(R.id.item_name_layout).performClick();
        p.findViewById(R.id.item_sex_layout).performClick();
        p = Screens.controller(p).recreate().get(); // the dialogs shown come back with their values
        assertEquals("阿强", ((EditText) dialog(p, "mDialogFragmentName").findViewById(R.id.dialog_fragment_name)).getText().toString());
        assertTrue(dialog(p, "mDialogFragmentSex").findViewById(R.id.dialog_sex_women).isSelected());
        dialog(p, "mDialogFragmentSex").findViewById(R.id.dialog_sex_women).performClick(); // a choice in a restored dialog is taken
        // After a choice the sex dialog is dismissed, and its fragment must no longer be found by
        // tag.
        Screens.idleFor(10);
        assertNull(p.getFragmentManager().findFragmentByTag("mDialogFragmentSex"));
        p.finish();
        // Resuming the menu makes the me tab load the new nickname again.
        menu.pause().resume();
        Screens.until(() -> "阿强".equals(text(m, R.id.fragment_my_user_name)));
        p = open(m, R.id.fragment_my_login_layout);
        assertEquals("阿强", text(p, R.id.item_account_managers_name_tv));
        assertEquals("女", text(p, R.id.item_account_managers_sex_tv));
    }

    @Test
    public void profileSetsAUserNameAndBindsAPhoneAndAnEmailThenOffersToChangeThem() throws Exception {
        final int id = newUser();
        MenuActivity m = meTab();
        Activity p = open(m, R.id.fragment_my_login_layout);
        String name = "name" + id, phone = String.format("139%08d", id), mail = "m" + id + "@example.com";
        Activity a = open(p, R.id.item_account_managers_username_layout);
        set(a, R.id.banking_username_num, name);
        a.findViewById(R.id.register_username_next).performClick();
        // The username screen finishes on success, and its result is passed back to the profile.
        back(p, a);
        // bind fills in the account, asks for a code, reads that code from the stub, submits it
        // and returns the result to the profile.
        bind(open(p, R.id.item_account_managers_phone_layout), phone, R.id.banking_phone_num,
                R.id.banking_phone_get_code, R.id.banking_phone_code, R.id.register_phone_next, p);
        bind(open(p, R.id.item_account_managers_email_layout), mail, R.id.banking_email_num,
                R.id.banking_email_get_code, R.id.banking_email_code, R.id.register_email_next, p);
        // The profile rows are expected to show the user name, then the phone label and number,
        // then the email label and address, next to each other in this order.
        assertTrue(Screens.texts(p).contains(name + " | 手机号 | " + phone + " | 邮箱 | " + mail));
        UserEntity u = user(id);
        // One concatenation checks all three stored fields in a single assertion.
        assertEquals(name + phone + mail, u.getUserName() + u.getUserMobile() + u.getUserEmail());

        p.finish();
        p = open(m, R.id.fragment_my_login_layout);
        assertEquals(phone, text(p, R.id.item_account_managers_phone_tv));
        assertEquals(mail, text(p, R.id.item_account_managers_mail_tv));
        // Once a phone and an email are bound, the same rows open the change screens instead of
        // the bind screens.
        assertTrue(open(p, R.id.item_account_managers_phone_layout) instanceof ChangeBankPhoneActivity);
        assertTrue(open(p, R.id.item_account_managers_email_layout) instanceof ChangeBankEmailActivity);
    }

    @Test
    public void aWrongCodeOrAnErrorFromEditKeepsTheScreenAndStoresNothing() throws Exception {
        final int id = newUser();
        Activity p = open(meTab(), R.id.fragment_my_login_layout);
        final String phone = String.format("139%08d", id);
        Activity a = open(p, R.id.item_account_managers_phone_layout);
        assertTrue(a instanceof BankPhoneActivity);
        set(a, R.id.banking_phone_num, phone);
        a.findViewById(R.id.banking_phone_get_code).performClick();
        Screens.until(() -> StubServer.lastCode(phone) != null);
        set(a, R.id.banking_phone_code, "000000");
        a.findViewById(R.id.register_phone_next).performClick();
        Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNotEquals(phone, user(id).getUserMobile());

        a = open(p, R.id.item_account_managers_username_layout);
        set(a, R.id.banking_username_num, "seller01");
        a.findViewById(R.id.register_username_next).performClick();
        Screens.until(() -> "不好意思，服务器开了个小差!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", SPUtils.get(app, "UserName", ""));
        // A freshly registered user has a null user name.
        assertEquals(null, user(id).getUserName());
    }

    @Test
    public void realNameVerificationSendsNameAndIdNumberAndVipOpensFromTheProfile() throws Exception {
        int id = newUser();
        Activity p = open(meTab(), R.id.fragment_my_login_layout);
        Activity auth = open(p, R.id.item_account_managers_isname_layout);
        assertTrue(Screens.texts(auth).contains("实名认证"));
        set(auth, R.id.readname_auth_name, "王小明");
        set(auth, R.id.readname_auth_cardid, "11010519491231002X");
        auth.findViewById(R.id.readname_auth_sure_btn).performClick();
        Screens.until(auth::isFinishing);
        // The home JSON must hold realName followed directly by idCard, with the values that were
        // entered.
        assertTrue(home(id).contains("\"realName\":\"王小明\",\"idCard\":\"11010519491231002X\""));
        // The stub marks the verification as passed as soon as it is sent.
        assertEquals("审核通过", user(id).getUserIsThrough());

        auth = open(p, R.id.item_account_managers_isname_layout);
        // Reopened, the verification screen closes with its back button without sending anything.
        auth.findViewById(R.id.titlebar_while_back).performClick();
        assertTrue(auth.isFinishing());
        assertTrue(Screens.texts(open(p, R.id.item_account_managers_vip_layout)).contains("VIP特权"));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app and shows the me tab; when logged in, waits for the user from home. */
    private MenuActivity meTab() throws Exception {
        // Set before launch so the splash screen's next start is the menu, which is built from
        // that intent below.
        SPUtils.put(app, "isFirstEntity", false);
        Activity splash = Screens.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Idles 3 s so the splash screen's delay passes and it starts the next screen.
        Screens.idleFor(3000);
        menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        final MenuActivity m = menu.get();
        ((ViewGroup) m.findViewById(R.id.main_bottom_bar)).getChildAt(4).performClick();
        Screens.idleFor(100);
        // Waits only when logged in, because logged out the user name stays empty and the wait
        // would never end.
        if (BaseUtils.getLoginUserId(app) > 0) {
            Screens.until(() -> text(m, R.id.fragment_my_user_name).length() > 0);
        }
        return m;
    }

    /**
     * Clicks a view and returns the activity that the click started.
     */
    private static Activity open(Activity from, int view) throws Exception {
        from.findViewById(view).performClick();
        return Screens.next(from);
    }

    /** Waits for the screen to close and hands its result to the screen that started it. */
    private static void back(Activity caller, final Activity screen) throws Exception {
        // Waits for the screen to finish, then passes its result code and intent to the caller, as
        // the system would on return.
        Screens.until(screen::isFinishing);
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /**
     * Runs the bind flow on screen a: fill in the account, request a code, wait until the stub has
     * issued it, enter it, submit, then return to the caller.
     */
    private static void bind(Activity a, final String account, int accountView, int getCode, int codeView, int next,
            Activity caller) throws Exception {
        set(a, accountView, account);
        a.findViewById(getCode).performClick();
        Screens.until(() -> StubServer.lastCode(account) != null);
        set(a, codeView, StubServer.lastCode(account));
        a.findViewById(next).performClick();
        back(caller, a);
    }

    private static Dialog dialog(Activity a, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so pending transactions are
        // run first; otherwise findFragmentByTag could return null.
        a.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Reads a TextView's text as a String; an EditText works as well.
     */
    private static String text(Activity a, int view) {
        return ((TextView) a.findViewById(view)).getText().toString();
    }

    private static void set(Activity a, int view, String text) {
        ((EditText) a.findViewById(view)).setText(text);
    }

    /** Notifications shown after a pushed message reaches the app's receiver. */
    private int pushed() {
        // Cancels all notifications first, so the count reflects only this push.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // Calls the receiver directly with a message-received intent that carries a message extra,
        // just as a delivered push would.
        new MyJPushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新消息"));
        Screens.idleFor(100);
        // The number of notifications posted in response, which depends on the stored PushSwitch.
        return shadowOf(nm).size();
    }

    /** Registers a fresh account on the server with a code and logs it in. */
    private static int newUser() {
        // "150" plus the last 8 digits of nanoTime, padded to 8. For example 123456789012 %
        // 100000000 = 56789012, which gives 15056789012, a fresh number on each call.
        String phone = String.format("150%08d", System.nanoTime() % 100000000L);
        // The code is requested first, so that StubServer.lastCode has one for this phone when the
        // user registers.
        call("getVerificationCode", "accounts", phone);
        // The userReg reply is parsed as a UserEntity only to read the new id, and that account is
        // then stored as logged in.
        int id = JsonUtils.getInstance().jsonToObject(call("userReg", "accounts", phone, "strCode",
                StubServer.lastCode(phone), "area", "深圳"), UserEntity.class).getUserId();
        Screens.loginAs(id);
        return id;
    }

    private static String home(int id) {
        // home takes the user id as a string encrypted with EncryptionUtils.
        return call("home", "user", EncryptionUtils.encrypt(id + ""));
    }

    private static UserEntity user(int id) {
        // Parses the home reply into a UserEntity, so each call reads the server's current state
        // rather than a cached copy.
        return JsonUtils.getInstance().jsonToObject(home(id), UserEntity.class);
    }

    /**
     * params alternate key and value, e.g. call("home", "user", x) sends {user: x}. An odd count
     * throws ArrayIndexOutOfBoundsException at params[i + 1].
     */
    private static String call(String method, String... params) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < params.length; i += 2) {
            values.put(params[i], params[i + 1]);
        }
        return WebServiceUtil.callWebservice("https://api.example:518/users.asmx", method, values).toString();
    }
}
