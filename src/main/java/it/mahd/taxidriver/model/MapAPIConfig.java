package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The map service the address search uses, kept under "MapAPI" in AppConfig: its name ("Google" or
 * "VietBanDo") and the key sent with each VietBanDo request.
 */
public class MapAPIConfig {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("ApiKey")
    @Expose
    private String apiKey;

    public String getName() {
        return name;
    }

    public String getApiKey() {
        return apiKey;
    }
}
