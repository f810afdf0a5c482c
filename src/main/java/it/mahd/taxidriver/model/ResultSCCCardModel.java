package it.mahd.taxidriver.model;

import com.google.gson.annotations.SerializedName;

/**
 * An SCC card as checked by the server: ids, the money it holds and its expiry
 * (yyyy-MM-dd'T'HH:mm:ss).
 */
public class ResultSCCCardModel {
    @SerializedName("Id")
    private Integer id;
    @SerializedName("Code")
    private String code;
    @SerializedName("IdCode")
    private Integer codeId;
    @SerializedName("IdSellOff")
    private Integer idSellOff;
    @SerializedName("Money")
    private double money;
    @SerializedName("Limit")
    private String limit;

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public Integer getIdSellOff() {
        return idSellOff;
    }

    public double getMoney() {
        return money;
    }

    public String getLimit() {
        return limit;
    }
}
