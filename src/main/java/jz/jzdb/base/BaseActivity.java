/*
 * Shared base for the app's screens. It wires each activity into the JMessage event bus for its
 * whole lifetime and reports resume and pause to JPush. It also gives subclasses helpers for
 * navigation, alerts, a spinner dialog and a load-more footer, plus getters for login data kept in
 * SPUtils. onCreate must run before any helper that uses mContext, mBaseDialog or mCache. A logout
 * event from the IM server shows a dialog that clears the stored login and restarts at
 * LoginActivity.
 */
package jz.jzdb.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import java.util.Timer;
import java.util.TimerTask;

import welravia.jzdb.R;

import jz.jzdb.activity.LoginActivity;
import jz.jzdb.dialog.SpotsDialog;
import jz.jzdb.toast.Crouton;
import jz.jzdb.toast.Style;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.DialogUtil;
import jz.jzdb.utils.SPUtils;

public class BaseActivity extends FragmentActivity  {

    protected Context mContext;
    protected SpotsDialog mBaseDialog;
	protected ProgressBar mPBar;
	protected TextView mTvHint;
	protected ACache mCache;
	protected int userLoginId;
	protected View loadMoreView, mLineView;

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not here.
     */
    protected<T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
		mBaseDialog = new SpotsDialog(this);
		// Registration makes this activity receive onEventMainThread calls; it is paired with the
		// unregister in onDestroy.
		JMessageClient.registerEventReceiver(this);
		if (mCache == null) {
			mCache = ACache.get(getApplicationContext());
		}
		// Read only once per activity creation, so a login made while this activity is alive is
		// not seen here. The default is 0 when no user is stored.
		userLoginId = getLoginUserId(getApplicationContext());
    }
    
    protected void setOnKeyBackListener(){
    	// Back pressed while the spinner shows dismisses it and closes the whole activity.
    	// Returning false lets the dialog continue its own key handling.
    	mBaseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mBaseDialog.dismiss();
					finish();
				}
				return false;
			}
		});
    }

	protected void showToastMessage(String pMsg) {
	}


	/**
	 * 显示Toast信息
	 *
	 * @param message
	 */
	protected void showToast(String message) {
		Crouton.showText(this, message, Style.ALERT);
	}

	/**
	 * 打开Activity
	 *
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}
	
	

	/**
	 * 打开Activity
	 *
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	

	/**
	 * @Description 带返回值得跳转
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
			startActivityForResult(intent, requestCode);
		} else {
			startActivityForResult(intent, requestCode);
		}
	}


    /**
     * 退出
     */
	private  boolean isExit=false;
    /**
     * First press sets isExit and shows a hint; a Timer thread clears the flag 2000 ms later. For
     * example, a second press 1.5 s after the first finishes the activity and ends the process; a
     * second press at 2.5 s only shows the hint again.
     */
    protected void exitBy2click() {
    	if(!isExit){
    		isExit=true;
    		 Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
    		 Timer eExit=new Timer();
    		 eExit.schedule(new TimerTask() {
				
				@Override
				public void run() {
					isExit=false;
					
				}
			}, 2000);
    	}
    	else{
    		finish();
            System.exit(0);
    	}
    	
       
    }

    @Override
	public void finish() {
		super.finish();
	}
    
    public void defaultFinish() {
    	super.finish();
    }

    /**
     * 显示Alert对话框
     *
     * @param title
     * @param message
     */
    protected AlertDialog showAlertDialog(String title, String message) {
    	 AlertDialog alertDialog = new AlertDialog.Builder(this)
    														.setTitle(title)
    														.setMessage(message)
    														.show();
    	 return alertDialog;
    }

	/**
	 * 显示Alert对话框
	 *
	 * @param title
	 * @param message
	 * @param positiveText
	 * @param onPositiveClickListener
	 * @param negativeText
	 * @param onNegativeClickListener
	 */
	protected AlertDialog showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener onPositiveClickListener,
										  String negativeText, DialogInterface.OnClickListener onNegativeClickListener) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
														.setTitle(title)
														.setMessage(message)
														.setPositiveButton(positiveText, onPositiveClickListener)
														.setNegativeButton(negativeText, onNegativeClickListener)
														.show();
		return alertDialog;
	}

	

	/**
	 * show progress dialog
	 */
	public void showProgressDialog() {
		if(mBaseDialog == null) {
			mBaseDialog = new SpotsDialog(this);
		}
		mBaseDialog.show();
	}

	/**
	 * close progress dialog
	 */
	public void closeProgressDialog() {
		if(mBaseDialog != null && mBaseDialog.isShowing()) {
			mBaseDialog.dismiss();
		}
	}

	
	/**
	 * Blocks the calling thread for time milliseconds; if interrupted, it only logs the trace and
	 * returns early.
	 */
	public void sleepThread(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush needs both this call and the one in onPause to track the activity's sessions.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMessageClient.unRegisterEventReceiver(this);
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The casts rely on the stored values having these types; the defaults of 0, false and ""
	 * apply when nothing is stored.
	 */
	protected int getLoginUserId(Context context) {
		return (int) SPUtils.get(context, "userId", 0);
	}
	
	
	
	protected boolean getLoginState(Context context){
		return (boolean) SPUtils.get(context, "loginState", false);
	}
	
	
	protected String getUserImage(Context context) {
		return (String) SPUtils.get(context, "userPortrait", "");
	}


	protected void createLoadMoreView(ViewGroup parent) {
		// Inflated with attachToRoot false, so the caller must add the view itself, for example as
		// a list footer. It starts GONE until loading begins.
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.view_load_more, parent, false);
		mTvHint = (TextView) loadMoreView.findViewById(R.id.loadmore_hint);
		mPBar = (ProgressBar) loadMoreView.findViewById(R.id.load_progress_bar);
		mLineView = loadMoreView.findViewById(R.id.more_view_line);
		loadMoreView.setVisibility(View.GONE);
	}
	
	private Dialog dialog;
	
	/**
	 * Runs on the main thread because JMessage dispatches by the method name onEventMainThread.
	 * The dialog field stays null until the first user_logout event, so other reasons return early
	 * at the null check.
	 */
	public void onEventMainThread(LoginStateChangeEvent event) {
		final LoginStateChangeEvent.Reason reason = event.getReason();
		switch (reason) {
			case user_logout:
				String title = mContext.getString(R.string.user_logout_dialog_title);
				String msg = mContext.getString(R.string.user_logout_dialog_message);
				dialog = DialogUtil.createBaseCustomDialog(mContext, title, msg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears userId, loginState and imIsLogin so the getters above report a
						// logged-out user. The clear-task flag removes every other activity before
						// LoginActivity opens.
						Intent intent = new Intent();
						JMessageClient.logout();
						SPUtils.put(mContext, "userId", 0);
						SPUtils.put(mContext, "loginState", false);
						SPUtils.put(mContext, "imIsLogin", false);
						intent.setClass(BaseActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				});
				break;
			default:
				break;
		}
		// only a logout creates a dialog
		if (dialog == null) {
			return;
		}
		// The dialog is 80% of the screen width, e.g. 864 px on a 1080 px wide screen; its height
		// wraps the content.
		dialog.getWindow().setLayout((int) (0.8 * BaseUtils.getWidthPixels(this)), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	
}
