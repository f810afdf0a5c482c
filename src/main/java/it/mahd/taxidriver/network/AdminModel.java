package it.mahd.taxidriver.network;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;

import org.json.JSONObject;

/**
 * Admin login request, sent as a JSON body.
 */
public class AdminModel extends HttpParamsList {
    private static final long serialVersionUID = 3L;

    public static final String USER = "UserName";
    public static final String PASS = "Pwd";

    private String mUser;
    private String mPass;

    public void buildData(String admin, String pass) {
        mUser = admin;
        mPass = pass;
    }

    @Override
    public String toPostContent() {
        try {
            JSONObject json = new JSONObject();
            json.put(USER, mUser);
            json.put(PASS, mPass);
            return json.toString();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
        return "";
    }
}
