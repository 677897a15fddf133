/*
 * Binds product comments into rows: commenter nickname, comment text, a relative time, the
 * commenter's completed-deal count and their portrait.
 */
package jz.jzdb.adapter;

import android.content.Context;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.ProductCommentEntity;
import jz.jzdb.utils.TimeUtils;

public class ProductCommentAdapter extends QuickAdapter<ProductCommentEntity>{

	public ProductCommentAdapter(Context context, int layoutResId,
			List<ProductCommentEntity> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(final BaseAdapterHelper helper,ProductCommentEntity item) {
		helper.setText(R.id.item_comment_username, item.getUserNickName());
		helper.setText(R.id.item_comment_content, item.getDetail());
		// The timestamp's "T" becomes a space and the first 19 characters are kept, matching a
		// "yyyy-MM-dd HH:mm:ss" shape and dropping anything after it; a shorter string throws
		// StringIndexOutOfBoundsException.
		helper.setText(R.id.item_comment_time, TimeUtils.getInstatnce()
				.compareDate(item.getTimes().replace("T", " ").substring(0, 19)));
		helper.setText(R.id.item_comment_sellcount,
				"达成交易" + item.getU_count() + "笔");
		helper.setImageUrlForPerson(R.id.item_comment_ico, item.getUserPortrait());
	}

}
