/*
 * Static helpers shared across the app. They cover density unit conversion, text and number
 * formatting, and regular-expression checks on input. Other helpers split Chinese address strings
 * into province, city and district parts, and some read the version, control the soft keyboard or
 * handle a double-press exit. Location fields are written to the "locationInfo" preferences file
 * by saveLocation and handed back by getLoaPreferences. Chat messages go out through the IM client
 * after the target id is padded. exitBy2click keeps a static flag that a timer clears two seconds
 * after the first press.
 */
package jz.jzdb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import welravia.jzdb.R;

public class BaseUtils {
	private static SharedPreferences mPushNewsSp;
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5, where truncation alone would give 4.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp(像素) 的单位 转成为 PX
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font size setting, so the same sp value yields more
		// pixels when larger text is chosen.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 *
	 * Description :获取屏幕宽度像素
	 */
	public static int getWidthPixels(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		// The width is taken from the default display's metrics, so it follows the current
		// orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 *
	 * Description :设置textveiw 中的文字样式
	 * @param tv       textview
	 * @param start    开始字位置
	 * @param end      结束字位置
	 * @param color    色值
	 */
	public static void setTextDtColor(TextView tv,int start,int end,int color){
		// The builder is made from the plain string, so any spans already on the text are dropped.
		// start and end must lie within the text with start <= end, or setSpan throws.
		SpannableStringBuilder sbuilder = new SpannableStringBuilder(tv.getText().toString());
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		sbuilder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sbuilder);
	}

