package jz.jzdb.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.mult_image.MultiImageSelectorActivity;

public class ImageLoderUtils {

    /**
     * ImageLoader must be configured through init before any method here displays or loads an
     * image.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Default options: one error drawable covers the loading, empty and failed states. Images are
     * cached in memory and on disk and rotated by EXIF data. Bitmaps use RGB_565 (2 bytes per
     * pixel instead of 4) and fade in over 1000 ms.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.error)
            .showImageForEmptyUri(R.drawable.error)
            .showImageOnFail(R.drawable.error).cacheInMemory(true).
                    cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                    displayer(new FadeInBitmapDisplayer(1000)).build();

    /**
     * Same caching and decoding as options, but with the avatar placeholder and no fade.
     */
    private static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_ico_no_image)
            .showImageForEmptyUri(R.drawable.user_ico_no_image)
            .showImageOnFail(R.drawable.user_ico_no_image).cacheInMemory(true).
                    cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).
                    imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Same as avatarOptions except for the placeholder drawable.
     */
    private static DisplayImageOptions menuOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.error_menu)
            .showImageForEmptyUri(R.drawable.error_menu)
            .showImageOnFail(R.drawable.error_menu).cacheInMemory(true).
                    cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).
                    imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).build();


    /**
     * 显示图片
     *
     * @param uri
     * @param view
     */
    public static void displayImage(String uri, ImageView view) {
        // An empty or null uri skips both branches and is appended to the remote prefix as it
        // stands.
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http:") || uri.startsWith("https:")) {//网络获取
                imageLoader.displayImage(uri, view, options);
            } else {//本地获取
                if (uri.contains("storage")) {
                    imageLoader.displayImage("file://" + uri, view, options);
                } else {//不知道什么情况
                    imageLoader.displayImage("file://" + uri, view, options);
                }
            }
        } else {
            imageLoader.displayImage("https://images.example:518/imgages/" + uri, view, options);
        }
    }

    public static void displayImageForPer(String uri, ImageView view) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http:") || uri.startsWith("https:")) {//网络获取
                imageLoader.displayImage(uri, view, avatarOptions);
            } else {//本地获取
                if (uri.contains("storage")) {
                    imageLoader.displayImage("file://" + uri, view, avatarOptions);
                } else {//不知道什么情况
                    // Unlike displayImage, a path that is not http and lacks "storage" is resolved
                    // against the remote prefix here.
                    imageLoader.displayImage("https://images.example:518/imgages/" + uri, view, avatarOptions);
                }
            }
        } else {
            imageLoader.displayImage("https://images.example:518/imgages/" + uri, view, avatarOptions);
        }
    }

    public static void displayImageForMenu(String uri, ImageView view) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http:") || uri.startsWith("https:")) {//网络获取
                imageLoader.displayImage(uri, view, menuOption);
            } else {//本地获取
                if (uri.contains("storage")) {
                    imageLoader.displayImage("file://" + uri, view, menuOption);
                } else {//不知道什么情况
                    imageLoader.displayImage("https://images.example:518/imgages/" + uri, view, menuOption);
                }
            }
        } else {
            imageLoader.displayImage("https://images.example:518/imgages/" + uri, view, menuOption);
        }
    }

    /**
     * 获取网络图片
     * @param uri
     * @return
     */
    public static Bitmap loadImage(String uri){
        // loadImageSync blocks the calling thread until the image is fetched and decoded, so a
        // caller on the main thread stalls for that time.
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("http:") || uri.startsWith("https:")) {//网络获取
                return imageLoader.loadImageSync(uri, options);
            } else {//本地获取
                if (uri.contains("storage")) {
                    return imageLoader.loadImageSync("file://" + uri, options);
                } else {//不知道什么情况
                    return imageLoader.loadImageSync("https://images.example:518/imgages/" + uri, options);
                }
            }
        } else {
            return imageLoader.loadImageSync("https://images.example:518/imgages/" + uri, options);
        }
    }

    /**
     * 加载imageloader的中缓存对象
     * @param uri
     * @return
     */
    public static Bitmap loadImageByBitmap(String uri){
        return imageLoader.loadImageSync(uri);
    }
    /**
     * 到多图选取界面
     *
     * @param ac
     * @param camera  是否需要相机
     * @param selctmode 选取模式  0或1
     * @param maxNum 最大选取的图片数量
     * @param imgs 已经选取的图片
     */
    public static void gotoChoseImage(Activity ac, boolean camera, int selctmode,int maxNum, ArrayList<String> imgs) {
        Intent intent = new Intent(ac, MultiImageSelectorActivity.class);

        // 是否显示调用相机拍照
        intent.putExtra("show_camera", camera);

        // 选择模式
        if (selctmode == 0) {
            // Any selctmode other than 0 is sent as 1.
            intent.putExtra("select_count_mode", 0);
        } else {
            intent.putExtra("select_count_mode", 1);
        }
        // 最大数量与默认选择
        intent.putExtra("max_select_count", maxNum);
        // A null or empty list is left out, so the picker opens with nothing preselected.
        if (imgs != null && imgs.size() > 0) {
            intent.putStringArrayListExtra("default_list", imgs);
        }
        // Request code 1: the Activity's onActivityResult must check for 1 to handle this picker's
        // result.
        ac.startActivityForResult(intent, 1);

    }
}
