/*
 * Shows the details of one red packet, taken from the Serializable RedEntity passed under the
 * "red" extra: amount, sender name, sex icon, avatar, time, remark and item id. The title bar's
 * back button closes the screen, and the "more" link opens AccountBalanceActivity.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.entity.RedEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.ImageLoderUtils;
import jz.jzdb.view.CircleImageview;
import jz.jzdb.view.NavigationWhileView;

/**
 * <红包详情Activity>
 */
public class RedPackageInfoActivity extends BaseActivity implements View.OnClickListener, NavigationWhileView.ClickCallback {

	private NavigationWhileView mTitleBar;// 标题栏
	private CircleImageview mUserIco;// 用户头像
	private TextView mPrice;// 红包价格
	private TextView mTimeTv;// 红包时间
	private TextView mtypeTv;// 类型
	private TextView mRedIdTv;// 红包ID
	private TextView mUserNameTv;// 用户名
	private ImageView mSexImageView;// 用户性别图片
	private TextView mForMoreTv;// 查看余额
	private TextView mRedNumTv;// 红包个数为一
	private RedEntity mRedEntity;// 红包 实体

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_package_detial);

		// Views must be bound before the entity's values are written into them.
		initView();
		if (getIntent() != null) {
			// If no entity is found under "red", the views keep their layout defaults.
			mRedEntity = (RedEntity) getIntent().getExtras().getSerializable("red");
			if (mRedEntity != null) { // 如果实体不为空则赋值
				mPrice.setText(BaseUtils.decimalTwoPlaces(mRedEntity.getPrice()));
				mUserNameTv.setText(mRedEntity.getUserNickName());
				// Replaces the "T" separator with a space and keeps the first 19 characters, the
				// date-and-time part, dropping anything after the seconds. The timestamp must be
				// at least 19 characters long, or substring throws.
				mTimeTv.setText(mRedEntity.getTimes().replace("T", " ").substring(0, 19));
				mtypeTv.setText(mRedEntity.getRemark());
				mRedIdTv.setText(mRedEntity.getItemId() + "");
				BaseUtils.getUserSexType(mRedEntity.getUserSex(), mSexImageView, this);
				// A null or empty portrait is passed on as an empty string rather than null.
				ImageLoderUtils.displayImageForPer(TextUtils.isEmpty(mRedEntity.getUserPortrait()) ? "" : mRedEntity.getUserPortrait(), mUserIco);
			}
		}

		initEvent();
	}

	private void initView() {
		mTitleBar = $(R.id.red_detial_title);
		mTitleBar.setTitle("红包详情");
		mUserIco = $(R.id.red_detail_ico);
		mPrice = $(R.id.red_detail_price);
		mTimeTv = $(R.id.red_detail_time);
		mtypeTv = $(R.id.red_detail_type);
		mRedIdTv = $(R.id.red_detail_id);
		mUserNameTv = $(R.id.red_detial_username);
		mSexImageView = $(R.id.red_detail_sex_ico);
		mForMoreTv = $(R.id.red_detial_formore);
		mRedNumTv = $(R.id.red_detail_num);
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);
		mForMoreTv.setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.red_detial_formore:
			// Opens the balance screen without closing this one, so back returns here.
			openActivity(AccountBalanceActivity.class);
			break;
		default:
			break;
		}
	}

}
