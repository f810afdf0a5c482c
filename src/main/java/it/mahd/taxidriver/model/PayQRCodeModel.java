/*
 * Maps a JSON object to fields through Gson's @SerializedName keys: two address objects, an
 * amount, minutes, distance, times, a promotion code, trip identifiers, a list of QR code strings,
 * a RootSubFee and a phone string. It is filled by Gson through the no-arg constructor, or built
 * from a CuocVangLai, which copies only nine of its fields. The Integer and Boolean wrappers let a
 * missing JSON key stay null instead of becoming 0 or false.
 */
package it.mahd.taxidriver.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayQRCodeModel {
    @SerializedName("DiaChiBatDau")
    @Expose
    private DiaChiBatDau diaChiBatDau;
    @SerializedName("DiaChiKetThuc")
    @Expose
    private DiaChiKetThuc diaChiKetThuc;
    @SerializedName("SoTien")
    @Expose
    private Integer soTien;
    @SerializedName("SoPhut")
    @Expose
    private Integer soPhut;
    @SerializedName("KhoangCach")
    @Expose
    private Integer khoangCach;
    @SerializedName("ThoiGianBatDau")
    @Expose
    private String thoiGianBatDau;
    @SerializedName("ThoiGianKetThuc")
    @Expose
    private String thoiGianKetThuc;
    @SerializedName("MaKhuyenMai")
    @Expose
    private String maKhuyenMai;
    @SerializedName("IdCuocDongHo")
    @Expose
    private String idCuocDongHo;
    @SerializedName("QrCode")
    @Expose
    private List<String> qrCode = null;

    @SerializedName("TienThucTe")
    @Expose
    private Integer tienThucTe;

    @SerializedName("KmThucTe")
    @Expose
    private Integer kmThucTe;

    /**
     * A Boolean rather than a boolean, so an absent key reads as null. Unboxing it straight into a
     * boolean would then throw NullPointerException.
     */
    @SerializedName("CuocHopDong")
    @Expose
    private Boolean cuocHopDong;

    @SerializedName("CuocId")
    @Expose
    private Integer cuocId;

    @SerializedName("SdtKhachHang")
    @Expose
    private String sdtKhachHang;

    @SerializedName("PhuPhis")
    @Expose
    private RootSubFee phuPhis;

    /**
     * Gives Gson and callers an empty instance in which every field is null.
     */
    public PayQRCodeModel(){

    }

    /**
     * Copies the two addresses, minutes, amount, distance, promotion code, IdCuocDongHo and start
     * and end times from cuocVangLai. qrCode, tienThucTe, kmThucTe, cuocHopDong, cuocId,
     * sdtKhachHang and phuPhis stay null. A null argument throws NullPointerException at the first
     * getter call.
     */
    public PayQRCodeModel(CuocVangLai cuocVangLai){
        this.diaChiBatDau = cuocVangLai.getDiaChiBatDau();
        this.diaChiKetThuc = cuocVangLai.getDiaChiKetThuc();
        this.soPhut = cuocVangLai.getSoPhut();
        this.soTien = cuocVangLai.getSoTien();
        this.khoangCach = cuocVangLai.getKhoangCach();
        this.maKhuyenMai = cuocVangLai.getMaKhuyenMai();
        this.idCuocDongHo = cuocVangLai.getIdCuocDongHo();
        this.thoiGianBatDau = cuocVangLai.getThoiGianBatDau();
        this.thoiGianKetThuc = cuocVangLai.getThoiGianKetThuc();
    }

    public DiaChiBatDau getDiaChiBatDau() {
        return diaChiBatDau;
    }

    public void setDiaChiBatDau(DiaChiBatDau diaChiBatDau) {
        this.diaChiBatDau = diaChiBatDau;
    }

    public DiaChiKetThuc getDiaChiKetThuc() {
        return diaChiKetThuc;
    }

    public void setDiaChiKetThuc(DiaChiKetThuc diaChiKetThuc) {
        this.diaChiKetThuc = diaChiKetThuc;
    }

    public Integer getSoTien() {
        return soTien;
    }

    public void setSoTien(Integer soTien) {
        this.soTien = soTien;
    }

    public Integer getSoPhut() {
        return soPhut;
    }

    public void setSoPhut(Integer soPhut) {
        this.soPhut = soPhut;
    }

    public Integer getKhoangCach() {
        return khoangCach;
    }

    public void setKhoangCach(Integer khoangCach) {
        this.khoangCach = khoangCach;
    }

    public String getThoiGianBatDau() {
        return thoiGianBatDau;
    }

    public void setThoiGianBatDau(String thoiGianBatDau) {
        this.thoiGianBatDau = thoiGianBatDau;
    }

    public String getThoiGianKetThuc() {
        return thoiGianKetThuc;
    }

    public void setThoiGianKetThuc(String thoiGianKetThuc) {
        this.thoiGianKetThuc = thoiGianKetThuc;
    }

    public String getMaKhuyenMai() {
        return maKhuyenMai;
    }

    public void setMaKhuyenMai(String maKhuyenMai) {
        this.maKhuyenMai = maKhuyenMai;
    }

    public String getIdCuocDongHo() {
        return idCuocDongHo;
    }

    public void setIdCuocDongHo(String idCuocDongHo) {
        this.idCuocDongHo = idCuocDongHo;
    }

    public List<String> getQrCode() {
        return qrCode;
    }

    public void setQrCode(List<String> qrCode) {
        this.qrCode = qrCode;
    }

    public Integer getTienThucTe() {
        return tienThucTe;
    }

    public void setTienThucTe(Integer tienThucTe) {
        this.tienThucTe = tienThucTe;
    }

    public Integer getKmThucTe() {
        return kmThucTe;
    }

    public void setKmThucTe(Integer kmThucTe) {
        this.kmThucTe = kmThucTe;
    }

    public Boolean getCuocHopDong() {
        return cuocHopDong;
    }

    public void setCuocHopDong(Boolean cuocHopDong) {
        this.cuocHopDong = cuocHopDong;
    }

    public Integer getCuocId() {
        return cuocId;
    }

    public void setCuocId(Integer cuocId) {
        this.cuocId = cuocId;
    }

    public String getSdtKhachHang() {
        return sdtKhachHang;
    }

    public void setSdtKhachHang(String sdtKhachHang) {
        this.sdtKhachHang = sdtKhachHang;
    }

    public RootSubFee getPhuPhis() {
        return phuPhis;
    }

    /**
     * Sets the RootSubFee that Gson otherwise fills from the PhuPhis key.
     */
    public void setPhuPhis(RootSubFee value) {
        this.phuPhis = value;
    }
}
