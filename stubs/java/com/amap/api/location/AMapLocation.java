package com.amap.api.location;

/**
 * Stand-in for Gaode's (AMap) location SDK: a located position, as AMapLocationClient reports
 * it (latitude, longitude, city and street).
 */
public class AMapLocation {

	private double latitude;
	private double longitude;
	private String city;
	private String street;

	public AMapLocation(double latitude, double longitude, String city, String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.street = street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
