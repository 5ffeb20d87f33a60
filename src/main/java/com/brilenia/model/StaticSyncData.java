package com.brilenia.model;

import java.util.List;

/**
 * Answer of the static data sync: the cities and categories, also kept in the preferences.
 */
public class StaticSyncData {

	public List<Category> categories;
	public List<City> cities;

	public StaticSyncData() {
		super();
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
