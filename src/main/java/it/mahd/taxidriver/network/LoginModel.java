/*
 * Holds login parameters and serializes them as a JSON object instead of the parent's own post
 * format. buildData stores the taxi id, company id, password and tablet serial, and toPostContent
 * writes them under the keys TaxiId, CompanyId, pass and tabletSerial.
 */
package it.mahd.taxidriver.network;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import org.json.JSONObject;

public class LoginModel extends HttpParamsList {
    private static final long serialVersionUID = 3L;

    public static final String TAXI_ID = "TaxiId";
    public static final String COMPANY_ID = "CompanyId";
    public static final String PASS = "pass";
    public static final String IMEI = "tabletSerial";

    private String mTaxiID;
    private String mCompanyID;
    private String mPass;
    private String mImei;

    /**
     * Call this before toPostContent. org.json removes a key when it is put with a null value, so
     * any field left unset is missing from the body.
     */
    public void buildData(String taxiID, String companyID, String pass, String imei) {
        mTaxiID = taxiID;
        mCompanyID = companyID;
        mPass = pass;
        mImei = imei;
    }

    @Override
    public String toPostContent() {
        try {
            JSONObject json = new JSONObject();
            json.put(TAXI_ID, mTaxiID);
            json.put(COMPANY_ID, mCompanyID);
            json.put(PASS, mPass);
            json.put(IMEI, mImei);
            return json.toString();
        } catch (Exception e) {
            // If building the JSON throws, the error is logged and the request body becomes an
            // empty string.
            Log.printStackTrace(e);
        }
        return "";
    }


}
