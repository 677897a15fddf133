/*
 * Helpers for the payment flow. getTn requests a transaction number for an order, and two methods
 * show result or error alerts. The request key is a fixed-width, encrypted string of user id,
 * order id and current time. The tn reply goes to the caller's Handler under
 * CommonValue.SUCCESS_CODE3.
 */
package jz.jzdb.base;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ThreadPoolUtils;
import jz.jzdb.utils.TimeUtils;

public class PayUtils {

    private static PayUtils mPayUtils;
    public final static String PAY_MODE = "01";

    public final static int GET_TN_RESULT = 0x0100;

    /**
     * Lazily creates one shared instance; no locking is done, so concurrent first calls could each
     * create one.
     */
    public static PayUtils getInStance() {
        if (null == mPayUtils) {
            mPayUtils = new PayUtils();
        }
        return mPayUtils;
    }

    /**
     * For example, converted ids and a time of 2 + 3 + 14 = 19 characters become 40 zeros plus
     * that string before encryption. The context argument is not used here.
     */
    public void getTn(Context context, Handler mHandler, String orderId, String mUserId) {
        ContentValues contentvalue = new ContentValues();
        //加密格式为：用户id+订单id+时间
        contentvalue.put("key", EncryptionUtils.encrypt(PayUtils.changeStrTo59(String.valueOf(BaseUtils.changeUserId(mUserId)) + BaseUtils.changeUserId(orderId) + TimeUtils.getInstatnce().getCurrentTime())));
        ThreadPoolUtils.call(Consts.ORDERS_URL, Consts.ORDER_TN_METHOD, contentvalue, mHandler, CommonValue.SUCCESS_CODE3);
    }

    public void showErrorOrCancelDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void netErrorDialog(Context cotnext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cotnext);
        builder.setTitle("错误提示");
        builder.setMessage("网络连接失败,请重试!");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 长度不够59位 不够就在左边补0
     *
     * @param strCode
     * @return
     */
    public static String changeStrTo59(String strCode) {
        int maxLength = 59;
        // A negative or zero length means the loop never runs, so a string of 59 or more
        // characters is returned unchanged.
        int length = maxLength - strCode.length();
        String result = "";
        for (int i = 0; i < length; i++) {
            result = "0" + result;
        }
        return result + strCode;
    }
}
