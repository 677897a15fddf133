/*
 * Serializable order record holding the goods id, buyer and seller ids, prices, state, shipping
 * time, delivery address and payment ids. Only payPrice, freightPrice and orderState have setters,
 * so they are the only values that can change on a loaded order.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 订单实体
 */
public class OrdersEntity implements Serializable {

	private int id;//商品id
	private long orderId;
	private int selluserId;
	private int buyuserId;
	private String title;
	private String img;//图片，以;分隔
	private double price;
	private double payPrice;//实付
	/**
	 * totalPrice is stored as given; nothing here computes it from price, payPrice or
	 * freightPrice.
	 */
	private double totalPrice;
	private double freightPrice;//运费
	private String orderState;
	private String sendGoodsTime;
	private String address;//地址,姓名,电话
	private String payId;
	private String queryId;

	public int getId() {
		return id;
	}

	public long getOrderId() {
		return orderId;
	}

	public int getSelluserId() {
		return selluserId;
	}

	public int getBuyuserId() {
		return buyuserId;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public double getPrice() {
		return price;
	}

	public double getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(double payPrice) {
		this.payPrice = payPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public double getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(double freightPrice) {
		this.freightPrice = freightPrice;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getSendGoodsTime() {
		return sendGoodsTime;
	}

	public String getAddress() {
		return address;
	}

	public String getPayId() {
		return payId;
	}

	public String getQueryId() {
		return queryId;
	}
}
