/*
 * Stand-in for the JMessage IM SDK: a single conversation of one account (its owner) with another
 * user (its target), holding its messages oldest first and its unread count.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

public class Conversation {
    private final UserInfo owner;
    private final UserInfo target;
    private final List<Message> messages = new ArrayList<Message>();
    private int unReadMsgCnt;
    private long lastMsgDate = System.currentTimeMillis();

    /** Made by JMessageClient, which keeps every conversation. */
    public Conversation(UserInfo owner, UserInfo target) {
        this.owner = owner;
        this.target = target;
    }

    /** The logged-in user's conversation with userName, made if missing; null when logged out. */
    public static Conversation createSingleConversation(String userName) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : JMessageClient.conversation(me.getUserName(), userName, true);
    }

    public String getId() {
        return owner.getUserName() + "/" + target.getUserName();
    }

    public ConversationType getType() {
        return ConversationType.single;
    }

    public Object getTargetInfo() {
        return target;
    }

    public String getTargetId() {
        return target.getUserName();
    }

    public String getTargetAppKey() {
        return target.getAppKey();
    }

    public String getTitle() {
        String nickname = target.getNickname();
        return nickname == null || nickname.isEmpty() ? target.getUserName() : nickname;
    }

    /** A new list of up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> list = new ArrayList<Message>();
        for (int i = messages.size() - 1 - offset; i >= 0 && list.size() < limit; i--) {
            list.add(messages.get(i));
        }
        return list;
    }

    public synchronized Message getMessage(int id) {
        for (Message message : messages) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void resetUnreadCount() {
        unReadMsgCnt = 0;
    }

    /** The message is kept here at once, in the created state, until JMessageClient sends it. */
    public synchronized Message createSendMessage(MessageContent content) {
        Message message = new Message(content, MessageDirect.send, owner, target,
                System.currentTimeMillis(), MessageStatus.created);
        messages.add(message);
        lastMsgDate = message.getCreateTime();
        return message;
    }

    /** The owner's copy of a message that the target sent; counts as unread. */
    public synchronized Message receive(Message sent) {
        Message message = new Message(sent.getContent(), MessageDirect.receive, target, target,
                sent.getCreateTime(), MessageStatus.receive_success);
        messages.add(message);
        lastMsgDate = message.getCreateTime();
        unReadMsgCnt++;
        return message;
    }
}
