/*
 * Carries login values that add an OS value and a key to the company id, user name, password,
 * device id and taxi id, and serializes them to a JSON string for posting. The constructor sets
 * every field and setters can change them later. toPostContent reads the fields at call time, so a
 * setter called before it changes what is posted.
 */
package it.mahd.taxidriver.model;

import com.fenritor.network.util.HttpParamsList;

import org.json.JSONObject;

public class LoginModelWithOS extends HttpParamsList {
	private String Os;
	private String Key;
	private String SoTai;
	private String UserName;
	private String Pwd;
	private String Imei;
	private String CompanyId;

	/**
	 * These are the JSON keys written by toPostContent. Their spelling and case differ from
	 * LoginModelWithLocation's keys (CompanyId here, companyId there), so the two request bodies
	 * are not interchangeable.
	 */
	private final static String COMPANY_ID = "CompanyId";
	private final static String OS = "Os";
	private final static String KEY = "Key";
	private final static String SO_TAI = "SoTai";
	private final static String USERNAME = "UserName";
	private final static String PWD = "Pwd";
	private final static String IMEI = "Imei";

	public String getOs() {
		return Os;
	}

	public void setOs(String os) {
		Os = os;
	}

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getSoTai() {
		return SoTai;
	}

	public void setSoTai(String soTai) {
		SoTai = soTai;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPwd() {
		return Pwd;
	}

	public void setPwd(String pwd) {
		Pwd = pwd;
	}

	public String getImei() {
		return Imei;
	}

	public void setImei(String imei) {
		Imei = imei;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	/**
	 * The parameter Key has the same name as the field, so this.Key is needed to reach the field.
	 * The other parameters differ in case and are assigned without this.
	 */
	public LoginModelWithOS(String os, String Key, String soTai, String userName, String pwd, String imei, String companyId) {
		Os = os;
		this.Key = Key;
		SoTai = soTai;
		UserName = userName;
		Pwd = pwd;
		Imei = imei;
		CompanyId = companyId;
	}

	/**
	 * A null field is dropped from the object rather than written as null. If a put throws, the
	 * stack trace is printed and an empty string is returned.
	 */
	@Override
	public String toPostContent() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(COMPANY_ID, CompanyId);
			jsonObject.put(OS, Os);
			jsonObject.put(KEY, Key);
			jsonObject.put(SO_TAI, SoTai);
			jsonObject.put(USERNAME, UserName);
			jsonObject.put(PWD, Pwd);
			jsonObject.put(IMEI, Imei);
			return jsonObject.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
}
