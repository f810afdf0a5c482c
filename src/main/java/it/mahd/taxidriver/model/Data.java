/*
 * Plain holder of fifteen text fields, each with a getter and setter. Nothing is parsed or
 * checked, so values that look like codes, dates or a flag stay raw strings, and a null passed in
 * comes back as null.
 */
package it.mahd.taxidriver.model;

public class Data {

    /**
     * Field names mix all-caps and camel spellings. A name-based JSON mapper needs the incoming
     * key casing to match these exactly, so renaming a field changes which key fills it.
     */
    private String MATHE;

    private String TenChuThe;

    private String MAKH;

    private String TENKH;

    private String DIACHI;

    private String SOTEL;

    private String MSTHUE;

    private String NGAYPT;

    private String HANSD;

    private String NGAYDK;

    private String LyDo;

    private String LASTUD;

    private String NGAYTL;

    private String NGAYTH;

    /**
     * FLAG is a String, not a boolean, so any test on it has to be a string comparison.
     */
    private String FLAG;

    public String getMATHE() {
        return MATHE;
    }

    public void setMATHE(String MATHE) {
        this.MATHE = MATHE;
    }

    public String getTenChuThe() {
        return TenChuThe;
    }

    public void setTenChuThe(String tenChuThe) {
        // The parameter starts lowercase and so does not shadow the field, which is why no this.
        // qualifier is needed here.
        TenChuThe = tenChuThe;
    }

    public String getMAKH() {
        return MAKH;
    }

    public void setMAKH(String MAKH) {
        this.MAKH = MAKH;
    }

    public String getTENKH() {
        return TENKH;
    }

    public void setTENKH(String TENKH) {
        this.TENKH = TENKH;
    }

    public String getDIACHI() {
        return DIACHI;
    }

    public void setDIACHI(String DIACHI) {
        this.DIACHI = DIACHI;
    }

    public String getSOTEL() {
        return SOTEL;
    }

    public void setSOTEL(String SOTEL) {
        this.SOTEL = SOTEL;
    }

    public String getMSTHUE() {
        return MSTHUE;
    }

    public void setMSTHUE(String MSTHUE) {
        this.MSTHUE = MSTHUE;
    }

    public String getNGAYPT() {
        return NGAYPT;
    }

    public void setNGAYPT(String NGAYPT) {
        this.NGAYPT = NGAYPT;
    }

    public String getHANSD() {
        return HANSD;
    }

    public void setHANSD(String HANSD) {
        this.HANSD = HANSD;
    }

    public String getNGAYDK() {
        return NGAYDK;
    }

    public void setNGAYDK(String NGAYDK) {
        this.NGAYDK = NGAYDK;
    }

    public String getLyDo() {
        return LyDo;
    }

    public void setLyDo(String lyDo) {
        // Same case as TenChuThe: the lowercase parameter differs from the field name, so plain
        // assignment reaches the field.
        LyDo = lyDo;
    }

    public String getLASTUD() {
        return LASTUD;
    }

    public void setLASTUD(String LASTUD) {
        this.LASTUD = LASTUD;
    }

    public String getNGAYTL() {
        return NGAYTL;
    }

    public void setNGAYTL(String NGAYTL) {
        this.NGAYTL = NGAYTL;
    }

    public String getNGAYTH() {
        return NGAYTH;
    }

    public void setNGAYTH(String NGAYTH) {
        this.NGAYTH = NGAYTH;
    }

    public String getFLAG() {
        return FLAG;
    }

    public void setFLAG(String FLAG) {
        this.FLAG = FLAG;
    }
}
