/*
 * Serializable delivery address with a string id, receiver name, mobile number, area text and a
 * default flag read through isDef.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ShippingAddressEntity implements Serializable {

	private String id;
	private String userName;
	private String mobile;
	private String area;
	private boolean def;//是否默认

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getArea() {
		return area;
	}

	public boolean isDef() {
		return def;
	}
}
