/*
 * Sends user-account requests to the users web service: one call adds a delivery address, the
 * other edits user data. Each call builds a ContentValues and hands it to ThreadPoolUtils together
 * with a Handler and a success code that tag the reply.
 */
package jz.jzdb.base;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;

public class AddNewAddress {

	private static AddNewAddress mInstance = new AddNewAddress();

	public static AddNewAddress getInstance() {
		if (mInstance == null) {
			mInstance = new AddNewAddress();
		}
		return mInstance;
	}

	/**
	 * Blank code and Telephone fields are always sent. The reply reaches mHandler tagged with
	 * successCode, so the caller should pass a code its handler switches on.
	 */
	public void addNewAddress(int key, String user, String userName,
			String area, String phone, boolean def, Handler mHandler,
			int successCode) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("key", key);
		contentValues.put("user", user);
		contentValues.put("userName", userName);
		contentValues.put("area", area);
		contentValues.put("code", "");
		contentValues.put("phone", phone);
		contentValues.put("Telephone", "");
		contentValues.put("def", def);
		ThreadPoolUtils.call(Consts.USER_URI, Consts.CREATE_ADDRESS,
				contentValues, mHandler, successCode);

	}

	/**
	 * Sets userDataState to true in preferences before the request is sent, whatever its outcome.
	 * The whole param string is encrypted into a single field.
	 */
	public void editUser(Context context, Handler handler, int successCode,
			String param) {
		SPUtils.put(context, "userDataState", true);
		ContentValues contentValues = new ContentValues();
		contentValues.put("param", EncryptionUtils.encrypt(param));
		ThreadPoolUtils.call(context, Consts.USER_URI, Consts.EDIT_METHOD,
				contentValues, handler, successCode);
	}

}
