/*
 * Holds a category record, stored through the DBClass contract and passable between components
 * because it is Serializable. Its state sits in public fields, which the getters and setters read
 * and write directly.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;

import java.io.Serializable;

public class Category implements DBClass, Serializable{

	/**
	 * The id is a String here, unlike the Integer id of StoreOfferMap.
	 */
	public String _id;
	public String title , catCode, image , scCode;
	/**
	 * The flags are Boolean wrappers, so each can be null as well as true or false; callers that
	 * unbox them must handle null.
	 */
	public Boolean isSelected;
	public Boolean prefs;
	public Boolean header;
	public Boolean filter;
	public Boolean enabled;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public Category() {
		super();
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCatCode() {
		return catCode;
	}
	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getScCode() {
		return scCode;
	}
	public void setScCode(String scCode) {
		this.scCode = scCode;
	}
	public Boolean getPrefs() {
		return prefs;
	}
	public void setPrefs(Boolean prefs) {
		this.prefs = prefs;
	}
	public Boolean getHeader() {
		return header;
	}
	public void setHeader(Boolean header) {
		this.header = header;
	}

	public Boolean getFilter() {
		return filter;
	}

	public void setFilter(Boolean filter) {
		this.filter = filter;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

}
