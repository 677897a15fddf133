/*
 * Covers the red packet event and the screens around it: opening the event from a home banner,
 * tapping the rod until the snatch dialog shows, claiming a packet, and finding it in the balance
 * and the bills. Further cases are a user who already won, an event not yet started, a user not
 * logged in and a locale with other digits, plus the my-packets summary and the duobao list.
 * Screens.server sets up the service before each test, and balances and bills are read straight
 * from the service with first. Taps are paced with Screens.idleFor because the screens run on
 * Robolectric's clock.
 */
package jz.jzdb;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jz.jzdb.activity.AccountBalanceActivity;
import jz.jzdb.activity.DuobaoListActivity;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.MyRedPackageActivity;
import jz.jzdb.activity.RedPackageActivity;
import jz.jzdb.activity.RedPackageInfoActivity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.TimeUtils;
import jz.jzdb.utils.WebServiceUtil;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' clock (taps count at least 1 s apart) is Robolectric's: jz.jzdb.activity is instrumented. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jz.jzdb.activity")
public class RedPacketTest {

    @Before
    public void server() {
        Screens.server();
    }

    private static RedPackageActivity event(String id) throws Exception {
        final RedPackageActivity event = Screens.launch(RedPackageActivity.class, new Intent().putExtra("id", id));
        // An event counts as loaded once its message text is filled in.
        Screens.until(() -> text(event, R.id.red_package_message).length() > 0);
        return event;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 30 counted taps: the random winning tap lies below the event's window of 30 (80 of 100 left). */
    private static void tapRod(Activity event) {
        for (int i = 0; i < 30; i++) {
            // A full second between taps, so every tap counts.
            Screens.idleFor(1000);
            event.findViewById(R.id.red_package_rod).performClick();
        }
    }

    /** The server's first row of a method, through the app's web-service call. */
    private static JSONObject first(String url, String method, String param, String value) throws Exception {
        ContentValues values = new ContentValues();
        values.put(param, value);
        // Parses the raw reply as a JSON array and takes row 0; an empty array throws.
        return new JSONArray(WebServiceUtil.callWebservice(url, method, values).toString()).getJSONObject(0);
    }

    private static double balance(int user) throws Exception {
        // The user id is sent encrypted, and ye_count is read as the balance.
        return first("https://api.example:518/users.asmx", "home", "user", EncryptionUtils.encrypt(user + "")).getDouble("ye_count");
    }

    @Test
    public void aHomeBannerOpensTheEventWhereTappingWinsAPacketCreditedToTheBalance() throws Exception {
        Screens.loginAs(1001);
        double before = balance(1001);
        Activity menu = Screens.menu();
        ViewPager banners = menu.findViewById(R.id.vp_shop_loop);
        Screens.until(() -> banners.getChildCount() > 0);
        Intent open = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).findViewById(R.id.pra_vpgchild_img).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            // Every banner's intent is consumed, and only the one whose "id" is "1" is kept; if
            // none matches, open stays null.
            open = "1".equals(started.getStringExtra("id")) ? started : open;
        }
        RedPackageActivity event = Screens.launch(RedPackageActivity.class, open);
        Screens.until(() -> text(event, R.id.red_package_number).length() > 0);
        // The packets left before the claim; the claim must lower this by exactly one.
        int left = Integer.parseInt(text(event, R.id.red_package_number));
        assertEquals("百万红包等你来", text(event, R.id.tv_remark));
        assertEquals("抢红包大战已经开始", text(event, R.id.red_package_message));

