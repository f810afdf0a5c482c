package it.mahd.taxidriver.model.VietBanDo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of VietBanDo's AutoSuggestSearch: whether the search succeeded and the places found.
 */
public class AutoSuggestSearchResponse {
    @SerializedName("IsSuccess")
    @Expose
    private boolean isSuccess;
    @SerializedName("List")
    @Expose
    private List<AutoSuggestItem> list;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public List<AutoSuggestItem> getList() {
        return list;
    }
}
