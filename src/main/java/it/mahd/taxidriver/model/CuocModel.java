/*
 * Serializable record of one fare with text times, a distance value and an amount. Setters rescale
 * or rewrite values on the way in, so each getter returns the stored, transformed value rather
 * than the argument that was passed.
 */
package it.mahd.taxidriver.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CuocModel implements Serializable {
    private String timewait;

    private String beginTime;

    private String endTime;

    private double cuocKm;

    private int stt;

    private double money;


    public double getCuocKm() {
        return cuocKm;
    }

    public void setCuocKm(double cuocKm) {
        // Stored as one hundredth of the argument, so setCuocKm(250) makes getCuocKm return 2.5.
        this.cuocKm = cuocKm/100;
    }

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public String getTimewait() {
        return timewait;
    }

    public void setTimewait(String timewait) {
        this.timewait = timewait;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        // Goes through addYear, so a null or empty argument is stored as an empty string rather
        // than null.
        this.beginTime = addYear(beginTime);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = addYear(endTime);
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        // Stored as a hundred times the argument, so setMoney(1.5) makes getMoney return 150.0.
        this.money = money * 100;
    }

    private String formatString(double number) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
        decimalFormat.applyPattern("#,###");
        return decimalFormat.format(number);
    };

    /**
     * Cuts at the last slash and puts "/20" before the final segment, so "12/05/19" becomes
     * "12/05/2019". Null or empty text yields "".
     */
    private String addYear(String text){
        String time = "";
        if (text != null && !text.isEmpty()) {
            String[] listItem = text.split("/");
            int i = text.lastIndexOf("/");
            time = text.substring(0, i) + "/20" + listItem[listItem.length - 1];
        }
        return time;
    }
}
