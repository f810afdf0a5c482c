/*
 * Holds client settings read from JSON by Gson, where each SerializedName gives the JSON key, and
 * a field whose key is absent keeps its initializer.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {
    /**
     * Defaults to true when the key is absent from the JSON.
     */
    @SerializedName("IsNhapSDTKhiThanhToan")
    @Expose
    private boolean isNhapSDTKhiThanhToan = true;
    @SerializedName("IsHienThiNhapSDTKhiXacNhan")
    @Expose
    private boolean isHienThiNhapSDTKhiXacNhan;
    @SerializedName("MapAPI")
    @Expose
    private MapAPIConfig mapAPIConfig;
    /**
     * Unlike the other fields this has no Expose, so a Gson built to exclude fields without Expose
     * skips it when reading and writing.
     */
    @SerializedName("NameRingDieuXe")
    private String nameRingDieuXe;
    @SerializedName("HienThiDialogXacNhanTienTruocKhiThanhToan")
    @Expose
    private Boolean hienThiDialogXacNhanTienTruocKhiThanhToan = false;

    public boolean getNhapSDTKhiThanhToan() {
        return isNhapSDTKhiThanhToan;
    }

    /**
     * Takes a Boolean that is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setNhapSDTKhiThanhToan(Boolean nhapSDTKhiThanhToan) {
        isNhapSDTKhiThanhToan = nhapSDTKhiThanhToan;
    }

    public boolean getHienThiNhapSDTKhiXacNhan() {
        return isHienThiNhapSDTKhiXacNhan;
    }

    public void setHienThiNhapSDTKhiXacNhan(boolean hienThiNhapSDTKhiXacNhan) {
        isHienThiNhapSDTKhiXacNhan = hienThiNhapSDTKhiXacNhan;
    }

    public MapAPIConfig getMapAPIConfig() {
        return mapAPIConfig;
    }

    public void setMapAPIConfig(MapAPIConfig mapAPIConfig) {
        this.mapAPIConfig = mapAPIConfig;
    }

    public String getNameRingDieuXe() {
        return nameRingDieuXe;
    }

    public void setNameRingDieuXe(String nameRingDieuXe) {
        this.nameRingDieuXe = nameRingDieuXe;
    }

    public Boolean getHienThiDialogXacNhanTienTruocKhiThanhToan() {
        return hienThiDialogXacNhanTienTruocKhiThanhToan;
    }

    public void setHienThiDialogXacNhanTienTruocKhiThanhToan(boolean hienThiDialogXacNhanTienTruocKhiThanhToan) {
        this.hienThiDialogXacNhanTienTruocKhiThanhToan = hienThiDialogXacNhanTienTruocKhiThanhToan;
    }
}
