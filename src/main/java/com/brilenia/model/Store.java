/*
 * Holds one store as public fields mapped by name through Gson and DBUtil. Utils reads loc and sd
 * together: the store's own loc wins, and sd supplies the location when loc is null and the title
 * for display.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;

/**
 * Table row for a store inside a shop place (sd). The shop place and location are stored as JSON
 * text. Passed in Intents as "store".
 */
public class Store implements DBClass, Serializable {

	public String _id;
	public String storeCode;
	public String title;
	public String level;
	public String contact;
	public String sdCode;
	public Double distance;
	/**
	 * Null until chosen; DBUtil writes it as 1 or 0 and reads any non-zero value back as true.
	 */
	public Boolean isSelected;
	/**
	 * Written as one JSON column; the nested ShopPlace carries its own stores list, so that list
	 * is in the JSON too when it is set.
	 */
	public ShopPlace sd;
	public GeoLoc loc;

	public Store() {
		super();
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getSdCode() {
		return sdCode;
	}

	public void setSdCode(String sdCode) {
		this.sdCode = sdCode;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public ShopPlace getSd() {
		return sd;
	}

	public void setSd(ShopPlace sd) {
		this.sd = sd;
	}

	public GeoLoc getLoc() {
		return loc;
	}

	public void setLoc(GeoLoc loc) {
		this.loc = loc;
	}
}
