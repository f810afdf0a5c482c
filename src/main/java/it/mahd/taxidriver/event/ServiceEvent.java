/*
 * Serializable holder for a command code, an optional string payload and a running flag, with the
 * CMD constants giving named command values. Each field is boxed, so it stays null until its
 * setter is called.
 */
package it.mahd.taxidriver.event;

import java.io.Serializable;

public class ServiceEvent implements Serializable {
    public static final int CMD_SYNC = 0;
    public static final int CMD_NHANDIEM = 6;
    public static final int CMD_NHANDIEM_TUNGDIEM = 100;
    public static final int CMD_TUCHOI = 101;
    public static final int CMD_HIRED = 102;
    public static final int CMD_STOP = 103;
    public static final int CMD_LOGOUT = 104;
    public static final int CMD_BAT_DAU_CUOC = 105;
    public static final int CMD_KET_THUC_CUOC = 106;
    public static final int CMD_DONG_GIAODIEN_NHANCUOC = 107;
    public static final int CMD_READY_CONFIG = 108;

    private String stringObject;
    private Integer command;
    private Boolean isRunning;

    /**
     * Returns null until set, so comparing the result with an int constant through == or a switch
     * unboxes it and throws NullPointerException.
     */
    public Integer getCommand() {
        return command;
    }
    public void setCommand(Integer command) {
        this.command = command;
    }

    public String getStringObject() {
        return stringObject;
    }

    public void setStringObject(String stringObject) {
        this.stringObject = stringObject;
    }

    /**
     * Returns null rather than false when setRunning was never called.
     */
    public Boolean isRunning() {
        return isRunning;
    }

    public void setRunning(Boolean running) {
        isRunning = running;
    }
}
