/*
 * Builds and shows Android dialogs for the app. The static showAlert overloads return null without
 * building anything when the context is an Activity that is finishing. The overload that takes a
 * View only creates its dialog and leaves showing it to the caller. showSureDialog keeps one
 * AlertDialog and its four text views in instance fields across calls. It forwards taps on its two
 * text buttons to the DialogButtonListener stored by setOnDialogButtonListener.
 * createBaseCustomDialog builds a separate non-cancelable dialog from another layout and returns
 * it without showing it.
 */
package jz.jzdb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import welravia.jzdb.R;

import jz.jzdb.interfaces.DialogButtonListener;

public class DialogUtil {


    public static AlertDialog showAlert(Context con, String title, String mes) {

        AlertDialog alertDialog = null;
        // A context that is not an Activity always passes this check. A finishing Activity gets no
        // dialog, and the caller receives null.
        if (!(con instanceof Activity) || !((Activity) con).isFinishing()) {

            AlertDialog.Builder build = new AlertDialog.Builder(con);
            build.setIcon(R.drawable.ic_dialog_alert);
            build.setTitle(title);
            build.setMessage(mes);
            alertDialog = build.create();
            alertDialog.show();
        }

        return alertDialog;
    }

    /**
     * Same as the first overload, but it takes string resource ids and adds positive and negative
     * buttons wired to the two listeners.
     */
    public static AlertDialog showAlert(Context con, int msg, int title,
                                        int yes, int no, DialogInterface.OnClickListener lOk,
                                        DialogInterface.OnClickListener lCancel) {
        AlertDialog alertDialog = null;
        if (!(con instanceof Activity) || !((Activity) con).isFinishing()) {

            AlertDialog.Builder build = new AlertDialog.Builder(con);
            build.setIcon(R.drawable.ic_dialog_alert);
            build.setTitle(title);
            build.setMessage(msg);
            build.setPositiveButton(yes, lOk);
            build.setNegativeButton(no, lCancel);
            alertDialog = build.create();
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Unlike the other overloads, this one never calls show(), so the caller can adjust the dialog
     * first; showSureDialog relies on that.
     */
    public static AlertDialog showAlert(Context con, String title, View view, String ok,
                                        String cancel, DialogInterface.OnClickListener lOk,
                                        DialogInterface.OnClickListener lCancel) {
        AlertDialog alertDialog = null;
        if (!(con instanceof Activity) || !((Activity) con).isFinishing()) {
            // The theme is applied by wrapping the context in the transparent style, not by
            // passing a theme id to the builder.
            AlertDialog.Builder build = new AlertDialog.Builder(new ContextThemeWrapper(con, R.style
                    .Theme_Transparent));
            build.setTitle(title);
            build.setView(view);
            build.setPositiveButton(ok, lOk);
            build.setNegativeButton(cancel, lCancel);
            alertDialog = build.create();
        }
        return alertDialog;
    }

    /**
     * These are filled from the view inflated on the first successful showSureDialog call and are
     * reused on every later call.
     */
    private TextView tv_cart_del, tv_cart_cancel, tv_dialog_title, tv_dialog_content;
    private AlertDialog sureDialog;

    /**
     * Later calls reuse the cached dialog, so the view inflated on those calls is never attached.
     * Only the texts and click listeners of the first view are updated.
     */
    public void showSureDialog(Context context, String title, String content, String sure, String
            cancel) {
        View view = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_delete, null);
        }
        if (sureDialog == null) {
            //dialog没有初始化就初始化
            sureDialog = showAlert(context, "", view, "", "", null, null);
            // Reaching here means showAlert declined because the Activity is finishing. The fields
            // stay null, so the next call tries again.
            if (sureDialog == null) {
                return;
            }
            sureDialog.setCancelable(false);
            // A back press does not close the dialog, but a touch outside it does.
            sureDialog.setCanceledOnTouchOutside(true);
            tv_cart_del = (TextView) view.findViewById(R.id.dialog_cart_del);
            tv_cart_cancel = (TextView) view.findViewById(R.id.dialog_cart_cancel);
            tv_dialog_title = (TextView) view.findViewById(R.id.listitem_comment_name);
            tv_dialog_content = (TextView) view.findViewById(R.id.sure_order_title);
            sureDialog.show();
        } else {//初始化了直接显示
            sureDialog.show();
        }
        // An empty sure or cancel label keeps the button's current text, which is either the
        // layout default or the label from an earlier call.
        if (!TextUtils.isEmpty(sure)) {
            tv_cart_del.setText(sure);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tv_cart_cancel.setText(cancel);
        }
        tv_dialog_title.setText(title);
        tv_dialog_content.setText(content);
        // Listeners are set again on every call. mButtonListener is read at tap time, so
        // setOnDialogButtonListener may be called before or after this method.
        tv_cart_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                if (mButtonListener != null) {
                    mButtonListener.sureBtn();
                }
            }
        });
        tv_cart_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureDialog.dismiss();
                if (mButtonListener != null) {
                    mButtonListener.cancelBtn();
                }
            }
        });
    }

    public static Dialog createBaseCustomDialog(Context context, String title, String text,
                                                View.OnClickListener onClickListener) {
        // 创建Dialog并设置样式主题
        final Dialog baseDialog = new Dialog(context, R.style.Theme_Transparent);
        // 设置布局
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        baseDialog.setContentView(v);
        TextView titleTv = (TextView) v.findViewById(R.id.dialog_base_title_tv);
        TextView textTv = (TextView) v.findViewById(R.id.dialog_base_text_tv);
        Button confirmBtn = (Button) v.findViewById(R.id.dialog_base_confirm_btn);
        titleTv.setText(title);
        textTv.setText(text);
        confirmBtn.setOnClickListener(onClickListener);
        // The dialog is not cancelable, so the confirm button's listener is the only way out and
        // must dismiss the dialog itself.
        baseDialog.setCancelable(false);
        return baseDialog;
    }

    /**
     * Null until set. Both button handlers still dismiss the dialog while this is null, but they
     * skip the callback.
     */
    private DialogButtonListener mButtonListener;

    public void setOnDialogButtonListener(DialogButtonListener mButtonListener) {
        this.mButtonListener = mButtonListener;

    }
}
