/*
 * Adds a SoTienCanCheck amount to the UpdateTaxiMeterVer2 figures, set once through the
 * constructor.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateTaxiMeterVer3 extends UpdateTaxiMeterVer2{
    @SerializedName("SoTienCanCheck")
    @Expose
    private Integer soTienCanCheck;

    public UpdateTaxiMeterVer3(int tienTaixeNhap, int kmTaiXeNhap, boolean cuocHopDong, int id, int money, int distance, boolean thanhToanOnline, int soTienCanCheck) {
        super(tienTaixeNhap, kmTaiXeNhap, cuocHopDong, id, money, distance, thanhToanOnline);
        // Boxed from an int argument, so it is never null after construction.
        this.soTienCanCheck = soTienCanCheck;
    }


}
