/*
 * Sets up app-wide services once per process, before any activity starts. The static context is
 * stored first so that getContext works for everything initialized afterwards. After it come the
 * image loader, Baidu location, the Bugly upgrade checker, JMessage push and the local database.
 */
package jz.jzdb.base;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import jz.jzdb.WheelView.DBManager;
import jz.jzdb.services.NotificationClickEventReceiver;
import jz.jzdb.utils.LocationService;

import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {

    /**
     * Created once per process in initBaiDuLocation and public, so activities can reach it through
     * the Application object.
     */
    public LocationService locationService;
    private static Context context;
    private DBManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initLoadImage();
        initBaiDuLocation();

        /**** Bugly 检测升级  ****/

        // 设置是否自动初始化升级模块
        Beta.autoInit = true;
        // 设置是否开启自动检查升级
        Beta.autoCheckUpgrade = true;
        // 设置初始化延时，单位为毫秒
        Beta.initDelay = 6 * 1000;
        // 调用Bugly初始化接口
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //初始化推送
        initPush();
        // Opened at startup and never closed here, so the database stays available for the whole
        // process.
        dbManager=new DBManager(context);
        dbManager.openDatabase();



    }


    @SuppressWarnings("deprecation")
    private void initLoadImage() {
        // Thread priority is NORM_PRIORITY - 3 = 2, below normal work. The disk cache holds 50 ×
        // 1024 × 1024 = 52,428,800 bytes, with MD5-named files. LIFO loads the most recently
        // requested images first, which suits fast scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .memoryCache(new WeakMemoryCache())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initBaiDuLocation() {
        // Created before SDKInitializer.initialize runs.
        locationService = new LocationService(getApplicationContext());
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        // 注意该方法要再 setContentView 方法之前实现
        SDKInitializer.initialize(getApplicationContext());
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        // Must run before any JMessageClient use, including the event registration in
        // BaseActivity.onCreate.
        JMessageClient.init(getApplicationContext());
        JMessageClient.setNotificationMode(1);
        new NotificationClickEventReceiver(getApplicationContext());
    }


    /**
     * Returns null only if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
