package it.mahd.taxidriver.model.VietBanDo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place in an AutoSuggestSearch reply: its name and its full address.
 */
public class AutoSuggestItem {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Address")
    @Expose
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
