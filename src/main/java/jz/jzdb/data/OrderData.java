/*
 * Sends order actions (ship, confirm receipt, change state) to the orders endpoint. Each carries
 * only the caller's param string, and the caller's flag is the result code.
 */
package jz.jzdb.data;

import android.content.ContentValues;
import android.os.Handler;

import jz.jzdb.utils.ThreadPoolUtils;

public class OrderData {
    /**
     * Every method replaces this with a new map before passing it on, so it holds only the latest
     * request's values.
     */
    private static ContentValues mContent;


    //订单发货
    public static void orderSend(Handler mHandler,int flag,String param){
        mContent = new ContentValues();
        mContent.put("param",param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx","orderSend",mContent,mHandler,flag);
    }
    //确认收货
    public static void orderConfirm(Handler mHandler,int flag,String param){
        mContent = new ContentValues();
        mContent.put("param",param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx","orderConfirm",mContent,mHandler,flag);
    }

    //修改订单状态
    public static void orderSate(Handler mHandler,int flag,String param){
        mContent = new ContentValues();
        mContent.put("param",param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx","state",mContent,mHandler,flag);
    }


}