        tapRod(event);
        Screens.until(() -> event.getFragmentManager().findFragmentByTag("snatch") != null);
        RedPackageActivity turned = Screens.controller(event).recreate().get(); // each dialog outlives a rotation
        DialogFragment grab = (DialogFragment) turned.getFragmentManager().findFragmentByTag("snatch");
        // The snatch dialog cannot be cancelled, so claiming is the only way out of it.
        assertFalse(grab.isCancelable());
        grab.getView().findViewById(R.id.dialog_snatch_red_package).performClick();
        // The detail dialog is the fragment with the empty tag.
        Screens.until(() -> turned.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment detail = (DialogFragment) turned.getFragmentManager().findFragmentByTag("");
        // substring(1) strips the "￥" sign, so "￥5.20" gives "5.20".
        String price = ((TextView) detail.getView().findViewById(R.id.red_detail_money)).getText().toString().substring(1);
        assertEquals(left - 1, Integer.parseInt(text(turned, R.id.red_package_number)));
        // A second recreate checks that the detail dialog keeps its amount as well.
        RedPackageActivity again = Screens.controller(turned).recreate().get();
        detail = (DialogFragment) again.getFragmentManager().findFragmentByTag("");
        assertEquals("￥" + price, ((TextView) detail.getView().findViewById(R.id.red_detail_money)).getText().toString());

        detail.getView().findViewById(R.id.red_detail_for_more).performClick();
        Activity info = Screens.next(again);
        assertTrue(info instanceof RedPackageInfoActivity);
        assertEquals(price, text(info, R.id.red_detail_price));
        assertEquals("老张的小铺", text(info, R.id.red_detial_username));
        assertEquals("百万红包等你来", text(info, R.id.red_detail_type));
        assertEquals("1", text(info, R.id.red_detail_id));
        info.findViewById(R.id.red_detial_formore).performClick();
        assertEquals(AccountBalanceActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The claimed amount is added to the balance; the doubles are compared within 0.001.
        assertEquals(before + Double.parseDouble(price), balance(1001), 0.001);
        // The bill query's param is the encrypted join of the id in changeUserId form, the current
        // time and "income".
        JSONObject bill = first("https://service.example:518/item.asmx", "manage", "param",
                EncryptionUtils.encrypt(BaseUtils.changeUserId("1001") + TimeUtils.getInstatnce().getCurrentTime() + "income"));
        assertEquals("红包", bill.getString("status"));
        assertEquals(Double.parseDouble(price), bill.getDouble("price"), 0.001);
    }

    @Test
    public void aSnatchWhoseScreenTurnsBeforeTheReplyIsCreditedQuietly() throws Exception {
        Screens.loginAs(1003);
        double before = balance(1003);
        RedPackageActivity event = event("1");
        tapRod(event);
        Screens.until(() -> event.getFragmentManager().findFragmentByTag("snatch") != null);
        // The snatch is sent while Screens holds the calls, and the screen is recreated before
        // Screens.replies lets them through.
        CountDownLatch slow = Screens.holdCalls();
        ((DialogFragment) event.getFragmentManager().findFragmentByTag("snatch")).getView()
                .findViewById(R.id.dialog_snatch_red_package).performClick();
        Screens.controller(event).recreate();
        Screens.replies(slow);
        // Only the balance is checked: the claim must count even though the screen that sent it
        // was replaced.
        assertTrue(balance(1003) > before);
    }

    @Test
    public void aUserWhoAlreadyWonLosesTheSnatchAndTheRodStops() throws Exception {
        // User 1002 has already won event 1, so the tapping ends in that message and no snatch
        // dialog appears.
        Screens.loginAs(1002);
        RedPackageActivity event = event("1");
        tapRod(event);
        Screens.until(() -> text(event, R.id.red_package_message).equals("您已经抢过这个红包了"));
        assertNull(event.getFragmentManager().findFragmentByTag("snatch"));
        event.findViewById(R.id.red_package_rod).performClick();
        assertEquals("您已经抢过这个红包了", ShadowToast.getTextOfLatestToast());
        assertFalse(event.findViewById(R.id.red_package_rod).isClickable());
    }

    @Test
    public void anEventNotYetStartedCountsDownWithTheRodOff() throws Exception {
        RedPackageActivity event = event("2");
        String shown = text(event, R.id.red_package_message);
        // Event 2 has not started yet, so the message is a countdown beginning with 0 days and 23
        // hours.
        assertTrue(shown, shown.startsWith("0 天 23 小时 "));
        assertFalse(event.findViewById(R.id.red_package_rod).isClickable());
        Screens.idleFor(2000);
        // After two idle seconds the countdown text must have changed.
        assertNotEquals(shown, text(event, R.id.red_package_message));
    }

    @Test
    public void theEventOpensUnderALocaleThatWritesOtherDigits() throws Exception {
        Locale device = Locale.getDefault();
        // This locale writes numbers with other digits; the event must still load and show the
        // started message.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertEquals("抢红包大战已经开始", text(event("1"), R.id.red_package_message));
        } finally {
            // Restores the locale in finally, so later tests run under the device's default.
            Locale.setDefault(device);
        }
    }

