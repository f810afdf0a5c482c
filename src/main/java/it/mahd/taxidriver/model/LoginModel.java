/*
 * Holds login request parameters. buildData stores taxi id, company id, password and device
 * serial, and toPostContent emits the same four values as a JSON body while toPostParams emits
 * them as form pairs, both under the shared key constants. The two boolean flags are kept
 * alongside but appear in neither output.
 */
package it.mahd.taxidriver.model;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginModel extends HttpParamsList {

    private static final long serialVersionUID = 3;

    public static final String TAXI_ID = "TaxiId";

    public static final String COMPANY_ID = "CompanyId";

    public static final String PASS = "pass";

    public static final String IMEI = "tabletSerial";

    private String mTaxiID;

    private String mCompanyID;

    private String mImei;

    private String mPass;

    private boolean isCheckDistance;

    private boolean isConnectBT;

    @Override
    public String toPostContent() {
        // Any exception while building the JSON is logged and turned into an empty string, so
        // callers get "" rather than an exception.
        try {
            JSONObject jsonObject = new JSONObject();
            // buildData must be called first. With org.json, put with a null value removes the
            // key, so unset fields are left out of the body.
            jsonObject.put(TAXI_ID, mTaxiID);
            jsonObject.put(COMPANY_ID, mCompanyID);
            jsonObject.put(PASS, mPass);
            jsonObject.put(IMEI, mImei);
            return jsonObject.toString();
        } catch (Exception e) {
            Log.printStackTrace(e);
            return "";
        }
    }

    public ArrayList<NameValuePair> toPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Unlike the JSON form, a null value here still produces a pair.
        params.add(new BasicNameValuePair(TAXI_ID, mTaxiID));
        params.add(new BasicNameValuePair(COMPANY_ID, mCompanyID));
        params.add(new BasicNameValuePair(PASS, mPass));
        params.add(new BasicNameValuePair(IMEI, mImei));
        // The cast succeeds because the list was created as an ArrayList.
        return (ArrayList<NameValuePair>) params;
    }

    public void buildData(String taxiId, String companyId, String pass, String imei) {
        mTaxiID = taxiId;
        mCompanyID = companyId;
        mPass = pass;
        mImei = imei;
    }

    public boolean isCheckDistance() {
        return isCheckDistance;
    }

    public void setCheckDistance(boolean checkDistance) {
        isCheckDistance = checkDistance;
    }

    public boolean isConnectBT() {
        return isConnectBT;
    }

    public void setConnectBT(boolean connectBT) {
        isConnectBT = connectBT;
    }

    private boolean getLoginAvailable(){
        // True only when both flags are set.
        return isCheckDistance && isConnectBT ? true : false;
    }
}
