/* Stand-in for the JPush SDK: a notification the app posts itself, shown by JPushInterface. */
package cn.jpush.android.data;

public class JPushLocalNotification {
    /**
     * Only the content is kept; the SDK's notification also has a title and a broadcast time.
     */
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    /** Read by JPushInterface.addLocalNotification. */
    public String getContent() {
        return content;
    }
}
