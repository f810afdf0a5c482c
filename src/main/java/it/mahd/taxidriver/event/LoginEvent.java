/*
 * Plain holder for a login or Bluetooth connection state change: an int id for which the constants
 * give named values, a timestamp, a progress id, and flags for Bluetooth checked, Bluetooth
 * connected and login possible. It has no behaviour of its own; everything is set through setters
 * after the default constructor.
 */
package it.mahd.taxidriver.event;

import java.util.Date;

public class LoginEvent {
    public static final int  DISCONNECT = 0;
    public static final int START_CONNECT = 1;
    public static final int CONNECTED = 2;
    public static final int DEVICE_NOT_FOUND = 3;
    public static final int DISCONNECT_OVER_TIME = 4;
    public static final int IGNORE_SCAN_BT = 5;
    public static final int LOGIN_AVAILIBLE = 6;

    /**
     * setDate stores the given Date reference as is, so later changes to that Date show here.
     */
    private Date date;
    /**
     * Starts at 0, the same as DISCONNECT, until setId is called.
     */
    private int id;
    private boolean isCheckBT;
    private boolean isConnectedBT;

    public Date getDate() {
        return date;
    }
    public void setDate(Date dateTime) {
        this.date = dateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    //region Logic state
    private boolean isLoginable;
    /**
     * Like the boolean flags, this keeps its Java default, 0 or false, until set.
     */
    private int progIdConnectBT;

    public boolean isLoginable() {
        return isLoginable;
    }

    public boolean isCheckBT() {
        return isCheckBT;
    }

    public void setCheckBT(boolean checkBT) {
        isCheckBT = checkBT;
    }

    public int getProgIdConnectBT() {
        return progIdConnectBT;
    }

    public void setProgIdConnectBT(int progIdConnectBT) {
        this.progIdConnectBT = progIdConnectBT;
    }

    public boolean isConnectedBT() {
        return isConnectedBT;
    }

    public void setConnectedBT(boolean connectedBT) {
        isConnectedBT = connectedBT;
    }

    public void setLoginable(boolean loginable) {
        isLoginable = loginable;
    }

    //endregion
}
