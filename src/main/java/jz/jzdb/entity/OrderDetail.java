/*
 * Plain order record with one private field per attribute and getter/setter pairs that store and
 * return values unchanged. Amounts are doubles and times are strings, so no arithmetic or date
 * parsing happens here. Unlike the other entities in this package, it does not implement
 * Serializable.
 */
package jz.jzdb.entity;

public class OrderDetail{

	
	/**
	 * orderId and id are separate fields with their own accessors; setting one does not affect the
	 * other.
	 */
	private long orderId;
	
	private int selluserId;
	
	private String userNickName; 
	
	private String userPortrait;
	
	/**
	 * The counter fields default to 0 until their setters run.
	 */
	private int p_count;
	
	private int o_count;
	
	private int buyuserId;
	
	/**
	 * Stored as a long, but setId takes an int and getId returns a double. A value set to 42 reads
	 * back as 42.0, so callers must cast to get an integer.
	 */
	private long id;
	
	private String title;

	private String img;
	
	private double price;
	
	private int number;
	
	/**
	 * orderState is free text; this class enforces no set of allowed states.
	 */
	private String orderState;
	
	/**
	 * freightPrice, totalPrice and payPrice are each stored as given. Nothing here derives a total
	 * from price, number and freight, so the caller keeps them consistent.
	 */
	private double freightPrice;

	private double totalPrice;
	
	private String address;
	
	private String payType;
	
	/**
	 * queryId's accessors come last in the class and follow the same plain store-and-return
	 * pattern.
	 */
	private String queryId;
	
	private double payPrice;
	
	private String deliveryType;
	
	/**
	 * orderTime, payTime, clinchTime and sendGoodsTime are held as raw strings in whatever format
	 * the caller supplies.
	 */
	private String orderTime;
	
	private String payTime;
	
	private String clinchTime;
	
	private String orderRemark;
  
	private String transportMode;  
     
	/**
	 * logisticsCompany, waybill and transportMode are independent strings, and none requires
	 * another to be set.
	 */
	private String logisticsCompany;
	
	private String waybill;
	
	private String sendGoodsTime;

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public long getOrderId() {
		return this.orderId;
	}
	
	public void setSelluserId(int selluserId) {
		this.selluserId = selluserId;
	}
	public int getSelluserId() {
		return this.selluserId;
	}

	
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserNickName() {
		return this.userNickName;
	}

	
	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}
	public String getUserPortrait() {
		return this.userPortrait;
	}

	
	public void setP_count(int p_count) {
		this.p_count = p_count;
	}
	public int getP_count() {
		return this.p_count;
	}

	
	public void setO_count(int o_count) {
		this.o_count = o_count;
	}
	public int getO_count() {
		return this.o_count;
	}
	
	public void setBuyuserId(int buyuserId) {
		this.buyuserId = buyuserId;
	}
	public int getBuyuserId() {
		return this.buyuserId;
	}

	
	public void setId(int id) {
		this.id = id;
	}
	public double getId() {
		return this.id;
	}

	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return this.title;
	}

	
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return this.img;
	}

	
	public void setPrice(double price) {
		this.price = price;
	}
	public double getPrice() {
		return this.price;
	}

	
	public void setNumber(int number) {
		this.number = number;
	}
	public int getNumber() {
		return this.number;
	}

	
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getOrderState() {
		return this.orderState;
	}
	
	public void setFreightPrice(double freightPrice) {
		this.freightPrice = freightPrice;
	}
	public double getFreightPrice() {
		return this.freightPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public double getTotalPrice() {
		return this.totalPrice;
	}

	
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return this.address;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayType() {
		return this.payType;
	}
	
	
	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}
	public double getPayPrice() {
		return this.payPrice;
	}
	
	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
	public String getDeliveryType() {
		return this.deliveryType;
	}

	
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderTime() {
		return this.orderTime;
	}

	
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayTime() {
		return this.payTime;
	}
	
	public void setClinchTime(String clinchTime) {
		this.clinchTime = clinchTime;
	}
	public String getClinchTime() {
		return this.clinchTime;
	}
	
	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}
	public String getOrderRemark() {
		return this.orderRemark;
	}
	
	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}
	public String getTransportMode() {
		return this.transportMode;
	}
	
	public void setLogisticsCompany(String logisticsCompany) {
		this.logisticsCompany= logisticsCompany;
	}
	public String getLogisticsCompany() {
		return this.logisticsCompany;
	}
	
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public String getWaybill() {
		return this.waybill;
	}
	
	
	public void setSendGoodsTime(String sendGoodsTime) {
		this.sendGoodsTime = sendGoodsTime;
	}
	public String getSendGoodsTime() {
		return this.sendGoodsTime;
	}
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	
	
	
}
