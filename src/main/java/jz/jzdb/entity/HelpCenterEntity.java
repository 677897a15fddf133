/*
 * Help-center item that pairs a title with its content text, both fixed at construction.
 */
package jz.jzdb.entity;

import java.io.Serializable;

/**
 * 帮助中心条目
 */
public class HelpCenterEntity implements Serializable {

	private String title;
	private String content;

	public HelpCenterEntity(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
