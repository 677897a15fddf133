/*
 * Serializable record pairing a user's display details with one draw result: prize item, unit
 * price, text remark, image, win flag and draw sequence number, all exposed through plain
 * accessors.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 红包实体
 */
public class RedEntity implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class shape, and any
	 * member change alters it.
	 */
	private String userSex;
	
	private String userNickName;
	
	private String userPortrait;
	
	private String times; //使用颗秒
	
	private int itemId;//奖项id
	
	/**
	 * A double, so price arithmetic by callers carries binary floating-point rounding.
	 */
	private double price;//单价
	
	private String remark;//文字评论
	
	private String method;//图片
	
	/**
	 * Stored as an int; this class does not define which values mean a win.
	 */
	private int states;//是否中奖
	
	private int number;//抽奖序号
	
	
	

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

	
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserSex() {
		return this.userSex;
	}

	
	public void setTimes(String times) {
		this.times = times;
	}
	public String getTimes() {
		return this.times;
	}

	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public int getItemId() {
		return this.itemId;
	}

	
	public void setPrice(double price) {
		this.price = price;
	}
	public double getPrice() {
		return this.price;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return this.remark;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	public String getMethod() {
		return this.method;
	}
	
	public void setStates(int states) {
		this.states = states;
	}
	public int getStates() {
		return this.states;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	
	
}
