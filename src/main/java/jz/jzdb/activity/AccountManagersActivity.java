/*
 * Account management screen. iniData fills the rows from the cached "user" JSON in ACache and from
 * the email, phone and user-name values in SPUtils. Each row opens an editor: dialogs for nickname
 * and sex, activities for user name, phone and email (request codes 291–293), and the image picker
 * (request code 1). onActivityResult copies the returned values into the rows. Nickname, sex and
 * portrait changes are sent to the server with mHandler as the target, and handleMessage tells the
 * replies apart by msg.what. When a portrait or nickname change succeeds, the same change is
 * pushed to the JMessage IM profile.
 */
package jz.jzdb.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import welravia.jzdb.R;

import jz.jzdb.base.ACache;
import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.entity.UserEntity;
import jz.jzdb.fragment.DialogFragmentName;
import jz.jzdb.fragment.DialogFragmentSex;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.BitmapToBase64;
import jz.jzdb.utils.FileUtil;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

public class AccountManagersActivity extends BaseActivity implements
		NavigationWhileView.ClickCallback, View.OnClickListener ,DialogFragmentName.InputListener, DialogFragmentSex.InputSexListener{

	private NavigationWhileView mToolBar;

	private CircleImageview mCircleImageview;//用户头像
	
	private RelativeLayout mItem_account_managers_isname_layout;//认证
	private ImageView mItem_account_managers_isname_iv1;//认证图标
	
	private TextView mItem_account_managers_tv1;
	
	private TextView mItem_account_managers_name_tv;
	private TextView mItem_account_managers_sex_tv;

	private ImageView mItem_account_managers_username_iv;
	private TextView mItem_account_managers_username_tv;

	private TextView mItem_account_managers_phone_tv;
	private TextView mItem_account_managers_mail_tv;

	private ImageView vip_logo;
	private TextView item_account_managers_vip_tv;

	private RelativeLayout mPhoneLayout;
	private RelativeLayout mEmailLayout;
	private RelativeLayout mUserNameLayout;
	private RelativeLayout mVipLayout;
	private RelativeLayout pos_layout;
	private RelativeLayout mItem_name_layout;
	private RelativeLayout mItem_sex_layout;
	private RelativeLayout userimage_layout;
	
	private Context mContext;
	/**
	 * Holds the picker result. handleMessage reads index 0 when the upload reply arrives, so the
	 * list must still hold the chosen image at that point.
	 */
	private ArrayList<String> imagePaths = new ArrayList<>();
	/**
	 * Kept in fields so that the dialog callbacks can dismiss the same instance, including one
	 * found again by tag in onCreate.
	 */
	private DialogFragmentName mDialogFragmentName;
	private DialogFragmentSex mDialogFragmentSex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕重建后，之前显示的对话框按其标签恢复
		mDialogFragmentName = (DialogFragmentName) getFragmentManager().findFragmentByTag("mDialogFragmentName");
		mDialogFragmentSex = (DialogFragmentSex) getFragmentManager().findFragmentByTag("mDialogFragmentSex");
		setContentView(R.layout.activity_account_managers);
		mContext = this;
		initView();
		iniData();
	}

	private void initView() {
		mToolBar = $(R.id.account_managers_titlebar);
		mToolBar.setTitle("账号管理");
		mToolBar.setClickCallback(this);
		
		mCircleImageview = $(R.id.item_account_managers_userimage_cv);

		mItem_account_managers_isname_layout = $(R.id.item_account_managers_isname_layout);
		mItem_account_managers_isname_iv1 = $(R.id.item_account_managers_isname_iv1);
		mItem_account_managers_tv1 = $(R.id.item_account_managers_tv1);
		
		mItem_account_managers_tv1 = $(R.id.item_account_managers_tv1);
		
		mItem_account_managers_name_tv = $(R.id.item_account_managers_name_tv);
		mItem_account_managers_sex_tv = $(R.id.item_account_managers_sex_tv);
		mItem_account_managers_username_iv = $(R.id.item_account_managers_username_iv);
		mItem_account_managers_username_tv = $(R.id.item_account_managers_username_tv);
		mItem_account_managers_phone_tv = $(R.id.item_account_managers_phone_tv);
		mItem_account_managers_mail_tv = $(R.id.item_account_managers_mail_tv);
		
		vip_logo = $(R.id.vip_logo);
		item_account_managers_vip_tv = $(R.id.item_account_managers_vip_tv);
		
		pos_layout = $(R.id.pos_layout);

		mPhoneLayout = $(R.id.item_account_managers_phone_layout);
		mEmailLayout = $(R.id.item_account_managers_email_layout);
		mUserNameLayout = $(R.id.item_account_managers_username_layout);
		mVipLayout = $(R.id.item_account_managers_vip_layout);

		pos_layout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mEmailLayout.setOnClickListener(this);

		mItem_sex_layout = $(R.id.item_sex_layout);
		mItem_sex_layout.setOnClickListener(this);
		mItem_name_layout = $(R.id.item_name_layout);
		mItem_name_layout.setOnClickListener(this);
		mUserNameLayout.setOnClickListener(this);
		mVipLayout.setOnClickListener(this);

		userimage_layout = $(R.id.userimage_layout);
		userimage_layout.setOnClickListener(this);
		
		mItem_account_managers_isname_layout.setOnClickListener(this);
	}

	private void iniData() {
		// Missing keys come back as "". An empty phone or email later decides which activity
		// opens.
		String UserEmail = (String) SPUtils.get(mContext, "UserEmail", "");
		String UserMobile = (String) SPUtils.get(mContext, "UserMobile", "");
		String UserName = (String) SPUtils.get(mContext, "UserName", "");
		String userJson = ACache.get(mContext).getAsString("user");
		// Without cached user JSON nothing is filled in, not even the SPUtils values. The phone
		// and email rows then look empty and open the first-time setup screens.
		if (!TextUtils.isEmpty(userJson)) {
			UserEntity entity = JsonUtils.getInstance().jsonToObject(
					userJson, UserEntity.class);
			ImageLoderUtils.displayImageForPer(entity.getUserPortrait(),
					mCircleImageview);
			
			mItem_account_managers_name_tv.setText(entity.getUserNickName());
			mItem_account_managers_sex_tv.setText(entity.getUserSex());
			
			mItem_account_managers_username_tv.setText(UserName);
			mItem_account_managers_mail_tv.setText(UserEmail);
			mItem_account_managers_phone_tv.setText(UserMobile);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {

		case R.id.userimage_layout:
			// The chosen image comes back in onActivityResult under request code 1.
			ImageLoderUtils.gotoChoseImage(this, true, 0, 1, null);
			break;
		case R.id.item_account_managers_isname_layout:
			openActivity(ReadNameAuthActivity.class);
			break;
		case R.id.item_name_layout:
			// The dialog starts with the name currently shown. The tag is the one onCreate uses to
			// find the dialog again.
			mDialogFragmentName = new DialogFragmentName(mItem_account_managers_name_tv.getText().toString());
			mDialogFragmentName.show(getFragmentManager(), "mDialogFragmentName");
			break;
		case R.id.item_sex_layout:
			mDialogFragmentSex = new DialogFragmentSex(mItem_account_managers_sex_tv.getText().toString());
			mDialogFragmentSex.show(getFragmentManager(), "mDialogFragmentSex");
			break;
		case R.id.item_account_managers_username_layout:// 用户名
				openActivityForResult(BankUserNameActivity.class, null, 291);
			break;
		case R.id.item_account_managers_phone_layout:// 手机设置
			// An empty phone row opens BankPhoneActivity, and a filled one opens
			// ChangeBankPhoneActivity. Both reply under code 292.
			openActivityForResult(TextUtils.isEmpty(mItem_account_managers_phone_tv.getText()) ? BankPhoneActivity.class : ChangeBankPhoneActivity.class, null, 292);
			break;
		case R.id.item_account_managers_email_layout:// 邮箱设置
			// The email row works the same way: empty opens BankEmailActivity, filled opens
			// ChangeBankEmailActivity. Both reply under code 293.
			openActivityForResult(TextUtils.isEmpty(mItem_account_managers_mail_tv.getText()) ? BankEmailActivity.class : ChangeBankEmailActivity.class, null, 293);
			break;
		case R.id.item_account_managers_vip_layout:// Vip等级
			openActivity(VipPowerActivity.class);
			break;
		case R.id.pos_layout:
			bundle = new Bundle();
			bundle.putString("key", "");
			openActivity(ShippingAddressActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 is the image picker's result. Its list of chosen paths replaces imagePaths.
			case 1: // 选择图片
				imagePaths = data.getStringArrayListExtra("select_result");
				// The payload is changeUserId of the login user id, joined with no separator to
				// the Base64 string of the first chosen image. It is sent as the "img" value.
				postUserImg(BaseUtils.changeUserId(BaseUtils.getLoginUserId(mContext)+"")+BitmapToBase64.bitmapToString(imagePaths.get(0)));
				break;

			case 291:
				String name = data.getStringExtra("name");
				mItem_account_managers_username_tv.setText(name);
				break;
			case 292:
				// Read under the key "moblie", spelled exactly this way.
				String mobile = data.getStringExtra("moblie");
				mItem_account_managers_phone_tv.setText(mobile);
				break;
			case 293:
				String eMail = data.getStringExtra("eMail");
				mItem_account_managers_mail_tv.setText(eMail);
				break;
			}
		}
	}

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may update views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				// Portrait upload reply. getNetStat gives "EORR" on failure; any other value is
				// used as the disk-cache key of the portrait.
				String reult = JsonUtils.getInstance().getNetStat(
						msg.obj.toString());
				if (!reult.equals("EORR")) {
					// Deleting the cached file for that key stops an old portrait from being
					// shown. Any exception from the lookup or the delete is ignored.
					try {
						String imgPath = ImageLoader.getInstance().getDiskCache().get(reult).getAbsolutePath();
						FileUtil.deleteTempFile(imgPath);
					} catch (Exception e) {
					}
					// Shows the local file that was just uploaded rather than fetching it again
					// from the server.
					ImageLoderUtils.displayImageForPer(imagePaths.get(0),
						mCircleImageview);
					SPUtils.put(getApplicationContext(), "userDataState", true);
					//同步更新IM头像
					JMessageClient.updateUserAvatar(new File(imagePaths.get(0)), new BasicCallback() {
						@Override
						public void gotResult(int responseCode, String responseMessage) {
							if (responseCode == 0) {
								System.out.println("修改图像成功");
							} else {
								System.out.println("修改图像失败：" + responseCode);
							}
						}
					});
				} else {
					showToast("不好意思，服务器开了个小差!");
				}
				break;
			case CommonValue.ERROR_CODE:
				showToast("不好意思，服务器开了个小差");
				break;
			case CommonValue.SUCCESS_CODE2:
				System.out.println(msg.obj.toString());
				// Nickname reply. On "SUCCESS" the name already shown in the row is copied to the
				// IM profile. If getMyInfo gives null, the IM step is skipped.
				if(JsonUtils.getInstance().getNetStat(msg.obj.toString()).equals("SUCCESS")){
					UserInfo myUserInfo = JMessageClient.getMyInfo();
					if (myUserInfo != null) {
						myUserInfo.setNickname(mItem_account_managers_name_tv.getText().toString());
						JMessageClient.updateMyInfo(UserInfo.Field.nickname, myUserInfo, new BasicCallback() {
							@Override
							public void gotResult(int responseCode, String responseMessage) {
								if (responseCode == 0) {
									System.out.println( "修改昵称成功");
								} else {
									System.out.println("修改失败：" + responseCode);
								}
							}
						});
					}
				}else{
					showToast("服务器开了个小差!");
				}
				break;
			// Sex reply. Only a failure is reported; success changes nothing more, because the row
			// was already updated.
			case CommonValue.SUCCESS_CODE3:
				if(!JsonUtils.getInstance().getNetStat(msg.obj.toString()).equals("SUCCESS"))
					showToast("服务器开了个小差!");
				break;
			}
		};
	};

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onInputComplete(String username) {
		// The row shows the typed name before any check. An empty name or no network still changes
		// the display, but nothing is saved and the dialog stays open.
		mItem_account_managers_name_tv.setText(username);
		if(TextUtils.isEmpty(username)){
			showToast("请填写昵称");
		}else if(!NetUtlis.isNetOpen(mContext)){
			showToast("网络开了个小差哟");
		}else{
			// The reply comes back to mHandler as SUCCESS_CODE2. The dialog is dismissed only on
			// this path.
			AddNewAddress.getInstance().editUser(mContext, mHandler, CommonValue.SUCCESS_CODE2, "table=userBase&userId="+getLoginUserId(mContext)+"&userNickName="+username);
			mDialogFragmentName.dismiss();
		}
	}

	@Override
	public void onInputCancle() {
		// Expects mDialogFragmentName to be set, either by the name row's click or by the tag
		// lookup in onCreate.
		mDialogFragmentName.dismiss();
	}

	@Override
	public void onInputCompleteSex(String sex) {
		mItem_account_managers_sex_tv.setText(sex);
		if(NetUtlis.isNetOpen(mContext)){
			AddNewAddress.getInstance().editUser(mContext, mHandler, CommonValue.SUCCESS_CODE3, "table=userBase&userId="+getLoginUserId(mContext)+"&userSex="+sex);
		}else{
			showToast("网络开了个小差哟");
		}
		// Unlike the nickname flow, the sex dialog closes whether or not a request was sent.
		mDialogFragmentSex.dismiss();
	}

	/**
	 * Posts the encoded portrait to the "portrait" method of the users service. A reply comes back
	 * to mHandler as SUCCESS_CODE and leads to the cache clean-up and display above, and
	 * ERROR_CODE replies show a toast.
	 */
	public void postUserImg(String img) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("img", img);
		ThreadPoolUtils.call(mContext, "https://app.example:518/users.asmx", "portrait",
				contentValues, mHandler, CommonValue.SUCCESS_CODE);
	}
}
