/*
 * Stand-in for the JMessage IM SDK: the client, and the one in-process store shared by every user
 * of it (accounts, each account's conversations and messages). Results reach callbacks and
 * receivers later, through the main Looper. Events go EventBus style to the registered receivers:
 * public onEvent(Event) on a background thread, public onEventMainThread(Event) on the main thread.
 */
package cn.jpush.im.android.api;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import stubserver.StubServer;

public class JMessageClient {
    private static final String TAG = "JMessageClient";
    private static final String NOTIFICATION_CLICK = "cn.jpush.im.android.NOTIFICATION_CLICK";

    private static final Map<String, UserInfo> accounts = new HashMap<String, UserInfo>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, List<Conversation>> conversations =
            new HashMap<String, List<Conversation>>();
    private static final List<Object> receivers = new ArrayList<Object>();
    private static final ExecutorService background =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "JMessage events");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private static volatile String me;
    private static volatile String enteredTarget;
    private static Context context;
    private static int notificationMode;

    // The replacement server's seeded users signed up long ago, as RegisterPerfectActivity signs
    // users up: the user id is the user name, the password the chat password that the server's login
    // reply hands on (imPwd); the nickname is the server's.
    static {
        for (String[] user : StubServer.imAccounts) {
            UserInfo info = new UserInfo(user[0]);
            info.setNickname(user[1]);
            accounts.put(user[0], info);
            passwords.put(user[0], user[2]);
        }
    }

    /** Chat notifications, once opened, come back here as a NotificationClickEvent. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        BroadcastReceiver clicks = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Message message = findMessage(intent.getIntExtra("messageId", 0));
                if (message != null) {
                    post(new NotificationClickEvent(message));
                }
            }
        };
        IntentFilter filter = new IntentFilter(NOTIFICATION_CLICK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(clicks, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(clicks, filter);
        }
    }

    /** 0: no notification for received messages; any other mode shows them. */
    public static void setNotificationMode(int mode) {
        notificationMode = mode;
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        // Register and login answer code 1 for every failure, where the SDK reports a distinct
        // code for each cause.
        if (accounts.containsKey(userName)) {
            answer(callback, 1, "user exists");
            return;
        }
        accounts.put(userName, new UserInfo(userName));
        passwords.put(userName, password);
        answer(callback, 0, "");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        String known = passwords.get(userName);
        if (known == null || !known.equals(password)) {
            answer(callback, 1, "invalid user name or password");
            return;
        }
        me = userName;
        answer(callback, 0, "");
    }

    public static void logout() {
        me = null;
        enteredTarget = null;
    }

    /** A copy of the logged-in user's info (changes count once given to updateMyInfo), or null. */
    public static synchronized UserInfo getMyInfo() {
        UserInfo account = accounts.get(me);
        if (account == null) {
            return null;
        }
        UserInfo copy = new UserInfo(account.getUserName());
        copy.setNickname(account.getNickname());
        copy.setAvatar(account.getAvatar());
        return copy;
    }

    /** Nickname is the one field there is. */
    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info,
            BasicCallback callback) {
        // The field argument is ignored and only the nickname is copied, where the SDK updates the
        // field it names.
        if (me == null) {
            answer(callback, 1, "not logged in");
            return;
        }
        accounts.get(me).setNickname(info.getNickname());
        answer(callback, 0, "");
    }

    /** The logged-in user's avatar becomes the given file. */
    public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
        if (me == null || !avatar.isFile()) {
            answer(callback, 1, me == null ? "not logged in" : "no such file");
            return;
        }
        // Only the file's path is stored and nothing is uploaded or copied, so the avatar follows
        // whatever that path later holds.
        accounts.get(me).setAvatar(avatar.getAbsolutePath());
        answer(callback, 0, "");
    }

    /** The logged-in user's conversations, latest message first, in a new list; null when logged out. */
    public static synchronized List<Conversation> getConversationList() {
        if (me == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<Conversation>(listOf(me));
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastMsgDate(), a.getLastMsgDate());
            }
        });
        return list;
    }

    public static Conversation getSingleConversation(String userName) {
        return me == null ? null : conversation(me, userName, false);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        Conversation conversation = getSingleConversation(userName);
        return conversation != null && conversation.getTargetAppKey().equals(appKey)
                ? conversation : null;
    }

    public static synchronized boolean deleteSingleConversation(String userName, String appKey) {
        Conversation conversation = getSingleConversation(userName, appKey);
        return conversation != null && listOf(me).remove(conversation);
    }

    /** The owner's conversation with target, made on demand when create is set. */
    public static synchronized Conversation conversation(String owner, String target, boolean create) {
        List<Conversation> list = listOf(owner);
        for (Conversation conversation : list) {
            if (conversation.getTargetId().equals(target)) {
                return conversation;
            }
        }
        if (!create) {
            return null;
        }
        UserInfo targetInfo = accounts.get(target);
        Conversation conversation = new Conversation(accounts.get(owner),
                targetInfo != null ? targetInfo : new UserInfo(target));
        list.add(conversation);
        return conversation;
    }

    /** While a conversation is entered, its received messages post no notification. */
    public static void enterSingleConversation(String userName) {
        enteredTarget = userName;
    }

    public static void exitConversation() {
        enteredTarget = null;
    }

    /**
     * Goes send_going now; later, on the main Looper, the recipient's conversation gets the message
     * (send_success), or send_fail when the recipient has no account. A message already sent or
     * on its way is left alone.
     */
    public static void sendMessage(final Message message) {
        if (message.getStatus() == MessageStatus.send_going
                || message.getStatus() == MessageStatus.send_success) {
            return;
        }
        message.setStatus(MessageStatus.send_going);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String to = ((UserInfo) message.getTargetInfo()).getUserName();
                String from = message.getFromUser().getUserName();
                Message received = null;
                synchronized (JMessageClient.class) {
                    // Delivery stays in this process: a recipient is found only among the stored
                    // accounts, with no server in between.
                    if (accounts.containsKey(to)) {
                        received = conversation(to, from, true).receive(message);
                    }
                }
                message.completeSend(received != null ? 0 : 1,
                        received != null ? "" : "no such user");
                if (received != null && to.equals(me)) {
                    post(new MessageEvent(received));
                    if (notificationMode != 0 && !from.equals(enteredTarget)) {
                        showNotification(received);
                    }
                }
            }
        });
    }

    /**
     * Test hook: the registered user fromUserName, on another device, sends content to toUserName,
     * whoever is logged in here. Returns the sender's message.
     */
    public static Message sendMessageAs(String fromUserName, String toUserName, MessageContent content) {
        Message message = conversation(fromUserName, toUserName, true).createSendMessage(content);
        sendMessage(message);
        return message;
    }

    /** Test hook: the logged-in user logs in on another device, which logs them out here. */
    public static void loginOnAnotherDevice() {
        logout();
        post(new LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout));
    }

    /** A second registration of the same receiver changes nothing. */
    public static void registerEventReceiver(Object receiver) {
        synchronized (receivers) {
            if (!receivers.contains(receiver)) {
                receivers.add(receiver);
            }
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    private static List<Conversation> listOf(String owner) {
        List<Conversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<Conversation>();
            conversations.put(owner, list);
        }
        return list;
    }

    private static synchronized Message findMessage(int id) {
        if (me != null) {
            for (Conversation conversation : listOf(me)) {
                Message message = conversation.getMessage(id);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    private static void answer(final BasicCallback callback, final int code, final String desc) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, desc);
            }
        });
    }

    private static void showNotification(Message message) {
        UserInfo from = message.getFromUser();
        String title = from.getNickname() == null || from.getNickname().isEmpty()
                ? from.getUserName() : from.getNickname();
        String text = message.getContent() instanceof TextContent
                ? ((TextContent) message.getContent()).getText() : "[" + message.getContentType() + "]";
        Intent click = new Intent(NOTIFICATION_CLICK).setPackage(context.getPackageName())
                .putExtra("messageId", message.getId());
        JPushInterface.showNotification(context, title, text, PendingIntent.getBroadcast(context,
                message.getId(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /** Each receiver with a public onEvent / onEventMainThread taking this event's class gets it. */
    private static void post(final Object event) {
        List<Object> list;
        synchronized (receivers) {
            list = new ArrayList<Object>(receivers);
        }
        for (final Object receiver : list) {
            final Method onEvent = subscriber(receiver, "onEvent", event);
            if (onEvent != null) {
                background.execute(new Runnable() {
                    @Override
                    public void run() {
                        deliver(onEvent, receiver, event);
                    }
                });
            }
            final Method onEventMainThread = subscriber(receiver, "onEventMainThread", event);
            if (onEventMainThread != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(onEventMainThread, receiver, event);
                    }
                });
            }
        }
    }

    private static Method subscriber(Object receiver, String name, Object event) {
        try {
            // getMethod finds only a parameter of exactly the event's class, unlike EventBus,
            // which also delivers to subscribers of the event's supertypes.
            return receiver.getClass().getMethod(name, event.getClass());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** As in EventBus, a receiver's failure is logged and does not reach the sender. */
    private static void deliver(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (Exception e) {
            Log.e(TAG, "event receiver " + receiver + " failed", e);
        }
    }
}
