/*
 * Extends the trip record with an integer money and distance pair, a boolean flag and a nested fee
 * object. It adds no behaviour beyond plain storage.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CuocVangLaiVer2 extends CuocVangLai {

    private int TienThucTe;

    private int KmThucTe;

    private boolean CuocHopDong;

    @Expose
    @SerializedName("PhuPhis")
    private RootSubFee phuPhis;

    public int getTienThucTe() {
        return TienThucTe;
    }

    public void setTienThucTe(int tienThucTe) {
        TienThucTe = tienThucTe;
    }

    public int getKmThucTe() {
        return KmThucTe;
    }

    public void setKmThucTe(int kmThucTe) {
        KmThucTe = kmThucTe;
    }

    public boolean getCuocHopDong() {
        return CuocHopDong;
    }

    public void setCuocHopDong(boolean cuocHopDong) {
        CuocHopDong = cuocHopDong;
    }

    public RootSubFee getPhuPhis() {
        return phuPhis;
    }

    public void setPhuPhis(RootSubFee phuPhis) {
        this.phuPhis = phuPhis;
    }
}
