package it.mahd.taxidriver.network;

import java.util.ArrayList;

/**
 * The taxi's state as the company server reports it on each sync: position, GPS/GSM, meter
 * state (4 = trip running) with fee and distance, the server's command for the app (1 = back to
 * the main screen, 37 = extra fees confirmed, 38 = online payment notice in msg), and the offered
 * or current ride (info_*, sell-off fields). error is set when the sync failed; timeUpdate is the
 * server time of the snapshot, "dd/MM/yyyy HH:mm:ss".
 */
public class TaxiModel {
    private String id;
    private double lat;
    private double lng;
    /**
     * 1 when the GPS fix is good, 0 when lost.
     */
    private int gps;
    private boolean gsm;
    private boolean zone;
    private boolean connectBT;
    private int state;
    private int command;
    private double fee;
    private double distance;
    private boolean error;
    private String msg;
    private String timeUpdate;
    private double info_lat;
    private double info_long;
    private String info_address;
    private String info_phone;
    private String info_note;
    private String info_name;
    private String description;
    private boolean cuocTuTongDai;
    private boolean sellOff;
    private boolean perCent;
    private boolean sealNew;
    private String sellOffCode;
    private double moneySellOff;
    private ArrayList<ConditionModel> conditionSeal;

    public String getId() {
        return id;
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
        return gps == 1;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public boolean isGsm() {
        return gsm;
    }

    public boolean isZone() {
        return zone;
    }

    public boolean isConnectBT() {
        return connectBT;
    }

    public void setConnectBT(boolean connectBT) {
        this.connectBT = connectBT;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public double getFee() {
        return fee;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public double getInfo_lat() {
        return info_lat;
    }

    public double getInfo_long() {
        return info_long;
    }

    public String getInfo_address() {
        return info_address;
    }

    public String getInfo_phone() {
        return info_phone;
    }

    public String getInfo_note() {
        return info_note;
    }

    public String getInfo_name() {
        return info_name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCuocTuTongDai() {
        return cuocTuTongDai;
    }

    public boolean isSellOff() {
        return sellOff;
    }

    public boolean isPerCent() {
        return perCent;
    }

    public boolean isSealNew() {
        return sealNew;
    }

    public String getSellOffCode() {
        return sellOffCode;
    }

    public double getMoneySellOff() {
        return moneySellOff;
    }

    public ArrayList<ConditionModel> getConditionSeal() {
        return conditionSeal;
    }
}
