/*
 * Stand-in for the JMessage IM SDK: an image message's content. It keeps the path of the picked
 * file; sender and recipient share this process, so that file is also the thumbnail.
 */
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MessageContent {
    private final String localPath;
    private String localThumbnailPath;

    public ImageContent(File image) throws FileNotFoundException {
        if (!image.isFile()) {
            throw new FileNotFoundException(image.getPath());
        }
        localPath = image.getAbsolutePath();
        localThumbnailPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    /** The "download" completes at once with the kept file. */
    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        localThumbnailPath = localPath;
        callback.onComplete(0, "", new File(localThumbnailPath));
    }
}
