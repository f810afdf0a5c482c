/*
 * Plain bean for a trip: start and end address objects, integer money, minutes and distance, text
 * times and codes, and a payment type code. There is no logic, and every setter stores its
 * argument unchanged. Fields are spelled with leading capitals, and a name-based serializer such
 * as Gson uses those spellings as keys, so renaming a field changes the wire format.
 */
package it.mahd.taxidriver.model;

public class CuocVangLai {

    /**
     * This field shares its name with its type. Inside this class, the bare name in an expression
     * refers to the field.
     */
    private DiaChiBatDau DiaChiBatDau;

    private DiaChiKetThuc DiaChiKetThuc;

    private int SoTien;

    private int SoPhut;

    private int KhoangCach;

    private String MaKhuyenMai;

    private String SdtKhachHang;

    private String IdCuocDongHo;

    private String ThoiGianBatDau;

    private String ThoiGianKetThuc;

    /**
     * Meant to hold one of the int codes declared below. Nothing in the class checks that the
     * value is one of them.
     */
    private int typeThanhToan;

    /**
     * Payment type codes: three negative ones and three running from zero to two. An unset
     * typeThanhToan is 0, which equals scc.
     */
    public final static int cancelSCCOnline = -1;

    public final static int cancelSCCCard = -2;

    public final static int cancelViettelPay = -3;

    public final static int scc = 0;

    public final static int vietPay = 1;

    public final static int sccCard = 2;

    public DiaChiBatDau getDiaChiBatDau() {
        return DiaChiBatDau;
    }

    public void setDiaChiBatDau(DiaChiBatDau diaChiBatDau) {
        DiaChiBatDau = diaChiBatDau;
    }

    public DiaChiKetThuc getDiaChiKetThuc() {
        return DiaChiKetThuc;
    }

    public void setDiaChiKetThuc(DiaChiKetThuc diaChiKetThuc) {
        DiaChiKetThuc = diaChiKetThuc;
    }

    public int getSoTien() {
        return SoTien;
    }

    public void setSoTien(int soTien) {
        SoTien = soTien;
    }

    public int getSoPhut() {
        return SoPhut;
    }

    public void setSoPhut(int soPhut) {
        SoPhut = soPhut;
    }

    public int getKhoangCach() {
        return KhoangCach;
    }

    public void setKhoangCach(int khoangCach) {
        KhoangCach = khoangCach;
    }

    public String getThoiGianBatDau() {
        return ThoiGianBatDau;
    }

    public void setThoiGianBatDau(String thoiGianBatDau) {
        ThoiGianBatDau = thoiGianBatDau;
    }

    public String getThoiGianKetThuc() {
        return ThoiGianKetThuc;
    }

    public void setThoiGianKetThuc(String thoiGianKetThuc) {
        ThoiGianKetThuc = thoiGianKetThuc;
    }

    public String getMaKhuyenMai() {
        return MaKhuyenMai;
    }

    public void setMaKhuyenMai(String maKhuyenMai) {
        MaKhuyenMai = maKhuyenMai;
    }

    public String getIdCuocDongHo() {
        return IdCuocDongHo;
    }

    public void setIdCuocDongHo(String idCuocDongHo) {
        IdCuocDongHo = idCuocDongHo;
    }

    public String getSdtKhachHang() {
        return SdtKhachHang;
    }

    public void setSdtKhachHang(String sdtKhachHang) {
        SdtKhachHang = sdtKhachHang;
    }

    public int getTypeThanhToan() {
        return typeThanhToan;
    }

    public void setTypeThanhToan(int typeThanhToan) {
        this.typeThanhToan = typeThanhToan;
    }
}
