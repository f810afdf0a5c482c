package it.mahd.taxidriver.util;

import android.os.AsyncTask;

import com.fenritor.network.util.HttpUtils;
import com.fenritor.util.copy.StreamUtil;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import it.mahd.taxidriver.model.AppConfig;
import it.mahd.taxidriver.model.CustomeAddress;

/**
 * Reverse geocoding: asks the map API (Google Geocoding form, "latlng" query, the AppConfig map
 * API key) for the address of a point and hands the first result to the callback on the main
 * thread. The geocoder's base address is a setting: {@link #setBaseUrl} (default
 * {@link #DEFAULT_BASE_URL}, this machine).
 */
public class Geocode {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8087";
    private static String baseUrl = DEFAULT_BASE_URL;

    public interface IGeocodeCallback {
        void onCompleteLocation(LatLng latLng);

        void onCompleteAddress(CustomeAddress address);
    }

    /**
     * Static, so it changes the address for every instance, for lookups started after the call.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public Geocode() {
    }

    /**
     * Starts the lookup; the callback gets the point the service matched and its address, or a
     * null address when the service cannot be reached or finds nothing.
     */
    public void getAddressFromLocation(final AppConfig appConfig, final double lat, final double lng, final IGeocodeCallback callback) {
        // The network call runs on a pool thread; onPostExecute runs on the main thread.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                try {
                    // With no config or no key, the request is still sent with an empty key
                    // parameter.
                    String key = appConfig != null && appConfig.getMapAPIConfig() != null
                            && appConfig.getMapAPIConfig().getApiKey() != null ? appConfig.getMapAPIConfig().getApiKey() : "";
                    // Locale.US keeps a dot decimal separator. In a comma locale, "%.6f" would
                    // write "10,123456" and break the lat,lng pair.
                    String url = baseUrl + "/maps/api/geocode/json?language=vi&latlng="
                            + String.format(Locale.US, "%.6f,%.6f", lat, lng)
                            + "&key=" + URLEncoder.encode(key, "UTF-8");
                    HttpURLConnection con = HttpUtils.getHttpConnection(url, 15000);
                    // A non-200 reply, any status but "OK" (ZERO_RESULTS included), or an
                    // exception all give null, and then onCompleteAddress(null).
                    if (con.getResponseCode() != 200) {
                        return null;
                    }
                    JSONObject json = new JSONObject(StreamUtil.slurp(con.getInputStream(), "UTF-8"));
                    if (!"OK".equals(json.optString("status"))) {
                        return null;
                    }
                    JSONArray results = json.optJSONArray("results");
                    return results != null && results.length() > 0 ? results.getJSONObject(0) : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onCompleteAddress(null);
                    return;
                }
                // The location callback fires only when geometry.location exists. The address
                // callback always follows it, and a missing formatted_address gives "".
                JSONObject location = result.optJSONObject("geometry") != null
                        ? result.optJSONObject("geometry").optJSONObject("location") : null;
                if (location != null) {
                    callback.onCompleteLocation(new LatLng(location.optDouble("lat"), location.optDouble("lng")));
                }
                callback.onCompleteAddress(new CustomeAddress(result.optString("formatted_address")));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
