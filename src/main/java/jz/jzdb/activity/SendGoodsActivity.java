/*
 * Lets a seller ship an order. It shows the buyer's address from the "address" extra, lets the
 * user pick a courier from a fixed list in a popup, and takes a waybill number. It then sends
 * these, with the order and seller ids, as one encrypted query string through OrderData.orderSend.
 * The reply comes back on mHandler with what = CommonValue.SUCCESS_CODE: a "SUCCESS" status sets
 * RESULT_OK and closes the screen, and any other status is shown as a toast. The courier name
 * displayed in mKDCompany is the only record of the choice and is read back when sending.
 */
package jz.jzdb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.data.OrderData;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.view.NavigationWhileView;

/**
 *@desc:发货
 */
public class SendGoodsActivity extends BaseActivity implements NavigationWhileView.ClickCallback, View.OnClickListener{

    private NavigationWhileView mToolBar;
    private RelativeLayout mLayout;
    private TextView mPhoneName;
    private TextView mAddress;
    private TextView mKDCompany;
    private EditText mWuLiuNo;
    private TextView mEnterSend;
    private ListPopupWindow popupWindow;


    /**
     * Courier names shown in the popup. The chosen entry's text, not its index, is what gets sent
     * as corp, and entry 0 is the default.
     */
    private String[] companyNames = {"顺丰速运" , "中通快递","圆通速递", "申通快递", "百世快递", "韵达快递","天天快递单","中国邮政", "EMS快递","全峰快递"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wuliu_send);
        initView();
        setOnClickListener();
    }

    private void initView(){
        mToolBar = (NavigationWhileView) $(R.id.top_bar);
        mToolBar.setTitle("物流快递");
        mLayout = (RelativeLayout) $(R.id.wl_layout);
        mPhoneName = (TextView)  $(R.id.name_phone);
        mAddress = (TextView)  $(R.id.shipping_address);
        mKDCompany = (TextView)  $(R.id.wuliu_company);
        mWuLiuNo = (EditText)  $(R.id.kuaidi_no);
        mEnterSend = (TextView)  $(R.id.enter_send);

        // Preselects the first courier so corp is never empty, even if the popup is never opened.
        mKDCompany.setText(companyNames[0]);
        // The extra is expected as "address,name,phone": part 0 goes to the address line and parts
        // 1 and 2 to the recipient line, so a non-empty value needs at least three comma-separated
        // parts. For "A,B,C" the recipient line reads "B  C(收货人)".
        String address = getIntent().getStringExtra("address");
        if (!TextUtils.isEmpty(address)){
            mPhoneName.setText(address.split(",")[1] + "  "  + address.split(",")[2] + "(收货人)");
            mAddress.setText(address.split(",")[0]);
        }
        // Colors the last five characters orange, which for a filled line is exactly the "(收货人)"
        // suffix appended above.
        BaseUtils.setTextDtColor(mPhoneName,mPhoneName.getText().toString().length()-5, mPhoneName.getText().toString().length(), getResources().getColor(R.color.orange_color));
    }



    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {}

    private void setOnClickListener(){
        mToolBar.setClickCallback(this);
        mEnterSend.setOnClickListener(this);
        mLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wl_layout:
                // The popup is built once on the first tap and reused, so later taps only call
                // show().
                if (popupWindow == null) {
                    popupWindow = new ListPopupWindow(this, null, R.style.Theme_Transparent);
                    popupWindow.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_1, companyNames));

                    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.color.white));
                    popupWindow.setAnchorView(mLayout);
                    popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
                    popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                    popupWindow.setModal(true);
                    popupWindow.setListSelector(ContextCompat.getDrawable(mContext, R.drawable.select_btn));
                    // Picking a row copies that courier name into mKDCompany, which the send
                    // branch later reads.
                    popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mKDCompany.setText(companyNames[position]);
                            popupWindow.dismiss();
                        }
                    });
                }

                popupWindow.show();

                break;
            case R.id.enter_send:
                // Only an empty waybill number is rejected; no other format check happens before
                // sending.
                if (TextUtils.isEmpty(mWuLiuNo.getText().toString())){
                    showToast("请填入运单号");
                } else{
                    mBaseDialog.show();
                    // Missing extras default to 0 for both orderId and sellId. The seller id
                    // passes through BaseUtils.changeUserId before it joins the query, and the
                    // whole string is encrypted as one value.
                    String par = "corp="+mKDCompany.getText().toString()+"&number="+mWuLiuNo.getText().toString() +"&order=" +getIntent().getLongExtra("orderId",0)
                        +"&userId="+ BaseUtils.changeUserId(getIntent().getIntExtra("sellId",0) +"");
                    System.out.println("参数------->" + par);
                    OrderData.orderSend(mHandler,CommonValue.SUCCESS_CODE, EncryptionUtils.encrypt(par));
                }
                break;
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            System.out.println("确认发货---->" + msg.obj.toString());
            switch (msg.what){
                case CommonValue.SUCCESS_CODE:
                    // The dialog shown before sending is closed for any reply on this code,
                    // success or not.
                    if(mBaseDialog != null && mBaseDialog.isShowing()) {
                        mBaseDialog.dismiss();
                    }
                    if ("SUCCESS".equals(JsonUtils.getInstance().getNetStat(msg.obj.toString()))){
                        setResult(RESULT_OK);
                        finish();
                    } else{
                        // On failure the status text itself becomes the toast message.
                        showToast(JsonUtils.getInstance().getNetStat(msg.obj.toString()));
                    }
                    break;

            }
        }
    };
}
