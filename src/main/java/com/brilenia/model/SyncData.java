/*
 * Carries one sync answer as public lists and flags that Gson fills by field name; a part the
 * server leaves out stays null, so each list must be checked before use. The offers, stores,
 * brands and sdArray lists match the tables that Utils.clearSyncData empties.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the city sync: the city's offers, stores, brands and shop places (sdArray), the profile
 * counts, optionally the static data, and the forced-update pop-up settings.
 */
public class SyncData implements DBClass, Serializable {

	public List<Offer> offers;
	public List<Store> stores;
	public List<Brand> brands;
	/**
	 * Shop places arrive under the JSON key sdArray, which Gson maps to this field by name.
	 */
	public List<ShopPlace> sdArray;
	public Profile profile;
	/**
	 * cities and categories have the same shape as in StaticSyncData.
	 */
	public List<City> cities;
	public List<Category> categories;
	/**
	 * The pop-up flags are boxed, so an answer without them gives null, not false, and unboxing
	 * them directly would throw.
	 */
	public Boolean showPopup;
	public String popupText;
	public String okButtonText;
	public String cancelButtonText;
	public Boolean isCancelable;

	public SyncData() {
		super();
	}

	public List<Offer> getOffers() {
		return offers;
	}

	public void setOffers(List<Offer> offers) {
		this.offers = offers;
	}

	public List<Store> getStores() {
		return stores;
	}

	public void setStores(List<Store> stores) {
		this.stores = stores;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	public void setBrands(List<Brand> brands) {
		this.brands = brands;
	}

	public List<ShopPlace> getSdArray() {
		return sdArray;
	}

	public void setSdArray(List<ShopPlace> sdArray) {
		this.sdArray = sdArray;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public Boolean getShowPopup() {
		return showPopup;
	}

	public void setShowPopup(Boolean showPopup) {
		this.showPopup = showPopup;
	}

	public String getPopupText() {
		return popupText;
	}

	public void setPopupText(String popupText) {
		this.popupText = popupText;
	}

	public String getOkButtonText() {
		return okButtonText;
	}

	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public String getCancelButtonText() {
		return cancelButtonText;
	}

	public void setCancelButtonText(String cancelButtonText) {
		this.cancelButtonText = cancelButtonText;
	}

	public Boolean getIsCancelable() {
		return isCancelable;
	}

	public void setIsCancelable(Boolean isCancelable) {
		this.isCancelable = isCancelable;
	}
}
