/*
 * Runs web-service calls on a background pool and posts each outcome to the caller's Handler. The
 * first overload also shows a progress dialog tied to the calling Activity. Each worker writes its
 * result into the static mResult field and reads it back to build its Message.
 */
package jz.jzdb.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import jz.jzdb.base.CommonValue;
import jz.jzdb.dialog.SpotsDialog;

public class ThreadPoolUtils {


    private static Object mResult;
    private static SpotsDialog mDialog;


    public static void call(final Context context, final String uri, final String method, final
    ContentValues values, final Handler mHandler, final int flag) {


        // The context must be an Activity, because any other Context makes this cast throw.
        if (!((Activity) context).isFinishing()) {
            // One SpotsDialog is shared by all calls and is made again when another Activity
            // calls.
            if (mDialog == null || mDialog.getOwnerActivity() != context) {
                mDialog = new SpotsDialog(context);
                mDialog.setOwnerActivity((Activity) context);
            }
            // If show() fails, the error is logged and the request still runs.
            try {
                mDialog.show();
                LogUtils.d("dialog show");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("dialog error");
            }
        }
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                mResult = WebServiceUtil.callWebservice(uri, method, values);

                Message msg = new Message();
                // The dialog is closed before the Handler is told, on both success and failure.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (mResult != null) {
                    msg.what = flag;
                    msg.obj = mResult;
                    // The Handler delivers msg on its own Looper thread, so handleMessage sees
                    // flag in what and the raw result object in obj.
                    mHandler.sendMessage(msg);
                    LogUtils.d("result==" + mResult);
                } else {
                    // ERROR_CODE (2) signals a null result, so callers must not use 2 as their own flag.
                    msg.what = CommonValue.ERROR_CODE;
                    msg.obj = "网络请求超时";
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Same request and reply protocol, without a dialog or any need for an Activity.
     */
    public static void call(final String uri, final String method, final ContentValues values,
                            final Handler mHandler, final int flag) {
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                mResult = WebServiceUtil.callWebservice(uri, method, values);
                Message msg = new Message();
                if (mResult != null) {
                    msg.what = flag;
                    msg.obj = mResult;
                    mHandler.sendMessage(msg);
                    LogUtils.d("result==" + mResult);
                } else {
                    msg.what = CommonValue.ERROR_CODE;
                    msg.obj = "网络请求超时";
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

}
