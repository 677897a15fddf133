/*
 * Settings screen: it toggles push notifications and stores the choice, clears the cache, opens
 * the help, feedback, about and account screens, shows a share dialog, and lets the user pick an
 * image quality through DialogFragmentImage. Logging out goes through a reusable confirmation
 * Dialog whose confirm and cancel buttons are routed to this activity's onClick, so all taps meet
 * in one switch. Confirming wipes the stored login keys, logs out of JMessageClient and finishes
 * with RESULT_OK. The chosen image quality comes back through selectItem and is kept only in
 * imageType for the life of this instance.
 */
package jz.jzdb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.fragment.DialogFragmentImage;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DataCleanManager;
import jz.jzdb.utils.DialogUtil;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.NavigationWhileView;
import jz.jzdb.view.SwitchButton;

/**
 * Description: 设置 页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener ,NavigationWhileView.ClickCallback, DialogFragmentImage.inPutImageListen{
    private Button mExitLogin;
    private RelativeLayout clearDataBtn , mHelpCenterLayout,mShareLayout , mAboutAppLayout , mAccountManagementLayout,
            mPictureslayout,feedback_layout;
    private NavigationWhileView mTitleBar;
    private SwitchButton mNotifierProPlusSwitch;

    private  View mDeteleView;
    private TextView mEnter;
    private TextView mCancel;
    private TextView mHint;
    /**
     * A single Dialog is built in initView and reused for the logout confirmation; its content is
     * set to mDeteleView each time it is shown.
     */
    private Dialog mdialog;
    private DialogFragmentImage dialogFragmentImage;

    /**
     * Quality last reported by selectItem. It starts as null and is handed to each new
     * DialogFragmentImage.
     */
    private String imageType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕重建后，之前显示的对话框按其标签恢复
        dialogFragmentImage = (DialogFragmentImage) getFragmentManager().findFragmentByTag("dialogFragmentImage");
        setContentView(R.layout.activity_setting);

        initView();
        initEvent();
    }

    private void initView(){
        mTitleBar = (NavigationWhileView) $(R.id.setting_titlebar);
        mTitleBar.setTitle("设置");
        mExitLogin = (Button) $(R.id.setting_exit_login);
        clearDataBtn = (RelativeLayout)$(R.id.Cache_Cleaner_layout);
        mAccountManagementLayout = (RelativeLayout)$(R.id.account_management_layout);

        mNotifierProPlusSwitch = (SwitchButton)$(R.id.NotifierPro_Plus_Switch);
        mPictureslayout = (RelativeLayout)$(R.id.Pictures_layout);
        mHelpCenterLayout = (RelativeLayout)$(R.id.help_center_layout);
        mShareLayout = (RelativeLayout)$(R.id.share_layout);
        mAboutAppLayout = (RelativeLayout)$(R.id.about_app_layout);
        feedback_layout = (RelativeLayout)$(R.id.feedback_layout);

        // Push defaults to on when no value has been stored, so a fresh install shows the switch
        // checked.
        boolean PushSwitch = (boolean) SPUtils.get(getApplicationContext(),"PushSwitch",true);
        mNotifierProPlusSwitch.setChecked(PushSwitch);

        // The confirmation layout is inflated once, and its buttons are kept as fields so onClick
        // can match their ids.
        mDeteleView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_delete , null);
        mEnter = (TextView) mDeteleView.findViewById(R.id.more_enter_d);
        mCancel = (TextView) mDeteleView.findViewById(R.id.more_canel_d);
        mHint = (TextView) mDeteleView.findViewById(R.id.more_hint);

        mdialog = new Dialog(mContext , R.style.Theme_Transparent);
        mdialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = mdialog.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog takes 85% of the screen width; on a 1080-pixel-wide screen that is (int)
        // 918.0 = 918 pixels.
        p.width = (int) (BaseUtils.getWidthPixels(this) * 0.85);
        mdialog.getWindow().setAttributes(p);
    }

    private void initEvent(){
        // The logout row and its divider appear only when a stored user id above 0 exists, so
        // signed-out users never reach the confirm branch.
        if ((getLoginUserId(this) > 0)) {
            mExitLogin.setText("退出登录");
            $(R.id.setting_exit_layout).setVisibility(View.VISIBLE);
            $(R.id.setting_exit_login_view).setVisibility(View.VISIBLE);
        }else{
            $(R.id.setting_exit_layout).setVisibility(View.GONE);
            $(R.id.setting_exit_login_view).setVisibility(View.GONE);
        }
        mTitleBar.setClickCallback(this);
        mTitleBar.setRightGone();
        mExitLogin.setOnClickListener(this);
        clearDataBtn.setOnClickListener(this);
        mPictureslayout.setOnClickListener(this);
        mHelpCenterLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mAboutAppLayout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);

        mAccountManagementLayout.setOnClickListener(this);
        mNotifierProPlusSwitch.setOncheckListener(new SwitchButton.OnCheckListener() {

            @Override
            public void onCheck(SwitchButton view, boolean check) {

                // The new state is stored before the push service is resumed or stopped, so the
                // switch reopens in the same position next time.
                SPUtils.put(getApplicationContext(),"PushSwitch",check);
                if (check) {
                    // 收到通知 并在通知栏展示
                    JPushInterface.resumePush(SettingActivity.this);
                } else {
                    JPushInterface.stopPush(SettingActivity.this);
                }
            }
        });

        // These buttons live in the dialog view, not the activity layout, so they must be wired
        // here to reach the more_enter_d and more_canel_d cases.
        mEnter.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_layout:

                openActivity(FeedBackActivity.class);
                break;
            case R.id.setting_exit_login:

                mHint.setText("确定退出登录");
                mdialog.setContentView(mDeteleView);
                mdialog.show();

                break;
            case R.id.account_management_layout:  //账户管理

                // Account management is gated on the same user id check used for the logout row.
                if ((getLoginUserId(mContext) > 0)){
                    openActivity(AccountSecurityActivity.class);
                }else{
                    showToast("请先登录");
                }

                break;
            case R.id.Pictures_layout:

                // A new fragment is built on every tap and shown under the tag that onCreate uses
                // to find it again. selectItem dismisses whichever instance this field holds.
                dialogFragmentImage = new DialogFragmentImage(imageType);
                dialogFragmentImage.show(getFragmentManager(), "dialogFragmentImage");

                break;
            case R.id.Cache_Cleaner_layout:
                DataCleanManager.clearAllCache(getApplicationContext());
                try {
                    // The toast reports the cache size measured after clearing and a 50 ms pause.
                    // Any exception from the pause or the size lookup is only printed, and no
                    // toast appears.
                    sleepThread(50);
                    showToast("清除缓存成功，"+DataCleanManager.getTotalCacheSize(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.help_center_layout:  // 帮助中心

                openActivity(HelpCenterActivity.class);
                break;

            case R.id.share_layout:     //分享有赏

                Dialog dialog = DialogUtil.showAlert(mContext , null ,
                        LayoutInflater.from(mContext).inflate(R.layout.dialog_download_url,null), null,null, null, null);
                dialog.show();
                break;

            case R.id.about_app_layout :

                openActivity(AboutAppActivity.class);
                break;
            case R.id.more_enter_d:		//确定退出登录

                mdialog.dismiss();
                // Logout resets every stored login key: userId goes to 0, the state flags to
                // false, and the user's contact fields to empty strings.
                SPUtils.put(getApplicationContext(), "userId", 0);
                SPUtils.put(getApplicationContext(), "loginState", false);
                SPUtils.put(getApplicationContext(), "userDataState", false);
                SPUtils.put(this, "imIsLogin", false);
                SPUtils.put(getApplicationContext(), "UserIsThrough", "");
                SPUtils.put(getApplicationContext(), "UserEmail", "");
                SPUtils.put(getApplicationContext(), "UserMobile", "");
                SPUtils.put(getApplicationContext(), "UserName", "");

                // The IM session is closed, and the screen finishes with RESULT_OK and no data.
                JMessageClient.logout();
               setResult(RESULT_OK,null);
                finish();
            // Cancel only closes the confirmation dialog; stored login data stays as it was.
            case R.id.more_canel_d:		//取消
                mdialog.dismiss();
                break;
        }

    }

    @Override
    public void selectItem(String quality) {
        imageType = quality;
        // Any value other than "普通" is treated as the high-quality choice for the toast.
        if (quality.equals("普通")){
            showToast("普通(节省流量)");
        }else {
            showToast("高清(效果最佳)");
        }
        // Uses the field, which holds either the fragment restored in onCreate or the one created
        // in onClick.
        dialogFragmentImage.dismiss();
    }
}
