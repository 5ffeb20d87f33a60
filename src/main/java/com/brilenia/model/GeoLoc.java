package com.brilenia.model;

import java.io.Serializable;

/**
 * A location. The server sends GeoJSON coordinates [lng, lat] and may also send lat and lng; a
 * device fix is built from lat, lng and the geocoded address. Each getter falls back to the other form.
 */
public class GeoLoc implements Serializable {

	public Double lat;
	public Double lng;
	public String address;
	public double[] coordinates;

	public GeoLoc() {
		super();
	}

	public GeoLoc(double lat, double lng, String address) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
	}

	/**
	 * Latitude, read from coordinates[1] when lat was not sent.
	 */
	public Double getLat() {
		if (lat == null && coordinates != null && coordinates.length > 1) {
			return coordinates[1];
		}
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	/**
	 * Longitude, read from coordinates[0] when lng was not sent.
	 */
	public Double getLng() {
		if (lng == null && coordinates != null && coordinates.length > 0) {
			return coordinates[0];
		}
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * GeoJSON order [lng, lat]; built from lat and lng when the server sent no coordinates.
	 */
	public double[] getCoordinates() {
		if (coordinates == null && lat != null && lng != null) {
			return new double[]{lng, lat};
		}
		return coordinates;
	}

	public void setCoordinates(double[] coordinates) {
		this.coordinates = coordinates;
	}
}
