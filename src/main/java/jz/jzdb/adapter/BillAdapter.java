/*
 * Binds BillEntity records to bill rows through QuickAdapter's convert hook, showing unit price,
 * total, trade date and status. A separate state marker is made visible only for the 待收货 status
 * and hidden for every other status.
 */
package jz.jzdb.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.base_adapter.BaseAdapterHelper;
import jz.jzdb.base_adapter.QuickAdapter;
import jz.jzdb.entity.BillEntity;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.LogUtils;

public class BillAdapter  extends QuickAdapter<BillEntity>{

    public BillAdapter(Context context, int layoutResId,
                             List<BillEntity> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, BillEntity item) {

        // Both amounts go through decimalTwoPlaces and get the ￥ prefix.
        helper.setText(R.id.item_balance_price, "￥" + BaseUtils.decimalTwoPlaces(item.getPrice()));
        helper.setText(R.id.item_balance_price_total, "￥" + BaseUtils.decimalTwoPlaces(item.getTotal()));

        // An empty trade time leaves the time view untouched; otherwise the T separator is
        // replaced and the first 10 characters are kept, so "YYYY-MM-DDThh:mm:ss" becomes
        // "YYYY-MM-DD".
        if (!TextUtils.isEmpty(item.getTradeTime())) {
            helper.setText(R.id.item_balance_time, item.getTradeTime()
                    .replace("T", " ").substring(0, 10));
        }

        helper.setText(R.id.item_balance_type, item.getStatus());
        // Compares against the literal, so a null status falls to the hidden branch.
        if("待收货".equals(item.getStatus())){
            LogUtils.d("======" + item.getStatus());
            helper.setVisible(R.id.item_balance_price_state,true);
        }else{
            helper.setVisible(R.id.item_balance_price_state,false);
        }
    }
}
