package it.mahd.taxidriver.network;

import android.content.Context;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpUtils;
import com.fenritor.util.Log;
import com.fenritor.util.copy.StreamUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Requests to the company server over HttpUtils; replies are read into a ServerResult.
 */
public class WebApiManager {
    private static final String TAG = "WebApiManager";

    /** POST of body.toPostContent() with the given headers (HttpUtils' default timeouts). */
    public static ServerResult requestPostServer(Context context, String url, HttpParamsList headers, HttpParamsList body) {
        return parseServerResult(HttpUtils.createHttpPOSTUrlConnection(url, headers, body));
    }

    /** Same, with connect and read timeouts of timeOutMs. */
    public static ServerResult requestPostServer(Context context, String url, HttpParamsList headers, HttpParamsList body, int timeOutMs) {
        return parseServerResult(HttpUtils.createHttpPOSTUrlConnection(url, headers, body, timeOutMs));
    }

    /** GET connection with the params in the query string; null when it can't be made. */
    public static HttpURLConnection createHttpGetUrlConnection(Context context, String url, HttpParamsList headers, HttpParamsList params) {
        return HttpUtils.createHttpGETUrlConnection(url, headers, params);
    }

    /**
     * Reads the reply of a connection (body of a success or the error stream); a null connection
     * or a failure gives a ServerResult that is not OK, with the reason in message.
     */
    public static ServerResult parseServerResult(HttpURLConnection connection) {
        ServerResult result = new ServerResult();
        if (connection == null) {
            result.message = "No connection";
            return result;
        }
        try {
            result.code = connection.getResponseCode();
            // Only a 2xx reply is read from getInputStream; for other codes the body is in the
            // error stream. That stream can be null, and readUtf8 then returns null.
            InputStream in = result.code >= 200 && result.code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String text = readUtf8(in);
            // Message precedence: the JSON "message" field if present, else the whole body text,
            // else the HTTP reason phrase.
            result.message = text != null && text.length() > 0 ? text : connection.getResponseMessage();
            if (text != null && text.trim().length() > 0) {
                // A body that is a JSON array or another value leaves content unset. Text that
                // fails to parse ends in the catch with message already holding the text.
                Object value = new JSONTokener(text).nextValue();
                if (value instanceof JSONObject) {
                    result.content = (JSONObject) value;
                    if (result.content.has("message")) {
                        result.message = result.content.optString("message");
                    }
                }
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            // Keeps a message set earlier, such as the body text. String.valueOf turns a null
            // exception message into "null".
            if (result.message == null) {
                result.message = String.valueOf(e.getMessage());
            }
        } finally {
            // Runs on every path, including after a failed read or parse.
            HttpUtils.closeConnection(connection);
        }
        Log.d(TAG, "reply " + result.code + ": " + result.message);
        return result;
    }

    /** The whole stream as UTF-8 text (closed after), or null for a null stream. */
    static String readUtf8(InputStream in) throws IOException {
        return in == null ? null : StreamUtil.slurp(in, "UTF-8");
    }
}
