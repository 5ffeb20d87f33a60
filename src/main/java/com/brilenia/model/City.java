/*
 * Plain bean for one city; Utils matches a locality against title, ignoring case, and on a match
 * saves cityCode and region as the user's city.
 */
package com.brilenia.model;

import java.io.Serializable;

/**
 * A city the app serves, from the static data sync.
 */
public class City implements Serializable {

	public String title;
	public String cityCode;
	public String region;

	public City() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
