/*
 * Lets the logged-in user set a login user name. The submit click checks the length and the
 * network, then sends the name through editUser with SUCCESS_CODE. On that code the handler either
 * saves the name, returns it and closes, or shows a generic error.
 */
package jz.jzdb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import welravia.jzdb.R;

import jz.jzdb.base.AddNewAddress;
import jz.jzdb.base.BaseActivity;
import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.JsonUtils;
import jz.jzdb.utils.NetUtlis;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.view.NavigationWhileView;

public class BankUserNameActivity extends BaseActivity implements NavigationWhileView.ClickCallback {

	private NavigationWhileView mTitleBar;
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banding_username);
		initView();
		initEvent();
	}
	
	private void initView() {
		mTitleBar = (NavigationWhileView) findViewById(R.id.bank_username_titlebar);
		mTitleBar.setTitle("设置用户名登录");
		editText =(EditText)$(R.id.banking_username_num);
		$(R.id.register_username_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = editText.getText().toString().trim();
				// Length is counted after trimming, so "  abc  " counts 3 and is rejected, while
				// inner spaces count.
				if (username.length() < 6) {
					showToast("用户名最少要6个字");
				} else {
					// With no network nothing is sent; only a toast is shown.
					if (NetUtlis.isNetOpen(BankUserNameActivity.this)) {
						// The code must match its case in handler.
						AddNewAddress.getInstance().editUser(BankUserNameActivity.this, handler, CommonValue.SUCCESS_CODE, "table=users&userId="
								+ getLoginUserId(getApplicationContext()) + "&userName="
								+ username);
					}else{
						showToast("请检查你的网络");
					}
				}
			}
		});
	}

	private void initEvent() {
		mTitleBar.setClickCallback(this);

	}
	

	@Override
	public void onBackClick() {
		finish();
	}
	@Override
	public void onRightClick() {
		
	}
	
	/**
	 * Created with the activity, so it handles messages on the main thread. Any status other than
	 * "SUCCESS" gets the same toast, without the server's text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommonValue.SUCCESS_CODE:
				System.out.println(msg.obj.toString());
				String	result = JsonUtils.getInstance().getNetStat(msg.obj.toString());
				if (result.equals("SUCCESS")) {
					// Read again from the field when the reply arrives, saved under "UserName" and
					// returned as the "name" extra.
					SPUtils.put(getApplicationContext(), "UserName", editText.getText().toString().trim());
					showToast("恭喜您，用户名修改成功!");
					Intent intent = new Intent();
					intent.putExtra("name", editText.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("不好意思，服务器开了个小差!");
				}
				break;
	
			default:
				break;
			}
		};
	};
}
