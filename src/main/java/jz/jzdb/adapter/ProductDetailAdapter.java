/*
 * Pages through product images, one CENTER_CROP ImageView per address, each loaded through
 * ImageLoderUtils. Tapping a page opens ShowBigPictrue with the tapped position, the full address
 * array and the islong flag set to true.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jz.jzdb.activity.ShowBigPictrue;
import jz.jzdb.utils.ImageLoderUtils;

/**
 * 商品详情图片轮播：每个地址一页，点击打开大图浏览
 */
public class ProductDetailAdapter extends PagerAdapter {
	private Context context;
	private String[] urls;

	public ProductDetailAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, which destroyItem later removes from the
		// container.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoderUtils.displayImage(urls[position], imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// position is the index into urls, so the large-image screen can start at the
				// tapped picture.
				mBundle.putInt("position", position);
				mBundle.putStringArray("images", urls);
				mBundle.putBoolean("islong", true);
				Intent intent = new Intent(context, ShowBigPictrue.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		// The view must be added to the container here, because the pager expects instantiateItem
		// to place the page.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
