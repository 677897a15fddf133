/*
 * Drives the wallet's screens against the StubServer. Covered are opening the wallet from the
 * menu's last tab, the card list with its three-step binding, the balance screen's three bill tabs
 * with paging and failed pages, withdrawal with card, speed and pay password, and setting and
 * changing a pay password. Helpers at the end build the starting state: wallet logs a user in and
 * walks from the menu to the wallet, newUser registers a fresh user through direct web-service
 * calls, and withdraw writes bills for 1001 the same way. Every check on server-backed text
 * follows an until or an idle, because replies reach the screens only through the main looper.
 */
package jz.jzdb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import jz.jzdb.activity.AccountBalanceActivity;
import jz.jzdb.activity.BankCatrdList;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyRedPackageActivity;
import jz.jzdb.activity.PayPasswordActivity;
import jz.jzdb.activity.WithDrawalsActivity;
import jz.jzdb.activity.WithDrawalsDetailActivity;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.fragment.BillAllFragment;
import jz.jzdb.fragment.BillInFragment;
import jz.jzdb.fragment.BillOutFragment;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.utils.WebServiceUtil;
import stubserver.StubServer;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * The users service the helpers call directly through WebServiceUtil, without any screen.
     */
    private static final String USERS = "https://api.example:518/users.asmx";

    @Before
    public void server() {
        Screens.server();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void walletShowsBalanceCardsAndPayPasswordStateAndOpensItsScreens() throws Exception {
        // wallet writes payPsw 1 for 1001, so the state row shows the label for changing an
        // existing pay password.
        Activity wallet = wallet(1001);
        // Expected values come from the UserEntity the wallet was started with, not from
        // constants.
        UserEntity u = (UserEntity) wallet.getIntent().getSerializableExtra("data");
        assertEquals("￥" + u.getYe_count(), text(wallet, R.id.my_wallet_price));
        assertEquals(u.getYhk_count(), text(wallet, R.id.my_wallet_card_num));
        assertEquals("修改支付密码", text(wallet, R.id.my_wallet_paypsw_state));

        wallet.findViewById(R.id.mywallet_account_balance_layout).performClick();
        Intent balance = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AccountBalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("￥" + u.getYe_count(), balance.getStringExtra("account"));
        // Holding the calls keeps the balance screen's bill requests pending while it is closed
        // and destroyed; releasing them afterward delivers the replies to a screen that is gone.
        CountDownLatch slow = Screens.holdCalls();
        Activity left = Screens.launch(AccountBalanceActivity.class, balance); // and left before its bills come
        left.findViewById(R.id.titlebar_while_back).performClick();
        // The back click only finishes the screen; the controller runs the rest of the teardown
        // the system would.
        Screens.controller(left).pause().stop().destroy();
        Screens.replies(slow);
        // rows and opened are parallel: clicking rows[i] must start opened[i].
        Class<?>[] opened = {BankCatrdList.class, PayPasswordActivity.class, MyRedPackageActivity.class};
        int[] rows = {R.id.mywallet_bank_layout, R.id.mywallet_set_paypass, R.id.mywallet_coupon_layout};
        for (int i = 0; i < rows.length; i++) {
            wallet.findViewById(rows[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cardListSplitsDebitFromCreditAndANewCardBoundInThreeStepsShowsInIt() throws Exception {
        Screens.loginAs(1002);
        MenuActivity menu = (MenuActivity) menu();
        menu.bankCard(null);
        final BankCatrdList list = (BankCatrdList) Screens.next(menu);
        final ListView cash = list.findViewById(R.id.cash_card_list);
        ListView credit = list.findViewById(R.id.credit_card_list);
        // The list's adapter is set once the card reply arrives; until pumps the looper until
        // then.
        Screens.until(() -> cash.getAdapter() != null);
        assertTrue(rows(cash).contains("工商银行 尾号0123"));
        assertFalse(rows(cash).contains("招商银行"));
        assertTrue(rows(credit).contains("招商银行 尾号7890"));
        // The credit section shows because 1002 has a credit card.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_credit_card).getVisibility());

        // A 19-character number: the prefix plus fifteen zero-padded digits of a random long mod
        // 10^15, so runs rarely repeat a card; a remainder of 42 gives twelve zeros before 42.
        final String no = String.format("6217%015d", Math.abs(new Random().nextLong()) % 1000000000000000L);
        list.findViewById(R.id.add_bank_card).performClick();
        final Activity one = Screens.next(list);
        this.<EditText>view(one, R.id.bd_bank_card).setText(no);
        one.findViewById(R.id.bd_next).performClick();
        // Step one checks the number with the server before starting step two, so the test waits
        // for that intent; peek leaves it for next to follow.
        Screens.until(() -> shadowOf(one).peekNextStartedActivity() != null);
        final Activity two = Screens.next(one);
        // Step two shows the bank name from the reply and echoes the number.
        assertEquals("建设银行", text(two, R.id.bd_card_type));
        assertEquals(no, text(two, R.id.bd_card_no));
        this.<EditText>view(two, R.id.bd_card_name).setText("李四");
        this.<EditText>view(two, R.id.bd_phone).setText("440301199002021234");
        // System.out is captured while step two submits, so the test can search what was printed;
        // finally restores it even if the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            two.findViewById(R.id.bd_next).performClick();
            Screens.until(() -> shadowOf(two).peekNextStartedActivity() != null);
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("440301199002021234")); // no identity number in the log, plain or encoded
        // The encoded form is built with EncryptionUtils from the card number, user id, holder and
        // identity number joined as shown, so a printed parameter of that shape would be found.
        assertFalse(log.toString().contains(EncryptionUtils.encrypt(no + "≡userId=1002&userName=李四&card=440301199002021234")));
        Activity three = Screens.next(two);
        // Each finished screen's result is handed back in reverse order, so every parent sees its
        // child's result, ending at the list, which toasts and reloads.
        three.findViewById(R.id.bd_return).performClick();
        returnTo(two, three);
        returnTo(one, two);
        returnTo(list, one);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The new card's row is found by its bank and the characters from index 15 on, the last
        // four of the 19.
        Screens.until(() -> rows(cash).contains("建设银行 尾号" + no.substring(15)));
    }

    @Test
    public void balanceTabsShowAllIncomeAndExpenseBillsTwentyAPage() throws Exception {
        // 21 bills with a page of 20 ensure a second page exists.
        withdraw(21, "0.01"); // enough bills of 1001 for a second page
        Activity wallet = wallet(1001);
        wallet.findViewById(R.id.mywallet_account_balance_layout).performClick();
        final FragmentActivity balance = (FragmentActivity) Screens.next(wallet);
        final RecyclerView all = list(balance, BillAllFragment.class);
        // A count of 21 is 20 rows plus a footer, meaning the first page came back full.
        Screens.until(() -> all.getAdapter().getItemCount() == 21); // 20 bills and the footer
        assertEquals("提现", rows(all).split(" \\| ")[0]); // newest first
        // Same balance as the wallet's after cutting the currency sign, parsing, and formatting to
        // two places.
        assertEquals("￥" + BaseUtils.decimalTwoPlaces(Double.parseDouble(text(wallet, R.id.my_wallet_price).substring(1))),
                text(balance, R.id.account_balance_price));
        // Bringing the footer at position 20 into view asks for the next page; more than 21 items
        // means it arrived.
        all.scrollToPosition(20);
        Screens.until(() -> all.getAdapter().getItemCount() > 21);

        balance.findViewById(R.id.balance_income).performClick();
        final RecyclerView in = list(balance, BillInFragment.class);
        Screens.until(() -> rows(in).length() > 0);
        assertFalse(rows(in).contains("提现"));
        balance.findViewById(R.id.balance_outcome).performClick();
        Screens.idleFor(100);
        final RecyclerView out = list(balance, BillOutFragment.class);
        Screens.until(() -> rows(out).length() > 0);
        // Removing every withdrawal entry must leave nothing, so the expense tab holds only
        // withdrawals.
        assertEquals("", rows(out).replace("提现 | ", ""));
    }

    @Test
    public void withdrawalWithCardSpeedAndPayPasswordLowersTheBalanceWritesABillAndShowsItsDetail() throws Exception {
        Activity wallet = wallet(1001);
        wallet.findViewById(R.id.mywallet_account_balance_layout).performClick();
        final Activity balance = Screens.next(wallet);
        final RecyclerView bills = list((FragmentActivity) balance, BillAllFragment.class);
        Screens.until(() -> rows(bills).length() > 0);
        // The balance before withdrawing, parsed after cutting the leading currency sign.
        double before = Double.parseDouble(text(balance, R.id.account_balance_price).substring(1));
        balance.findViewById(R.id.account_balance_withdrawals).performClick();
        final Activity w = Screens.next(balance);
        // The withdrawal screen loads a default card; the wait ends once its name with last four
        // digits is shown.
        Screens.until(() -> text(w, R.id.with_drawals_bank_name).equals("工商银行借记卡(3445)"));

        w.findViewById(R.id.withdrawlas_select_card_item).performClick();
        Activity cards = Screens.next(w);
        final ListView cash = cards.findViewById(R.id.cash_card_list);
        Screens.until(() -> cash.getAdapter() != null);
        // Picking the first debit card finishes the chooser; returnTo delivers its result so w
        // shows that card.
        cash.performItemClick(null, 0, 0);
        returnTo(w, cards);
        assertEquals("工商银行借记卡(3445)", text(w, R.id.with_drawals_bank_name));
        w.findViewById(R.id.withdrawlas_select_time).performClick();
        // The dialog's first option must set the fast speed label.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_men_tv).performClick();
        assertEquals("快速提现", text(w, R.id.with_drawals_time_tv));

        this.<EditText>view(w, R.id.withdrawlas_prices_et).setText("10");
        w.findViewById(R.id.withdrawlas_next).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the amount to two decimals: "10" becomes "10.00".
        assertEquals("10.00", ((TextView) pay.findViewById(R.id.sure_pay_price)).getText().toString());
        ((EditText) pay.findViewById(R.id.sure_pay__pwd)).setText("123456");
        pay.findViewById(R.id.sure_pay_ok).performClick();
        Screens.until(w::isFinishing);
        // Before minus 10 at two places; a before of 300.0 gives "290.00".
        String after = BaseUtils.decimalTwoPlaces(before - 10);
        // Handing w's result back updates the balance screen's price without a reload.
        returnTo(balance, w);
        assertEquals("￥" + after, text(balance, R.id.account_balance_price)); // no grouping

        // w also started the detail screen before finishing; next follows that intent.
        Activity detail = Screens.next(w);
        assertTrue(detail instanceof WithDrawalsDetailActivity);
        detail.findViewById(R.id.titlebar_while_back).performClick();
        assertTrue(detail.isFinishing());

        balance.findViewById(R.id.account_balance_withdrawals).performClick();
        Activity again = Screens.next(balance);
        // The hint uses the parsed double, so "290.00" appears as 290.0.
        assertEquals("当前余额" + Double.parseDouble(after), this.<EditText>view(again, R.id.withdrawlas_prices_et).getHint().toString());
        balance.findViewById(R.id.balance_titlebar).findViewById(R.id.titlebar_while_back).performClick();
        // The back click finishes the old balance screen; a fresh one with the same intent
        // reloads, so its balance and bills come from the server's stored data.
        final Activity fresh = Screens.launch(AccountBalanceActivity.class, balance.getIntent());
        final RecyclerView all = list((FragmentActivity) fresh, BillAllFragment.class);
        Screens.until(() -> rows(all).length() > 0);
        assertEquals("￥" + after, text(fresh, R.id.account_balance_price));
        // The top row is the newest bill, this withdrawal.
        View newest = all.getChildAt(0);
        assertEquals("提现", ((TextView) newest.findViewById(R.id.item_balance_type)).getText().toString());
        assertEquals("￥10.00", ((TextView) newest.findViewById(R.id.item_balance_price)).getText().toString());
    }

    @Test
    public void payPasswordIsSetFirstThenChangedWithTheOldOne() throws Exception {
        // A fresh user, so wallet writes payPsw 0 (ids above 1003).
        int user = newUser();
        Activity wallet = wallet(user);
        assertEquals("设置支付密码", text(wallet, R.id.my_wallet_paypsw_state));
        wallet.findViewById(R.id.mywallet_set_paypass).performClick();
        final Activity set = Screens.next(wallet);
        // The old-password row stays hidden while no pay password exists.
        assertEquals(View.GONE, set.findViewById(R.id.pay_psw_last_layout).getVisibility());
        set.findViewById(R.id.pay_password_cb).performClick(); // show the passwords
        EditorInfo keyboard = new EditorInfo();
        // The field fills the EditorInfo as it would for a keyboard; masking keeps only the class
        // bits, which must be plain text once the box shows the passwords.
        set.findViewById(R.id.pay_pay_psw).onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        // An empty old password on the first set.
        type(set, "", "111111", "111111");
        Screens.until(set::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        // Success also writes payPsw 1 to the preferences.
        assertEquals(1, SPUtils.get(set, "payPsw", 0));

        wallet.findViewById(R.id.mywallet_set_paypass).performClick();
        final Activity change = Screens.next(wallet);
        assertEquals(View.VISIBLE, change.findViewById(R.id.pay_psw_last_layout).getVisibility());
        // A wrong old password must toast the error and leave the screen open.
        type(change, "000000", "222222", "222222");
        Screens.until(() -> "修改失败，请检查你的密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        type(change, "111111", "222222", "222222");
        Screens.until(change::isFinishing);
        assertFalse(ShadowToast.showedToast("[{\"method\":\"SUCCESS\"}]")); // no raw reply
    }

    @Test
    public void aFailedNextPageOfBillsStopsLoadingAndTheTabShowsItsFirstPageWhenOpenedAgain() throws Exception {
        // Twenty bills of 0.01 then one of 0.02 make the newest bill recognisable by its 0.02
        // amount at the top of every list holding withdrawals.
        withdraw(20, "0.01");
        withdraw(1, "0.02"); // the newest bill
        Activity wallet = wallet(1001);
        wallet.findViewById(R.id.mywallet_account_balance_layout).performClick();
        final FragmentActivity balance = (FragmentActivity) Screens.next(wallet);
        // The balance screen's pager also loads the tab beside the current one; waiting for the
        // income rows lets that first load finish.
        Screens.until(() -> rows(list(balance, BillInFragment.class)).length() > 0); // the tab beside has loaded too
        int[] tabs = {R.id.balance_all, R.id.balance_outcome};
        Class<?>[] shown = {BillAllFragment.class, BillOutFragment.class};
        // t = 0 checks the all tab and moves to the expense tab; t = 1 does the reverse.
        for (int t = 0; t < 2; t++) {
            RecyclerView bills = newestFirst(balance, tabs[t], shown[t]);
            ShadowToast.reset();
            // The next call to manage fails, so the page-two request started by the scroll gets
            // the error.
            StubServer.failNext("manage");
            bills.scrollToPosition(20);
            Screens.until(() -> "请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure no loading text may remain anywhere on the screen.
            assertFalse(Screens.texts(balance).contains("加载中..."));
            balance.findViewById(tabs[1 - t]).performClick(); // two tabs away: the list goes once the swipe ends
            Screens.idleFor(1000);
            for (int frame = 0; frame < 2; frame++) { // the swipe's last frames, as the screen draws them
                // Two computeScroll calls run the swipe's last frames, finishing the page change
                // so the distant tab's list is dropped.
                balance.findViewById(R.id.balance_viewpager).computeScroll();
            }
            Screens.idleFor(100);
            // Reopening the tab must show its first page again, with the 0.02 bill on top.
            newestFirst(balance, tabs[t], shown[t]);
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aWrongPayPasswordOrAFailedCallLeavesTheBalanceAndNoSpinner() throws Exception {
        Screens.loginAs(1002);
        // Launched directly with a price extra in the same form as the balance text.
        final WithDrawalsActivity w = Screens.launch(WithDrawalsActivity.class,
                new Intent().putExtra("price", "￥300.00"));
        Screens.until(() -> text(w, R.id.with_drawals_bank_name).startsWith("工商银行"));
        this.<EditText>view(w, R.id.withdrawlas_prices_et).setText("20");
        w.findViewById(R.id.withdrawlas_next).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.sure_pay__pwd)).setText("654321");
        pay.findViewById(R.id.sure_pay_ok).performClick();
        Screens.until(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(w.isFinishing());
        // The refused payment must close the confirm dialog and keep the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The spinner is shown first so the test can see the failure path dismiss it.
        w.showProgressDialog();
        // mHandler is private, so reflection reaches it; message 2 with an error text stands for a
        // failed call.
        Field f = WithDrawalsActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        ((Handler) f.get(w)).obtainMessage(2, "网络请求超时").sendToTarget(); // what a failed call sends
        Screens.idleFor(10);
        // The toast shows the app's own server-error text, not the message's.
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachSpeedTakesItsRateAndThreeYuanOffTheAmount() throws Exception {
        Screens.loginAs(1002);
        Activity w = Screens.launch(WithDrawalsActivity.class, new Intent().putExtra("price", "￥300.00"));
        // At the default speed 100 − 0.7% (0.70) − 3 gives 96.30.
        this.<EditText>view(w, R.id.withdrawlas_prices_et).setText("100");
        assertEquals("96.30", text(w, R.id.with_read_accept_tv));
        int[] speeds = {R.id.dialog_sex_men_tv, R.id.dialog_sex_women_tv};
        // The first option takes 0.8%: 100 − 0.80 − 3 = 96.20; the second takes 0.7% and gives
        // 96.30.
        String[] real = {"96.20", "96.30"}, method = {"-0.8%(费率)-3(手续费)=", "-0.7%(费率)-3(手续费)="};
        for (int i = 0; i < 2; i++) {
            w.findViewById(R.id.withdrawlas_select_time).performClick();
            ShadowDialog.getLatestDialog().findViewById(speeds[i]).performClick();
            assertEquals(real[i], text(w, R.id.with_read_accept_tv));
            assertEquals(method[i], text(w, R.id.with_cau_method));
        }
        // A lone point is not a valid amount, so next must answer with the toast asking for one.
        this.<EditText>view(w, R.id.withdrawlas_prices_et).setText("."); // a lone point
        w.findViewById(R.id.withdrawlas_select_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(speeds[0]).performClick();
        w.findViewById(R.id.withdrawlas_next).performClick();
        assertEquals("请输入提现的金额并验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutCardsOrBillsSeesEmptyListsAndCannotWithdrawFromABalanceOpenedWithoutAmount() throws Exception {
        Screens.loginAs(newUser());
        final Activity list = Screens.launch(BankCatrdList.class, new Intent());
        // The dismissed spinner means the card reply has been handled.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no cards both sections hide and only the add button stays.
        assertEquals(View.GONE, list.findViewById(R.id.layout_cash_card).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.layout_credit_card).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.add_bank_card).getVisibility());

        final FragmentActivity balance = Screens.launch(AccountBalanceActivity.class, new Intent()); // as RedPackageInfo opens it
        balance.findViewById(R.id.balance_outcome).performClick();
        Screens.idleFor(100);
        // Slot 0 holds the all tab, 1 income, 2 expense, refilled from the manager on each pass.
        final Fragment[] tabs = new Fragment[3];
        Screens.until(() -> {
            for (Fragment f : balance.getSupportFragmentManager().getFragments()) {
                tabs[f instanceof BillAllFragment ? 0 : f instanceof BillInFragment ? 1 : 2] = f;
            }
            // Waits until both the expense and all tabs have put text in their empty hints.
            return tabs[2] != null && text(tabs[2].getView(), R.id.empty_hint).length() > 0
                    && text(tabs[0].getView(), R.id.empty_hint).length() > 0;
        });
        assertEquals("暂无交易明细", text(tabs[0].getView(), R.id.empty_hint));
        assertEquals("暂无支出明细", text(tabs[2].getView(), R.id.empty_hint));
        balance.findViewById(R.id.account_balance_withdrawals).performClick();
        Activity w = Screens.next(balance);
        // Opened without a price extra, the balance reads 0.0, the hint shows it, and next cannot
        // be clicked.
        assertEquals("当前余额0.0", this.<EditText>view(w, R.id.withdrawlas_prices_et).getHint().toString());
        assertFalse(w.findViewById(R.id.withdrawlas_next).isClickable());
    }

    // ------------------------------------------------------------------ helpers

    /** The app started as a user opens it, logged in, with the wallet opened from the "me" tab. */
    private Activity wallet(int user) throws Exception {
        Screens.loginAs(user);
        // Overrides loginAs's value: ids above 1003 get 0 and seeded ids get 1.
        SPUtils.put(RuntimeEnvironment.getApplication(), "payPsw", user > 1003 ? 0 : 1);
        final Activity menu = menu();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(4).performClick();
        // The user name appears once the profile reply has arrived, so the wallet row then carries
        // that user's data.
        Screens.until(() -> text(menu, R.id.fragment_my_user_name).length() > 0);
        menu.findViewById(R.id.fragment_my_wallet_layout).performClick();
        return Screens.next(menu);
    }

    private Activity menu() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isFirstEntity", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions( // no permission screen in the way
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Screens.menu();
    }

    /** A user of its own (registered by phone), with no cards, bills or pay password. */
    private static int newUser() {
        // 139 followed by an eight-digit number from 10000000 to 99999999.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        ContentValues v = new ContentValues();
        v.put("accounts", phone);
        WebServiceUtil.callWebservice(USERS, "getVerificationCode", v);
        // The StubServer hands back the code it issued for that phone.
        v.put("strCode", StubServer.lastCode(phone));
        v.put("area", "深圳");
        String reply = WebServiceUtil.callWebservice(USERS, "userReg", v).toString();
        // The new user's id is parsed from the registration reply.
        return JsonUtils.getInstance().jsonToObject(reply, UserEntity.class).getUserId();
    }

    /** Withdrawals of 1001 to its card 1 at normal speed, each writing a bill. */
    private static void withdraw(int times, String amount) {
        for (int i = 0; i < times; i++) {
            ContentValues v = new ContentValues();
            // Current time, then user, amount and card id through BaseUtils.changeUserId, then "0"
            // and "123456", the pay password the withdrawal test also uses for 1001, joined and
            // encrypted.
            v.put("param", EncryptionUtils.encrypt(TimeUtils.getInstatnce().getCurrentTime() + BaseUtils.changeUserId("1001")
                    + BaseUtils.changeUserId(amount) + BaseUtils.changeUserId("1") + "0" + "123456"));
            // Each call must succeed, or the bills the tests count would be missing.
            assertTrue(WebServiceUtil.callWebservice(USERS, "instruct", v).toString().contains("SUCCESS"));
        }
    }

    /** Opens the balance tab and waits for its first page: the newest bill, of 0.02, on top. */
    private static RecyclerView newestFirst(FragmentActivity balance, int tab, Class<?> shown) throws Exception {
        balance.findViewById(tab).performClick();
        Screens.idleFor(100);
        final RecyclerView bills = list(balance, shown);
        // More than one child means bill rows have been laid out, not just the footer.
        Screens.until(() -> bills.getChildCount() > 1);
        assertEquals("￥0.02", text(bills.getChildAt(0), R.id.item_balance_price));
        return bills;
    }

    private static void type(Activity a, String old, String psw, String confirm) {
        ((EditText) a.findViewById(R.id.pay_last_psw)).setText(old);
        ((EditText) a.findViewById(R.id.pay_pay_psw)).setText(psw);
        ((EditText) a.findViewById(R.id.pay_pay_confirm_psw)).setText(confirm);
        a.findViewById(R.id.pay_psw_sure_btn).performClick();
    }

    /** Hands the finished child's result back to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent, result code and result data are handed to the parent, as the
        // system returns a finished child's result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static RecyclerView list(FragmentActivity a, Class<?> tab) throws Exception {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                // All three tabs use the same RecyclerView id; a tab whose fragment is not in the
                // manager fails the assertion below.
                return f.getView().findViewById(R.id.bill_all_recycleView);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The types of the bill rows shown. */
    private static String rows(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        // Only attached children are read, i.e. rows laid out; a row without the type view, such
        // as the footer, is skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView type = rv.getChildAt(i).findViewById(R.id.item_balance_type);
            if (type != null) {
                sb.append(type.getText()).append(" | ");
            }
        }
        return sb.toString();
    }

    /** "bank 尾号1234" of each card row. */
    private static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Rows are built from the adapter, so every card counts, not only visible ones; with no
        // adapter the result is empty.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            sb.append(text(row, R.id.bank_name)).append(' ').append(text(row, R.id.bank_card_no)).append(" | ");
        }
        return sb.toString();
    }

    /**
     * The generic return lets a caller pick the view type, as in this.<EditText>view.
     */
    private <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
