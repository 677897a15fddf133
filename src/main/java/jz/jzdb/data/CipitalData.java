/*
 * Builds request parameters for two remote calls and hands each one to ThreadPoolUtils.call with
 * the caller's Handler and CommonValue.SUCCESS_CODE. Both methods share one static ContentValues
 * field, which each call replaces.
 */
package jz.jzdb.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.ThreadPoolUtils;

public class CipitalData {
    private static ContentValues contentValue;
    /**
     * 招标单详情
     * @param mHandler
     */
    public static void  getBillDetail(Handler mHandler, Context context, String param, int page){
        contentValue = new ContentValues();
        contentValue.put("page", page);
        // Page size is always 20, whatever the caller wants; only page and param come from the
        // caller.
        contentValue.put("size", 20);
        contentValue.put("param",param);
        ThreadPoolUtils.call("https://api.example:518/item.asmx","manage",contentValue,mHandler,CommonValue.SUCCESS_CODE);
    }
    /**
     * 设置命令
     * @param mHandler
     */
    public static void  instruct(String param,Handler mHandler){
        contentValue = new ContentValues();
        contentValue.put("param",param);
        ThreadPoolUtils.call("https://api.example:518/users.asmx","instruct",contentValue,mHandler,CommonValue.SUCCESS_CODE);
    }
}
