/*
 * Records two readings of running totals with their times, and derives the change between the
 * readings for display. The Tien, Km and KmSd setters store the input times 100, while the Cuoc
 * setters store it as given. The difference getters recompute from the stored totals on every
 * call, and getTime turns the two times into an elapsed string through timeTrip. Init builds a
 * separate instance from JSON, and Gson fills that instance's fields directly without running the
 * setters.
 */
package it.mahd.taxidriver.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChotCaModel implements Serializable
{	
	private String Manv;
	private String time;
	private String time1;
	private String time2;
	private String curentTime;
	private String cachday;
	private Long tongTien1;
	private Long tongCuoc1;
	private Long tongKm1;
	private Long tongKmSd1;
	private Long tongTien2;
	private Long tongCuoc2;
	private Long tongKm2;
	private Long tongKmSd2;
    private double tien;
	private double km;
	private double cuoc;	
	private double kmSd;
    private int typeShow;
    private String driverName;


    public Long getTongTien1() {
        return tongTien1;
    }

    public void setTongTien1(Long tongTien1) {
        // Stores 100 times the argument, and getTongTien1 returns the scaled value, so a reading
        // of 5 comes back as 500.
        this.tongTien1 = tongTien1 * 100L;
    }

    public Long getTongKm1() {
        return tongKm1;
    }

    public void setTongKm1(Long tongKm1) {
        this.tongKm1 = tongKm1 * 100L;
    }

    public Long getTongKmSd1() {
        return tongKmSd1;
    }

    public void setTongKmSd1(Long tongKmSd1) {
        this.tongKmSd1 = tongKmSd1 * 100L;
    }

    public Long getTongCuoc1() {
        return tongCuoc1;
    }

    public void setTongCuoc1(Long tongCuoc1) {
        // No scaling here, unlike the Tien and Km setters.
        this.tongCuoc1 = tongCuoc1;
    }

    public Long getTongTien2() {
        return tongTien2;
    }

    public void setTongTien2(Long tongTien2) {
        this.tongTien2 = tongTien2 * 100L;
    }

    public Long getTongKm2() {
        return tongKm2;
    }

    public void setTongKm2(Long tongKm2) {
        this.tongKm2 = tongKm2 * 100L;
    }

    public Long getTongKmSd2() {
        return tongKmSd2;
    }

    public void setTongKmSd2(Long tongKmSd2) {
        this.tongKmSd2 = tongKmSd2 * 100L;
    }

    public Long getTongCuoc2() {
        return tongCuoc2;
    }

    public void setTongCuoc2(Long tongCuoc2) {
        this.tongCuoc2 = tongCuoc2;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        // Stores the string rearranged by parseTime, not the raw input.
        this.time1 = parseTime( time1);
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = parseTime( time2);
    }

    public int getTypeShow() {
        return typeShow;
    }

    public void setTypeShow(int typeShow) {
        this.typeShow = typeShow;
    }

    public double getTien() {
        // Overwrites whatever setTien stored with the difference of the two scaled totals; stored
        // values of 500 and 1200 give 700.0.
        this.tien = tongTien2 - tongTien1;
        return tien;
    }

    public void setTien(double tien) {
        this.tien = tien;
    }

    public double getKm() {
        this.km = tongKm2 - tongKm1;
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public double getKmSd() {
        this.kmSd = tongKmSd2 - tongKmSd1;
        return kmSd;
    }

    public void setKmSd(double kmSd) {
        this.kmSd = kmSd;
    }

    public double getCuoc() {
        this.cuoc = tongCuoc2 - tongCuoc1;
        return cuoc;
    }

    public void setCuoc(double cuoc) {
        this.cuoc = cuoc;
    }

    public String getTime() {
        // Recomputed from time1 and time2 on every call, replacing any value given to setTime.
        this.time = timeTrip(time1, time2);
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurentTime() {
        return curentTime;
    }

    public void setCurentTime(String curentTime) {
        this.curentTime = curentTime;
        // Uses time2 as already stored, so setTime2 must run before this for the text to reflect
        // it; a parse failure leaves only the prefix.
        this.cachday = "Cách đây "+ timeTrip(this.time2,this.curentTime);
    }

    public String getCachday() {
        return cachday;
    }

    public void setCachday(String cachday) {
        this.cachday = cachday;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getManv() {
        return Manv;
    }

    public void setManv(String manv) {
        Manv = manv;
    }

    /**
     * Treats a 12-character string as six two-character groups g1 to g6 and returns g4/g5/20g6
     * g3:g2:g1, so "abcdefghijkl" becomes "gh/ij/20kl ef:cd:ab"; any other length gives an empty
     * string.
     */
    private String parseTime(String time) {
        String rv ="";
        if (time.length() == 12) {
            String ngay = time.substring(8, 10);
            String thang = time.substring(6, 8);
            String nam = "20"+time.substring(10, 12);

            String gio = time.substring(4, 6);
            String phut = time.substring(2, 4);
            String giay = time.substring(0, 2);
            String dateTime = thang + "/" + ngay + "/" + nam + " "+ gio + ":" + phut + ":" + giay;
            rv = dateTime;
        }
        return  rv;
    }

    /**
     * Parses both strings as dd/MM/yy HH:mm:ss and returns the time from the first to the second
     * as an optional "N ngay " part followed by hh:mm:ss, with each part reduced modulo its unit
     * and zero-padded. For a gap of 90061000 ms: 90061 s % 60 = 1, 1501 min % 60 = 1, 25 h % 24 =
     * 1, and 1 day, giving "1 ngay 01:01:01".
     */
    public static String timeTrip(String lastOnline, String lastCheckin) {

        //dd/MM/yy HH:mm:ss

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(lastOnline);
            d2 = format.parse(lastCheckin);

        } catch (ParseException e) {
            // After a parse failure, an empty string is returned.
            e.printStackTrace();
            return "";
        }

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000;
        long diffMinutes = diff / (60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);
        long diffDays = diff / (24 * 60 * 60 * 1000);

        String ss;
        String mm;
        String hh;
        String dd;

        ss = String.valueOf(diffSeconds % 60);
        // A zero remainder becomes "00" here; the next check pads 1 to 9 with a leading zero and
        // leaves 10 to 59 unchanged.
        if (ss.equals("0")) {
            ss = "00";
        }

        if (diffSeconds % 60 < 10 && diffSeconds % 60 > 0) {
            ss = "0" + ss;
        }

        mm = String.valueOf(diffMinutes % 60);
        if (mm.equals("0")) {
            mm = "00";
        }
        if (diffMinutes % 60 < 10 && diffMinutes % 60 > 0) {
            mm = "0" + mm;
        }

        hh = String.valueOf(diffHours % 24);
        if (hh.equals("0")) {
            hh = "00";
        }
        if (diffHours % 24 < 10 && diffHours % 24 > 0) {
            hh = "0" + hh;
        }


        dd = String.valueOf(diffDays) + " ngay ";
        // When the gap is under one day, the day part is left out entirely.
        if (diffDays == 0) {
            dd = "";
        }


        return dd + hh + ":" + mm + ":" + ss;

    }

    /**
     * Does not read or change this instance; it returns a new object, or null when Gson throws.
     * Fields set this way skip the setters, so totals are not multiplied by 100 and times are not
     * rearranged.
     */
    public ChotCaModel Init(String json) {
        ChotCaModel chotCaModel = null;
        try {
            Gson gson = new Gson();
            chotCaModel = gson.fromJson(json, ChotCaModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chotCaModel;
    }

	/**
	 * Sums the character codes up to and including the last '|', reduces the sum into 0..255 and
	 * pads it to three digits. With no '|' the loop never runs and the result is "000". For "A|",
	 * 65 + 124 = 189 gives "189", and a sum of 300 becomes 44, giving "044".
	 */
	private String caluChecksum(String s) {
        int checkSum = 0;
        int index = s.lastIndexOf("|");
        for (int i = 0; i <= index; i++) {
            int t = (int) s.charAt(i);
            checkSum += t;
        }

        while (checkSum > 255) {
            checkSum -= 256;
        }

        String cs = Integer.toString(checkSum);
        if (cs.length() == 3)
            return cs;
        if (cs.length() == 2)
            return "0" + cs;
        return "00" + cs;

    }
}
