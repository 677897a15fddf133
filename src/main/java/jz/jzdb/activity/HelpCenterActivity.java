/*
 * Shows a fixed list of help questions and answers in a vertical RecyclerView. initEvent builds
 * the entries in code, wires the title bar's back action, and binds the entries through
 * HelpCenterAdapter with item_help_center as the row layout. Nothing is loaded from the network;
 * changing the help content means editing the entries here.
 */
package jz.jzdb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import welravia.jzdb.R;

import jz.jzdb.adapter.HelpCenterAdapter;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.entity.HelpCenterEntity;
import jz.jzdb.view.NavigationWhileView;

/**
 *帮助中心页面
 */

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener,NavigationWhileView.ClickCallback{

    private RecyclerView recyclerView;
    private Context context;
    private NavigationWhileView mTitleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        context = this;
        initView();
        initEvent();
    }

    private void initView() {
        mTitleBar = (NavigationWhileView) findViewById(R.id.help_center_titlebar);
        mTitleBar.setTitle("帮助中心");
        recyclerView=(RecyclerView)$(R.id.help_center_recycler);
    }

    private void initEvent() {
        // Each entry pairs a question with its answer text, and the order they are added is the
        // order shown.
        List<HelpCenterEntity>data=new ArrayList<HelpCenterEntity>();
        data.add(new HelpCenterEntity("我买下的物品为什么不能付款?","经双方协商一致后，您下的订单请务必在60分钟内完成支付，不然系统会默认订单关闭哦。" +

                "另外，APP目前不支持5000元额度以上的在线付款哦，请各位亲注意。"));
        data.add(new HelpCenterEntity("支持哪几种支付方式？","经双方协商一致后，您下的订单请务必在60分钟内完成支付，不然系统会默认订单关闭哦。。"));
        data.add(new HelpCenterEntity("买了假货，确认收货后，会赔付吗？","经双方协商一致后，您下的订单请务必在60分钟内完成支付，不然系统会默认订单关闭哦。"));
        data.add(new HelpCenterEntity("对方发货之前是否可以提起退款？","经双方协商一致后，您下的订单请务必在60分钟内完成支付，不然系统会默认订单关闭哦。"));
        data.add(new HelpCenterEntity("对方确认收货多久后我的钱可以到帐？","经双方协商一致后，您下的订单请务必在60分钟内完成支付，不然系统会默认订单关闭哦。"));

        // Only the back action does anything; onRightClick is empty.
        mTitleBar.setClickCallback(this);
        HelpCenterAdapter adapter=new HelpCenterAdapter(context,R.layout.item_help_center,data);
        // LinearLayoutManager uses its default vertical orientation, showing one entry per row.
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }

    }


    @Override
    public void onBackClick() {

        finish();
    }

    @Override
    public void onRightClick() {


    }
}
