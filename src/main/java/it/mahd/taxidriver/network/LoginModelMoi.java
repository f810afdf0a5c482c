/*
 * Holds login parameters and serializes them as a JSON object instead of the parent's own post
 * format. buildData stores the user name, password, IMEI and SoTai value, and toPostContent writes
 * exactly those four under the keys UserName, Pwd, Imei and SoTai.
 */
package it.mahd.taxidriver.network;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import org.json.JSONObject;

public class LoginModelMoi extends HttpParamsList {
    private static final long serialVersionUID = 3L;

    public static final String USER = "UserName";
    public static final String PASS = "Pwd";
    public static final String IMEI = "Imei";
    public static final String SO_TAI = "SoTai";
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    private String mUser;
    private String mPass;
    private String mImei;
    private double mLat, mLng;
    private String mSoTai;

    /**
     * Call this before toPostContent. org.json removes a key when it is put with a null value, so
     * a null argument leaves that key out of the body.
     */
    public void buildData(String userName, String pass, String imei, String soTai) {
        mUser = userName;
        mPass = pass;
        mImei = imei;
        mSoTai = soTai;
    }

    @Override
    public String toPostContent() {
        try {
            JSONObject json = new JSONObject();
            json.put(USER, mUser);
            json.put(PASS, mPass);
            json.put(IMEI, mImei);
            json.put(SO_TAI, mSoTai);
            return json.toString();
        } catch (Exception e) {
            // If building the JSON throws, the error is logged and the request body becomes an
            // empty string.
            Log.printStackTrace(e);
        }
        return "";
    }


}
