/*
 * Holds one shop place as public fields that Gson and DBUtil both map by name. Utils builds its
 * map link from loc, and a Store points back to one of these through its sd field, falling back on
 * its location and using its title.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;
import java.util.List;

/**
 * Table row for a shopping destination (sd). radius is the geofence radius in metres, distance is
 * in km; stores and loc are stored as JSON text. Passed in Intents as "shopPlace".
 */
public class ShopPlace implements DBClass, Serializable {

	public String _id;
	public String sdCode;
	public String title;
	public String address;
	public String image;
	public String shopPlaceCityCode;
	public Double distance;
	public Integer offerCount;
	/**
	 * DBUtil writes this Float as a double column value and reads it back with getFloat.
	 */
	public Float radius;
	public Boolean isFollowing;
	/**
	 * Null until set; Utils.clearFiltersFromDatabase unselects every shop place through
	 * ShopPlaceDao, and clearFollowingFromDatabase clears isFollowing the same way.
	 */
	public Boolean isSelected;
	/**
	 * Utils.getGeoLoc(ShopPlace) returns this as is, and getGoogleURI reads its lat and lng
	 * directly, so a map link needs it set.
	 */
	public GeoLoc loc;
	public List<Store> stores;

	public ShopPlace() {
		super();
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShopPlaceCityCode() {
		return shopPlaceCityCode;
	}

	public void setShopPlaceCityCode(String shopPlaceCityCode) {
		this.shopPlaceCityCode = shopPlaceCityCode;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getOfferCount() {
		return offerCount;
	}

	public void setOfferCount(Integer offerCount) {
		this.offerCount = offerCount;
	}

	public Float getRadius() {
		return radius;
	}

	public void setRadius(Float radius) {
		this.radius = radius;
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

	public GeoLoc getLoc() {
		return loc;
	}

	public void setLoc(GeoLoc loc) {
		this.loc = loc;
	}

	public List<Store> getStores() {
		return stores;
	}

	public void setStores(List<Store> stores) {
		this.stores = stores;
	}
}
