package it.mahd.taxidriver.model.VietBanDo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of VietBanDo's AutoSuggestSearch: the text the driver typed.
 */
public class AutoSuggestSearchRequest {
    @SerializedName("Keyword")
    @Expose
    private String keyword;

    public AutoSuggestSearchRequest(String keyword) {
        this.keyword = keyword;
    }
}
