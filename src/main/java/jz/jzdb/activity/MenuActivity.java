/*
 * Runs the app's main screen: a bottom tab bar with four fragment tabs and a publish slot, a
 * separate publish button, a first-run guide overlay and a one-shot location lookup. onCreate
 * finds the views, asks for location permissions on API 23 and up, starts the shared location
 * service, then builds the tabs and picks the opening tab from the "flag" intent extra. The
 * location listener writes address parts into preferences through SPUtils and stops the service
 * once a fix is accepted; onStop unregisters it. onActivityResult only sets flags for request
 * codes 1032 and 1033, and onPostResume turns them into tab switches and clears them.
 */
package jz.jzdb.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.MyApplication;
import jz.jzdb.fragment.HomeFragment;
import jz.jzdb.fragment.NewsFragment;
import jz.jzdb.fragment.PersonCenterFragment;
import jz.jzdb.fragment.SameCityFragment;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.LocationService;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.MainNavigateTabBar;

/**
 * @ClassName: MenuActivity.java
 * @Description: 主页面
 */
public class MenuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tabs are added in onCreate in the order home, city, publish, message, person, so indices 0
     * to 4 follow that order for setDefaultSelectedTab and setCurrentSelectedTab.
     */
    public MainNavigateTabBar mBottomBar;

    /** TAB选项卡标签 */
    private static final String TAG_PAGE_HOME = "首页";
    private static final String TAG_PAGE_CITY = "同城";
    private static final String TAG_PAGE_PUBLISH = "发布";
    private static final String TAG_PAGE_MESSAGE = "消息";
    private static final String TAG_PAGE_PERSON = "我的";
    private ImageView mPublishBtn;
    private ViewStub stubGuideSlide;// 首次登录引导页View
    private Context context;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_view);
        // Must run before any use of mBottomBar below, which stays null until initView assigns it.
        initView();
        // requestPermissions is asynchronous, so startLocation runs at once without waiting for
        // the user's answer.
        getPersimmions();
        startLocation();
        context = getApplicationContext();
        // showGuideSlide inflates this stub, so it must be found before that call near the end of
        // onCreate.
        stubGuideSlide = (ViewStub) findViewById(R.id.guide_root_slide);
        // savedInstanceState is null on a fresh start; the tab bar receives it before any tab is
        // added.
        mBottomBar.onRestoreInstanceState(savedInstanceState);
        mBottomBar.addTab(HomeFragment.class, new MainNavigateTabBar.TabParam(R.drawable.home_ico,
                R.drawable.home_ico2, TAG_PAGE_HOME));
        mBottomBar.addTab(SameCityFragment.class, new MainNavigateTabBar.TabParam(R.drawable.city_ico,
                R.drawable.city_ico2, TAG_PAGE_CITY));
        // Placeholder with no fragment and no icons keeps the publish label at index 2; publishing
        // is started from mPublishBtn in onClick.
        mBottomBar.addTab(null, new MainNavigateTabBar.TabParam(0, 0, TAG_PAGE_PUBLISH));

        mBottomBar.addTab(NewsFragment.class, new MainNavigateTabBar.TabParam(R.drawable.news_ico,
                R.drawable.news_ico2, TAG_PAGE_MESSAGE));
        mBottomBar.addTab(PersonCenterFragment.class, new MainNavigateTabBar.TabParam(R.drawable.my_ico,
                R.drawable.my_ico2, TAG_PAGE_PERSON));
        // 首页跳转通过intent的flag指定跳转页面
        int flag = getIntent().getIntExtra("flag", 0);
        // A missing extra gives 0, the home tab; for example, flag 3 opens the message tab.
        mBottomBar.setDefaultSelectedTab(flag);
        SPUtils.put(context,"isFirstEntity", false);

        // "isFist" is false on the first run and is set to true right after the guide is shown, so
        // the guide appears only once.
        boolean isfist = (boolean) SPUtils.get(context, "isFist", false);
        // 首次登录查看引导页
        if(!isfist){
            showGuideSlide();
            SPUtils.put(context, "isFist", true);
        }
    }
    /** 初始化view */
    private void initView() {
        mBottomBar = (MainNavigateTabBar) findViewById(R.id.main_bottom_bar);
        mPublishBtn = (ImageView) findViewById(R.id.menu_publish_btn);
        mPublishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_publish_btn:
                // A stored user id of 0, the default, counts as logged out; a positive id opens
                // PostTradeActivity with gid 0 under request code 1638, which no branch in
                // onActivityResult handles.
                int userId = (int) SPUtils.get(getApplicationContext(), "userId", 0);
                String userPass = (String) SPUtils.get(context, "UserIsThrough", "");
                if (userId > 0) {
                        Intent intent = new Intent(MenuActivity.this, PostTradeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("gid", 0);
                        intent.putExtras(bundle);
                        MenuActivity.this.startActivityForResult(intent, 1638);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
                default :break;
        }
    }

    //打开银行卡列表页面
    public void bankCard(View v){
        // Same login rule as the publish button: only a positive stored id opens the bank card
        // list.
        int uid = (int) SPUtils.get(getApplicationContext(), "userId", 0);
        if (uid > 0){
            startActivity(new Intent(this, BankCatrdList.class));
        }else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
	
	//点击搜索按钮
    public void search(View v){
        startActivity(new Intent(this, SearchActivity.class));
    }

    // 会话列表按钮
    public void openConvList(View view) {
        // If "imIsLogin" is false, login is opened under request code 2184, and onActivityResult
        // opens the conversation list when it returns RESULT_OK.
        if ((boolean) SPUtils.get(context, "imIsLogin", false)) {
            startActivity(new Intent(this, ConvListActivity.class));
        } else {
            startActivityForResult(new Intent(context, LoginActivity.class), 2184);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            // super is not called for the back key, so the default back handling never finishes
            // the activity; exitBy2click decides.
            BaseUtils.exitBy2click(MenuActivity.this); // 调用双击退出函数
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
    
    /** 返回首页按钮点击方法*/
    public  void backButton (){
    	// Index 0 is the home tab.
    	mBottomBar.setDefaultSelectedTab(0);	
    }
    /**
     * Set in startLocation from the instance held by MyApplication.
     */
    private LocationService locationService;
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result or location type 167 is ignored and the service keeps running; any
            // empty field is stored as "定位失败".
            if (bdLocation != null && bdLocation.getLocType() != 167) {
                SPUtils.put(context, "Province",SPUtils.isNull(bdLocation.getProvince()) ? "定位失败": bdLocation.getProvince());
                SPUtils.put(context, "City",SPUtils.isNull(bdLocation.getCity()) ? "定位失败": bdLocation.getCity());
                SPUtils.put(context, "District", SPUtils.isNull(bdLocation.getDistrict()) ? "定位失败": bdLocation.getDistrict());
                SPUtils.put(context, "Street",SPUtils.isNull(bdLocation.getStreet()) ? "定位失败": bdLocation.getStreet());
                SPUtils.put(context, "AddrStr",SPUtils.isNull(bdLocation.getAddrStr()) ? "定位失败": bdLocation.getAddrStr());
                // Stopping after the first accepted fix makes the lookup one-shot.
                locationService.stop();
            }
        }
    };

    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    private void getPersimmions() {
        // Below API 23 nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // Requests only the location permissions that are not yet granted; if both are
            // granted, no dialog appears.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    private boolean mReturningWithResult = false;
    private boolean mReturningWithResult1 = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Codes 1032 and 1033 set flags for onPostResume (tabs 2 and 3); 2184 opens the
        // conversation list; 17 reads "cityName" and passes it to setCityName on a new
        // HomeFragment.
        if (requestCode == 1032 && resultCode == Activity.RESULT_OK) {
            mReturningWithResult = true;
        } else if (requestCode == 2184 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(this, ConvListActivity.class));
        }else if((requestCode == 1033 && resultCode == Activity.RESULT_OK)) {
            mReturningWithResult1 = true;
        } else if ((requestCode == 17 && resultCode == Activity.RESULT_OK)) {
            //城市定位返回
            HomeFragment fragment = new HomeFragment();
            String cityname = intent.getStringExtra("cityName");
            fragment.setCityName(cityname);
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reads the flags set in onActivityResult, then clears both so a later resume with no
        // result does not switch tabs again.
        if (mReturningWithResult) {
            mBottomBar.setCurrentSelectedTab(2);
        }else if (mReturningWithResult1){
            mBottomBar.setCurrentSelectedTab(3);
        }
        mReturningWithResult = false;
        mReturningWithResult1 = false;
    }

    /** 首次登录引导页*/
    private void showGuideSlide() {
        try {
            // Any exception here, including from the stub, is caught and only printed.
            final View guideSlideView = stubGuideSlide.inflate();
            final ImageView guildImg = (ImageView) guideSlideView.findViewById(R.id.guide_img);
            final RelativeLayout rl = (RelativeLayout) guideSlideView.findViewById(R.id.guide_root);
            if (rl != null) {
                rl.setOnClickListener(new View.OnClickListener() {
                    // Click counter: the first click shows yd2, the second yd3, the third yd4, and
                    // the fourth and later clicks hide the guide.
                    int i =0;
                    @Override
                    public void onClick(View v) {
                        switch (i){
                            case 0:
                                i=1;
                                guildImg.setBackgroundResource(R.drawable.yd2);
                                break;
                            case 1:
                                i=2;
                                guildImg.setBackgroundResource(R.drawable.yd3);
                                break;
                            case 2:
                                i=3;
                                guildImg.setBackgroundResource(R.drawable.yd4);
                                break;
                            default:
                                guideSlideView.setVisibility(View.GONE);
                                break;
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        // The service is started only in onCreate, so once stopped here it stays stopped when the
        // activity comes back to the foreground.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    /**
     * 地图定位
     */
    private void startLocation(){
        locationService = ((MyApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK
    }

}
