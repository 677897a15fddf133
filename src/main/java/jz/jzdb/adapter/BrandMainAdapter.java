/*
 * Binds HomeBrand entries to striped list rows with name, abstract and an icon loaded from a fixed
 * media base address plus the entry's icon path.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.HomeBrand;

public class BrandMainAdapter extends QuickAdapter<HomeBrand> {

    public BrandMainAdapter(Context context, int layoutResId,
                            List<HomeBrand> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HomeBrand item) {

        // Alternates backgrounds by position: rows 0, 2, 4 get the item_click color and rows 1, 3,
        // 5 get white.
        if (helper.getPosition() % 2 == 0) {
            helper.setBackgroundColor(R.id.listitem_main_bg, context.getResources().getColor(R.color.item_click));
        } else {
            helper.setBackgroundColor(R.id.listitem_main_bg, context.getResources().getColor(R.color.whiteColor));
        }
        helper.setText(R.id.listitem_main_title, item.getName());
        helper.setText(R.id.listitem_main_content, item.getAbstracts());
        // The icon value is appended directly to the base address with no separator handling.
        helper.setImageUrlForMenu(R.id.listitem_main_img, "https://media.example:518/" + item.getIcon());


    }

}
