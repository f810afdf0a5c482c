package it.mahd.taxidriver.network;

/**
 * One status frame of the Bluetooth taximeter as read by util.ParseDataFromBT: position and GPS,
 * speed, meter state (1 vacant, 2 hired), fee and distance, and the meter's counters.
 */
public class TaxiModelBT {
    private String sn;
    private String id;
    private double lat;
    private double lng;
    private boolean isGPS;
    private String speedGps;
    private int speed;
    private int state;
    private double fee;
    private String distance;
    private String totalDistance;
    private String totalCount;
    private String zeroDistance;
    private String currentTime;
    private String timeWait;
    private String count;
    private String timeStart;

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

    public boolean isGPS() {
        return isGPS;
    }

    public void setGPS(boolean GPS) {
        isGPS = GPS;
    }

    public String getSpeedGps() {
        return speedGps;
    }

    public void setSpeedGps(String speedGps) {
        this.speedGps = speedGps;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setZeroDistance(String zeroDistance) {
        this.zeroDistance = zeroDistance;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getTimeWait() {
        return timeWait;
    }

    public void setTimeWait(String timeWait) {
        this.timeWait = timeWait;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }
}
