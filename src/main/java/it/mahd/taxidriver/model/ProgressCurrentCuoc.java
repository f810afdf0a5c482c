package it.mahd.taxidriver.model;

/**
 * The ride offer being shown and when it reached the phone ("dd/MM/yyyy HH:mm:ss"), so the offer
 * screens can count down only the time that is left; userAccept records the driver's answer.
 */
public class ProgressCurrentCuoc {
    private ThongTinKhachHang thongTinKhachHang;
    private String time;
    private String userAccept;

    public ProgressCurrentCuoc(ThongTinKhachHang thongTinKhachHang, String time) {
        this.thongTinKhachHang = thongTinKhachHang;
        this.time = time;
    }

    public ThongTinKhachHang getThongTinKhachHang() {
        return thongTinKhachHang;
    }

    public String getTime() {
        return time;
    }

    public void setUserAccept(String userAccept) {
        this.userAccept = userAccept;
    }
}
