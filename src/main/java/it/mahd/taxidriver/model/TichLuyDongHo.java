package it.mahd.taxidriver.model;

/**
 * The meter's running counters from a vacant status frame: total distance driven, number of
 * trips, distance driven empty, and the meter time they were read at (ssmmhhddMMyy).
 */
public class TichLuyDongHo {
    private double totalDistance;
    private double totalCount;
    private double zeroDistance;
    private String currentTime;

    public double getTotalCount() {
        return totalCount;
    }
}
