/*
 * Pages banner images in a ViewPager from a list of string maps, where "img" gives the picture
 * address. A tap opens RedPackageActivity when the map has an "id", and otherwise opens a web page
 * when it has a "url". Each page view is inflated when the pager asks for it and removed again in
 * destroyItem.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import welravia.jzdb.R;

import jz.jzdb.activity.HtmlWebViewActivity;
import jz.jzdb.activity.RedPackageActivity;
import jz.jzdb.utils.ImageLoderUtils;

public class HomeBannerAdapter extends PagerAdapter {
	public Context context;
	private List<Map<String, String>> lists;
	private LayoutInflater inflater;

	public HomeBannerAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		lists = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself as the page key, so a view matches a
		// key only when both are the same object.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// attachToRoot is false here because the layout is added to the pager by hand below, at
		// index 0.
		View imageLayout = inflater.inflate(R.layout.item_image_viewpager,
				view, false);
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.pra_vpgchild_img);
		ImageLoderUtils.displayImage(lists.get(position).get("img"), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "id" takes precedence over "url", and a map with neither makes the tap do
				// nothing. The position used is the one captured when the page was created.
				if (lists.get(position).get("id") != null) {

					context.startActivity(new Intent(context,
							RedPackageActivity.class).putExtra(
							"id",
							lists.get(position)
									.get("id")));
				} else if (lists.get(position).get("url") != null) {
					Intent mIntent = new Intent(context,
							HtmlWebViewActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("title", "鲸鲸");
					mBundle.putString("url",
							lists.get(position).get("url"));
					mIntent.putExtras(mBundle);
					context.startActivity(mIntent);
				}
			}
		});
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
