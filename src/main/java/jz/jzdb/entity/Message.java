/*
 * Serializable chat message with a type code, a sent flag, a time, text, an image address and an
 * order state, all read-only.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class Message implements Serializable {

	private int type;//0文字 1图片 2状态
	private boolean isSend;
	private String time;
	private String content;
	private String imgUrl;
	private String orderState;

	public int getType() {
		return type;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getOrderState() {
		return orderState;
	}
}
