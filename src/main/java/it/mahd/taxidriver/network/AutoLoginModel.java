package it.mahd.taxidriver.network;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import org.json.JSONObject;

/**
 * Auto-login request (user, company, device id, no password), sent as a JSON body.
 */
public class AutoLoginModel extends HttpParamsList {
    private static final long serialVersionUID = 3L;

    public static final String USER = "UserName";
    public static final String COMPANY_ID = "CompanyId";
    public static final String IMEI = "Imei";

    private String mUser;
    private String mCompanyId;
    private String mImei;

    public void buildData(String user, String companyId, String imei) {
        mUser = user;
        mCompanyId = companyId;
        mImei = imei;
    }

    @Override
    public String toPostContent() {
        try {
            JSONObject json = new JSONObject();
            json.put(USER, mUser);
            json.put(COMPANY_ID, mCompanyId);
            json.put(IMEI, mImei);
            return json.toString();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return "";
    }
}
