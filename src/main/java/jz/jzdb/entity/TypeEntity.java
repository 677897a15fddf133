/*
 * Product category stored in a local LitePal table through DataSupport. The name-only constructor
 * leaves both ids at 0, which makes the entry top-level.
 */
package jz.jzdb.entity;

import org.litepal.crud.DataSupport;

/**
 * 商品类别（本地数据库）
 */
public class TypeEntity extends DataSupport {

	private int categoryId;
	private String categoryName;
	private int categoryParentId;//0为顶级

	public TypeEntity() {
	}

	public TypeEntity(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getCategoryParentId() {
		return categoryParentId;
	}
}
