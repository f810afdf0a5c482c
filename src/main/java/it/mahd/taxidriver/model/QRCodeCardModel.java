/*
 * Holds a code string and three Integer ids, which Gson reads from or writes to the keys Code,
 * IdCode, IdSellOff and Id. It can be built empty, or from a ResultSCCCardModel whose four
 * matching values it copies.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QRCodeCardModel {
    @Expose
    @SerializedName("Code")
    private String code;
    @Expose
    @SerializedName("IdCode")
    private Integer codeId;
    @Expose
    @SerializedName("IdSellOff")
    private Integer idSellOff;
    @Expose
    @SerializedName("Id")
    private Integer id;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public void setCodeId(Integer codeId) {
        this.codeId = codeId;
    }

    public Integer getIdSellOff() {
        return idSellOff;
    }

    public void setIdSellOff(Integer value) {
        this.idSellOff = value;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public QRCodeCardModel(){}

    /**
     * A null argument throws NullPointerException; null values inside it are copied as null.
     */
    public QRCodeCardModel(ResultSCCCardModel resultSCCCardModel){
        this.code = resultSCCCardModel.getCode();
        this.codeId = resultSCCCardModel.getCodeId();
        this.idSellOff = resultSCCCardModel.getIdSellOff();
        this.id = resultSCCCardModel.getId();
    }
}