	/**
	 *
	 * Description:保留两位小数
	 */
	public static String decimalTwoPlaces(double mDouble){
		 // DecimalFormat rounds HALF_EVEN and uses the default locale's decimal separator. So 3
		 // gives "3.00" and 0.125 gives "0.12".
		 DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

		return decimalFormat.format(mDouble);//format 返回的是字符串
	}
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches needs the whole string to fit, so exactly 11 digits are accepted. A null or
		// empty input returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles)){ return false;}
		else {return mobiles.matches(telRegex);}
	}

	/**
	 * 验证邮箱
	 * @param email
	 * @return
     */
	public static boolean isEmail(String email){
		String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		// The whole string must match. A null argument throws NullPointerException, because
		// matches is called on it directly.
		return email.matches(check);
	}

	/**
	 * 验证身份证号
	 * @param code
	 * @return
     */
	public static boolean isIdCard(String code){
		// Accepts 15 or 18 characters: digits followed by one final digit or letter. Nothing else
		// is checked.
		String check = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
		return code.matches(check);
	}

	private static boolean isExit = false;
	/**
	 * app exit two time
	 * @param mContext
	 */
	public static void exitBy2click(final Context mContext) {
		// First press: set the static flag, show the hint, and schedule the flag to clear after
		// 2000 ms on the Timer's own thread. A second press within that window ends the app.
		// mContext must be an Activity, or the cast throws ClassCastException.
		if (!isExit) {
			isExit = true;
			Toast.makeText(mContext, "在按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer eExit = new Timer();//设置定时器
			eExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);
		} else {
			((Activity)mContext).finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	
	
	/**
	 * Traced: "广东省广州市天河区" gives proIndex 2 and cityIndex 5, so the result is "广东 广州". Without 省,
	 * proIndex is -1 and the city part starts at 0, so "北京市朝阳区" gives " 北京". If neither marker is
	 * present, the result equals " " and the input is returned unchanged. Null or empty input
	 * returns "".
	 */
	public static String cityFromat(String mLoaMsg){
		if(TextUtils.isEmpty(mLoaMsg)){
			mLoaMsg = "";
		}else{
			String pro = "";
			String city = "";
			int proIndex = mLoaMsg.indexOf("省");
			int cityIndex = mLoaMsg.indexOf("市");
            if(proIndex != -1){
            	pro = mLoaMsg.substring(0, proIndex );
            }
            if(cityIndex != -1){
            	city = mLoaMsg.substring(proIndex+1,cityIndex);
            }
            if(!(pro + " "+city).equals(" ")){
            	mLoaMsg = pro + " "+city;
            }
		}
		return mLoaMsg;
	}
	/**
	 * 县 区 市 切割(区号和名称单独显示)
	 * @param str
	 * @return
	 */
	public static String[] getProCityAddress(String str){
		String [] city = new String[2];
		 // Checks 县 first, then 区, then 市, using the last place each one appears. An index of 0
		 // does not count. The string is cut just after the marker, so "海淀区12" gives ["海淀区",
		 // "12"]. If no marker is found, both slots stay null.
		 int xIndex =  str.lastIndexOf("县");
		 int qIndex =  str.lastIndexOf("区");
		 int sIndex =  str.lastIndexOf("市");
		 if(xIndex > 0){
			 city[0] = str.substring(0,xIndex+1);
			 city[1] = str.substring(xIndex+1, str.length());
		 }else if(qIndex >0){
			 city[0] = str.substring(0,qIndex+1);
			 city[1] = str.substring(qIndex+1, str.length());
		 }else if(sIndex >0){
			 city[0] = str.substring(0,sIndex+1);
			 city[1] = str.substring(sIndex+1, str.length());
		 }
		 return city;
	}


	/**
	 * 中国省市区(切割三级)
	 * @param str
	 * @return
     */
	public static String citySubString(String str){
		// Traced: for "广东省广州市天河区", the steps add "广东省", then "广州市", then, because qIndex 8 is not
		// below 6, the rest after 市, giving the full string. For "北京市朝阳区" they add "北京市", then the
		// text after 区 at index 5, which is empty, giving "北京市".
		String city = "";
		int proIndex =  str.indexOf("省");
		int cIndex =  str.indexOf("市");
		int qIndex =  str.indexOf("区");
		int xIndex =  str.indexOf("县");
		if(proIndex > 0){
			city = str.substring(0, proIndex+1);
		}
		if(cIndex > 0){
			city =city + str.substring(proIndex+1, cIndex+1);
		}
		if(qIndex >0 && qIndex < 6){
			city =city + str.substring(qIndex+1, str.length());
		}else if(qIndex > 0){
			city =city +  str.substring(cIndex+1, str.length());
		}
		if(xIndex > 0){
			city =city + str.substring(xIndex+1, str.length());
		}
		return city;
	}

	/**
	 * 字符串是否可转为整数
	 * @param str
	 * @return
	 */
	public static boolean isChangeToNum(String str){
		boolean isNumber = false;
		try {
			// Any exception counts as "not a number". That includes null, surrounding spaces and
			// values beyond int range such as "2147483648".
			Integer.parseInt(str);
			isNumber = true;
		}catch (Exception e){}
		return isNumber;
	}

	/**
	 * 获取版本
	 * @param context
     * @return
     */
	public static String getVersion(Context context){
		String version = "";
		try {
			// 获取 packagemanager 的 实例
			PackageManager packageManager = context.getApplicationContext().getPackageManager();
			// 获取当前应用包名的包信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			version = packInfo.versionName;
			// Gives a result such as "V1.2". If the package lookup fails, the fallback text is
			// returned instead.
			version = "V"+version;
		} catch (Exception e) {
			version = "未能识别当前版本";
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取App版本号
	 * @param context
	 * @return
     */
    public static int getVersionCode(Context context){
        int code = -1;
        try {
            // 获取 packagemanager 的 实例
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // 获取当前应用包名的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			code = packInfo.versionCode;
        } catch (Exception e) {
			code = -1;
            e.printStackTrace();
        }
        return code;
    }

	/***
	 * 取得下拉刷新时间
	 * @param context
	 * @return
     */
	public static String refreshTitle(Context context) {
		// Formats the current time with the date and time shown and all fields abbreviated,
		// following the device locale.
		return DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
	}
	/**
	 * 保存本地省市区信息
	 * @param context   上下文
	 * @param cityInfo  地点区号
	 * @param mAddress   完整地址
	 * @param province   省
	 * @param city       市
	 * @param district   区
     */
	public static void saveLocation(Context context,String cityInfo,String mAddress,String province,String city,String district){
		// The keys written here are the ones callers read through getLoaPreferences, which opens
		// the same "locationInfo" file.
		SharedPreferences mLocationSp = context.getSharedPreferences("locationInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor et = mLocationSp.edit();
		et.putString("cityInfo",cityInfo);
		et.putString("streetInfo", mAddress);
		et.putString("proStr", province);
		et.putString("cityStr",city);
		et.putString("townStr",district);
		// commit writes synchronously on the calling thread.
		et.commit();
	}
	
	/**
	 * 获取sp文件
	 * @param context
	 * @return
	 */
	public static SharedPreferences getLoaPreferences(Context context){
		return context.getSharedPreferences("locationInfo", Context.MODE_PRIVATE);
	}
	/**
	 * 区域编号转化为 北京市 天津市 重庆市 上海市 XXX市 中四个直辖市老数据没有拼接
	 * @return
	 */
	public static String getCityByNo(String pro,String city,String district){
		String cityStr = "";
		if(pro != null){
			// For the four municipalities the province name is used as the city: ("北京市", any,
			// "朝阳区") gives "北京市&朝阳区". Otherwise the city is used: ("广东省", "广州市", "天河区") gives
			// "广州市&天河区".
			if(pro.equals("北京市")||pro.equals("天津市")||pro.equals("重庆市")||pro.equals("上海市")){
				LogUtils.d(pro+"&"+district);
				cityStr = pro+"&"+district;
			}else if("不限".equals(pro)){//没有定位值
				// Both "不限" and a null province leave the part before & empty.
				cityStr = "&"+district;
			}else{
				if(TextUtils.isEmpty(city))  city ="";
				LogUtils.d(city+"&"+district);
				cityStr = city+"&"+district;
			}
		}else{
			cityStr = "&"+district;
		}
		return cityStr;
	}
	/**
	 *
	 * @param province
	 * @return 是否是四个直辖市
     */
	public static boolean isCityByGro(String province){
		if( province != null &&(province.equals("北京市")||province.equals("天津市")||province.equals("重庆市")||province.equals("上海市"))){
			return true;
		}
		return false;
	}
	
	/**
	 * 切换软键盘
	 * @param mContext
	 */
	public static void inputSoftSwitch(Context mContext){
		InputMethodManager inputMethodManager =  (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen=inputMethodManager.isActive();
        if(isOpen)
        {
        	// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown. It
        	// only runs when the input method manager reports itself active.
        	inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	
	 /**隐藏软键盘
	 * @param v
	 * @param  mContext
	 */
	public static void hideInputSoft(View v,Context mContext){
		InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard forced for v and then at once hides it from v's window.
		mInputMethodManager.showSoftInput(v,InputMethodManager.SHOW_FORCED);
		mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 判断是是否是有图片信息
	 * @return
	 */
	public static String isMulImage(String urls,String separator){
		if(TextUtils.isEmpty(urls)){
			return "";
		}
		// separator is a regular expression, so separators such as "|" or "." need escaping. Returns the
		// first piece: "a.jpg,b.jpg" with "," gives "a.jpg". The length check covers input made
		// only of separators, which splits to an empty array.
		String[] imageUrls = urls.split(separator);
		String url = "";
		if(imageUrls != null && imageUrls.length >= 1){
			url = imageUrls[0];
		}
		return url;
	}
	/**
	 *
	 * @param str1
	 * @param str2
	 * @return   两个字符串是否相等
     */
	public static boolean strEquset(String str1,String str2){
		// Returns false whenever either side is null, even if both are. Otherwise " a" and "a "
		// compare equal after trimming.
		if(str1 == null || str2 == null) return false;
		str1 = str1.trim();
		str2 = str2.trim();
		if(str1.equals(str2)) return  true;
		return  false;
	}

	/**
	 * 全角转半角
	 * @param str
	 * @return
     */
	public static String ToDBC(String str) {
		char chars[] = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The ideographic space U+3000 becomes an ASCII space. Characters U+FF01 to U+FF5E
			// shift down by 65248 (0xFEE0) to '!' through '~', so U+FF21 becomes 'A'.
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] > '\uff00' && chars[i] < '\uff5f') {
				chars[i] = (char) (chars[i] - 65248);
			}
		}
		return new String(chars);
	}


	/**
	 *
	 * Description :获取用户id
	 */
	public static int getLoginUserId(Context context){
		// Passes 0 as the default and casts the result to Integer before unboxing.
		return (Integer)SPUtils.get(context,"userId",0);
	}

	/**
	 *
	 * Description :获取登录状态
	 */
	public static boolean getLoginState(Context context){
		return (Boolean)SPUtils.get(context,"loginState",false);
	}

	/**
	 * 向目标用户发送带 state 值的自定义消息
	 * @param sendTo   目标用户id
	 * @param state   state 值
     */
	public static void senMessage(String sendTo,String state){
		// Adds exactly three zeros to ids shorter than 4 characters, so "12" becomes "00012" and
		// "123" becomes "000123". It does not pad to a fixed width.
		if(sendTo.length() < 4) sendTo = "000"+sendTo;
		// An existing single conversation is reused. One is created only if none exists yet.
		Conversation conv = JMessageClient.getSingleConversation(sendTo);
		if (conv == null) {
			conv = Conversation.createSingleConversation(sendTo);
		}
		CustomContent content = new CustomContent();
		// The message carries a single key, "state", holding the given state.
		content.setStringValue("state", state);
		JMessageClient.sendMessage(conv.createSendMessage(content));
	}

	/**
	 * 经销商或者用户id补0
	 * @param userIdBeforeStr
	 * @return
     */
	public static String changeUserId(String userIdBeforeStr){
		// Left-pads with zeros to 20 characters, so "123" gets 17 zeros in front. An id of 20 or
		// more characters is returned unchanged.
		int zore = 20 - userIdBeforeStr.length();
		String  str = "";
		for(int i = 0;i<zore;i++){
			str = "0"+str;
		}
		return str +userIdBeforeStr;
	}

	/**
	 * 获取订单状态  0交易完成   1已发货  2已付款  3未付款  4申请退款  5取消退款  6订单关闭  -1其他信息
	 * @return
     */
	public static int getOrderState(String state){
		int orderState = -1;
		if(!TextUtils.isEmpty(state)){
			// The checks run in this order and the first keyword found wins. Text that matches
			// none of them returns -1, as does empty or null text.
			if(state.contains("未付款")){
				orderState = 3;
			}else if(state.contains("已付款")){
				orderState = 2;
			}else if(state.contains("已发货")){
				orderState = 1;
			}else if(state.contains("交易完成")){
				orderState = 0;
			}else if(state.contains("申请退款")){
				orderState = 4;
			}else if(state.contains("取消退款")){
				orderState = 5;
			}else if(state.contains("订单关闭")){
				orderState = 6;
			}
		}
		return orderState;
	}

	/**
	 * 设置用户性别图标   男 女  保密
	 * @param sex
	 * @param mImage
	 * @param ctx
	 */
	public static void getUserSexType(String sex, ImageView mImage, Context ctx){
		// A sex value that is not one of the three, including null, leaves the current image
		// unchanged.
		if("保密".equals(sex)){
			mImage.setImageDrawable(ContextCompat.getDrawable(ctx,R.drawable.mi_ico));
		}else if("男".equals(sex)){
			mImage.setImageDrawable(ContextCompat.getDrawable(ctx,R.drawable.men_ico));
		}else if("女".equals(sex)){
			mImage.setImageDrawable(ContextCompat.getDrawable(ctx,R.drawable.women_ico));
		}
	}

	/**
	 * 中国省市区(切割三级)
	 *
	 * @param mPro
	 * @param mCity
	 * @param mDis
	 * @return
	 */
	public static String cityFromat(String mPro, String mCity, String mDis) {
		String mLoaMsg = "";
		// A null province or city counts as empty.
		mPro = mPro == null ? "" : mPro;
		mCity = mCity == null ? "" : mCity;
		if ((TextUtils.isEmpty(mPro) && TextUtils.isEmpty(mCity)) || TextUtils.isEmpty(mDis)) {
			mLoaMsg = "";
		} else if (mPro.equals("定位失败") || mCity.equals("定位失败") || mDis.equals("定位失败")) {
			mLoaMsg = "";
		} else {
			// The municipality check is on the city name, and for these the province is ignored.
			// For example, ("北京市", "北京市", "朝阳区") gives "北京市 朝阳区".
			if (mCity.equals("北京市")) {
				mLoaMsg = "北京市 " + mDis;
			} else if (mCity.equals("重庆市")) {
				mLoaMsg = "重庆市 " + mDis;
			} else if (mCity.equals("上海市")) {
				mLoaMsg = "上海市 " + mDis;
			} else if (mCity.equals("天津市")) {
				mLoaMsg = "天津市 " + mDis;
			} else {
				String pro = "";
				String city = "";
				String mLoaMsg1 = mPro + mCity;
				mLoaMsg = mLoaMsg1;
				// Traced: "广东省" + "广州市" + "天河区" gives proIndex 2 and cityIndex 5, and so "广东 广州
				// 天河区". If neither 省 nor 市 occurs, the result is province plus city, with no
				// district.
				int proIndex = mLoaMsg1.indexOf("省");
				int cityIndex = mLoaMsg1.indexOf("市");
				if (proIndex != -1) {
					pro = mLoaMsg1.substring(0, proIndex);
				}
				if (cityIndex != -1) {
					city = mLoaMsg1.substring(proIndex + 1, cityIndex);
				}
				if (!(pro + " " + city).equals(" ")) {
					mLoaMsg = pro + " " + city + " " + mDis;
				}
			}
		}
		return mLoaMsg;
	}

	/**
	 * 订单数字符串格式化
	 *
	 * @param num
	 * @return
	 */
	public static String formatDouble(String num) {
		int index = num.indexOf(".");
		// A trailing dot is dropped and a leading dot gets a zero in front: "12." becomes "12" and
		// ".5" becomes "0.5". Other strings, such as "12.50", are returned as they are.
		if (index == num.length() - 1) {
			num = num.substring(0, num.length() - 1);
		} else if (index == 0) {
			num = "0" + num;
		}
		return num;
	}

	/**
	 * 显示内置Image
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel. The purgeable and shareable
		// flags are ignored from API 21 on.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
