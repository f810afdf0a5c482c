package it.mahd.taxidriver.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The totals of one shift, turned into a closed-shift summary by history.ChotCaItem and kept as
 * JSON by DDApplication (setChotCaCuoc / getChotCaCuoc). beginTime is when the shift began, in a
 * form Util.parseTime1 reads ("dd/MM/yyyy HH:mm:ss" here); km (also as kmSd) the km driven with
 * customers, tien the money taken (VND), cuoc the number of trips.
 */
public class ChotCaModelNew {
    private String beginTime;
    private double km;
    private double tien;
    private double cuoc;

    /**
     * The totals of the shift's trips as the meter listed them (READ1); the shift began with its
     * first trip, or now when it has none.
     */
    public ChotCaModelNew(List<CuocModel> trips) {
        Date begin = null;
        // The meter writes hour:minute, then day/month/year.
        SimpleDateFormat meterTime = new SimpleDateFormat("HH:mm-dd/MM/yyyy");
        if (trips != null) {
            for (CuocModel trip : trips) {
                km += trip.getCuocKm();
                tien += trip.getMoney();
                // Every trip counts, even one whose start cannot be read.
                cuoc++;
                try {
                    // A null or unreadable start throws and is skipped by the catch below.
                    Date d = meterTime.parse(trip.getBeginTime());
                    // The earliest start wins, so the trips may come in any order.
                    if (begin == null || d.before(begin)) {
                        begin = d;
                    }
                } catch (Exception e) {
                    // a trip without a readable start leaves the shift's start as it is
                }
            }
        }
        // With no trips, or none with a readable start, the shift begins now.
        beginTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(begin == null ? new Date() : begin);
    }

    public String getBeginTime() {
        return beginTime;
    }

    public double getKm() {
        return km;
    }

    public double getKmSd() {
        return km;
    }

    public double getTien() {
        return tien;
    }

    public double getCuoc() {
        return cuoc;
    }
}
