/*
 * Extends ThongTinKhachHang with a list of Location points that Gson reads from the DsDiemTra key,
 * plus a ThoiGianDieu string and two int codes.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import it.mahd.taxidriver.util.Util;

import java.util.List;

public class ThongTinKhachHang2 extends ThongTinKhachHang {
    @Expose
    @SerializedName("DsDiemTra")
    private List<Location> dsDiemTra = null;
    private String ThoiGianDieu;
    private int HinhThucTinhTien;
    private int ThueXeTheoCa;

    public String getThoiGianDieu() {
        return ThoiGianDieu;
    }

    public void setThoiGianDieu(String thoiGianDieu) {
        ThoiGianDieu = thoiGianDieu;
    }

    public int getHinhThucTinhTien() {
        return HinhThucTinhTien;
    }

    public void setHinhThucTinhTien(int hinhThucTinhTien) {
        HinhThucTinhTien = hinhThucTinhTien;
    }

    public int getThueXeTheoCa() {
        return ThueXeTheoCa;
    }

    public void setThueXeTheoCa(int thueXeTheoCa) {
        ThueXeTheoCa = thueXeTheoCa;
    }

    public List<Location> getDsDiemTra() {
        // Passes the stored list through Util.filterAddress on every call, so repeated calls
        // repeat that work.
        return Util.filterAddress(dsDiemTra);
    }

    public void setDsDiemTra(List<Location> dsDiemTra) {
        this.dsDiemTra = dsDiemTra;
    }
}