    @Test
    public void aUserWhoIsNotLoggedInLogsInFirstThenComesBackToTheEvent() throws Exception {
        RedPackageActivity event = event("1");
        View rod = event.findViewById(R.id.red_package_rod);
        rod.performClick();
        // The rod is disabled while the login prompt is pending.
        assertFalse(rod.isClickable());
        Screens.idleFor(3000);
        ShadowActivity.IntentForResult login = shadowOf(event).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen must be started with request code 0x11 for the event to take its
        // result.
        assertEquals(0x11, login.requestCode);

        Screens.loginAs(1003);
        // A successful login result enables the rod again and reloads the event, so the message is
        // refilled before it reads started again.
        shadowOf(event).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(rod.isClickable());
        assertNotEquals("抢红包大战已经开始", text(event, R.id.red_package_message));
        Screens.until(() -> text(event, R.id.red_package_message).equals("抢红包大战已经开始"));
    }

    @Test
    public void myRedPacketsShowTheSummaryAndTheListWhoseFirstPageIsTheLast() throws Exception {
        Screens.loginAs(1002);
        MyRedPackageActivity mine = Screens.launch(MyRedPackageActivity.class, new Intent());
        Screens.until(() -> text(mine, R.id.my_red_num).length() > 0);
        assertEquals("小李", text(mine, R.id.my_red_username));
        assertEquals("2", text(mine, R.id.my_red_num));
        // Two packets of 5.20 and 1.88 make the total 7.08.
        assertEquals("7.08", text(mine, R.id.my_red_total));
        String rows = Screens.texts(mine);
        // Each row shows the event name, a month-day time and the amount; 5.20 comes before 1.88.
        assertTrue(rows, rows.matches(".*百万红包等你来 \\| \\d\\d-\\d\\d \\d\\d:\\d\\d \\| ￥5.20 \\| .*￥1.88 \\| .*"));

        ((RecyclerView) mine.findViewById(R.id.my_red_recycleview)).scrollBy(0, 100);
        Screens.idleFor(100);
        assertEquals("已加载全部", text(mine, R.id.loadmore_hint));
    }

    @Test
    public void theHomeDuobaoEntryOpensTheListOfCountdownRows() throws Exception {
        Activity menu = Screens.menu();
        menu.findViewById(R.id.home_more_duobao).performClick();
        Activity duobao = Screens.next(menu);
        assertTrue(duobao instanceof DuobaoListActivity);
        // One head row plus five countdown rows.
        assertEquals(1 + 5, ((RecyclerView) duobao.findViewById(R.id.duobao_recycler)).getAdapter().getItemCount());
        assertTrue(Screens.texts(duobao).contains("一元夺宝 | 0天20时11分22秒 | "));
        Screens.idleFor(1000);
        // One idle second lowers the countdown by a second, from 22 to 21.
        assertTrue(Screens.texts(duobao).contains("0天20时11分21秒"));
        duobao.findViewById(R.id.duobao_head_left).performClick();
        assertTrue(duobao.isFinishing());
    }
}
