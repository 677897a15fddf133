/*
 * Serializable bill record with read-only access to its amount, remaining balance, trade time and
 * status text.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 账单
 */
public class BillEntity implements Serializable {

	private double price;
	private double total;//余额
	private String tradeTime;
	private String status;

	public double getPrice() {
		return price;
	}

	public double getTotal() {
		return total;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getStatus() {
		return status;
	}
}
