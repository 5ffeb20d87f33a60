/*
 * Holds the user's profile as public fields read and written by name, by Gson for the login answer
 * and by DBUtil when it goes to a table; a field absent from the JSON stays null.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;

/**
 * The signed-in user, as returned by the login endpoint and kept in the preferences.
 */
public class Profile implements DBClass, Serializable {

	/**
	 * The id is kept as text in both the JSON and the column.
	 */
	public String _id;
	public String name;
	public String email;
	public String gender;
	public String displayPic;
	/**
	 * The like and follow counts are boxed, so a count the server leaves out stays null instead of
	 * reading as zero; DBUtil leaves such null fields out of a row, so an update does not reset a
	 * stored count.
	 */
	public Integer offerLikeCount;
	public Integer sdFollowCount;
	public Integer brandFollowCount;
	public Integer storeFollowCount;

	public Profile() {
		super();
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDisplayPic() {
		return displayPic;
	}

	public void setDisplayPic(String displayPic) {
		this.displayPic = displayPic;
	}

	public Integer getOfferLikeCount() {
		return offerLikeCount;
	}

	public void setOfferLikeCount(Integer offerLikeCount) {
		this.offerLikeCount = offerLikeCount;
	}

	public Integer getSdFollowCount() {
		return sdFollowCount;
	}

	public void setSdFollowCount(Integer sdFollowCount) {
		this.sdFollowCount = sdFollowCount;
	}

	public Integer getBrandFollowCount() {
		return brandFollowCount;
	}

	public void setBrandFollowCount(Integer brandFollowCount) {
		this.brandFollowCount = brandFollowCount;
	}

	public Integer getStoreFollowCount() {
		return storeFollowCount;
	}

	public void setStoreFollowCount(Integer storeFollowCount) {
		this.storeFollowCount = storeFollowCount;
	}
}
