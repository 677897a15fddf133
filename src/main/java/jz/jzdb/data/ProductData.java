/*
 * Builds parameter maps for product, order, message, favourite and catalogue requests and passes
 * each to ThreadPoolUtils.call with the caller's Handler and an int code. Every method creates a
 * new ContentValues, stores it in the shared static mContent, fills it and sends it; none reads
 * the field afterwards. Product list calls encrypt param with encryptNoBase, user lookups use
 * encrypt, and order calls send param as given. Methods that take a Context use the Context
 * overload of call; the rest use the overload without one.
 */
package jz.jzdb.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import jz.jzdb.base.CommonValue;
import jz.jzdb.utils.BaseUtils;
import jz.jzdb.utils.EncryptionUtils;
import jz.jzdb.utils.SPUtils;
import jz.jzdb.utils.ThreadPoolUtils;

public class ProductData {
    private static ContentValues mContent;
    /**
     * Default page size for list requests. It is public and mutable, so any change affects every
     * later request that reads it; getMainProductList and the size overload ignore it.
     */
    public static int count = 20;

    /**
     * Same request as the overload below, but routed through the Context overload of
     * ThreadPoolUtils.call.
     */
    public static void getProductList(Handler mHandler, int flag, Context context, int page, String param, int user) {
        mContent = new ContentValues();
        mContent.put("userId", user);
        mContent.put("page", page);
        mContent.put("size", count);
        // Only param is encrypted; userId, page and size go as plain values.
        mContent.put("param", EncryptionUtils.encryptNoBase(param));
        mContent.put("field", "id,title,price,imgList,area,times");
        ThreadPoolUtils.call(context,"https://api.example:518/item.asmx", "productList", mContent, mHandler, flag);
    }

