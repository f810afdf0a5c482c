package it.mahd.taxidriver.network;

import org.json.JSONObject;

/**
 * Reply of the company server: HTTP code, the body parsed as a JSON object (content) and a
 * message (the reply's "message" field, else the body text or the HTTP/connection error).
 */
public class ServerResult {
    public int code = -1;
    public JSONObject content;
    public String message;

    /** True for a 2xx reply whose body is a JSON object. */
    public boolean isOK() {
        return code >= 200 && code < 300 && content != null;
    }
}
