/*
 * Holds server-supplied settings as twelve int and four boolean fields with paired getters and
 * setters. Nothing here validates, converts or links them. Each setter stores its argument as
 * given, and unset fields read as 0 or false.
 */
package it.mahd.taxidriver.model;

/**
 * Field names mix an initial lower case and an initial capital (CachDieu, TimeOutGiaoDichOnline
 * and others), so any mapping that uses field names as keys, such as Gson's default, depends on
 * these exact spellings.
 */
public class ConfigServer {
    private int timesync;
    private boolean tungdiem;
    private int CachDieu;
    private boolean kiemtravitridonkhach;
    private int khoangcachdonkhach;
    private int khoangcachtrakhach;
    private int thoigiantudongbaoban;
    private int thoigiantudonglogout;
    private int khoangcachkiemtralogout;
    private int TimeOutGiaoDichOnline;

    /**
     * These three int amounts are independent fields. No check here orders one limit against
     * another or rejects negatives.
     */
    private int SoTienNhoNhatTaiXeDuocSua;
    private int GioiHanViTienKhongDieu;
    private int GioiHanViTienCanhBao;

    /**
     * A plain int with no range check, so zero and negative values are kept as given.
     */
    private int countdown;
    private boolean rotate;
    private boolean BatBuocUpAppTaiXeMoiNhat;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int  countdown) {
        this.countdown = countdown;
    }

    /**
     * Boolean getters here use the get prefix; only BatBuocUpAppTaiXeMoiNhat uses is, so callers
     * must use the exact names.
     */
    public boolean getRotate() {
        return rotate;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }


    public int getTimesync() {
        return timesync;
    }

    public void setTimesync(int timesync) {
        this.timesync = timesync;
    }

    public boolean getTungdiem() {
        return tungdiem;
    }

    public void setTungdiem(boolean tungdiem) {
        this.tungdiem = tungdiem;
    }

    public int getCachDieu() {
        return CachDieu;
    }

    /**
     * Assigns the capitalized field directly; the parameter differs from it in case, so it does
     * not shadow the field.
     */
    public void setCachDieu(int cachDieu) {
        CachDieu = cachDieu;
    }

    public boolean getKiemtravitridonkhach() {
        return kiemtravitridonkhach;
    }

    public void setKiemtravitridonkhach(boolean kiemtravitridonkhach) {
        this.kiemtravitridonkhach = kiemtravitridonkhach;
    }

    public int getKhoangcachdonkhach() {
        return khoangcachdonkhach;
    }

    public void setKhoangcachdonkhach(int khoangcachdonkhach) {
        this.khoangcachdonkhach = khoangcachdonkhach;
    }

    public int getKhoangcachtrakhach() {
        return khoangcachtrakhach;
    }

    public void setKhoangcachtrakhach(int khoangcachtrakhach) {
        this.khoangcachtrakhach = khoangcachtrakhach;
    }

    public int getThoigiantudongbaoban() {
        return thoigiantudongbaoban;
    }

    public void setThoigiantudongbaoban(int thoigiantudongbaoban) {
        this.thoigiantudongbaoban = thoigiantudongbaoban;
    }

    public int getThoigiantudonglogout() {
        return thoigiantudonglogout;
    }

    public void setThoigiantudonglogout(int thoigiantudonglogout) {
        this.thoigiantudonglogout = thoigiantudonglogout;
    }

    public int getKhoangcachkiemtralogout() {
        return khoangcachkiemtralogout;
    }

    public void setKhoangcachkiemtralogout(int khoangcachkiemtralogout) {
        this.khoangcachkiemtralogout = khoangcachkiemtralogout;
    }

    public int getTimeOutGiaoDichOnline() {
        return TimeOutGiaoDichOnline;
    }

    public void setTimeOutGiaoDichOnline(int timeOutGiaoDichOnline) {
        TimeOutGiaoDichOnline = timeOutGiaoDichOnline;
    }

    public int getSoTienNhoNhatTaiXeDuocSua() {
        return SoTienNhoNhatTaiXeDuocSua;
    }

    public void setSoTienNhoNhatTaiXeDuocSua(int soTienNhoNhatTaiXeDuocSua) {
        SoTienNhoNhatTaiXeDuocSua = soTienNhoNhatTaiXeDuocSua;
    }

    public int getGioiHanViTienKhongDieu() {
        return GioiHanViTienKhongDieu;
    }

    public void setGioiHanViTienKhongDieu(int gioiHanViTienKhongDieu) {
        GioiHanViTienKhongDieu = gioiHanViTienKhongDieu;
    }

    public int getGioiHanViTienCanhBao() {
        return GioiHanViTienCanhBao;
    }

    public void setGioiHanViTienCanhBao(int gioiHanViTienCanhBao) {
        GioiHanViTienCanhBao = gioiHanViTienCanhBao;
    }

    /**
     * The only is-prefixed getter in this class; it reads the capitalized boolean field, which
     * defaults to false.
     */
    public boolean isBatBuocUpAppTaiXeMoiNhat() {
        return BatBuocUpAppTaiXeMoiNhat;
    }

    public void setBatBuocUpAppTaiXeMoiNhat(boolean batBuocUpAppTaiXeMoiNhat) {
        this.BatBuocUpAppTaiXeMoiNhat = batBuocUpAppTaiXeMoiNhat;
    }
}
