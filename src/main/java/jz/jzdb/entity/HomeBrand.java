/*
 * Serializable home-page category entry. The two-argument constructor sets only name and id,
 * leaving abstracts and icon null.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 首页品牌/分类菜单
 */
public class HomeBrand implements Serializable {

	private int id;//分类id
	private String name;
	private String abstracts;
	private String icon;

	public HomeBrand() {
	}

	public HomeBrand(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getIcon() {
		return icon;
	}
}
