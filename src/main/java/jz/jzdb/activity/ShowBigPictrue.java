/*
 * Full-screen pager for viewing a set of images, started with the extras "position", "images",
 * "islong" and an optional "imageText". onCreate reads those extras, builds one PictrueFragment
 * per array entry through ViewPagerAdapter, and opens the pager at the requested index. When a
 * description is given, a caption made of the page index, the total and the text is kept in step
 * with the selected page. The rotate and download buttons don't touch the image directly; they
 * broadcast an action for whatever receiver is registered for it.
 */
package jz.jzdb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.fragment.PictrueFragment;
import jz.jzdb.photoview.HackyViewPager;

/**
 * 查看大图的Activity
 *
 */
@SuppressLint("NewApi")
public class ShowBigPictrue extends FragmentActivity {
	private TextView mHeadLeft;
	private TextView mHeadRight;
	private ImageView mDownLoad;
	private TextView imageTextTv;
	private HackyViewPager viewPager;
	private ViewPagerAdapter adapter;
	private int position = 0;
	private String[] mImages;
	/**
	 * Overwritten from the intent with a default of false, so a caller that omits "islong" gets
	 * fragments built with a null path.
	 */
	private boolean isLongPath = true;
	private Intent mIntent;
	private String imageDescStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		Intent intent = getIntent();
		if (intent != null) {
			position = intent.getExtras().getInt("position", 0);
			mImages = intent.getExtras().getStringArray("images");
			isLongPath = intent.getExtras().getBoolean("islong",false);
			imageDescStr = intent.getExtras().getString("imageText");
		}
		initViewPager();
		setOnClickListener();
		if(TextUtils.isEmpty(imageDescStr)){
			imageTextTv.setText("");
		}else {
			// The caption counts from one: position 2 with five images and text "abc" gives "3/5
			// abc". mImages must be non-null at this point.
			imageTextTv.setText((position+1)+"/"+mImages.length+"  "+imageDescStr);
		}
	}

	private void initViewPager() {
		mHeadLeft = (TextView) findViewById(R.id.head_left);
		mHeadRight = (TextView) findViewById(R.id.head_right);
		mDownLoad = (ImageView) findViewById(R.id.download);
		imageTextTv = (TextView) findViewById(R.id.big_image_textview);
		viewPager = (HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// One Intent is reused for both broadcasts; each click sets its own action just before
		// sending.
		mIntent = new Intent();
		// Called after setAdapter, because the pager can only move to an index within the
		// adapter's count.
		viewPager.setCurrentItem(position);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps the field in sync with the visible page; the caption is left untouched
				// when there is no description.
				position = index;
				if(TextUtils.isEmpty(imageDescStr)){
				}else {
					imageTextTv.setText((index+1)+"/"+mImages.length+"  "+imageDescStr);
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setOnClickListener() {
		// 返回
		mHeadLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowBigPictrue.this.finish();
			}
		});
		// 旋转
		mHeadRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent.setAction("jz.jzdb.img.rotation");
				sendBroadcast(mIntent);
			}
		});
		// 下载
		mDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIntent.setAction("jz.jzdb.img.down");
				sendBroadcast(mIntent);
			}
		});
	}

	/**
	 * A new PictrueFragment is created each time the pager asks for a page, and the page count is
	 * the length of mImages, so that array must be non-null.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		@SuppressLint("NewApi")
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new PictrueFragment(isLongPath ? mImages[position] : null);
		}

		@Override
		public int getCount() {
			return mImages.length;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
