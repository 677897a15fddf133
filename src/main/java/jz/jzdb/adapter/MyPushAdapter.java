/*
 * Binds each product the user has posted to a row showing its title, price, view, favorite and
 * message counts, validity text, update time, and up to five images. The number of
 * semicolon-separated image paths decides which of the five image views are shown and how wide the
 * first one is. The top and more clicks go to the one onClickListener set through
 * setOnClickListener, which gets the row position.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.TimeUtils;

public class MyPushAdapter extends QuickAdapter<ProductEntity> {
	/**
	 * The context is kept for the dip2px conversions that size the first image view.
	 */
	Context mContext;

	public MyPushAdapter(Context context, int layoutResId, List<ProductEntity> data) {
		super(context, layoutResId, data);
		mContext = context;
	}

	//点击监听
	onClickListener mClickListener;

	@Override
	protected void convert(final BaseAdapterHelper helper, ProductEntity item) {

		helper.setText(R.id.my_push_detail, item.getTitle());
		helper.setText(R.id.my_push_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPrice()));
		helper.setText(R.id.my_push_browe, item.getClick() + " 浏览");
		helper.setText(R.id.my_push_coll, item.getFavorite() + " 收藏");
		helper.setText(R.id.my_push_mess, item.getReviews() + " 留言");
		//没有更新时间时显示180天有效期，否则显示179天并显示更新时间
		if ("0".equals(item.getTimes())) {
			helper.setText(R.id.my_push_yxq, "180天后失效");
			helper.setText(R.id.my_push_time, "");
		} else {
			// Any value other than "0" must have at least 19 characters, because the substring
			// below takes the first 19 after "T" becomes a space.
			helper.setText(R.id.my_push_yxq, "179天后失效");
			helper.setText(
					R.id.my_push_time,
					TimeUtils.getInstatnce().compareDate(item.getTimes().replace("T", " ").substring(0, 19)));
		}

		//按图片数量显示对应的图片控件，多出的控件隐藏
		System.out.println("图片路径" + item.getImgList());
		// String.split drops trailing empty parts, so "a.jpg;b.jpg;" counts as 2 images, and an
		// empty list still splits into one empty part and lands in case 1.
		switch (item.getImgList().split(";").length) {
		case 1:
			//一张图片时
			helper.setVisible(R.id.my_push_img1, true);
			// The first view gets new layout params on every bind: 200 by 100 through dip2px when
			// it is the only image, and 100 by 100 otherwise. A reused row therefore never keeps
			// the wide size from a one-image product.
			helper.getImageView(R.id.my_push_img1).setLayoutParams(
					new LinearLayout.LayoutParams(BaseUtils.dip2px(mContext, 200), BaseUtils.dip2px(mContext, 100)));
			helper.setVisible(R.id.my_push_img2, false);
			helper.setVisible(R.id.my_push_img3, false);
			helper.setVisible(R.id.my_push_img4, false);
			helper.setVisible(R.id.my_push_img5, false);
			helper.setImageUrlWithNull(R.id.my_push_img1, item.getImgList().split(";")[0]);
			break;
		case 2:
			//两张图片时
			helper.setVisible(R.id.my_push_img1, true);
			helper.getImageView(R.id.my_push_img1).setLayoutParams(
					new LinearLayout.LayoutParams(BaseUtils.dip2px(mContext, 100), BaseUtils.dip2px(mContext, 100)));
			helper.setVisible(R.id.my_push_img2, true);
			helper.setVisible(R.id.my_push_img3, false);
			helper.setVisible(R.id.my_push_img4, false);
			helper.setVisible(R.id.my_push_img5, false);
			helper.setImageUrlWithNull(R.id.my_push_img1, item.getImgList().split(";")[0]);
			helper.setImageUrlWithNull(R.id.my_push_img2, item.getImgList().split(";")[1]);
			break;

		case 3:
			//三张图片
			helper.setVisible(R.id.my_push_img1, true);
			helper.getImageView(R.id.my_push_img1).setLayoutParams(
					new LinearLayout.LayoutParams(BaseUtils.dip2px(mContext, 100), BaseUtils.dip2px(mContext, 100)));
			helper.setVisible(R.id.my_push_img2, true);
			helper.setVisible(R.id.my_push_img3, true);
			helper.setVisible(R.id.my_push_img4, false);
			helper.setVisible(R.id.my_push_img5, false);
			helper.setImageUrlWithNull(R.id.my_push_img1, item.getImgList().split(";")[0]);
			helper.setImageUrlWithNull(R.id.my_push_img2, item.getImgList().split(";")[1]);
			helper.setImageUrlWithNull(R.id.my_push_img3, item.getImgList().split(";")[2]);
			break;

		case 4:
			//四张图片
			helper.setVisible(R.id.my_push_img1, true);
			helper.getImageView(R.id.my_push_img1).setLayoutParams(
					new LinearLayout.LayoutParams(BaseUtils.dip2px(mContext, 100), BaseUtils.dip2px(mContext, 100)));
			helper.setVisible(R.id.my_push_img2, true);
			helper.setVisible(R.id.my_push_img3, true);
			helper.setVisible(R.id.my_push_img4, true);
			helper.setVisible(R.id.my_push_img5, false);
			helper.setImageUrlWithNull(R.id.my_push_img1, item.getImgList().split(";")[0]);
			helper.setImageUrlWithNull(R.id.my_push_img2, item.getImgList().split(";")[1]);
			helper.setImageUrlWithNull(R.id.my_push_img3, item.getImgList().split(";")[2]);
			helper.setImageUrlWithNull(R.id.my_push_img4, item.getImgList().split(";")[3]);

			break;

		case 5:
			//五张图片
			helper.setVisible(R.id.my_push_img1, true);
			helper.getImageView(R.id.my_push_img1).setLayoutParams(
					new LinearLayout.LayoutParams(BaseUtils.dip2px(mContext, 100), BaseUtils.dip2px(mContext, 100)));
			helper.setVisible(R.id.my_push_img2, true);
			helper.setVisible(R.id.my_push_img3, true);
			helper.setVisible(R.id.my_push_img4, true);
			helper.setVisible(R.id.my_push_img5, true);
			helper.setImageUrlWithNull(R.id.my_push_img1, item.getImgList().split(";")[0]);
			helper.setImageUrlWithNull(R.id.my_push_img2, item.getImgList().split(";")[1]);
			helper.setImageUrlWithNull(R.id.my_push_img3, item.getImgList().split(";")[2]);
			helper.setImageUrlWithNull(R.id.my_push_img4, item.getImgList().split(";")[3]);
			helper.setImageUrlWithNull(R.id.my_push_img5, item.getImgList().split(";")[4]);
			break;

		// A count above five matches no case, so no image view is changed or loaded.
		default:
			break;
		}

		// The listeners read the position from the helper when the click happens, and do nothing
		// while no listener is set.
		helper.setOnClickListener(R.id.my_push_top, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClick(helper.getPosition());
			}
		});
		helper.setOnClickListener(R.id.my_push_more, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null)
					mClickListener.onClickMore(helper.getPosition());
			}
		});
	}

	//给外界提供接口
	public void setOnClickListener(onClickListener listener) {
		mClickListener = listener;
	}

	//将回调接口暴露给外部调用
	public interface onClickListener {
		public void onClick(int pos);

		public void onClickMore(int pos);
	}

}
