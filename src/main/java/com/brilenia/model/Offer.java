/*
 * Holds one offer as public fields with getters and setters. Gson fills it from JSON by field
 * name, and DBUtil maps each field to a column of the same name, so renaming a field changes both
 * the JSON key and the column. Utils reads store, then its sd, then loc to find where the offer
 * is, its address and its map link.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;
import java.util.List;

/**
 * Table row for an offer, also the JSON of the offer endpoints and passed in Intents as "offer".
 * brand, store, stores and loc are stored as JSON text; categories holds the comma joined category
 * and sub-category codes. The Boolean flags stay null until set.
 */
public class Offer implements DBClass, Serializable {

	public String _id;
	public String offerCode;
	public String title;
	public String desc;
	public String tnc;
	public String image;
	public String expiry;
	public String expiresInDays;
	public String brandCode;
	public String categories;
	public String sdCode;
	public String storeCode;
	/**
	 * Integer counts are written through DBUtil as long and read back with getInt; a null count is
	 * left out of the row.
	 */
	public Integer likeCount;
	public Integer storeCount;
	public Double distance;
	/**
	 * Null means unknown rather than false, so a partly filled Offer written through DBUtil only
	 * updates the flags that are set: isFav = true alone writes isFav as 1 and leaves isLiked as
	 * it was.
	 */
	public Boolean isLiked;
	public Boolean isFav;
	public Brand brand;
	/**
	 * Utils.getGeoLoc(Offer) uses this store's location first, then its shop place's, and only
	 * then the offer's own loc; getAddress and getShopDestinationTitle also start from this store.
	 */
	public Store store;
	/**
	 * Written as one JSON text column and parsed back into a List of Store from the field's
	 * generic type.
	 */
	public List<Store> stores;
	public GeoLoc loc;

	public Offer() {
		super();
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getOfferCode() {
		return offerCode;
	}

	public void setOfferCode(String offerCode) {
		this.offerCode = offerCode;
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

	public String getTnc() {
		return tnc;
	}

	public void setTnc(String tnc) {
		this.tnc = tnc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getExpiresInDays() {
		return expiresInDays;
	}

	public void setExpiresInDays(String expiresInDays) {
		this.expiresInDays = expiresInDays;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getSdCode() {
		return sdCode;
	}

	public void setSdCode(String sdCode) {
		this.sdCode = sdCode;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public Integer getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}

	public Integer getStoreCount() {
		return storeCount;
	}

	public void setStoreCount(Integer storeCount) {
		this.storeCount = storeCount;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Boolean getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(Boolean isLiked) {
		this.isLiked = isLiked;
	}

	public Boolean getIsFav() {
		return isFav;
	}

	public void setIsFav(Boolean isFav) {
		this.isFav = isFav;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public List<Store> getStores() {
		return stores;
	}

	public void setStores(List<Store> stores) {
		this.stores = stores;
	}

	public GeoLoc getLoc() {
		return loc;
	}

	public void setLoc(GeoLoc loc) {
		this.loc = loc;
	}
}