    public static void getProductList(Handler mHandler, int flag, int page, String param, int user) {
        mContent = new ContentValues();
        mContent.put("userId", user);
        mContent.put("page", page);
        mContent.put("size", count);
        mContent.put("param", EncryptionUtils.encryptNoBase(param));
        mContent.put("field", "id,title,price,imgList,area,times");
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "productList", mContent, mHandler, flag);
    }


    /**
     * Takes an explicit page size instead of count; for example, size 5 asks for five items per
     * page.
     */
    public static void getProductList(Handler mHandler, int flag, int page, String param, int user, int size) {
        mContent = new ContentValues();
        mContent.put("userId", user);
        mContent.put("page", page);
        mContent.put("size", size);
        mContent.put("param", EncryptionUtils.encryptNoBase(param));
        mContent.put("field", "id,title,price,imgList,area,times");
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "productList", mContent, mHandler, flag);
    }

    /**
     * Always asks for the first page of 40 items, with userId 0 and an empty, unencrypted param,
     * and reports with SUCCESS_CODE.
     */
    public static void getMainProductList(Handler mHandler) {
        mContent = new ContentValues();
        mContent.put("userId", 0);
        mContent.put("page", 1);
        mContent.put("size", 40);
        mContent.put("param", "");
        mContent.put("field", "id,title,price,imgList,area,times");
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "productList", mContent, mHandler, CommonValue.SUCCESS_CODE);
    }

    /**
     * The caller chooses which columns come back, instead of the default
     * id,title,price,imgList,area,times list.
     */
    public static void getProductList(Handler mHandler, int flag, int page, String param, int user, String field) {
        mContent = new ContentValues();
        mContent.put("userId", user);
        mContent.put("page", page);
        mContent.put("size", count);
        mContent.put("param",  EncryptionUtils.encryptNoBase(param));
        mContent.put("field", field);
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "productList", mContent, mHandler, flag);
    }

    /**
     * 订单列表
     *
     * @param flag
     * @param page
     */
    public static void getOrdersList(Handler mHandler, int flag, int page, String param, String field) {
        mContent = new ContentValues();
        mContent.put("page", page);
        mContent.put("size", count);
        // Unlike the product lists, param is sent without encryption.
        mContent.put("param", param);
        mContent.put("field", field);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx", "ordersList", mContent, mHandler, flag);
    }

    /**
     * 价格调整
     *
     * @param flag
     * @param param
     */
    public static void updatePrice(Handler mHandler, int flag, Context context, String param) {
        // Passes the Context to ThreadPoolUtils.call and sends param unencrypted.
        mContent = new ContentValues();
        mContent.put("param", param);
        ThreadPoolUtils.call(context,"https://api.example:518/orders.asmx", "orderPriceAdjust", mContent, mHandler, flag);
    }

    /**
     * 订单详情
     *
     * @param mHandler
     * @param flag
     * @param param
     */
    public static void orderDetail(Handler mHandler, int flag, String param) {
        mContent = new ContentValues();
        mContent.put("param", param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx", "orderDetail", mContent, mHandler, flag);
    }

    //取消售后
    public static void orderCancelRefund(Handler mHandler, int flag, String param) {
        mContent = new ContentValues();
        mContent.put("param", param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx", "orderCancelRefund", mContent, mHandler, flag);
    }
    //拒绝售后
    public static void orderRejectRefund(Handler mHandler, int flag, String param) {
        mContent = new ContentValues();
        mContent.put("param", param);
        ThreadPoolUtils.call("https://api.example:518/orders.asmx", "orderRejectRefund", mContent, mHandler, flag);
    }

    //同意售后
    public static void orderReturn(Handler mHandler, int flag, String param) {
        mContent = new ContentValues();
        mContent.put("param", param);
        // The remote method name is orderRefund, not orderReturn.
        ThreadPoolUtils.call("https://api.example:518/orders.asmx", "orderRefund", mContent, mHandler, flag);
    }

    /**
     * 商品详情
     *
     * @param mHandler
     * @param id
     */
    public static void getProductDetail(Handler mHandler, int id, int user) {
        // Product id and user go unencrypted here, unlike getShowDetail.
        mContent = new ContentValues();
        mContent.put("id", id);
        mContent.put("user", user);
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "detail", mContent, mHandler, CommonValue.SUCCESS_CODE);
    }

    /**
     * 商品评价
     *
     * @param mHandler
     * @param id
     */
    public static void getProductMessage(Handler mHandler, int id) {
        // Always requests the first page of count messages, with cache turned off and every field.
        // It reports with SUCCESS_CODE2 rather than the SUCCESS_CODE used by getProductDetail.
        mContent = new ContentValues();
        mContent.put("itemId", id);
        mContent.put("page", 1);
        mContent.put("size", count);
        mContent.put("cache", false);
        mContent.put("field", "*");
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "messageList", mContent, mHandler, CommonValue.SUCCESS_CODE2);
    }

    /**
     * 增加留言or评论
     *
     * @param mHandler
     * @param item
     */
    public static void addProductMessage(Context mContext, Handler mHandler, int item, String content) {
        mContent = new ContentValues();
        mContent.put("itemId", item);
        // The poster is the logged-in user read through BaseUtils, not a caller argument.
        mContent.put("user", BaseUtils.getLoginUserId(mContext));
        mContent.put("type", "留言");
        mContent.put("msg", content);
        // Area is the stored Province followed by City, with an empty string passed as each
        // default; for example, Guangdong and Shenzhen give GuangdongShenzhen.
        mContent.put("area", SPUtils.get(mContext, "Province", "").toString() + SPUtils.get(mContext, "City", "").toString());
        mContent.put("grade", "");
        // Grade is left empty and reply is the string 0 for every new message.
        mContent.put("reply", "0");
        ThreadPoolUtils.call(mContext,"https://api.example:518/item.asmx", "message", mContent, mHandler, CommonValue.SUCCESS_CODE3);
    }

    /**
     * 增加收藏or取消收藏
     *
     * @param mHandler
     * @param item
     * @param flag
     */
    public static void addProductFavo(Context mContext, Handler mHandler, int item, int user, boolean flag) {
        mContent = new ContentValues();
        mContent.put("itemId", item);
        mContent.put("user", user);
        // One request both adds and removes a favourite; the boolean flag is sent as is and
        // chooses which.
        mContent.put("flag", flag);
        ThreadPoolUtils.call(mContext,"https://api.example:518/item.asmx", "favorite", mContent, mHandler, CommonValue.SUCCESS_CODE4);

    }

    /**
     * 橱窗详情
     *
     * @param mHandler
     * @param id
     */
    public static void getShowDetail(Context mContext, Handler mHandler, int id) {
        mContent = new ContentValues();
        // The int id becomes a string (42 becomes "42") and is encrypted with encrypt, not the
        // encryptNoBase that the product lists use.
        mContent.put("user", EncryptionUtils.encrypt(id + ""));
        ThreadPoolUtils.call(mContext,"https://api.example:518/users.asmx", "productHome", mContent, mHandler, CommonValue.SUCCESS_CODE2);
    }

    /**
     * 品牌列表
     *
     * @param mContext
     * @param mHandler
     */
    public static void getBrandList(Context mContext, Handler mHandler) {
        // Passes null instead of a map, so no parameters are built.
        ThreadPoolUtils.call(mContext,"https://api.example:518/item.asmx", "pushBrand", null, mHandler, CommonValue.SUCCESS_CODE2);
    }

    /**
     * 商品分类列表
     *
     * @param mContext
     * @param mHandler
     */
    public static void getMenuList(Context mContext, Handler mHandler) {
        ThreadPoolUtils.call(mContext,"https://api.example:518/item.asmx", "homeCategory", null, mHandler, CommonValue.SUCCESS_CODE3);
    }

    /**
     * 获取数据
     * @param mHandler
     */
    public static void  getLoaDate(Handler mHandler){
        // Takes no Context and no parameters; the reply is tagged SUCCESS_CODE4.
        ThreadPoolUtils.call("https://api.example:518/item.asmx", "LoadData", null, mHandler, CommonValue.SUCCESS_CODE4);
    }
}
