/*
 * Serializable product listing that holds the item itself (title, detail, prices, images, area,
 * condition, trade type, status, time and category), its view, favorite, message and quantity
 * counters, and its seller's nickname, portrait and counts. Setters exist only for userId, price,
 * freightPrice, imgList, status and times, so these are the only values that can change on a
 * loaded product.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 商品实体
 */
public class ProductEntity implements Serializable {

	private int id;//商品id
	private int userId;//卖家id
	private String title;
	private String detail;
	private double price;//现价
	private double marketPrice;//原价
	private double freightPrice;//运费
	private String imgList;//图片，以;分隔
	private String area;
	private String isNew;//新旧程度
	private String tradeType;//线上交易/当面交易
	private String status;
	private String times;//发布时间
	private int categoryId;
	private String categoryName;
	private int click;//浏览数
	private int favorite;//收藏
	private int reviews;//留言数
	private int number;//数量
	private String userNickName;
	private String userPortrait;
	private int p_count;//卖家商品数
	private int o_count;//卖家成交数

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public double getFreightPrice() {
		return freightPrice;
	}

	public void setFreightPrice(double freightPrice) {
		this.freightPrice = freightPrice;
	}

	public String getImgList() {
		return imgList;
	}

	public void setImgList(String imgList) {
		this.imgList = imgList;
	}

	public String getArea() {
		return area;
	}

	public String getIsNew() {
		return isNew;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getClick() {
		return click;
	}

	public int getFavorite() {
		return favorite;
	}

	public int getReviews() {
		return reviews;
	}

	public int getNumber() {
		return number;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public int getP_count() {
		return p_count;
	}

	public int getO_count() {
		return o_count;
	}
}
