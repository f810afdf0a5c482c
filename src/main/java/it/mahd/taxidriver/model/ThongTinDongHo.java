/*
 * Holds one meter reading: money, distance, a wait time string, an idCuoc, a stop flag, a
 * stateDongHo code, a start time and a start Location. The TaxiModel constructor copies fee and
 * distance and picks stateDongHo from the model's state; the no-argument one leaves every field at
 * its default.
 */
package it.mahd.taxidriver.model;

import it.mahd.taxidriver.network.TaxiModel;

public class ThongTinDongHo {
    /**
     * Starts empty rather than null; neither constructor changes it.
     */
    private String startTime = "";
    private Location startLocation;
    private double money;
    private double distance;
    private int stateDongHo;
    private String timeWait;
    private String idCuoc;
    private boolean isStop;
    private boolean isDatafFrom;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTimeWait() {
        return timeWait;
    }

    public void setTimeWait(String timeWait) {
        this.timeWait = timeWait;
    }

    public String getIdCuoc() {
        return idCuoc;
    }

    public void setIdCuoc(String idCuoc) {
        this.idCuoc = idCuoc;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public int getStateDongHo() {
        return stateDongHo;
    }

    public void setStateDongHo(int stateDongHo) {
        this.stateDongHo = stateDongHo;
    }

    /**
     * Leaves stateDongHo at 0, a value neither branch of the TaxiModel constructor produces, and
     * leaves timeWait and idCuoc null.
     */
    public ThongTinDongHo() {

    }

    public ThongTinDongHo(TaxiModel taxiModel) {
        this.money = taxiModel.getFee();
        this.distance = taxiModel.getDistance();
        this.timeWait = "";
        this.idCuoc = "";
        this.isStop = false;
        this.isDatafFrom = false;
        // trip in progress starts the meter, otherwise it is only ready
        if (taxiModel.getState() == 4) {
            setStateDongHo(2);
        } else {
            setStateDongHo(1);
        }
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isDatafFrom() {
        return isDatafFrom;
    }

    /**
     * Writes isDatafFrom, the field that isDatafFrom() reads.
     */
    public void setDataFrom(boolean datafFrom) {
        isDatafFrom = datafFrom;
    }
}
