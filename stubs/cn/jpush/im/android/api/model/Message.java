/*
 * Stand-in for the JMessage IM SDK: a message of one conversation. Its target is the other party
 * of that conversation; ids are unique in the process.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

public class Message {
    private static int lastId;

    private final int id;
    private final MessageContent content;
    private final MessageDirect direct;
    private final UserInfo fromUser;
    private final UserInfo targetInfo;
    private final long createTime;
    private volatile MessageStatus status;
    private BasicCallback sendCompleteCallback;
    private ProgressUpdateCallback uploadProgressCallback;

    Message(MessageContent content, MessageDirect direct, UserInfo fromUser, UserInfo targetInfo,
            long createTime, MessageStatus status) {
        synchronized (Message.class) {
            id = ++lastId;
        }
        this.content = content;
        this.direct = direct;
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.createTime = createTime;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        if (content instanceof TextContent) {
            return ContentType.text;
        }
        return content instanceof ImageContent ? ContentType.image : ContentType.custom;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    /** The other party of the conversation holding this message. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    /** JMessageClient.sendMessage marks the message send_going. */
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /** Ends a send with its result and tells the callbacks that are set. */
    public void completeSend(int code, String desc) {
        status = code == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
        if (code == 0 && uploadProgressCallback != null) {
            uploadProgressCallback.onProgressUpdate(1.0);
        }
        if (sendCompleteCallback != null) {
            sendCompleteCallback.gotResult(code, desc);
        }
    }
}
