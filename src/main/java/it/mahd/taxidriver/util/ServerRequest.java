/*
 * getJSON hands post to a shared thread pool and blocks its caller until the result arrives. post
 * writes the url-encoded form with a fixed length, checks the status and parses the body. Any
 * exception in either, including a reply that is not a JSON object, ends in null.
 */
package it.mahd.taxidriver.util;

import com.fenritor.util.Log;
import com.fenritor.util.copy.StreamUtil;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Form POST of name/value pairs whose reply is read as a JSON object. Callers call it from the main
 * thread and wait for the answer, so the request runs on a worker thread; null on any failure.
 */
public class ServerRequest {
    private static final String TAG = "ServerRequest";
    private static final int TIMEOUT_MS = 15000;
    /**
     * A cached pool makes threads as needed and reuses idle ones; all instances share it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public JSONObject getJSON(final String url, final List<NameValuePair> params) {
        try {
            // Waits up to twice the per-step timeout, 30000 ms, which covers a full connect
            // timeout followed by a full read timeout.
            return EXECUTOR.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    return post(url, params);
                }
            }).get(TIMEOUT_MS * 2, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // A timeout, an interruption or any exception thrown by post ends up here.
            Log.printStackTrace(e);
            return null;
        }
    }

    private static JSONObject post(String url, List<NameValuePair> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are UTF-8 url-encoded, and a null value is sent empty, e.g.
                // "name=".
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Fixed-length mode needs the exact byte count before writing, so the body is built as
            // bytes first.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // Any status outside 2xx gives null without reading the error body.
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " " + url);
                return null;
            }
            return new JSONObject(StreamUtil.slurp(connection.getInputStream(), "UTF-8"));
        } finally {
            // Disconnect runs on every path, failures included.
            connection.disconnect();
        }
    }
}
