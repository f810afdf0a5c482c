/*
 * Extends TaxiModel with further fields kept behind plain accessors: ThongTinKhachHang,
 * ThongTinDinhVi, MessageImageModel and ConfigServer objects, an IdBangGiaTuyen id, a Data string,
 * three double figures and three int counters. Nothing here computes or checks these values.
 */
package it.mahd.taxidriver.model;

import it.mahd.taxidriver.network.TaxiModel;

public class TaxiModelNew extends TaxiModel {
    private ThongTinKhachHang thongTinKhachHang;
    private boolean isDataFrom;
    private MessageImageModel messageImageModel;
    /**
     * Created eagerly, so getThongTinDinhVi returns a non-null object unless setThongTinDinhVi is
     * given null; the other object fields start null.
     */
    private ThongTinDinhVi thongTinDinhVi = new ThongTinDinhVi();
    private ConfigServer configServer;
    private int IdBangGiaTuyen;
    private String Data;
    /**
     * Primitive doubles, so they start at 0.0 and can never hold null.
     */
    private double viTien, viTien2, vote;
    /**
     * Counters start at 0 and the setters accept any int, negatives included.
     */
    private int soCuocNhan, soCuocHuy, soCuocDuocDieu;
    private boolean MatDongHo;

    public ThongTinKhachHang getThongTinKhachHang() {
        return thongTinKhachHang;
    }

    public void setThongTinKhachHang(ThongTinKhachHang thongTinKhachHang) {
        this.thongTinKhachHang = thongTinKhachHang;
    }

    public ThongTinDinhVi getThongTinDinhVi() {
        return thongTinDinhVi;
    }

    public void setThongTinDinhVi(ThongTinDinhVi thongTinDinhVi) {
        this.thongTinDinhVi = thongTinDinhVi;
    }

    public MessageImageModel getMessageImageModel() {
        return messageImageModel;
    }

    public void setMessageImageModel(MessageImageModel messageImageModel) {
        this.messageImageModel = messageImageModel;
    }


    public boolean isDataFrom() {
        return isDataFrom;
    }

    public void setDataFrom(boolean dataFrom) {
        isDataFrom = dataFrom;
    }

    public ConfigServer getConfigServer() {
        return configServer;
    }

    public void setConfigServer(ConfigServer configServer) {
        this.configServer = configServer;
    }

    public int getIdBangGiaTuyen() {
        return IdBangGiaTuyen;
    }

    public void setIdBangGiaTuyen(int idBangGiaTuyen) {
        IdBangGiaTuyen = idBangGiaTuyen;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public double getViTien() {
        return viTien;
    }

    /**
     * The Double argument is unboxed into a primitive field, so passing null throws
     * NullPointerException; the same holds for setVote and setViTien2.
     */
    public void setViTien(Double viTien) {
        this.viTien = viTien;
    }

    /**
     * Boxes the primitive field, so the result is never null; it is 0.0 until setVote is called.
     */
    public Double getVote() {
        return vote;
    }

    public void setVote(Double vote) {
        this.vote = vote;
    }

    public Double getViTien2() {
        return viTien2;
    }

    public void setViTien2(Double viTien2) {
        this.viTien2 = viTien2;
    }

    public int getSoCuocNhan() {
        return soCuocNhan;
    }

    public void setSoCuocNhan(int soCuocNhan) {
        this.soCuocNhan = soCuocNhan;
    }

    public int getSoCuocHuy() {
        return soCuocHuy;
    }

    public void setSoCuocHuy(int soCuocHuy) {
        this.soCuocHuy = soCuocHuy;
    }

    public int getSoCuocDuocDieu() {
        return soCuocDuocDieu;
    }

    public void setSoCuocDuocDieu(int soCuocDuocDieu) {
        this.soCuocDuocDieu = soCuocDuocDieu;
    }

    public boolean isMatDongHo() {
        return MatDongHo;
    }

    public void setMatDongHo(boolean matDongHo) {
        MatDongHo = matDongHo;
    }
}
