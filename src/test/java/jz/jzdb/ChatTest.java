/*
 * Runs the app's chat and messaging screens end to end under Robolectric, with buyer 1002 logged
 * in before every test. Each test creates IM traffic through JMessageClient by registering peers
 * and sending messages as them, then drives the conversation list, chat, image picker, push
 * receivers and notifications. It checks both the views and the conversations the client holds.
 * The helpers share the Application in app and the static Media.path read by the content provider,
 * so a test must set Media.path before it builds that provider. Asynchronous results are awaited
 * with waitFor or Screens.idleFor before any view is asserted.
 */
package jz.jzdb;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;
import jz.jzdb.activity.ChatActivity;
import jz.jzdb.activity.ConvListActivity;
import jz.jzdb.activity.LoginActivity;
import jz.jzdb.activity.MenuActivity;
import jz.jzdb.activity.PruductDetailActivity;
import jz.jzdb.activity.ShopDetailActivity;
import jz.jzdb.activity.ShowBigPictrue;
import jz.jzdb.mult_image.MultiImageSelectorActivity;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.SortConvList;
import welravia.jzdb.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Result codes are dropped, so peer returns its id whether or not registration succeeded; that
     * includes a run where the user already exists.
     */
    private static final BasicCallback IGNORE = new BasicCallback() {
        @Override
        public void gotResult(int code, String desc) {
        }
    };

    /**
     * Set in login before each test and read by the helpers opened and notificationTexts and by
     * the tests that broadcast or inspect notifications.
     */
    private Application app;

    /** Buyer 1002 logged in with the password, to the server and to IM. */
    @Before
    public void login() throws Exception {
        // Screens.server() is called before logIn so the log-in request has something to answer
        // it.
        Screens.server();
        app = RuntimeEnvironment.getApplication();
        Screens.logIn(new Intent(), "buyer002", "123456");
        // The stored flag defaults to false here, so a missing key fails the test just as a false
        // one does.
        assertTrue((boolean) SPUtils.get(app, "imIsLogin", false));
    }

    /** The IM account of another user: the padded user id is its user name. */
    private static String peer(String id) {
        // The id serves as both user name and password, so the sender passed to send can simply be
        // the value this returns.
        JMessageClient.register(id, id, IGNORE);
        return id;
    }

    private static void send(String from, String text) {
        // Every message goes to user 1002, the logged-in buyer, so it shows up on the buyer's side
        // as received.
        JMessageClient.sendMessageAs(from, "1002", new TextContent(text));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Screens.until repeats this lambda; each pass calls Screens.idleFor(20) before it checks
        // the condition.
        Screens.until(() -> {
            Screens.idleFor(20);
            return condition.call();
        });
    }

    /** The home tab's 消息 button. */
    private ConvListActivity convList() throws Exception {
        MenuActivity menu = Screens.menu();
        // The tab is found by its visible label, not by id, so a change to that string breaks
        // every test that opens the list.
        find(menu.getWindow().getDecorView(), "消息").performClick();
        ConvListActivity list = (ConvListActivity) Screens.next(menu);
        // The idle lets the list load its conversations before callers look up rows by name.
        Screens.idleFor(100);
        return list;
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose whole text
     * equals the given text, or null when none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only rows currently laid out in the RecyclerView are scanned, so a row that is off screen
     * gives null, just as a deleted row does.
     */
    private static View row(ConvListActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(text(row, R.id.conv_item_name))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for INVISIBLE or GONE views, so assertNull on a badge means the badge is
        // hidden, not empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private ChatActivity open(ConvListActivity list, String name) throws Exception {
        row(list, name).performClick();
        ChatActivity chat = (ChatActivity) Screens.next(list);
        Screens.idleFor(100);
        return chat;
    }

    /**
     * Reads adapter items rather than child views, so the count includes messages that are not
     * laid out.
     */
    private static List<Message> messages(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.messageListview);
        List<Message> all = new ArrayList<Message>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.add((Message) list.getAdapter().getItem(i));
        }
        return all;
    }

    private static String textOf(Message message) {
        // Throws ClassCastException when the message holds anything other than text, such as an
        // image.
        return ((TextContent) message.getContent()).getText();
    }

    /** The device's image store, as the picker reads it: one photo. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric builds the provider; query returns this
         * path for every uri, selection and order.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The single added value means the caller must ask for exactly one column; with any
            // other number MatrixCursor.addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aChatWithASellerFromTheListSendsTextAndAPickedImageAndShowsItLarge() throws Exception {
        // The seller 1001 writes first, so a conversation row exists for the list to show under
        // the seller's shop name.
        send("1001", "还在吗");
        ChatActivity chat = open(convList(), "老张的小铺");
        assertEquals("老张的小铺", ((TextView) chat.findViewById(R.id.head_title)).getText().toString());
        assertTrue(Screens.texts(chat).contains("还在吗"));

        TextView input = chat.findViewById(R.id.id_chat_msg);
        input.setText("包邮吗");
        // While the input holds text the add button is gone; the check after sending expects it
        // visible again.
        assertEquals(View.GONE, chat.findViewById(R.id.id_chat_add).getVisibility());
        chat.findViewById(R.id.id_chat_send).performClick();
        final Conversation seller = JMessageClient.conversation("1001", "1002", false);
        // Waiting on the conversation read back for 1001 and 1002 confirms the text went through
        // the client, not only onto the screen.
        waitFor(() -> "包邮吗".equals(textOf(seller.getLatestMessage())));
        assertTrue(Screens.texts(chat).contains("包邮吗"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_chat_add).getVisibility());

        File photo = new File(app.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A real 300 by 200 PNG in the cache dir gives the picker a file that exists at the path
        // Media returns.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Media.path = photo.getPath();
        // Authority "media" is the MediaStore authority, so the picker's image query is answered
        // by Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        chat.findViewById(R.id.id_chat_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The chat starts the picker with request code 1 and must get the result back under the
        // same code.
        assertEquals(1, pick.requestCode);
        Activity picker = Screens.launch(MultiImageSelectorActivity.class, pick.intent);
        GridView grid = picker.findViewById(R.id.grid);
        // Clicks grid position 1 with id 1; the picker must finish itself with a result after one
        // pick, which the next line checks.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent back to the chat, as onActivityResult would
        // receive them.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> seller.getLatestMessage().getContent() instanceof ImageContent);
        assertEquals(photo.getPath(), ((ImageContent) seller.getLatestMessage().getContent()).getLocalPath());

        ListView rows = chat.findViewById(R.id.messageListview);
        View image = null;
        // Takes the first laid-out row that has a sent-image view; if none has one, image stays
        // null and the click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            image = rows.getChildAt(i).findViewById(R.id.senImageView);
            if (image != null) {
                break;
            }
        }
        image.performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowBigPictrue.class.getName(), big.getComponent().getClassName());
        String[] images = big.getStringArrayExtra("images");
        // The position extra defaults to -1, so a missing extra throws
        // ArrayIndexOutOfBoundsException instead of passing.
        assertEquals(photo.getPath(), images[big.getIntExtra("position", -1)]);
        assertNotNull(Screens.launch(ShowBigPictrue.class, big).findViewById(R.id.viewPager_show_bigPic));
    }

    @Test
    public void theBuyerWritesToTheSellerFromAProductAndTheSellerFindsItAfterLoggingIn() throws Exception {
        // Product 1 belongs to the same seller whose shop name the chat title is checked against
        // below.
        final PruductDetailActivity product = Screens.launch(PruductDetailActivity.class,
                new Intent(app, PruductDetailActivity.class).putExtra("productId", 1));
        // The footer chat button only shows once the product has loaded, so clicking it earlier
        // would do nothing.
        waitFor(() -> product.findViewById(R.id.product_footer_chat).isShown());
        product.findViewById(R.id.product_footer_chat).performClick();
        ChatActivity chat = (ChatActivity) Screens.next(product);
        assertEquals("老张的小铺", ((TextView) chat.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.shop_item).getVisibility());
        // The nanoTime suffix makes the text unique, so the seller's check cannot match a message
        // left by an earlier run.
        final String text = "能便宜点吗" + System.nanoTime();
        ((TextView) chat.findViewById(R.id.id_chat_msg)).setText(text);
        chat.findViewById(R.id.id_chat_send).performClick();
        Screens.idleFor(10);

        // Logging in as the seller replaces the buyer's session; the seller then finds the buyer's
        // row under the buyer's display name.
        Screens.logIn(new Intent(), "seller01", "123456");
        ChatActivity seller = open(convList(), "小李");
        assertTrue(Screens.texts(seller).contains(text));
    }

    @Test
    public void eachPullLoadsTheNextOlderPageOnce() throws Exception {
        for (int i = 1; i <= 25; i++) {
            send(peer("2002"), "m" + i);
        }
        ChatActivity chat = open(convList(), "2002");
        // The chat first shows the newest 20 of 25 messages, so the oldest one shown is m6 (25 -
        // 20 + 1).
        assertEquals(20, messages(chat).size());
        assertEquals("m6", textOf(messages(chat).get(0)));

        ((SwipeRefreshLayout.OnRefreshListener) chat).onRefresh();
        // One refresh loads the remaining 5 older messages, putting m1 first.
        assertEquals(25, messages(chat).size());
        assertEquals("m1", textOf(messages(chat).get(0)));
        ((SwipeRefreshLayout.OnRefreshListener) chat).onRefresh();
        // With no older messages left, a second refresh adds nothing: the count stays 25 and m25
        // is still last.
        assertEquals(25, messages(chat).size());
        assertEquals("m25", textOf(messages(chat).get(24)));
    }

    @Test
    public void aReceivedMessageMovesItsConversationUpWithItsUnreadCountAndShowsInTheOpenChat() throws Exception {
        send(peer("2003"), "早");
        // The 5 ms pause gives the two conversations different last-message times, so their order
        // in the list is fixed.
        Thread.sleep(5);
        send(peer("2004"), "晚");
        final ConvListActivity list = convList();
        send("2003", "在吗");
        // The new message to 2003 must move its row to position 0, so the wait checks the first
        // child's content text.
        waitFor(() -> "在吗".equals(text(((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0),
                R.id.msg_item_content)));
        View first = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("2003", text(first, R.id.conv_item_name));
        // Two unread: the first message and the one just received.
        assertEquals("2", text(first, R.id.new_msg_number));

        final ChatActivity chat = open(list, "2003");
        send("2003", "看这里");
        waitFor(() -> Screens.texts(chat).contains("看这里"));
        // Opening the chat clears the unread count, and a message that arrives while it is open
        // must not raise it again.
        assertEquals(0, JMessageClient.getSingleConversation("2003").getUnReadMsgCnt());
    }

    /** Gets the IM events after the screens registered before it, on the SDK's event thread. */
    public static class Delivered {
        /**
         * One count, so the first event of any kind releases await.
         */
        final CountDownLatch latch = new CountDownLatch(1);

        public void onEvent(MessageEvent event) {
            latch.countDown();
        }
    }

    @Test
    public void aRowTappedAsAMessageArrivesOpensThatRowsChat() throws Exception {
        send(peer("2011"), "早");
        Thread.sleep(5);
        send(peer("2012"), "晚");
        ConvListActivity list = convList();
        Delivered delivered = new Delivered();
        JMessageClient.registerEventReceiver(delivered);
        Message sent = JMessageClient.sendMessageAs("2011", "1002", new TextContent("在吗"));
        // Main-looper tasks run one at a time until the send reports success, because the status
        // is only updated through tasks posted there.
        while (sent.getStatus() != MessageStatus.send_success) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Waits up to 5 seconds for the event; by then the list has reacted to the new message, so
        // the tap below must still open the row by the name it shows.
        assertTrue(delivered.latch.await(5, TimeUnit.SECONDS));
        // Unregistered so the receiver does not outlive this test.
        JMessageClient.unRegisterEventReceiver(delivered);
        ChatActivity chat = open(list, "2012");
        assertEquals("2012", ((TextView) chat.findViewById(R.id.head_title)).getText().toString());
    }

    @Test
    public void theUnreadBadgeStopsAt99AndGoesWhenTheChatIsOpened() throws Exception {
        for (int i = 0; i < 120; i++) {
            // 120 unread messages go to one conversation, so the badge has to cap its number.
            send(peer("2005"), "新消息");
        }
        ConvListActivity list = convList();
        // The badge shows "99", not 120.
        assertEquals("99", text(row(list, "2005"), R.id.new_msg_number));
        open(list, "2005");
        // A second idle lets the list refresh after the chat opens, before the badge is read
        // again.
        Screens.idleFor(100);
        assertNull(text(row(list, "2005"), R.id.new_msg_number));
        assertEquals(0, JMessageClient.getSingleConversation("2005").getUnReadMsgCnt());
    }

    @Test
    public void aLongPressAndConfirmDeletesTheConversation() throws Exception {
        send(peer("2006"), "删我");
        ConvListActivity list = convList();
        row(list, "2006").performLongClick();
        // A long press must open a confirmation dialog, not delete at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除该会话?"));
        // more_enter_d is the dialog's confirm button; the row and the client's conversation are
        // both expected to be gone afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.more_enter_d).performClick();
        Screens.idleFor(100);
        assertNull(row(list, "2006"));
        assertNull(JMessageClient.getSingleConversation("2006"));
    }

    @Test
    public void conversationsAreOrderedLatestMessageFirst() throws Exception {
        send(peer("2007"), "先");
        Screens.idleFor(10);
        Thread.sleep(5);
        send(peer("2008"), "后");
        Screens.idleFor(10);
        List<Conversation> all = JMessageClient.getConversationList();
        // Reversing first means the check cannot pass just because getConversationList already
        // returned the conversations in order.
        Collections.reverse(all);
        Collections.sort(all, new SortConvList());
        for (int i = 1; i < all.size(); i++) {
            // Last-message times must not increase down the list; equal times are allowed.
            assertTrue(all.get(i - 1).getLastMsgDate() >= all.get(i).getLastMsgDate());
        }
        assertTrue(all.indexOf(JMessageClient.getSingleConversation("2008"))
                < all.indexOf(JMessageClient.getSingleConversation("2007")));
    }

    @Test
    public void theMessageTabsShowTheirEmptyState() throws Exception {
        MenuActivity menu = Screens.menu();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(3).performClick();
        Screens.idleFor(100);
        assertTrue(Screens.texts(menu).contains("暂无交易提醒"));
        // system_informs switches to the page holding the comment and system message lists, which
        // show their own empty hints.
        menu.findViewById(R.id.system_informs).performClick();
        Screens.idleFor(100);
        assertTrue(Screens.texts(menu).contains("暂无留言评论"));
        assertTrue(Screens.texts(menu).contains("暂无系统消息"));
    }

    @Test
    public void aPullOnTheEmptyTradeRemindersShowsTheRowThatLoadMoreAdded() throws Exception {
        MenuActivity menu = Screens.menu();
        ((ViewGroup) menu.findViewById(R.id.main_bottom_bar)).getChildAt(3).performClick();
        Screens.idleFor(2100); // the first layout asks for more; the row comes 2 s later
        View page = ((ViewGroup) menu.findViewById(R.id.message_viewpager)).getChildAt(0);
        assertEquals("暂无交易提醒", ((TextView) page.findViewById(R.id.empty_hint)).getText().toString());
        // More than one item shows that the load-more row was added even though the empty hint is
        // set.
        assertTrue(((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 1);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection is
        // the way to reach the empty layout's refresh handler.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.empty_swipelayout))).onRefresh();
        Screens.idleFor(2000);
        // After the refresh the list layout is shown and the empty layout hidden, because the
        // adapter now holds a row.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_main_swipelayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.empty_swipelayout).getVisibility());
    }

    private static List<String> notificationTexts(Context c) {
        List<String> texts = new ArrayList<String>();
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a notification without text into "null" instead of throwing.
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private void opened(String extra) {
        // Imitates a tap on a push notification by broadcasting the opened action with the given
        // JSON as its extra.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        Screens.idleFor(10);
    }

    @Test
    public void aPushShowsAsANotificationAndOpeningAChatPushOpensTheChatWhereMessagesArrive() throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "卖家给你发了消息"));
        Screens.idleFor(10);
        assertTrue(notificationTexts(app).contains("卖家给你发了消息"));

        // Type 0 with a targetId asks the receiver to start a chat with that user.
        opened("{\"type\":0,\"targetId\":\"" + peer("2009") + "\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("2009", started.getStringExtra("targetId"));
        final ChatActivity chat = (ChatActivity) Screens.launch(ChatActivity.class, started);
        // The target has no history yet, so the chat starts empty and the message sent next must
        // appear while it is open.
        assertEquals(0, messages(chat).size());
        send("2009", "你好");
        waitFor(() -> Screens.texts(chat).contains("你好"));
    }

    @Test
    public void anOpenedOrderPushOpensTheMessageTabAndAChatPushWithoutTargetHasNoShop() throws Exception {
        opened(""); // a push without extras opens nothing
        assertNull(shadowOf(app).getNextStartedActivity());
        // Type 1 starts MenuActivity; the intent is kept so the menu can be launched from it at
        // the end.
        opened("{\"type\":1}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());

        // Type 0 without a targetId still starts a chat, but its right title button starts nothing
        // because it has no shop to open.
        opened("{\"type\":0}");
        ChatActivity fallback = Screens.launch(ChatActivity.class, shadowOf(app).getNextStartedActivity());
        fallback.findViewById(R.id.titlebar_while_right).performClick();
        assertNull(shadowOf(fallback).getNextStartedActivity());
        // Removes the conversation with wmmx that the client holds after the chat opened without a
        // target.
        JMessageClient.deleteSingleConversation("wmmx", JMessageClient.getSingleConversation("wmmx").getTargetAppKey());
        opened("{\"type\":0,\"targetId\":\"1001\"}");
        ChatActivity seller = Screens.launch(ChatActivity.class, shadowOf(app).getNextStartedActivity());
        seller.findViewById(R.id.titlebar_while_right).performClick();
        Intent shop = shadowOf(seller).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The string target 1001 is passed on to the shop screen as the int extra userId.
        assertEquals(1001, shop.getIntExtra("userId", 0));

        MenuActivity menu = (MenuActivity) Screens.launch(MenuActivity.class, started);
        Screens.idleFor(100);
        assertTrue(Screens.texts(menu).contains("暂无交易提醒"));
    }

    @Test
    public void loggingInOnAnotherDeviceShowsTheLogoutDialogWhoseButtonOpensTheLogin() throws Exception {
        MenuActivity menu = Screens.menu();
        find(menu.getWindow().getDecorView(), "消息").performClick();
        ActivityController<ConvListActivity> left = Robolectric.buildActivity(ConvListActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup(); // opened, then left: the screen is gone
        left.get().onBackPressed();
        left.pause().stop().destroy();
        JMessageClient.loginOnAnotherDevice();
        Screens.idleFor(10);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No shown dialog may have the destroyed list as its base context.
            assertNotSame(left.get(), ((ContextWrapper) shown.getContext()).getBaseContext());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.user_logout_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_base_title_tv)).getText().toString());
        assertEquals(app.getString(R.string.user_logout_dialog_message),
                ((TextView) dialog.findViewById(R.id.dialog_base_text_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_base_confirm_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The default here is true, so the flag must be stored as false once the confirm button
        // has been pressed.
        assertFalse((boolean) SPUtils.get(app, "loginState", true));
    }

    @Test
    public void aChatNotificationOpensTheChatWithItsSender() throws Exception {
        send(peer("2010"), "有货");
        Screens.idleFor(10);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification chat = null;
        // The last notification whose text matches is kept; if none matches, chat stays null and
        // sending it throws.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("有货".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                chat = n;
            }
        }
        chat.contentIntent.send();
        // Sending the PendingIntent starts the activity asynchronously, so the test waits until
        // the app has recorded a started activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2010", started.getStringExtra("targetId"));
    }
}
