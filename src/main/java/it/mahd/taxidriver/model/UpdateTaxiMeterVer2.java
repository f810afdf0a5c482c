/*
 * Carries one set of meter figures, namely TienTaixeNhap, KmTaiXeNhap, money, distance, an id and
 * two flags, filled all at once by the constructor and read back through getters; setters allow
 * changing any one later.
 */
package it.mahd.taxidriver.model;

public class UpdateTaxiMeterVer2 {
    /**
     * Field names start with capitals, and Gson with its default naming writes each field under
     * its own name, so renaming one changes its key.
     */
    private int TienTaixeNhap;
    private int KmTaiXeNhap;
    private boolean CuocHopDong;
    private int id;
    private int money;
    private int distance;
    private boolean ThanhToanOnline;

    public int getTienTaixeNhap() {
        return TienTaixeNhap;
    }

    public void setTienTaixeNhap(int tienTaixeNhap) {
        TienTaixeNhap = tienTaixeNhap;
    }

    public int getKmTaiXeNhap() {
        return KmTaiXeNhap;
    }

    public void setKmTaiXeNhap(int kmTaiXeNhap) {
        KmTaiXeNhap = kmTaiXeNhap;
    }

    public boolean getCuocHopDong() {
        return CuocHopDong;
    }

    public void setCuocHopDong(boolean cuocHopDong) {
        CuocHopDong = cuocHopDong;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isThanhToanOnline() {
        return ThanhToanOnline;
    }

    public void setThanhToanOnline(boolean thanhToanOnline) {
        ThanhToanOnline = thanhToanOnline;
    }

    /**
     * Arguments are stored in declaration order with no checks; there is no no-argument
     * constructor, so every instance needs all seven values.
     */
    public UpdateTaxiMeterVer2(int tienTaixeNhap, int kmTaiXeNhap, boolean cuocHopDong, int id, int money, int distance, boolean thanhToanOnline) {
        TienTaixeNhap = tienTaixeNhap;
        KmTaiXeNhap = kmTaiXeNhap;
        CuocHopDong = cuocHopDong;
        this.id = id;
        this.money = money;
        this.distance = distance;
        ThanhToanOnline = thanhToanOnline;
    }
}
