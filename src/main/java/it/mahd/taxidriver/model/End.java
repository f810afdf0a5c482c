/*
 * A mutable destination holder whose fields stay at 0.0, 0.0 and null until the setters fill them.
 */
package it.mahd.taxidriver.model;

/**
 * Destination of a trip: coordinates and address.
 */
public class End {
    private double lat;
    private double lng;
    private String addr;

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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public String toString() {
        // Uses the same ClassPojo text format as Begin, so logged start and end points read alike.
        return "ClassPojo [lat = " + lat + ", lng = " + lng + ", addr = " + addr + "]";
    }
}
