/*
 * Holds one set of coordinates with speed, angle, GPS and GSM flags, a time string, sn and id
 * identifiers, and attached ThongTinDongHo and TichLuyDongHo objects. One constructor fills
 * defaults for a bare object; the other copies coordinates and flags from a TaxiModel and builds
 * the ThongTinDongHo from the same model.
 */
package it.mahd.taxidriver.model;

import it.mahd.taxidriver.network.TaxiModel;

public class ThongTinDinhVi {
    public static final String DEFAULT_TIME_BLUETOOTH = "415714200115";
    public static final String NONE = "None";
    public static final String MAT_DONG_HO = "MatDongHo";
    private int angle;
    private double speed_gps;
    private String gplx;
    private double speed;
    private double lat;
    private double lng;
    private boolean isGps;
    private boolean isGsm;
    private ThongTinDongHo thongTinDongHo;
    private String currentTime;
    private String sn;
    private String id;
    /**
     * The field initializer runs before either constructor body, so both constructors leave this
     * at NONE until setLostConnectMeter is called.
     */
    private String lostConnectMeter = NONE;
    /**
     * A boxed Boolean that neither constructor sets, so getIR returns null on a fresh object and
     * unboxing that into a boolean throws NullPointerException.
     */
    private Boolean isIR;
    private TichLuyDongHo tichLuyDongHo;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gives an empty but non-null object: sn and gplx empty, id "0", coordinates 0.0, isGps true,
     * isGsm false, and thongTinDongHo and tichLuyDongHo null.
     */
    public ThongTinDinhVi() {
        currentTime = DEFAULT_TIME_BLUETOOTH;
        sn = "";
        id = "0";
        gplx = "";
        lat = 0.0;
        lng = 0.0;
        this.isGps = true;

    }

    /**
     * Unlike the no-argument constructor, sn and id stay null here; thongTinDongHo is built from
     * the same TaxiModel, and a null model throws NullPointerException on the first line.
     */
    public ThongTinDinhVi(TaxiModel taxiModel) {
        this.thongTinDongHo = new ThongTinDongHo(taxiModel);
        this.lat = taxiModel.getLat();
        this.lng = taxiModel.getLng();
        this.isGps = taxiModel.isGps();
        this.isGsm = taxiModel.isGsm();
        this.currentTime = DEFAULT_TIME_BLUETOOTH;
        setGplx("");
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public double getSpeed_gps() {
        return speed_gps;
    }

    public void setSpeed_gps(double speed_gps) {
        this.speed_gps = speed_gps;
    }

    public String getGplx() {
        return gplx;
    }

    public void setGplx(String gplx) {
        this.gplx = gplx;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isGps() {
        return isGps;
    }

    public void setGps(boolean gps) {
        isGps = gps;
    }

    public boolean isGsm() {
        return isGsm;
    }

    public void setGsm(boolean gsm) {
        isGsm = gsm;
    }

    public ThongTinDongHo getThongTinDongHo() {
        return thongTinDongHo;
    }

    public void setThongTinDongHo(ThongTinDongHo thongTinDongHo) {
        this.thongTinDongHo = thongTinDongHo;
    }

    public Boolean getIR() {
        return isIR;
    }

    public void setIR(Boolean IR) {
        isIR = IR;
    }

    public String getLostConnectMeter() {
        return lostConnectMeter;
    }

    public void setLostConnectMeter(String lostConnectMeter) {
        this.lostConnectMeter = lostConnectMeter;
    }

    public TichLuyDongHo getTichLuyDongHo() {
        return tichLuyDongHo;
    }

    public void setTichLuyDongHo(TichLuyDongHo tichLuyDongHo) {
        this.tichLuyDongHo = tichLuyDongHo;
    }
}
