/*
 * Serializable red packet record holding the amount, trade time, user nickname, portrait and sex,
 * plus the packet count and total amount, all read-only.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 我的红包
 */
public class MyRedPackage implements Serializable {

	private double price;
	private String tradeTime;
	private String userNickName;
	private String userPortrait;
	private String userSex;
	private int number;//红包个数
	private double total;//红包总额

	public double getPrice() {
		return price;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public String getUserSex() {
		return userSex;
	}

	public int getNumber() {
		return number;
	}

	public double getTotal() {
		return total;
	}
}
