/*
 * Robolectric tests walk through the app's order screens and check both what the screens show and
 * what the order server then reports. Helpers first set up orders straight through the app's own
 * SOAP client (call, unpaid, paid, askRefund). Screens are then opened through the menu, and the
 * tests poll with Screens.until until async replies have updated the views. Results are then
 * checked against server state via state and order. User 1001 sells and 1002 buys, and several
 * tests use fixed order ids that already exist on the server. Activity results and payment returns
 * are fed back by hand through shadowOf(...).receiveResult, because nothing here delivers them on
 * its own. Tests also share server data: an order that one test leaves unpaid can still show up in
 * another test's list.
 */
package jz.jzdb;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import jz.jzdb.activity.AffirmOrderActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.MyBuyActivity;
import jz.jzdb.activity.MySellActivity;
import jz.jzdb.activity.NewAddressActivity;
import jz.jzdb.activity.ShippingAddressActivity;
import jz.jzdb.activity.UpdatePriceActivity;
import jz.jzdb.adapter.MyBuyAdapter;
import jz.jzdb.adapter.MySellAdapter;
import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.entity.OrdersEntity;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.entity.ShippingAddressEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.WebServiceUtil;
import stubserver.StubServer;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h4000dp qualifier gives a very tall screen, so the RecyclerViews lay out many rows as child
 * views. row and addressRow only search laid-out children, so a row below the fold could not be
 * found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class OrderTest {

    @Before
    public void server() {
        // Runs before every test. All the helpers that reach service.example:518 rely on whatever
        // Screens.server sets up.
        Screens.server();
    }

    // ------------------------------------------------------------------ helpers

    /** A call to orders.asmx through the app's own SOAP client (to set up orders of this test). */
    private static String call(String method, Object... keysAndValues) {
        // keysAndValues alternates key and value. An odd count makes keysAndValues[i + 1] throw,
        // and a non-String key fails the cast.
        ContentValues v = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Every value passes through String.valueOf, so numbers such as 1001 go out as the
            // text "1001".
            v.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        // String.valueOf turns a null reply into the text "null" rather than null, so callers can
        // always compare strings.
        return String.valueOf(WebServiceUtil.callWebservice("https://service.example:518/orders.asmx", method, v));
    }

    /** Buyer 1002 orders the product (to address 1); the newest order of 1002, unpaid. */
    private static OrdersEntity unpaid(int productId) {
        // Seller 1001 and buyer 1002 are fixed, area "1" selects the buyer's address 1, and sum
        // "1" orders a single item.
        call("createOrder", "sellId", 1001, "buyId", 1002, "id", productId, "area", "1", "sum", "1", "payType", "银联",
                "deliveryType", "线上交易", "remark", "");
        // The list is asked for one row, sorted by orderId and filtered to buyer 1002, so get(0)
        // is the order just created. An empty reply makes get(0) throw.
        return JsonUtils.getInstance().jsonToList(call("ordersList", "page", 1, "size", 1, "param", "sort=orderId&buy=1002",
                "field", "*"), OrdersEntity.class).get(0);
    }

    /** As unpaid, then the bank's notice marks it paid. */
    private static OrdersEntity paid(int productId) throws Exception {
        OrdersEntity o = unpaid(productId);
        // The order's queryId is the payment serial the bank notice needs; anything other than
        // "SUCCESS" fails the calling test at setup.
        assertEquals("SUCCESS", bank(o.getQueryId()));
        return o;
    }

    /** An order as the server keeps it. */
    private static OrdersEntity order(long orderId) {
        // The parameter is the order id, seller 1001's changed id and "SELLUSER", joined with no
        // separator and encrypted, so the detail is read from the seller's side.
        return JsonUtils.getInstance().jsonToObject(call("orderDetail", "param",
                EncryptionUtils.encrypt(orderId + uid(1001) + "SELLUSER")), OrdersEntity.class);
    }

    /** The bank's paid notice for a payment serial. */
    private static String bank(String tn) throws Exception {
        // Try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL("https://service.example:518/notify?tn=" + tn).openStream()) {
            // The "\\A" delimiter makes the first token the whole stream, so next() returns the
            // entire reply body. An empty body makes next() throw.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The state the server keeps for an order. */
    private static String state(long orderId) {
        // The parameter is the order id followed directly by buyer 1002's id, as plain text; for
        // example order 5 gives "51002". JsonUtils.getNetStat reduces the reply to the state name
        // the tests compare.
        return JsonUtils.getInstance().getNetStat(call("state", "param", orderId + "1002"));
    }

    private static String uid(int id) {
        // The empty-string prefix turns the int into the String that changeUserId takes.
        return BaseUtils.changeUserId("" + id);
    }

    /** The buyer asks a refund of a paid order. */
    private static void askRefund(OrdersEntity o) {
        // The encrypted parameter chains order id, seller id, buyer id and the pay password
        // "123456". Only this exact success reply passes.
        assertEquals("[{\"method\":\"SUCCESS\"}]", call("orderRefund", "param",
                EncryptionUtils.encrypt(o.getOrderId() + uid(1001) + uid(1002) + "123456")));
    }

    /** Logged in, the user opens the "me" tab of the app and taps its bought or sold orders. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Class<T> screen, int user) throws Exception {
        // Logging in first matters: the menu and the list screens load data for whoever is logged
        // in.
        Screens.loginAs(user);
        MenuActivity menu = Screens.launch(MenuActivity.class, new Intent());
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(4).performClick();
        // Gives the "me" tab time to show before its entries are clicked.
        Screens.idleFor(100);
        // Only MyBuyActivity selects the bought-orders entry; any other class opens the
        // sold-orders entry.
        menu.findViewById(screen == MyBuyActivity.class ? R.id.fragment_my_buy : R.id.fragment_my_send).performClick();
        // The cast is unchecked. A screen other than the one asked for fails later, where its
        // fields are used.
        return (T) Screens.next(menu);
    }

    /** The list row that shows the title, once the list has loaded. */
    private static View row(final Activity list, final String title) throws Exception {
        // A one-element array lets the lambda record the match, since a captured local must be
        // effectively final.
        final View[] found = new View[1];
        Screens.until(() -> {
            // Each poll first lets the main looper run, so replies that arrived can bind new rows
            // before they are searched.
            Screens.idleFor(10);
            RecyclerView rv = list.findViewById(R.id.recycler_view);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.my_sell_detail);
                // Rows without the title view are skipped. When several rows carry the same title,
                // the last one found wins.
                if (t != null && title.equals(t.getText().toString())) {
                    found[0] = rv.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        // Returns only after the poll succeeded, so callers never get null unless Screens.until
        // itself gives up.
        return found[0];
    }

    private static String text(Activity screen, int id) {
        // Searches from the decor view, so views inside the whole window are found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Throws if the id is absent or is not a TextView, which fails the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        // Always the most recently created dialog, so callers must act before a newer dialog
        // appears.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Types the pay password into the shown dialog and confirms. */
    private static void password(String pwd) {
        ((TextView) dialog().findViewById(R.id.more_pay_pwd)).setText(pwd);
        // Confirming with more_enter sends the typed password; the screen's reaction is checked by
        // the caller.
        click(dialog(), R.id.more_enter);
    }

    private static void toast(final String text) throws Exception {
        // Matches the latest toast exactly, so an older toast with the same text also satisfies it
        // unless toasts were reset.
        Screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent with which the activity started the screen for its result (other starts are skipped). */
    private static Intent forResult(final Activity a, Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        Screens.until(() -> {
            // Each call takes the next recorded start off the queue. Starts for other screens are
            // consumed and lost, so a later forResult cannot find them.
            ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
            // Compares the target component, so the same screen class started from another package
            // would not match.
            if (started != null && new ComponentName(a, screen).equals(started.intent.getComponent())) {
                found[0] = started.intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Buyer 1002's order confirmation of the product, once its default address has come. */
    private static AffirmOrderActivity affirm(int id, String title, double price) throws Exception {
        // Buyer 1002 must be logged in, because the confirmation loads that user's default
        // address.
        Screens.loginAs(1002);
        // The product is built from a one-element JSON array with seller 1001 and a freight price
        // of 10. For example, price 260 makes the amount due 270.
        ProductEntity product = JsonUtils.getInstance().jsonToObject("[{\"id\":" + id + ",\"userId\":1001,\"title\":\"" + title + "\",\"price\":"
                + price + ",\"marketPrice\":500,\"freightPrice\":10,\"imgList\":\"https://images.example:518/imgages/p" + id
                + "_1.jpg\",\"area\":\"广东省 深圳市 南山区\",\"isNew\":\"全新\",\"tradeType\":\"线上交易\",\"status\":\"正常\"}]",
                ProductEntity.class);
        final AffirmOrderActivity affirm = Screens.launch(AffirmOrderActivity.class, new Intent().putExtra("product", product));
        // affirm_pos_layout turns visible only after the default address reply has been shown, so
        // callers see a filled screen.
        Screens.until(() -> affirm.findViewById(R.id.affirm_pos_layout).getVisibility() == View.VISIBLE);
        return affirm;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void buyChoosesAnAddressSubmitsAndReachesThePaymentThenTheOrderStaysUnpaid() throws Exception {
        AffirmOrderActivity affirm = affirm(47, "摩托罗拉对讲机 一对", 260);
        // The address shown first is the buyer's default address 1.
        assertTrue(Screens.texts(affirm).contains("科技园科苑路1号"));
        // 260 plus freight 10 gives the ￥270.00 shown as the amount to pay.
        assertEquals("￥270.00", text(affirm, R.id.amount_paid));

        affirm.findViewById(R.id.affirm_pos_layout).performClick();
        ShippingAddressActivity addresses = (ShippingAddressActivity) Screens.next(affirm);
        RecyclerView rv = addresses.findViewById(R.id.shipping_address_RecyclerView);
        // Waits for at least three list children before tapping, because the address rows load
        // asynchronously.
        Screens.until(() -> { Screens.idleFor(10); return rv.getChildCount() >= 3; });
        // Taps the second child, which is a different address from the default, so the change can
        // be seen on the confirmation screen.
        rv.getChildAt(1).performClick();
        assertTrue(addresses.isFinishing());
        // The address list's result intent is handed back by hand under the request that started
        // the list.
        shadowOf(affirm).receiveResult(forResult(affirm, ShippingAddressActivity.class), Activity.RESULT_OK,
                shadowOf(addresses).getResultIntent());
        assertEquals("广东省 深圳市 福田区 华强北路100号", text(affirm, R.id.receiving_pos));

        affirm.findViewById(R.id.affirm_sure_btn).performClick();
        // The success toast is awaited first, because the payment start only happens after the
        // order reply.
        toast("下单成功");
        // The payment screen is launched with the very intent the confirmation sent, so it gets
        // that order's serial.
        Intent pay = forResult(affirm, PayActivity.class);
        PayActivity bank = Screens.launch(PayActivity.class, pay);
        // The bank screen's result code and intent go back to the confirmation, which then closes
        // and opens the bought list.
        shadowOf(affirm).receiveResult(pay, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertTrue(affirm.isFinishing());

        Activity bought = Screens.next(affirm);
        assertTrue(bought instanceof MyBuyActivity);
        View order = row(bought, "摩托罗拉对讲机 一对");
        // Without a bank notice the new order stays unpaid, and its row still offers payment.
        assertEquals("等待买家付款", text(order, R.id.my_sell_stateDetail));
        assertEquals("付款", text(order, R.id.my_sell_update));
    }

    @Test
    public void aFailedOrderLeavesTheSubmitButtonUsable() throws Exception {
        AffirmOrderActivity affirm = affirm(44, "儿童羽绒服 120码", 89);
        affirm.findViewById(R.id.affirm_sure_btn).performClick();
        // The submit button is disabled while the order request runs, which keeps a second tap
        // from sending a second order.
        assertFalse(affirm.findViewById(R.id.affirm_sure_btn).isClickable());
        // Product 44 is refused by the server, and that failure toast is awaited before the button
        // is checked again.
        toast("商品已下架或已售出");
        // The failure path must make the button clickable again, or the buyer could not retry.
        assertTrue(affirm.findViewById(R.id.affirm_sure_btn).isClickable());
    }

    @Test
    public void payingAgainReachesThePaymentWhichAnswersUnpaidUntilTheBankNotifies() throws Exception {
        OrdersEntity o = unpaid(38);
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        // The action button of an unpaid row starts the payment again.
        row(bought, o.getTitle()).findViewById(R.id.my_sell_update).performClick();
        Intent pay = forResult(bought, PayActivity.class);
        PayActivity bank = Screens.launch(PayActivity.class, pay);
        // The bank screen answers "cancel" here, because nothing has told it the order is paid.
        assertEquals("cancel", shadowOf(bank).getResultIntent().getStringExtra("pay_result"));
        shadowOf(bought).receiveResult(pay, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertTrue(bought.isFinishing());
        // The cancelled return leaves the server state unpaid.
        assertEquals("未付款", state(o.getOrderId()));
        // After the bought list finishes it reopens, and the reopened list still offers payment
        // for the order.
        MyBuyActivity again = (MyBuyActivity) Screens.next(bought);
        assertEquals("付款", text(row(again, o.getTitle()), R.id.my_sell_update));

        // The serial is taken from the payment intent's "tn" extra; its notice makes the server
        // report the order paid.
        assertEquals("SUCCESS", bank(pay.getStringExtra("tn")));
        assertEquals("已付款", state(o.getOrderId()));
    }

    @Test
    public void theBuyerConfirmsReceiptWithThePayPasswordThenRatesTheDeal() throws Exception {
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        String title = "小米 12S Ultra 白色";
        // Order 1600000000000003 already exists as shipped for buyer 1002, so its row asks for
        // receipt confirmation.
        assertEquals("确认收货", text(row(bought, title), R.id.my_sell_update));
        row(bought, title).findViewById(R.id.my_sell_update).performClick();
        password("123456");
        // The row only becomes "评价" after the confirm reply reloads the list, so the test polls
        // instead of asserting at once.
        Screens.until(() -> { Screens.idleFor(10); return "评价".equals(text(row(bought, title), R.id.my_sell_update)); });
        assertEquals("交易成功", text(row(bought, title), R.id.my_sell_stateDetail));
        // The server now holds the order as complete, while the row shows "交易成功".
        assertEquals("交易完成", state(1600000000000003L));

        row(bought, title).findViewById(R.id.my_sell_update).performClick();
        Activity rate = Screens.next(bought);
        // The rating screen gets the order id as a long extra; the 0 default would show up as a
        // failed match.
        assertEquals(1600000000000003L, rate.getIntent().getLongExtra("orderId", 0));
        ((RadioButton) rate.findViewById(R.id.eval_poor)).setChecked(true);
        ((TextView) rate.findViewById(R.id.eval_content)).setText("发货慢");
        rate.findViewById(R.id.eval_push).performClick();
        // The rating is sent with eval_push, and the success toast confirms the server accepted
        // it.
        toast("评价成功");
        rate.findViewById(R.id.titlebar_while_right).performClick();
        // The title bar's right button opens a screen that lists all ratings.
        assertTrue(Screens.texts(Screens.next(rate)).contains("全部评价"));
    }

    @Test
    public void theBuyerAsksARefundAndCancelsItAndReachesTheSnapshotAndTheSeller() throws Exception {
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        String title = "戴尔 OptiPlex 台式主机 i7";
        row(bought, title).findViewById(R.id.my_sell_update).performClick();
        // A wrong pay password only brings an error toast, and the row stays as it was, so the
        // same button is tapped again below.
        password("000000");
        toast("支付密码错误");
        row(bought, title).findViewById(R.id.my_sell_update).performClick();
        password("123456");
        // A refund asked for with the right password turns the row's button into "取消退款" once the
        // list reloads.
        Screens.until(() -> { Screens.idleFor(10); return "取消退款".equals(text(row(bought, title), R.id.my_sell_update)); });
        assertEquals("申请退款", state(1600000000000006L));
        row(bought, title).findViewById(R.id.my_sell_update).performClick();
        password("123456");
        // Cancelling turns the button back to "申请退款", while the server keeps "取消退款" as the order
        // state.
        Screens.until(() -> { Screens.idleFor(10); return "申请退款".equals(text(row(bought, title), R.id.my_sell_update)); });
        assertEquals("取消退款", state(1600000000000006L));

        row(bought, title).findViewById(R.id.my_sell_more).performClick();
        // The more menu's second entry starts the product screen for product 6.
        click(dialog(), R.id.more_two);
        assertEquals(6, shadowOf(bought).getNextStartedActivity().getIntExtra("productId", 0));
        row(bought, title).findViewById(R.id.my_sell_call).performClick();
        // The call button starts the chat with the product, whose seller is 1001.
        ProductEntity chat = (ProductEntity) shadowOf(bought).getNextStartedActivity().getSerializableExtra("pEntity");
        assertEquals(1001, chat.getUserId());
    }

    @Test
    public void theSellerChangesThePriceOfAnUnpaidOrder() throws Exception {
        MySellActivity sold = open(MySellActivity.class, 1001);
        String title = "大疆 Osmo Pocket 2";
        // Order 1600000000000008 is unpaid on the seller's side, so its row offers a price change.
        assertEquals("修改价格", text(row(sold, title), R.id.my_sell_update));
        row(sold, title).findViewById(R.id.my_sell_update).performClick();
        Activity price = Screens.next(sold);
        // The price screen opens filled with the current price, 1279.00.
        assertEquals("1279.00", text(price, R.id.update_price));
        EditText amount = price.findViewById(R.id.update_price);
        amount.setText("12.5");
        // Appending a second point as styled text is rejected, so the field keeps "12.5". A filter
        // that only looked at plain text would let "12.5." through.
        amount.getText().append(new SpannableString(".")); // a keyboard may type the point as styled text
        assertEquals("12.5", amount.getText().toString());
        ((TextView) price.findViewById(R.id.update_price)).setText("1200");
        price.findViewById(R.id.update_enter).performClick();
        // The price screen finishes only after the server has taken the new price.
        Screens.until(price::isFinishing);
        // The result is handed back under the request that opened the price screen, which makes
        // the list reload.
        shadowOf(sold).receiveResult(forResult(sold, UpdatePriceActivity.class), Activity.RESULT_OK,
                shadowOf(price).getResultIntent());
        // The new price 1200 shows in the row as ￥1210.00, 10 more than entered, and the server's
        // payPrice below agrees with it.
        Screens.until(() -> { Screens.idleFor(10); return "￥1210.00".equals(text(row(sold, title), R.id.my_sell_price)); });
        assertEquals("￥ 1309.00", text(row(sold, title), R.id.my_sell_uprice));
        assertEquals(1210.0, order(1600000000000008L).getPayPrice(), 0.001);
    }

    @Test
    public void theSellerShipsFaceToFaceAndAgreesToOrRefusesARefund() throws Exception {
        // A fresh paid order for product 23 with a refund asked lets this test refuse a refund
        // without touching fixed orders.
        OrdersEntity asked = paid(23);
        askRefund(asked);
        MySellActivity sold = open(MySellActivity.class, 1001);
        String title = "华为 Mate 40 Pro 8+256G";
        row(sold, title).findViewById(R.id.my_sell_update).performClick();
        // The first entry of the ship dialog picks face-to-face delivery, and more_enter_d on the
        // next dialog confirms it.
        click(dialog(), R.id.more_one);
        click(dialog(), R.id.more_enter_d);
        // After shipping, the row shows that the buyer's receipt is awaited, and the server holds
        // fixed order 1600000000000002 as shipped.
        Screens.until(() -> { Screens.idleFor(10); return "等待确认收货".equals(text(row(sold, title), R.id.my_sell_stateDetail)); });
        assertEquals("已发货", state(1600000000000002L));

        row(sold, "MacBook Air M1 8+256G").findViewById(R.id.my_sell_update).performClick();
        // For an order with a refund asked, the confirm button of the dialog reads "同意", which
        // shows this is the refund dialog.
        assertEquals("同意", text(dialog().getWindow().getDecorView(), R.id.more_enter_d));
        click(dialog(), R.id.more_enter_d);
        // The server state is polled because the agree reply arrives asynchronously; agreeing
        // closes order 1600000000000005.
        Screens.until(() -> "订单关闭".equals(state(1600000000000005L)));
        row(sold, asked.getTitle()).findViewById(R.id.my_sell_update).performClick();
        // more_canel_d refuses the refund, and the server then reports the refund as cancelled.
        click(dialog(), R.id.more_canel_d);
        Screens.until(() -> "取消退款".equals(state(asked.getOrderId())));
    }

    @Test
    public void theBuyersOrderDetailAsksARefundAndCancelsIt() throws Exception {
        OrdersEntity o = paid(35);
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        // click_layou is the row body, which opens the order detail rather than the action button.
        row(bought, o.getTitle()).findViewById(R.id.click_layou).performClick();
        Activity detail = Screens.next(bought);
        // The detail text appears only after the detail reply, so the test waits for it before
        // reading the button.
        Screens.until(() -> Screens.texts(detail).contains("已付款,等待卖家发货"));
        assertEquals("申请退款", text(detail, R.id.confirm_the_goods));
        detail.findViewById(R.id.confirm_the_goods).performClick();
        password("123456");
        Screens.until(() -> "申请退款".equals(state(o.getOrderId())));
        // The button text is polled separately from the server state, because the screen updates
        // after its own reply.
        Screens.until(() -> "取消退款".equals(text(detail, R.id.confirm_the_goods)));
        detail.findViewById(R.id.confirm_the_goods).performClick();
        password("123456");
        Screens.until(() -> "取消退款".equals(state(o.getOrderId())));
    }

    @Test
    public void afterTheBuyerConfirmsReceiptInTheOrderDetailTheButtonNoLongerAsksForIt() throws Exception {
        OrdersEntity o = paid(20);
        // Marks the order shipped straight on the server, encrypted as order id plus seller id, so
        // the buyer's detail offers receipt.
        call("orderSend", "param", EncryptionUtils.encrypt("order=" + o.getOrderId() + "&userId=" + uid(1001)));
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        row(bought, o.getTitle()).findViewById(R.id.click_layou).performClick();
        Activity detail = Screens.next(bought);
        Screens.until(() -> "确认收货".equals(text(detail, R.id.confirm_the_goods)));
        detail.findViewById(R.id.confirm_the_goods).performClick();
        password("123456");
        // The server reports the deal complete right after the success toast.
        toast("确认收货成功");
        assertEquals("交易完成", state(o.getOrderId()));
        // The same button now means rating and must not open the password dialog again.
        detail.findViewById(R.id.confirm_the_goods).performClick(); // now 评价
        // The latest dialog is still the earlier password dialog, now dismissed. A newly shown
        // dialog would be the latest and be showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void theSellersOrderDetailShipsByCourierAndAnswersRefunds() throws Exception {
        // Three paid orders: one to ship and two with refunds asked, one to be agreed and one
        // refused.
        OrdersEntity ship = paid(32), agree = paid(29), refuse = paid(26);
        askRefund(agree);
        askRefund(refuse);
        Activity detail = sellerDetail(ship);
        Screens.until(() -> "发货".equals(text(detail, R.id.confirm_the_goods)));
        detail.findViewById(R.id.confirm_the_goods).performClick();
        // The dialog's second entry picks courier delivery, which opens the courier screen.
        click(dialog(), R.id.more_two);
        Activity courier = Screens.next(detail);
        // The courier screen shows the receiver and address of address 1, which unpaid always
        // orders to.
        assertEquals("李四  13800000002(收货人)", text(courier, R.id.name_phone));
        assertEquals("广东省 深圳市 南山区 科技园科苑路1号", text(courier, R.id.shipping_address));
        ((TextView) courier.findViewById(R.id.kuaidi_no)).setText("SF1000000001");
        courier.findViewById(R.id.enter_send).performClick();
        // The courier screen finishes once the tracking number has been sent, and only then is the
        // server state read.
        Screens.until(courier::isFinishing);
        assertEquals("已发货", state(ship.getOrderId()));

        Activity agreeing = sellerDetail(agree);
        // A refund asked shows "同意退款" on request_refund, while confirm_the_goods carries the
        // refusal.
        Screens.until(() -> "同意退款".equals(text(agreeing, R.id.request_refund)));
        agreeing.findViewById(R.id.request_refund).performClick();
        // Agreeing closes the deal; the detail then says the trade is closed, and the server holds
        // the order closed.
        Screens.until(() -> Screens.texts(agreeing).contains("交易已关闭"));
        assertEquals("订单关闭", state(agree.getOrderId()));

        Activity refusing = sellerDetail(refuse);
        Screens.until(() -> "拒绝".equals(text(refusing, R.id.confirm_the_goods)));
        refusing.findViewById(R.id.confirm_the_goods).performClick();
        // Refusing returns the detail to paid and waiting for shipment, and the server holds the
        // refund as cancelled.
        Screens.until(() -> Screens.texts(refusing).contains("已付款,等待卖家发货"));
        assertEquals("取消退款", state(refuse.getOrderId()));
    }

    private static Activity sellerDetail(OrdersEntity o) throws Exception {
        // Logs seller 1001 in again and opens a fresh sold list each time, so the detail is always
        // reached from the list.
        MySellActivity sold = open(MySellActivity.class, 1001);
        row(sold, o.getTitle()).findViewById(R.id.click_layou).performClick();
        return Screens.next(sold);
    }

    @Test
    public void addressesAreListedAddedAndEditedWithTheRegionPickerAndOneIsMadeDefault() throws Exception {
        // User 1003 is used so the additions here do not change the address lists of buyer 1002.
        Screens.loginAs(1003);
        ShippingAddressActivity list = Screens.launch(ShippingAddressActivity.class, new Intent().putExtra("key", ""));

        list.findViewById(R.id.shipping_address_sure_btn).performClick();
        NewAddressActivity add = (NewAddressActivity) Screens.next(list);
        ((TextView) add.findViewById(R.id.new_addresss_name_et)).setText("王五");
        ((TextView) add.findViewById(R.id.new_address_number_et)).setText("13800000003");
        add.findViewById(R.id.new_address_layout3).performClick();
        // Province 0, city 0 and district 1 of the picker give "广东省 深圳市 福田区".
        pick(0, 0, 1);
        assertEquals("广东省 深圳市 福田区", text(add, R.id.new_address_pos_et));
        ((TextView) add.findViewById(R.id.new_addresss_detailed_et)).setText("车公庙 1号");
        add.findViewById(R.id.new_address_sure_btn).performClick();
        // The typed detail "车公庙 1号" comes back saved as "车公庙1号" without its space, and the row is
        // matched on that.
        View row = saved(list, add, "广东省 深圳市 福田区 车公庙1号");
        assertEquals("王五", text(row, R.id.shipping_address_name_tv));
        // A newly added address is not the default, so the default mark stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.shipping_address_pos_tv).getVisibility());

        row.findViewById(R.id.shipping_address_compile).performClick();
        NewAddressActivity edit = (NewAddressActivity) Screens.next(list);
        // The edit screen shows only the region; the detail goes to its own field.
        assertEquals("广东省 深圳市 福田区", text(edit, R.id.new_address_pos_et));
        ((TextView) edit.findViewById(R.id.new_addresss_detailed_et)).setText("车公庙2号");
        edit.findViewById(R.id.new_address_sure_btn).performClick();
        row = saved(list, edit, "广东省 深圳市 福田区 车公庙2号");
        // The adapter counts one item beyond the address rows, so one address means editing
        // replaced the address instead of adding a second.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.shipping_address_RecyclerView)).getAdapter().getItemCount() - 1);

        row.findViewById(R.id.shipping_address_cb).performClick();
        // Ticking the box makes that address the default, and its default mark turns visible once
        // the list reloads.
        Screens.until(() -> { Screens.idleFor(10); return addressRow(list, "车公庙2号").findViewById(R.id.shipping_address_pos_tv)
                .getVisibility() == View.VISIBLE; });
    }

    @Test
    public void aFailedRefreshOfTheAddressesStopsTheSpinner() throws Exception {
        Screens.loginAs(1002);
        ShippingAddressActivity list = Screens.launch(ShippingAddressActivity.class, new Intent().putExtra("key", ""));
        // Waits for the end-of-list text, so the first load is finished before the failure is set
        // up.
        Screens.until(() -> { Screens.idleFor(10); return Screens.texts(list).contains("无更多数据"); }); // the list and its end
        // Clears earlier toasts so an old toast cannot satisfy the wait below.
        ShadowToast.reset();
        // Only the next address-list request fails; later ones answer normally.
        StubServer.failNext("addresstList");
        SwipeRefreshLayout pulled = list.findViewById(R.id.shipping_address_swipelayout);
        // The spinner is set by hand because onRefresh is called directly, not through a pull
        // gesture.
        pulled.setRefreshing(true);
        list.onRefresh();
        toast("未知网络错误");
        assertFalse(pulled.isRefreshing());
    }

    /** Chooses in the region picker that the screen shows. */
    private static void pick(int province, int city, int district) throws Exception {
        // Waits until the province wheel has more than one value, meaning the region data has
        // loaded into the shown picker.
        Screens.until(() -> ((NumberPicker) dialog().findViewById(R.id.options1)).getMaxValue() > 0);
        // The wheels are set in province, city, district order. Each wheel's listener is told
        // before the next wheel is set, so the lower wheels are set after it has run.
        spin(R.id.options1, province);
        spin(R.id.options2, city);
        spin(R.id.options3, district);
        click(dialog(), R.id.btnSubmit);
    }

    /** Turns a wheel as a finger does: the value changes and the picker hears of it. */
    private static void spin(int wheel, int value) throws Exception {
        NumberPicker p = dialog().findViewById(wheel);
        // NumberPicker.setValue does not call the change listener, so the private listener field
        // is read by reflection and called the way a scroll would. A renamed field makes
        // getDeclaredField throw.
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        int old = p.getValue();
        p.setValue(value);
        // Calls only when a listener is set and the value really changed, as a scroll would.
        if (f.get(p) != null && old != value) {
            ((NumberPicker.OnValueChangeListener) f.get(p)).onValueChange(p, old, value);
        }
    }

    /** The edit screen saved and closed; its result reloads the list, which then shows the address. */
    private static View saved(ShippingAddressActivity list, NewAddressActivity edit, String area) throws Exception {
        // The edit screen must have finished before its result is handed back.
        Screens.until(edit::isFinishing);
        // The result carries no data; RESULT_OK alone makes the list reload.
        shadowOf(list).receiveResult(forResult(list, NewAddressActivity.class), Activity.RESULT_OK, null);
        // addressRow returns null until the reloaded row is laid out, which keeps the poll going.
        Screens.until(() -> { Screens.idleFor(10); return addressRow(list, area) != null; });
        return addressRow(list, area);
    }

    private static View addressRow(Activity list, String area) {
        RecyclerView rv = list.findViewById(R.id.shipping_address_RecyclerView);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.shipping_address_pos);
            // Matches on the end of the address text, so "车公庙2号" finds the row whatever region
            // comes before it.
            if (t != null && t.getText().toString().endsWith(area)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void getOrderStateNamesEachStateAndTheRowsOfferTheBuyerAndTheSellerItsActions() {
        // The eight state names run in parallel with the buyer and seller action arrays; "" means
        // the action button is hidden.
        String[] states = {"交易完成", "已发货", "已付款", "未付款", "申请退款", "取消退款", "订单关闭", "交易成功"};
        String[] buyer = {"评价", "确认收货", "申请退款", "付款", "取消退款", "申请退款", "", ""};
        String[] seller = {"评价", "", "发货", "修改价格", "处理申请", "发货", "", ""};
        Activity host = Robolectric.setupActivity(Activity.class);
        for (int i = 0; i < states.length; i++) {
            // The first seven names map to their index, 0 to 6, and "交易成功" maps to -1. For example
            // "未付款" gives 3, whose actions are "付款" for the buyer and "修改价格" for the seller.
            assertEquals(i < 7 ? i : -1, BaseUtils.getOrderState(states[i]));
            OrdersEntity o = JsonUtils.getInstance().jsonToObject("[{\"orderId\":1,\"title\":\"t\",\"img\":\"a.jpg\","
                    + "\"orderState\":\"" + states[i] + "\",\"sendGoodsTime\":\"\"}]", OrdersEntity.class);
            // The state name is the assertion message, so a failure shows which state went wrong.
            assertEquals(states[i], buyer[i], button(host, new MyBuyAdapter(host, R.layout.item_my_sell, Arrays.asList(o))));
            assertEquals(states[i], seller[i], button(host, new MySellAdapter(host, R.layout.item_my_sell, Arrays.asList(o))));
        }
    }

    @Test
    public void eachUnpaidRowTakesTheStateReplyOfItsOwnOrder() throws Exception {
        Screens.loginAs(1002);
        Activity host = Robolectric.setupActivity(Activity.class);
        // Both entities were read as unpaid before the first one's bank notice, so only the server
        // knows the first is now paid.
        OrdersEntity paid = paid(16), unpaid = unpaid(17); // both listed unpaid; the bank's notice for the first came since
        List<OrdersEntity> rows = Arrays.asList(paid, unpaid);
        for (RecyclerView.Adapter<BaseAdapterHelper> adapter : Arrays.<RecyclerView.Adapter<BaseAdapterHelper>>asList(
                new MyBuyAdapter(host, R.layout.item_my_sell, rows), new MySellAdapter(host, R.layout.item_my_sell, rows))) {
            // Resets the local state before each adapter, so the second adapter must update it on
            // its own.
            paid.setOrderState("未付款");
            for (int i = 0; i < rows.size(); i++) {
                // Binding an unpaid row asks the server for that order's state and writes the
                // reply into that row's entity.
                adapter.bindViewHolder(adapter.onCreateViewHolder(new FrameLayout(host), 0), i);
            }
            // The paid row must take "已付款" and the unpaid row keep "未付款", which shows that each
            // reply goes to its own order.
            Screens.until(() -> "已付款".equals(paid.getOrderState()));
            assertEquals("未付款", unpaid.getOrderState());
        }
        // The unpaid order is paid at the end, so no unpaid row is left for the other cases.
        bank(unpaid.getQueryId()); // no unpaid row left for the other cases
    }

    /** The action button of the one row that the adapter binds, or "" when it is hidden. */
    private static String button(Activity host, RecyclerView.Adapter<BaseAdapterHelper> adapter) {
        // A one-row adapter is created and bound at position 0, the way the RecyclerView would do
        // it.
        BaseAdapterHelper row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        TextView b = row.itemView.findViewById(R.id.my_sell_update);
        // A hidden button reads as "", which matches the empty entries in the action arrays.
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    @Test
    public void theAddressTextIsTheRegionThenTheDetailAndAnEditSplitsItAtTheLastSpace() throws Exception {
        Screens.loginAs(1002);
        Context app = RuntimeEnvironment.getApplication();
        // Stored province, city and district prefill the new-address screen when it is opened from
        // an order.
        SPUtils.put(app, "Province", "北京市");
        SPUtils.put(app, "City", "北京市");
        SPUtils.put(app, "District", "海淀区");
        NewAddressActivity add = Screens.launch(NewAddressActivity.class, new Intent().putExtra("key", "order"));
        // When the city equals the province, the city is left out, so "北京市 北京市 海淀区" shows as "北京市
        // 海淀区".
        assertEquals("北京市 海淀区", text(add, R.id.new_address_pos_et));
        add.findViewById(R.id.new_address_layout3).performClick();
        pick(1, 0, 0);
        // Province 1 with city 0 and district 0 collapses the same way, to "北京市 朝阳区".
        assertEquals("北京市 朝阳区", text(add, R.id.new_address_pos_et));
        add.findViewById(R.id.new_address_layout3).performClick();
        pick(3, 0, 1);
        // Province 3, city 0, district 1 gives a region with all three parts.
        assertEquals("浙江省 杭州市 上城区", text(add, R.id.new_address_pos_et));

        ShippingAddressEntity entity = JsonUtils.getInstance().jsonToObject("[{\"id\":\"1\",\"userName\":\"李四\","
                + "\"mobile\":\"13800000002\",\"area\":\"北京市 朝阳区 建国路 8号\",\"def\":true}]", ShippingAddressEntity.class);
        NewAddressActivity edit = Screens.launch(NewAddressActivity.class,
                new Intent().putExtra("key", "addressList").putExtra("Entity", entity));
        // The saved area "北京市 朝阳区 建国路 8号" is split at its last space: everything before it is the
        // region, "北京市 朝阳区 建国路".
        assertEquals("北京市 朝阳区 建国路", text(edit, R.id.new_address_pos_et));
        // The detail keeps the leading space, " 8号", because the split happens at the space
        // itself.
        assertEquals(" 8号", text(edit, R.id.new_addresss_detailed_et));
    }

    @Test
    public void theUnpaidRowAsksTheServerOnceNotInALoop() throws Exception {
        unpaid(41);
        MyBuyActivity bought = open(MyBuyActivity.class, 1002);
        // Waits until the unpaid row is bound, so its single state request has gone out before the
        // log is cleared.
        row(bought, "罗技 G502 鼠标");
        ShadowLog.clear();
        // Twenty rounds of idling and sleeping, about 400 ms or more, give a polling loop time to
        // repeat its request.
        for (int i = 0; i < 20; i++) {
            Screens.idleFor(20);
            Thread.sleep(20);
        }
        int asked = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jzdb")) {
            // Counts the logged unpaid-state replies under tag "jzdb"; each reply is one request
            // to the server.
            asked += item.msg.equals("result==[{\"method\":\"未付款\"}]") ? 1 : 0;
        }
        // At most one reply may follow the clear, so a row that asks over and over fails and
        // reports the count.
        assertTrue("state asked " + asked + " times", asked <= 1);
    }
}
