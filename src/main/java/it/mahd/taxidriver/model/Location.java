/*
 * Holds a latitude, a longitude and address text. It can be built empty, copied from an End
 * object, or taken from a Places Place.
 */
package it.mahd.taxidriver.model;

import com.google.android.gms.location.places.Place;

public class Location {
	private double			lat;
	private double			lng;
	private String			addr;
	/**
	 * Public and also reachable through isSuccess and setSuccess, so it can be changed either way.
	 * Every constructor leaves it false.
	 */
	public boolean			isSuccess;

	/**
	 * The default is 0,0 with a fixed placeholder address text rather than null.
	 */
	public Location() {
		this.lat = 0;
		this.lng = 0;
		this.addr = "Không có địa chỉ";
		this.isSuccess = false;
	}

	public Location(End end) {
		this.lat = end.getLat();
		this.lng = end.getLng();
		this.addr = end.getAddr();
		this.isSuccess = false;
	}

	/**
	 * isSuccess is not assigned here, so it keeps the Java default of false.
	 */
	public Location(Place place) {
		this.lat = place.getLatLng().latitude;
		this.lng = place.getLatLng().longitude;
		this.addr = place.getAddress().toString();
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public String toString() {
		return "lat = " + lat + " ,lng = " + lng + " addr = " + addr;
	}
}
