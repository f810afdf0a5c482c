/*
 * Holds a login request's company id, user name, password, device serial, taxi id and coordinates,
 * and turns them into a JSON string for posting. Call buildData before toPostContent; otherwise
 * every string is null and both coordinates are 0.0. A null string is left out of the JSON object
 * rather than written as null.
 */
package it.mahd.taxidriver.model;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import org.json.JSONObject;

public class LoginModelWithLocation extends HttpParamsList {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3L;

	private String mUser;
	private String mPass;
	private String mImei;
	private String mSoTai;
	private double mLat;
	private double mLng;
	private String mCompanyId;

	public static final String COMPANY_ID = "companyId";
	public static final String USER = "username";
	public static final String PASS = "pass";
	public static final String IMEI = "tabletSerial";
	public static final String SO_TAI = "taxiId";
	public static final String LAT = "lat";
	public static final String LNG = "lng";


	/**
	 * Overwrites every field, so one instance can be reused for another login by calling this
	 * again.
	 */
	public void buildData(String companyId, String user, String pass, String imei, String soTai, double lat, double lng) {
		this.mUser = user;
		this.mPass = pass;
		this.mImei = imei;
		this.mSoTai = soTai;
		this.mLat = lat;
		this.mLng = lng;
		this.mCompanyId = companyId;
	}

	/**
	 * A NaN or infinite lat or lng makes JSONObject.put throw. The catch passes the exception to
	 * Log.printStackTrace, and the method then returns an empty string instead of JSON.
	 */
	public String toPostContent() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(COMPANY_ID, mCompanyId);
			jsonObject.put(USER, mUser);
			jsonObject.put(PASS, mPass);
			jsonObject.put(IMEI, mImei);
			jsonObject.put(SO_TAI, mSoTai);
			jsonObject.put(LAT, mLat);
			jsonObject.put(LNG, mLng);
			return jsonObject.toString();
		}catch (Exception e){
			Log.printStackTrace(e);
		}
		return "";
	}
}
