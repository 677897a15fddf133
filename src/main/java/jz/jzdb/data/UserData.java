/*
 * Builds parameter maps for account requests (verification codes, password change, profile, bank
 * binding). Each map goes to ThreadPoolUtils.call with the caller's Handler, and every method
 * replaces the shared static contentValues before sending.
 */
package jz.jzdb.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.ThreadPoolUtils;

public class UserData {
    private static ContentValues contentValues;

    public static void getCode(Context context, Handler mHandler, String phoneNum) {
        contentValues = new ContentValues();
        // The phone number goes under accounts, unencrypted, through the Context overload of call.
        contentValues.put("accounts", phoneNum);
        ThreadPoolUtils.call(context, "https://api.example:518/users.asmx", "getVerificationCode", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void getPswList(Context context, Handler mHandler, String accounts) {
        contentValues = new ContentValues();
        contentValues.put("accounts", accounts);
        // Area is always sent as an empty string.
        contentValues.put("area", "");
        ThreadPoolUtils.call(context, "https://api.example:518/users.asmx", "accountsCode", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void getPswCode(Context context, Handler mHandler,String param) {
        contentValues = new ContentValues();
        // The caller's param is stored under the accounts key, not under param.
        contentValues.put("accounts", param);
        ThreadPoolUtils.call(context, "https://api.example:518/users.asmx", "verificationCode", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void codeVerification(Context context, Handler mHandler,String param) {
        contentValues = new ContentValues();
        contentValues.put("param", param);
        // Reports with SUCCESS_CODE2, while the other code requests use SUCCESS_CODE.
        ThreadPoolUtils.call(context, "https://api.example:518/users.asmx", "codeVerification", contentValues, mHandler, CommonValue.SUCCESS_CODE2);
    }
    public static void updateLoginPsw(Context context, Handler mHandler,String parma) {
        contentValues = new ContentValues();
        contentValues.put("param", parma);
        ThreadPoolUtils.call(context, "https://api.example:518/users.asmx", "userPwdEdit", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void getPersonDetail(Handler mHandler, int id) {
        contentValues = new ContentValues();
        // Id goes out as its decimal string encrypted with encrypt; for example, 7 is sent as the
        // encryption of "7".
        contentValues.put("user", EncryptionUtils.encrypt(id + ""));
        ThreadPoolUtils.call("https://api.example:518/users.asmx", "home", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void bindBank(Handler mHandler, String param) {
        contentValues = new ContentValues();
        // The whole param string is encrypted before sending, unlike updateLoginPsw.
        contentValues.put("param", EncryptionUtils.encrypt(param));
        ThreadPoolUtils.call("https://api.example:518/users.asmx", "binding", contentValues, mHandler, CommonValue.SUCCESS_CODE);
    }

    public static void bindBankList(Handler mHandler, String id, int flag) {
        contentValues = new ContentValues();
        // The id string is sent under key, with a fixed first page of 10 entries; the result code
        // comes from the caller's flag.
        contentValues.put("key", id);
        contentValues.put("page", 1);
        contentValues.put("size", 10);
        ThreadPoolUtils.call("https://api.example:518/users.asmx", "bindingList", contentValues, mHandler, flag);
    }
    public static void LoadData(Handler mHandler,String id) {
    }
}
