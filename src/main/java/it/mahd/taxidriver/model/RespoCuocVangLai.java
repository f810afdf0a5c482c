/*
 * Holds a status, a message, IdCuoc, SoTien, SoTienKhuyenMaiDaTinh, GiaTriKhuyenMai and the flags
 * TruPhanTram and ThanhToanOnline. All are primitives, so unset values read as 0 or false. The
 * boolean getters are named getX rather than isX.
 */
package it.mahd.taxidriver.model;

public class RespoCuocVangLai {
    /**
     * status and message are lowercase, unlike the other fields, so any name-based mapping must
     * match these exact spellings.
     */
    private int status;
    private String message;
    private int IdCuoc;
    private int SoTien;
    private int SoTienKhuyenMaiDaTinh;
    /**
     * The flags and amounts are stored as given; no method here combines SoTien with
     * GiaTriKhuyenMai or SoTienKhuyenMaiDaTinh.
     */
    private boolean TruPhanTram;
    private int GiaTriKhuyenMai;
    private boolean ThanhToanOnline;

    public int getIdCuoc() {
        return IdCuoc;
    }

    public void setIdCuoc(int idCuoc) {
        IdCuoc = idCuoc;
    }

    public int getSoTien() {
        return SoTien;
    }

    public void setSoTien(int soTien) {
        SoTien = soTien;
    }

    public int getSoTienKhuyenMaiDaTinh() {
        return SoTienKhuyenMaiDaTinh;
    }

    public void setSoTienKhuyenMaiDaTinh(int soTienKhuyenMaiDaTinh) {
        SoTienKhuyenMaiDaTinh = soTienKhuyenMaiDaTinh;
    }

    public boolean getTruPhanTram() {
        return TruPhanTram;
    }

    public void setTruPhanTram(boolean truPhanTram) {
        TruPhanTram = truPhanTram;
    }

    public int getGiaTriKhuyenMai() {
        return GiaTriKhuyenMai;
    }

    public void setGiaTriKhuyenMai(int giaTriKhuyenMai) {
        GiaTriKhuyenMai = giaTriKhuyenMai;
    }

    public boolean getThanhToanOnline() {
        return ThanhToanOnline;
    }

    public void setThanhToanOnline(boolean thanhToanOnline) {
        ThanhToanOnline = thanhToanOnline;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
