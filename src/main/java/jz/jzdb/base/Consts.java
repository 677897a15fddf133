/*
 * Endpoints and operation names for the app's web service calls. Service addresses are built from
 * one base URI, and each method constant names a remote operation that is paired with one of those
 * addresses when a request is made. The strings must match the server's operation names exactly,
 * since they are sent as they stand.
 */
package jz.jzdb.base;

public class Consts {

	public static final String URI = "https://service.example:518/";
	/**
	 * Both are built from URI, so changing the base address moves them together.
	 */
	public final static String USER_URI = URI+"users.asmx";
	public final static String ORDERS_URL = URI+"orders.asmx";

	/**
	 * Written out in full rather than built from URI, so it does not follow a change to URI.
	 */
	public static final String IMAGE_URL = "https://service.example:518/imgages/";

	public static final String USER_LOGIN_METHOD = "userLogin";
	//手机登陆方法
	public static final String PHONE_LOGIN_METHOD = "userMobileLogin";
	public static final String USER_REGISTER_METHOD = "userReg";
	//注册验证码的获取
	public static final String REGISTER_CODE_METHOD = "getVerificationCode";
	//验证码窦更的验证
	public static final String CODE_VER_METHOD ="codeVerification";
	//验证成功后，最后的完善提交
	public static final String REGISTER_PETFECT_METHOD = "userRegPerfect";
	//密码找回，修改密码的验证
	public static final String CODE_PSW_METHOD = "verificationCode";
	//密码找回，修改新的密码
	public static final String CHANGE_LOGIN_PSW_METHOD = "userPwdEdit";
	//修改支付密码
	public static final String PAY_PSW_METHOD = "userEditPwd";





	//首页品牌 导航
	public static final String HOME_BRAND_LIST="pushBrand";
	//首页类目 导航
	public static final String HOME_MENU_LIST="homeCategory";
	//用户信息
	public static final String PERSOR_DETAIL_INFO="home";
	//商品首页信息
	public static final String SHOW_DETAIL_INFO="productHome";

	/********-------------订单相关的接口 ：地址管理------------******/
	//我的地址列表
	public static final String ADDRESS_TLIST = "addresstList";
	//添加新地址
	public static final String CREATE_ADDRESS = "createAddress";
	//编辑地址
	public static final String EDIT_METHOD = "edit";

	//是否已经绑定了手机号（所有第三方登录）
	public static final String BIN_DING = "binding";

	/**
	 * Method names are bare operation names; the address they are sent to is given separately,
	 * e.g. USER_URI for CREATE_ADDRESS in AddNewAddress.
	 */
	public static final String BIN_DING_LIST = "bindingList";

	/*--------------交易记录接口----------------*/
	//获取交易记录方法
	public static final String USER_TRANSATION_DETIAL = "manage";

	/**
	 * A remote operation name, used like the other method constants.
	 */
	public static final String LOAD_DATA = "LoadData";

	//获取余额、可提现额度、提现记录
	public static final String GET_THE_RED = "wallet";

	//查看 限时注册 领取红包记录/红包状态
	public static final String MY_RED_PACKAGE = "manageHB";

	//查看 限时注册 红包抢购
	public static final String RED_SNATCH = "snatch";

	//查看 限时注册 红包详情
	public static final String RED_SNATCH_DETAIL = "snatchDetail";

//	QUALITY INSTRUCTION 质检报告
	public static final String USER_INSTRUCT = "instruct";

	// webService 命名空间
	public static final String NAMESPACE = "http://tempuri.org/";

	// 用户订单 访问地址
	public static final String ORDERS_URI = "https://service.example:518/orders.asmx";

	// 用户订单详细 访问方法
	public static final String ORDER_DETAIL = "orderDetail";

	//全部订单
	public static final String ORDERS_LIST = "ordersList";

	//新订单查询接口
	public static final String ORDER_STATE = "state";

	//订单状态修改
	public static final String ORDER_SEND = "orderSend";

	//退货订单
	public static final String ORDER_RETURN="orderRefund";

	//确认收货
	public static final String ORDER_CONFIRM = "orderConfirm";

	//订单修改价格
	public static final String UPDATE_PRICE = "orderPriceAdjust";
	//热销推荐
	public static final String PRODUCT_URI = "https://service.example:518/item.asmx";

	public final static String USER_PORTRAIT="portrait";

	//提交订单
	public final static String CREATEORDER="createOrder";
	/**
	 * PayBaseActivity.handleMessage passes this value to payPlugin along with each tn; it differs
	 * from PayUtils.PAY_MODE.
	 */
	public final static String PAY_MODE="00";
	
	//获取订单的tn
	public static final String ORDER_TN_METHOD="againPayTn";

	/*------------------------------------买家的交易操作-------------------------------------------------*/
	//订单取消退款
	public static final String CANCEL_RETURN = "orderCancelRefund";
	//订单拒绝退款
	public static final String REJECT_RETURN = "orderRejectRefund";

	/*-------------------------------------找回密码-------------------------*/
	public static final String LOOKFOR_PSW_LIST = "accountsCode";

	/**
	 * A count of threads, kept here as a shared setting.
	 */
	public static final int THREAD_POOL_NUM = 5;

	//签名码
	public static final String SIGN = "YOUR_SIGN_KEY";


//	 * 发布和编辑 queryCategory

//	 *拍拍查询列表（点击了产品都要用列表展示） productList

//	 *商品首页信息（显示特卖） productHome

//	 *点击某个商品显示商品详情信息 detail

	// 点击喜欢按钮: favorite
	// 获取分类列表: queryCategory
	// 发布或者编辑商品: promulgate
	public static final String PRODUCT_ADD_FAVO = "favorite";
	//订单获取列表，需要的参数要改下，请查看api

	public static final String PRODUCT_ADD_MESSAGE = "message";
	public static final String PRODUCT_GET_TYPE = "queryCategory";
	public static final String PRODUCT_LIST_METHOD = "productList";
	public static final String PRODUCT_DETIAL_METHOD = "detail";
	public static final String PRODUCT_RELEASE_EDITING = "promulgate";
	/**
	 * Sent as an operation name to the product service address, like the product methods above it.
	 */
	public static final String DETAIL_BY_ID = "detailByid";

	public static final String PRODUCT_MESSAGE_METHOD = "messageList";

}
