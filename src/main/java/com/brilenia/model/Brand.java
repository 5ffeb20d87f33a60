/*
 * Holds one brand as public fields with getters and setters; when it goes through DBUtil each
 * field becomes a column of its own name, so field names and columns must match.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;

/**
 * Table row for a brand. isFollowing and isSelected (filter choice) stay null until set.
 */
public class Brand implements DBClass, Serializable {

	public String _id;
	public String brandCode;
	public String title;
	public String image;
	/**
	 * These flags are boxed so that unset is not false: DBUtil skips null fields on write and
	 * stores true or false as 1 or 0.
	 */
	public Boolean isFollowing;
	public Boolean isSelected;

	public Brand() {
		super();
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Boolean getIsFollowing() {
		return isFollowing;
	}

	public void setIsFollowing(Boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
}
