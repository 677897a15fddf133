/*
 * Binds home menu brands in one of two row styles chosen at construction. The default simple style
 * sets grey name text, an icon loaded from a fixed host plus the brand's icon path, and a round
 * background tinted by row position. The other style only sets the name text.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.HomeBrand;
import jz.jzdb.utils.LogUtils;

public class HomeMenuAdapter extends QuickAdapter<HomeBrand> {

	/**
	 * Stays true unless the four-argument constructor passes false.
	 */
	private boolean isSimpleTheme = true;
	private String[] colorArr = new String[] { "#f5cb1d", "#f39801", "#de6838",
			"#de3838", "#60df59", "#33abff", "#1f65b8", "#20ba6b" };

	public HomeMenuAdapter(Context context, int layoutResId,
			List<HomeBrand> data) {
		super(context, layoutResId, data);
	}

	public HomeMenuAdapter(Context context, int layoutResId,
			List<HomeBrand> data, boolean isSimple) {
		super(context, layoutResId, data);
		isSimpleTheme = isSimple;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, HomeBrand item) {

		if (isSimpleTheme) {
			helper.setTextColor(R.id.item_home_menu_text, context
					.getResources().getColor(R.color.grey_color2));
			helper.setTextSize(R.id.item_home_menu_text, 14);
			helper.setText(R.id.item_home_menu_text, item.getName());

			TextView mRoundBackground = helper
					.getView(R.id.item_home_menu_backgroup);
			helper.setImageUrlForMenu(R.id.item_home_menu_ico,
					"https://menu.example:518/" + item.getIcon());
			// The background must be a GradientDrawable for this cast to work. Its fill color
			// comes from colorArr at the row's position, so row 0 gets "#f5cb1d" and row 2 gets
			// "#de6838".
			GradientDrawable mGd = (GradientDrawable) mRoundBackground
					.getBackground();
			mGd.setColor(Color.parseColor(colorArr[helper
					.getPosition()]));
			
			LogUtils.d(item.getName());

		} else {
			helper.setText(R.id.view_hot_category_text, item.getName());
		}

	}

}
