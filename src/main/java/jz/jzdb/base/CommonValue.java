/*
 * Shared integer codes for Handler message types and request codes, plus string keys for Intent
 * extras.
 */
package jz.jzdb.base;

public class CommonValue {

    public final static int SELECT_PHOTO = 0x01;
    public final static int ERROR_CODE = 0x02;
    public final static int DOWN_TO_REFRESH = 0x03;// 下拉刷新
    public final static int UP_TO_REFRESH = 0x04;// 上拉加载

    public final static int SUCCESS_CODE = 0x11;
    public final static int SUCCESS_CODE2 = 0x12;
    public final static int SUCCESS_CODE3 = 0x13;
    public final static int SUCCESS_CODE4 = 0x14;
    public final static int CONFIRM_SHOP = 0x15;
    public final static String IS_GROUP = "isGroup";

    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";

    /**
     * Shares the value 0x01 with SELECT_PHOTO, so a single handler cannot tell these two apart by
     * message code.
     */
    public final static int UPDATE_PRICE = 0x01;

    public static final int SDK_PERMISSION_REQUEST = 127;
}
