/*
 * Serializable product message left by a user, holding the nickname, portrait, text, time and that
 * user's deal count, all read-only.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 商品留言
 */
public class ProductCommentEntity implements Serializable {

	private String userNickName;
	private String userPortrait;
	private String detail;
	private String times;
	private int u_count;//留言人成交数

	public String getUserNickName() {
		return userNickName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public String getDetail() {
		return detail;
	}

	public String getTimes() {
		return times;
	}

	public int getU_count() {
		return u_count;
	}
}
