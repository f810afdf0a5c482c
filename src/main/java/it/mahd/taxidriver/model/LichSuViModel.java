/*
 * Plain record of one history entry: a text time, two double amounts and a note, each with a
 * getter and setter that do no checking.
 */
package it.mahd.taxidriver.model;

public class LichSuViModel {

    private String Time;

    /**
     * Amounts are binary floating point, so summing many entries can gather small rounding
     * differences.
     */
    private double SoThayDoi;

    private double SoDuConLai;

    private String GhiChu;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public double getSoThayDoi() {
        return SoThayDoi;
    }

    public void setSoThayDoi(double soThayDoi) {
        SoThayDoi = soThayDoi;
    }

    public double getSoDuConLai() {
        return SoDuConLai;
    }

    public void setSoDuConLai(double soDuConLai) {
        SoDuConLai = soDuConLai;
    }

    public String getGhiChu() {
        return GhiChu;
    }

    public void setGhiChu(String ghiChu) {
        GhiChu = ghiChu;
    }
}
