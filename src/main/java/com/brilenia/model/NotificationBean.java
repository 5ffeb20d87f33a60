package com.brilenia.model;

import java.io.Serializable;

/**
 * Payload of a push notification. action: 1 and 2 open Home, 3 a shop place (sdCode), 5 an offer;
 * sort is the list order to open with.
 */
public class NotificationBean implements Serializable {

	public int action;
	public int sort;
	public String sdCode;
	public String title;
	public String desc;
	public String image;

	public NotificationBean() {
		super();
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getSdCode() {
		return sdCode;
	}

	public void setSdCode(String sdCode) {
		this.sdCode = sdCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
